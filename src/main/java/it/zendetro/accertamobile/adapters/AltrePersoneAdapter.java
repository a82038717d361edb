/*
 * Shows one row per other family member, with name and birth date. A tap on a row passes the
 * member's id to the OnItemClickListener. The base adapter gets no click handler, so row clicks
 * are handled only here.
 */
package it.zendetro.accertamobile.adapters;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.adapters.Base.BaseAdapter;
import it.zendetro.accertamobile.interfaces.OnItemClickListener;
import it.zendetro.accertamobile.viewmodels.ComponentiFamigliaViewModel;

public class AltrePersoneAdapter extends BaseAdapter<ComponentiFamigliaViewModel> {
    private OnItemClickListener listener;

    public AltrePersoneAdapter(Context context, OnItemClickListener listener) {
        super(context, R.layout.item_altri_componenti_famiglia);
        this.listener = listener;
    }

    @Override
    public void onBindCustomViewHolder(ViewHolder holder, int position, ComponentiFamigliaViewModel viewModel) {
        MyViewHolder viewHolder = (MyViewHolder) holder;
        viewHolder.nome.setText(viewModel.getNome());
        viewHolder.dataNascita.setText(viewModel.getDataNascita());

        // A new listener is set on every bind and replaces the one left by the row's previous
        // item, so the id sent belongs to the item now bound.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(viewModel.getIdPersona());
            }
        });
    }

    @Override
    public ViewHolder getViewHolder(View itemView) {
        return new MyViewHolder(itemView);
    }

    public class MyViewHolder extends ViewHolder {
        public TextView nome, dataNascita;

        public MyViewHolder(View itemView) {
            super(itemView);
            nome = itemView.findViewById(R.id.textview_famiglia_nome);
            dataNascita = itemView.findViewById(R.id.textview_famiglia_data_nascita);
        }
    }
}
