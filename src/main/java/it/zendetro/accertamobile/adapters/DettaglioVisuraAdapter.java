/*
 * Shows the value of each map entry as a single text row. Keys are never shown. It uses the same
 * layout and view id as DettaglioFamigliaAdapter.
 */
package it.zendetro.accertamobile.adapters;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.adapters.Base.BaseAdapter;

import java.util.Map;

@Deprecated
public class DettaglioVisuraAdapter extends BaseAdapter<Map.Entry<String, String>> {

    public DettaglioVisuraAdapter(Context context, OnClickHandler clickHandler) {
        // Row taps go to the handler passed to the base adapter, which receives the whole entry.
        super(context, clickHandler, R.layout.dettaglio_visura_item);
    }

    @Override
    public void onBindCustomViewHolder(ViewHolder holder, int position, Map.Entry<String, String> viewModel) {
        MyViewHolder viewHolder = (MyViewHolder) holder;
        // getValue gives the text for the row. getKey is never read.
        viewHolder.descrizione.setText(viewModel.getValue());
    }

    @Override
    public ViewHolder getViewHolder(View itemView) {
        return new MyViewHolder(itemView);
    }

    public class MyViewHolder extends ViewHolder {
        public final TextView descrizione;

        public MyViewHolder(View itemView) {
            super(itemView);
            descrizione = itemView.findViewById(R.id.textview_descrizione_dettaglio);
        }
    }
}
