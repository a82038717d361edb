/*
 * Lists visits with date, notes and a modified marker. Two row actions come through optional
 * listeners set after construction: a long press to delete and an edit button. Only visits with
 * isLocale true can use them. For any other visit the long press shows a warning dialog and the
 * edit button is disabled. Listeners receive the position captured at bind time.
 */
package it.zendetro.accertamobile.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.adapters.Base.BaseAdapter;
import it.zendetro.accertamobile.interfaces.OnRecyclerViewItemClickListener;
import it.zendetro.accertamobile.models.Visita;

public class VisiteAdapter extends BaseAdapter<Visita> {
    /**
     * Delete callback set through setOnItemLongClick; while it is null, long presses do nothing
     * but are still consumed.
     */
    private OnRecyclerViewItemClickListener listener;
    /**
     * Edit callback set through setEditOnClickListener; while it is null, the edit button does
     * nothing.
     */
    private OnRecyclerViewItemClickListener editListener;


    public VisiteAdapter(Context context) {
        super(context, R.layout.visite_items);

        this.listener = listener;
    }

    public void setOnItemLongClick(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    public void setEditOnClickListener(OnRecyclerViewItemClickListener listener) {
        this.editListener = listener;
    }

    @Override
    public void onBindCustomViewHolder(ViewHolder holder, int position, Visita viewModel) {
        MyViewHolder myHolder = (MyViewHolder) holder;

        myHolder.data.setText(viewModel.getData());
        myHolder.note.setText(viewModel.getNote());
        // The modified marker shows only for modified visits, and GONE frees its space otherwise.
        myHolder.modificata.setVisibility(viewModel.isModificata() ? View.VISIBLE : View.GONE);

        // A local visit asks for confirmation, and only the ok button calls the listener. A
        // non-local visit just shows a warning and is not deleted.
        myHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View view) {

                if (listener != null) {
                    if (viewModel.isLocale()) {
                        new AlertDialog.Builder(mContext)
                                .setMessage("Vuoi cancellare questa visita?")
                                .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        listener.onItemClick(position);
                                    }
                                })
                                .show();
                    } else {
                        new AlertDialog.Builder(mContext)
                                .setTitle("Attenzione!")
                                .setMessage(mContext.getString(R.string.error_delete_visita))
                                .setPositiveButton("ok", null)
                                .show();
                    }
                }
                // Returning true consumes the press even when no dialog is shown, so no normal
                // click follows it.
                return true;
            }
        });

        // Disabled for non-local visits, so only local ones can be edited.
        myHolder.editButton.setEnabled(viewModel.isLocale());
        // Forwards this row's bound position to the edit listener, if there is one.
        myHolder.editButton.setOnClickListener(view -> {
            if (editListener != null) {
                editListener.onItemClick(position);
            }
        });

    }

    @Override
    public ViewHolder getViewHolder(View view) {
        return new MyViewHolder(view);
    }

    public class MyViewHolder extends ViewHolder {

        public TextView data;
        public TextView note;
        public TextView modificata;
        public ImageButton editButton;

        public MyViewHolder(View itemView) {
            super(itemView);

            data = (TextView) itemView.findViewById(R.id.textview_data_visita);
            note = (TextView) itemView.findViewById(R.id.textview_note_visita);
            modificata = itemView.findViewById(R.id.textview_modificata);
            editButton = itemView.findViewById(R.id.edit_visita_button);
        }

    }
}
