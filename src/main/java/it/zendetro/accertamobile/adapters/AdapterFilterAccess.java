/*
 * Shows one checkbox per floor, staircase or interior value, chosen by AccessoType, and checks the
 * values already in FilterHelper's saved list for that type. Each toggle by the user calls
 * FilterCallback twice: first adviceEdited with the new state, then returnFilter with the value,
 * the state and the type.
 */
package it.zendetro.accertamobile.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.interfaces.FilterCallback;
import it.zendetro.accertamobile.utils.FilterHelper;
import it.zendetro.accertamobile.utils.enums.AccessoType;

import java.util.ArrayList;
import java.util.List;

public class AdapterFilterAccess extends RecyclerView.Adapter<AdapterFilterAccess.MyViewHolder> {
    private List<String> lista;
    private FilterCallback callback;
    private Activity act;
    private AccessoType type;

    public AdapterFilterAccess(Activity activity, List<String> models, AccessoType accessoType, FilterCallback callback){
        this.act = activity;
        // The list is kept as passed, and getItemCount reads its current size.
        this.lista = models;
        this.type = accessoType;
        this.callback = callback;
    }

    @Override
    public AdapterFilterAccess.MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(act).inflate(R.layout.filter_access_item, viewGroup, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, int i) {
        final String item = lista.get(i);
        myViewHolder.radio.setText(item);
        // The listener is attached after the saved state is restored below, so restoring a saved
        // filter does not fire the callback.
        myViewHolder.radio.setOnCheckedChangeListener(null);
        // Cleared first because a recycled holder may still be checked from the value it showed
        // before.
        myViewHolder.radio.setChecked(false);

        // This empty list stays when the type is none of the three cases, so nothing is
        // pre-checked.
        List<String> list = new ArrayList<>();
        switch (type){
            case PIANO:
                list = FilterHelper.getInstance().getFilterPiani();
                break;
            case SCALA:
                list = FilterHelper.getInstance().getFilterScale();
                break;
            case INTERNO:
                list = FilterHelper.getInstance().getFilterInterni();
                break;
        }

        // Matched with equals. A value that appears more than once in the saved list just checks
        // the box again.
        for(String s : list){
            if(s.equals(item)){
                myViewHolder.radio.setChecked(true);
            }
        }

        // item and type are captured on each bind, so a toggle reports the value shown in this
        // row.
        myViewHolder.radio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                callback.adviceEdited(isChecked);
                callback.returnFilter(item, isChecked, type);
            }
        });
    }

    @Override
    public int getItemCount() {
        return lista.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder{
        CheckBox radio;

        public MyViewHolder(View itemView) {
            super(itemView);
            radio = itemView.findViewById(R.id.radio_access_filter);
        }
    }
}
