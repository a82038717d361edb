/*
 * Lists the files that can be chosen, each row showing its creation date and name. Row taps go to
 * the click handler passed to the base adapter.
 */
package it.zendetro.accertamobile.adapters;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.adapters.Base.BaseAdapter;
import it.zendetro.accertamobile.models.FileChoosersCustom;

public class FileChooserAdapter extends BaseAdapter<FileChoosersCustom> {

    public FileChooserAdapter(Context context, OnClickHandler clickHandler) {
        super(context, clickHandler, R.layout.item_file_chooser_custom);
    }

    @Override
    public void onBindCustomViewHolder(ViewHolder holder, int position, FileChoosersCustom viewModel) {
        MyViewHolder viewHolder = (MyViewHolder) holder;
        // Only the date and the name are shown. Any other field of the item stays off screen.
        viewHolder.data.setText(viewModel.getDataCrazione());
        viewHolder.nome.setText(viewModel.getNome());
    }

    @Override
    public ViewHolder getViewHolder(View itemView) {
        return new MyViewHolder(itemView);
    }

    public class MyViewHolder extends ViewHolder {
        public TextView data, nome;

        public MyViewHolder(View itemView) {
            super(itemView);
            data = itemView.findViewById(R.id.text_data_db);
            nome = itemView.findViewById(R.id.textview_db_name);
        }
    }
}
