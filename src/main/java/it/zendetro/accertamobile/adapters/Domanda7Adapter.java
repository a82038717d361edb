/*
 * Shows the professions recorded for one accertamento, each row with profession, person and place
 * and a delete button. A delete removes the record through DBOperation, reloads the list for
 * pkAccertamento and swaps it in, so the rows follow the database rather than a local removal. In
 * read-only mode the delete button is disabled.
 */
package it.zendetro.accertamobile.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.adapters.Base.BaseAdapter;
import it.zendetro.accertamobile.database.DBOperation;
import it.zendetro.accertamobile.models.Verbali.ProfessioneModel;

import java.util.List;

public class Domanda7Adapter extends BaseAdapter<ProfessioneModel> {

    private boolean readOnly = false;
    /**
     * Key used to reload the professions after a delete.
     */
    private int pkAccertamento;
    private String nome;

    public Domanda7Adapter(Context context, int pkAccertamento, boolean readOnly, String nome) {
        super(context, R.layout.domanda_7_item);
        this.pkAccertamento = pkAccertamento;
        this.readOnly = readOnly;
        this.nome = nome;
    }

    @Override
    public void onBindCustomViewHolder(ViewHolder holder, int position, ProfessioneModel viewModel) {
        MyViewHolder viewHolder = (MyViewHolder) holder;
        viewHolder.domandaA.setText(viewModel.getProfessione());
        viewHolder.domandaPesona.setText(viewModel.getNominativo());
        viewHolder.domandaB.setText(viewModel.getLuogo());

        viewHolder.elimina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DBOperation instance = DBOperation.getInstance();
                instance.deleteProfessione(viewModel);
                // The full reload picks up any other changes for this accertamento and sets the
                // order the database returns.
                List<ProfessioneModel> professioneModels = instance.fetchProfessioni(pkAccertamento);
                swapData(professioneModels);
            }
        });

        // The listener stays attached, but a disabled button does not get clicks.
        if (readOnly) {
            viewHolder.elimina.setEnabled(false);
        }
    }

    @Override
    public ViewHolder getViewHolder(View itemView) {
        return new MyViewHolder(itemView);
    }

    public class MyViewHolder extends ViewHolder {
        public final TextView domandaA, domandaB, domandaPesona;
        public final ImageButton elimina;

        public MyViewHolder(View itemView) {
            super(itemView);
            domandaA = itemView.findViewById(R.id.textview_domanda_a);
            domandaB = itemView.findViewById(R.id.textview_domanda_b);
            elimina = itemView.findViewById(R.id.imagebutton_delete_item);
            domandaPesona = itemView.findViewById(R.id.textview_domanda_7_persona);
        }
    }
}
