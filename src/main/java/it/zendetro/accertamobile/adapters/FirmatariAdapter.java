/*
 * Shows each signer (SoggettoFirmatario) as one row of the firmatario_item layout, with surname
 * and name joined into a single label. The base adapter gets the empty-state view and the click
 * handler, and this class supplies only the view holder and the binding of each row.
 */
package it.zendetro.accertamobile.adapters;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.models.tessere.SoggettoFirmatario;
import it.zendetro.maggioliutility.smasini_library.BaseAdapter;

public class FirmatariAdapter extends BaseAdapter<SoggettoFirmatario> {

    public FirmatariAdapter(Context context, View emptyState, OnClickHandler<SoggettoFirmatario> onClickHandler) {
        super(context, emptyState, onClickHandler, R.layout.firmatario_item);
    }

    @Override
    public void onBindCustomViewHolder(ViewHolder holder, int position, SoggettoFirmatario viewModel) {
        // The cast holds because getViewHolder below creates only MyViewHoldr instances for this
        // adapter.
        MyViewHoldr myHoldr = (MyViewHoldr) holder;
        // Surname comes first with one space before the name, e.g. "Rossi Mario"; a null part
        // prints as "null".
        myHoldr.cognomeNome.setText(String.format("%s %s", viewModel.getCognome(), viewModel.getNome()));
    }

    @Override
    public ViewHolder getViewHolder(View view) {
        return new MyViewHoldr(view);
    }

    public class MyViewHoldr extends ViewHolder{

        public TextView cognomeNome;

        public MyViewHoldr(View itemView) {
            super(itemView);
            // The label is looked up once per holder, so binding does not repeat the search.
            cognomeNome = (TextView) itemView.findViewById(R.id.firmatario_textview_cognome_nome);
        }
    }
}
