/*
 * Shows subject search results in one of two modes fixed at construction. Recent searches show
 * only the name, while full results show surname and name, birth date and codice fiscale.
 */
package it.zendetro.accertamobile.adapters;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.models.RicercaSoggettiVisura;
import it.zendetro.maggioliutility.smasini_library.BaseAdapter;

public class RisultatiVisuraAdapter extends BaseAdapter<RicercaSoggettiVisura> {
    /**
     * Set once in the constructor, so every row is bound the same way for the adapter's lifetime.
     */
    private boolean isRecentSearch;

    public RisultatiVisuraAdapter(Context context, View emptyState, OnClickHandler<RicercaSoggettiVisura> onClickHandler, boolean isRecentSearch) {
        super(context, emptyState, onClickHandler, R.layout.risultati_visura_item);

        this.isRecentSearch = isRecentSearch;
    }

    @Override
    public void onBindCustomViewHolder(ViewHolder holder, int position, RicercaSoggettiVisura viewModel) {
        MyViewHolder myHolder = (MyViewHolder) holder;

        // Recent-search rows hide the two detail labels and do not fill them.
        if (isRecentSearch){
            myHolder.cognomeNome.setText(viewModel.getNome());
            myHolder.dataNascita.setVisibility(View.GONE);
            myHolder.codiceFiscale.setVisibility(View.GONE);
        }else {
            // Full results show the surname before the name, e.g. "Rossi Mario", plus the display
            // form of the birth date.
            myHolder.dataNascita.setVisibility(View.VISIBLE);
            myHolder.codiceFiscale.setVisibility(View.VISIBLE);

            myHolder.cognomeNome.setText(String.format("%s %s", viewModel.getCognome(), viewModel.getNome()));
            myHolder.dataNascita.setText(viewModel.getDataNascitaDisplay());
            myHolder.codiceFiscale.setText(viewModel.getCodiceFiscale());
        }
    }

    @Override
    public ViewHolder getViewHolder(View view) {
        return new MyViewHolder(view);
    }

    public class MyViewHolder extends ViewHolder{

        public TextView cognomeNome, dataNascita, codiceFiscale;

        public MyViewHolder(View itemView) {
            super(itemView);

            cognomeNome = (TextView) itemView.findViewById(R.id.textview_cognome_nome);
            codiceFiscale = (TextView) itemView.findViewById(R.id.textview_codice_fiscale);
            dataNascita = (TextView) itemView.findViewById(R.id.textview_data_nascita);
        }
    }
}
