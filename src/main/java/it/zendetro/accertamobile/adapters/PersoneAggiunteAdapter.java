/*
 * Lists the extra persons attached to one accertamento and shows each name and whether a
 * relationship exists, with a delete button on each row. A delete removes the record through
 * DBOperation and reloads the list for the stored pkAccertamento, so the rows then reflect the
 * database. In read-only mode the delete button is disabled.
 */
package it.zendetro.accertamobile.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.adapters.Base.BaseAdapter;
import it.zendetro.accertamobile.database.DBOperation;
import it.zendetro.accertamobile.models.Verbali.AltrePersoneModel;

import java.util.List;

public class PersoneAggiunteAdapter extends BaseAdapter<AltrePersoneModel> {
    /**
     * Key used to reload this accertamento's persons after a delete.
     */
    private int pkAccertamento;
    private boolean readOnly = false;

    public PersoneAggiunteAdapter(Context context, int pkAccertamento, boolean readOnly) {
        super(context, R.layout.persona_aggiunta_item);

        this.pkAccertamento = pkAccertamento;
        this.readOnly = readOnly;
    }

    @Override
    public void onBindCustomViewHolder(ViewHolder holder, int position, AltrePersoneModel model) {
        MyViewHolder myHolder = (MyViewHolder) holder;

        myHolder.nome.setText(model.getNominativo());
        String s;
        // Relazione 0 shows "No" and 1 shows "Si"; any other value leaves the label empty.
        if (model.getRelazione() == 0) {
            s = "No";
        } else if (model.getRelazione() == 1) {
            s = "Si";
        } else
            s = "";
        myHolder.parentela.setText(s);

        // The model is captured at bind time, so a click deletes the person shown in this row,
        // then fetches the remaining persons and swaps them in.
        myHolder.elimina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DBOperation db = DBOperation.getInstance();
                db.deleteAltraPersona(model);
                List<AltrePersoneModel> l = db.fetchAltrePersone(pkAccertamento);
                swapData(l);
            }
        });
        // The listener stays attached, but a disabled button does not deliver clicks.
        if (readOnly) {
            myHolder.elimina.setEnabled(false);
        }
    }

    @Override
    public ViewHolder getViewHolder(View view) {
        return new MyViewHolder(view);
    }

    public class MyViewHolder extends ViewHolder {
        public final TextView nome, parentela;
        public final ImageButton elimina;

        public MyViewHolder(View view) {
            super(view);

            this.nome = (TextView) view.findViewById(R.id.textview_nome_persona_aggiunta);
            this.parentela = (TextView) view.findViewById(R.id.textview_parentela_persona_aggiunta);
            this.elimina = (ImageButton) view.findViewById(R.id.imagebutton_delete_persona);
        }

    }
}
