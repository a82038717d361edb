/*
 * Shows one row per family member. The name is tinted with the view model's color, the tax code
 * appears only when it is non-empty, and a line joins the birthplace and birth date labels with
 * their values, setting only the values in bold. A tap on a row passes the member's id to the
 * OnItemClickListener.
 */
package it.zendetro.accertamobile.adapters;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.TextView;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.adapters.Base.BaseAdapter;
import it.zendetro.accertamobile.interfaces.OnItemClickListener;
import it.zendetro.accertamobile.viewmodels.ComponentiFamigliaViewModel;

public class ComponentiFamigliaAdapter extends BaseAdapter<ComponentiFamigliaViewModel> {
    private OnItemClickListener listener;

    public ComponentiFamigliaAdapter(Context context, OnItemClickListener listener) {
        super(context, R.layout.item_componenti_famiglia);
        this.listener = listener;
    }

    @Override
    public void onBindCustomViewHolder(ViewHolder holder, int position, ComponentiFamigliaViewModel viewModel) {
        MyViewHolder viewHolder = (MyViewHolder) holder;
        viewHolder.nome.setText(viewModel.getNome());
        viewHolder.nome.setTextColor(viewModel.getColor());

        // Both null and the empty string hide the field, and GONE also frees its space in the
        // layout.
        if(viewModel.getCodiceFiscale() != null && !viewModel.getCodiceFiscale().equals("")){
            viewHolder.codiceFiscale.setText(viewModel.getCodiceFiscale());
            viewHolder.codiceFiscale.setVisibility(View.VISIBLE);
        }else{
            viewHolder.codiceFiscale.setVisibility(View.GONE);
        }

        // The parts are joined as place label, place, date label, date. The span offsets below
        // rely on this order.
        String labelAndValues = String.format("%s%s%s%s",mContext.getString(R.string.label_nascita_luogo),
                viewModel.getLuogoNascita(),
                mContext.getString(R.string.label_nascita_data),
                viewModel.getDataNascita());

        SpannableString spannableString = new SpannableString(labelAndValues);

        // Each span runs from the end of its label to the end of its value, so only the values are
        // bold. In the example, start is 0 + 7 = 7 and end is 7 + 4 = 11. Positions follow from
        // the lengths of the parts, in the order they were joined.
        int startLabelLuogo = labelAndValues.indexOf(mContext.getString(R.string.label_nascita_luogo)) + mContext.getString(R.string.label_nascita_luogo).length();
        int endLabelLuogo = startLabelLuogo + viewModel.getLuogoNascita().length();

        // The date label starts where the place value ends, so its value starts after the label's
        // length.
        int startLabelData = endLabelLuogo + mContext.getString(R.string.label_nascita_data).length();
        int endLabelData = startLabelData + viewModel.getDataNascita().length();

        // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of a span out of the bold style.
        spannableString.setSpan(new TextAppearanceSpan(mContext, R.style.TextViewStyleBold), startLabelLuogo, endLabelLuogo, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new TextAppearanceSpan(mContext, R.style.TextViewStyleBold), startLabelData, endLabelData, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The SPANNABLE buffer type keeps the spans on the text held by the TextView.
        viewHolder.dataNascita.setText(spannableString, TextView.BufferType.SPANNABLE);

        // Replaced on every bind so the id sent belongs to the item now bound.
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
        public TextView nome, dataNascita, codiceFiscale;

        public MyViewHolder(View itemView) {
            super(itemView);
            nome = itemView.findViewById(R.id.textview_famiglia_nome);
            codiceFiscale = itemView.findViewById(R.id.textview_famiglia_codice_fiscale);
            dataNascita = itemView.findViewById(R.id.textview_famiglia_data_nascita);
        }
    }
}
