/*
 * Shows each family detail view model's description as a single text row. Row taps go to the click
 * handler passed to the base adapter.
 */
package it.zendetro.accertamobile.adapters;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.adapters.Base.BaseAdapter;
import it.zendetro.accertamobile.viewmodels.VisuraFamigliaViewModel;

public class DettaglioFamigliaAdapter extends BaseAdapter<VisuraFamigliaViewModel> {

    public DettaglioFamigliaAdapter(Context context, OnClickHandler clickHandler) {
        super(context, clickHandler, R.layout.dettaglio_visura_item);
    }

    @Override
    public ViewHolder getViewHolder(View itemView) {
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindCustomViewHolder(ViewHolder holder, int position, VisuraFamigliaViewModel viewModel) {
        MyViewHolder viewHolder = (MyViewHolder) holder;
        // Only the description is written. The row uses the same layout as the visura detail list.
        viewHolder.descrizione.setText(viewModel.getDescription());
    }

    public class MyViewHolder extends ViewHolder {
        TextView anno;
        public final TextView descrizione;

        public MyViewHolder(View itemView) {
            super(itemView);
            descrizione = itemView.findViewById(R.id.textview_descrizione_dettaglio);
        }
    }
}
