/*
 * Shows a list of Accesso rows, where each row has a label with a free-text note and a button that
 * saves the note to the database. The selectable flag is fixed in the constructor. When it is set,
 * the note controls are hidden and tapping a row passes a name taken from its description to
 * AccessiCallback.returnAccess. Each note field carries its row position as a tag, which both
 * click handlers use to find the Accesso. Header rows, whose descriptions contain "---", are shown
 * in bold without note controls.
 */
package it.zendetro.accertamobile.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.database.DBOperation;
import it.zendetro.accertamobile.interfaces.AccessiCallback;
import it.zendetro.accertamobile.models.Accesso;
import it.zendetro.accertamobile.utils.dialog.AccertaDialog;

import java.util.List;

public class AccessAdapter extends RecyclerView.Adapter<AccessAdapter.MyViewHolder> {
    private List<Accesso> list;
    private boolean isOnBind = false;
    private boolean selectable = false;
    private AccessiCallback callback;
    private Activity act;
    private final String CHARACTER_HEADER = "---";

    class MyViewHolder extends RecyclerView.ViewHolder{
        TextView labelNome;
        EditText note;
        Button aggiungiNota;

        public MyViewHolder(View itemView){
            super(itemView);
            labelNome       = (TextView) itemView.findViewById(R.id.family_label);
            note            = (EditText) itemView.findViewById(R.id.text_note);
            aggiungiNota    = (Button) itemView.findViewById(R.id.button_aggiungi_nota_access);
            aggiungiNota.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tag set during binding is the row index into list, so the note is saved
                    // onto the row currently shown in this holder.
                    int position = (int) note.getTag();
                    Accesso acc = list.get(position);
                    acc.setNote(note.getText().toString());
                    // The edited text is first copied into the shared Accesso object and then
                    // written through DBOperation. Closing the keyboard and clearing focus brings
                    // back the unfocused text colour.
                    DBOperation.getInstance().updateNote(acc);
                    InputMethodManager imm = (InputMethodManager)view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    note.clearFocus();
                }
            });

            // selectable is read when each holder is built, so it must be set before the first
            // onCreateViewHolder. The constructor sets it.
            if(selectable){
                note.setVisibility(View.GONE);
                aggiungiNota.setVisibility(View.GONE);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int position = (int) note.getTag();
                        Accesso acc = list.get(position);
                        // Rows with a negative family id, and header rows containing "---", are
                        // not valid choices. A tap on them does nothing.
                        if(acc.getId_famiglia() < 0 || acc.getDescrizione().contains(CHARACTER_HEADER))
                            return;
                        // The name runs from just after "-" up to "del". For "A - NOME del B",
                        // start = 2 + 1 = 3 and end = 9, giving " NOME " with its spaces. Without
                        // a "del" after the start the name runs to the end.
                        int index_start = acc.getDescrizione().indexOf("- ") + 1;
                        int index_end = acc.getDescrizione().indexOf("del", index_start);
                        if (index_end < 0) index_end = acc.getDescrizione().length();
                        String nome = acc.getDescrizione().substring(index_start, index_end);
                        callback.returnAccess(nome);
                    }
                });
            }

            note.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                }
            });
        }
    }

    public AccessAdapter(Activity c, List<Accesso> _list, boolean selectable, AccessiCallback callback){
        act = c;
        list = _list;
        this.selectable = selectable;
        this.callback = callback;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View v = LayoutInflater.from(act).inflate(R.layout.access_list_item, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, int position) {
        isOnBind = true;
        Accesso acc = list.get(position);
        Spannable spannable;
        try{
            // A null description makes checkIntestatari throw NullPointerException. The catch then
            // shows an error dialog and logs the row, and the label is left unset.
            spannable = checkIntestatari(acc.getDescrizione());

            myViewHolder.labelNome.setText(spannable);
        }catch (NullPointerException ex){
            AccertaDialog.show(act, "Errore nei dati degli accessi", null, null);
            Log.e("data_error", acc.toString());
        }

        // The field's own colours are captured before the listener, so losing focus restores them
        // after focus turned the text black.
        final ColorStateList defaultColor = myViewHolder.note.getTextColors();
        myViewHolder.note.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(hasFocus) {
                    int nColor;
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Context.getColor exists from API 23. Older devices use the Resources
                        // method.
                        nColor = act.getColor(android.R.color.black);
                    } else {
                        nColor = act.getResources().getColor(android.R.color.black);
                    }

                    ((EditText) view).setTextColor(nColor);
                } else {
                    ((EditText) view).setTextColor(defaultColor);
                }
            }
        });

        String noteAccesso = acc.getNote();
        myViewHolder.note.setText(noteAccesso);
        // Because holders are reused, the tag must be refreshed on every bind, or the save button
        // would act on a stale position.
        myViewHolder.note.setTag(position);

        // Header rows (id <= 0 and containing "---") hide the note controls and are bold. Other
        // rows show the note controls (unless selectable) and are normal weight.
        if(acc.getId_famiglia() <= 0 && acc.getDescrizione().contains(CHARACTER_HEADER)) {
            myViewHolder.note.setVisibility(View.GONE);
            myViewHolder.aggiungiNota.setVisibility(View.GONE);
            myViewHolder.labelNome.setTypeface(null, Typeface.BOLD);
        }
        else {
            // In selectable mode this repeats the hiding done in the holder. It is needed because
            // a recycled holder may have been made visible by an earlier bind.
            int visibility = selectable ? View.GONE : View.VISIBLE;
            myViewHolder.note.setVisibility(visibility);
            myViewHolder.aggiungiNota.setVisibility(visibility);
            myViewHolder.labelNome.setTypeface(null, Typeface.NORMAL);
        }

        isOnBind = false;
    }

    /**
     * Bolds the part before the first "-" when the text mentions INTESTATARIA or INTESTATARIO. For
     * "X - INTESTATARIO", end is 2, so "X " is bold. Without a "-", nothing is styled.
     */
    private Spannable checkIntestatari(String nome){
        Spannable spannable = new SpannableStringBuilder(nome);
        if(nome.contains("INTESTATARIA") || nome.contains("INTESTATARIO")){
            int end = nome.indexOf("-");
            if(end >= 0)
                spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, end, Spannable.SPAN_COMPOSING);
        }

        return spannable;
    }

    public List<Accesso> getItems(){
        // Returns the list given to the constructor, not a copy, so changes made by the note
        // button show up here.
        return list;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
