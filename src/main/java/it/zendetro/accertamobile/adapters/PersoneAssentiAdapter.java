/*
 * Shows absent persons as a selectable list. Tapping a row toggles its selection, and a selected
 * row draws its name in white instead of the model's color. The adapter acts as its own click
 * handler, and isEquals treats two persons as equal when their ids match.
 */
package it.zendetro.accertamobile.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.adapters.Base.BaseAdapter;
import it.zendetro.accertamobile.viewmodels.PersonaAssenteViewModel;

public class PersoneAssentiAdapter extends BaseAdapter<PersonaAssenteViewModel> implements BaseAdapter.OnClickHandler<PersonaAssenteViewModel> {

    public PersoneAssentiAdapter(Context context) {
        super(context, R.layout.persona_assente_item, true);

        // Registers itself so taps reach onClick below.
        setOnClickHandler(this);
    }

    @Override
    public void onBindCustomViewHolder(ViewHolder holder, int position, PersonaAssenteViewModel model) {

        MyViewHolder myHolder = (MyViewHolder) holder;

        myHolder.nome.setText(model.getNome());
        // The model color is set first and replaced with white only for a selected row, so a
        // recycled unselected row gets its own color back.
        myHolder.nome.setTextColor(model.getColor());

        if (isPositionSelected(position)) {
            myHolder.nome.setTextColor(Color.WHITE);
        }
    }

    @Override
    public ViewHolder getViewHolder(View view) {
        return new MyViewHolder(view);
    }

    @Override
    public boolean isEquals(PersonaAssenteViewModel model1, PersonaAssenteViewModel model2) {
        return model1.getIdPersona() == model2.getIdPersona();
    }

    @Override
    public void onClick(PersonaAssenteViewModel model) {
        // Finds the position of the tapped model and flips that row's selection.
        toggleSelection(getPosition(model));
    }

    public class MyViewHolder extends ViewHolder {
        public TextView nome;

        public MyViewHolder(View itemView) {
            super(itemView);

            nome = (TextView) itemView.findViewById(R.id.textview_nome);
        }
    }
}
