/*
 * Binds one practice per row for a list of ListaAccertamentiViewModel, built on the shared
 * BaseAdapter. In each row it shows the appointment, name and address, the verbale type, the state
 * icons and the download date. setSelectionCheck switches the list into a check mode. In that mode
 * every row shows a checkbox tied to the inherited selection, and tapping the row no longer
 * triggers the item click. Rows count as equal when their practice numbers match, and the text
 * filter matches case-insensitively on the name, description, address and zonatura.
 */
package it.zendetro.accertamobile.adapters;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.utils.Application;
import it.zendetro.accertamobile.utils.DateUtility;
import it.zendetro.accertamobile.utils.enums.StatoAccertamento;
import it.zendetro.accertamobile.utils.enums.TipoVerbale;
import it.zendetro.accertamobile.viewmodels.ListaAccertamentiViewModel;
import it.zendetro.maggioliutility.smasini_library.BaseAdapter;
import it.zendetro.maggioliutility.smasini_library.ColorUtility;

import java.util.Date;
import java.util.List;

public class AccertamentiAdapter extends BaseAdapter<ListaAccertamentiViewModel> {
    private String currentDate;
    private boolean isCheckEnabled = false;

    public AccertamentiAdapter(Context context, View emptyView, OnClickHandler onItemClick) {
        super(context, emptyView, onItemClick, R.layout.accertamenti_item);
        // Today's date is read once, here. The download-date colour is later compared with this
        // string, so it stays fixed while the adapter lives.
        currentDate = DateUtility.formatDateToStringWithFormatShortDB(new Date());

        // Only tablets get a highlight colour for the selected row. Other devices keep whatever
        // selectedColor the base adapter sets.
        if(Application.isTablet()){
            selectedColor = ColorUtility.getColor(R.color.selezione, context);
        }
    }

    public class MyViewHolder extends ViewHolder{
        TextView appuntamento;
        TextView nomeIndirizzo;
        TextView cod_tipo;
        TextView numeroPratica;
        TextView dataPratica;
        TextView descrizione;
        ImageView iconaStato;
        ImageView iconaStatoLocale;
        CheckBox checkSend;
        TextView downloadDate;

        public MyViewHolder(View itemView){
            super(itemView);
            checkSend = itemView.findViewById(R.id.check_send);
            appuntamento = itemView.findViewById(R.id.textViewAppuntamento);
            nomeIndirizzo = itemView.findViewById(R.id.textview_nome_indirizzo);
            numeroPratica = itemView.findViewById(R.id.textview_numero_pratica);
            dataPratica = itemView.findViewById(R.id.textview_data_pratica);
            descrizione = itemView.findViewById(R.id.textview_descrizione);
            iconaStato = itemView.findViewById(R.id.imageview_stato_accertamento);
            iconaStatoLocale = itemView.findViewById(R.id.imageview_stato_locale);
            downloadDate = itemView.findViewById(R.id.download_date);
            cod_tipo = itemView.findViewById(R.id.textview_cod_tipo);
        }

        @Override
        public void onClick(View view) {
            // In check mode a tap on the row does not reach the base click handler, so the detail
            // does not open while the user is ticking rows.
            if(!isCheckEnabled)
                super.onClick(view);
        }
    }

    @Override
    public boolean checkFilter(ListaAccertamentiViewModel item, String value) {
        return item.getNome().toLowerCase().contains(value.toLowerCase()) ||
                item.getDescrizione().toLowerCase().contains(value.toLowerCase()) ||
                item.getNome().toLowerCase().contains(value.toLowerCase()) ||
                item.getIndirizzo().toLowerCase().contains(value.toLowerCase()) ||
                item.getZonatura().toLowerCase().contains(value.toLowerCase());
    }

    @Override
    public boolean isEquals(ListaAccertamentiViewModel obj1, ListaAccertamentiViewModel obj2) {
        // A null on either side always counts as different. Otherwise two rows are the same
        // practice when their numero pratica strings are equal.
        if(obj1 == null || obj2 == null)
            return false;

        return obj1.getNumeroPratica().equals(obj2.getNumeroPratica());
    }

    @Override
    public void swapData(List<ListaAccertamentiViewModel> data) {
        super.swapData(data);
        // The inherited originalViewModels field is pointed at the same new list, so it stays in
        // step with the data handed to the base class.
        originalViewModels = data;
    }

    @Override
    public ViewHolder getViewHolder(View view) {
        return new MyViewHolder(view);
    }

    public void setSelectionCheck(boolean mode){
        isCheckEnabled = mode;
        // All rows are rebound, so every checkbox shows or hides at once.
        notifyDataSetChanged();
    }

    @Override
    public void onBindCustomViewHolder(ViewHolder holder, int position, ListaAccertamentiViewModel viewModel) {
        final MyViewHolder myViewHolder = (MyViewHolder) holder;

        // An appointment date of "@" or an empty string means there is no appointment, and the
        // line is hidden.
        if(viewModel.getDataAppuntamento().equals("@") || viewModel.getDataAppuntamento().isEmpty()){
            myViewHolder.appuntamento.setVisibility(View.GONE);
        }else{
            myViewHolder.appuntamento.setVisibility(View.VISIBLE);
            myViewHolder.appuntamento.setText(String.format(mContext.getString(R.string.label_appuntamento), viewModel.getDataAppuntamento() , viewModel.getOrarioAppuntamento()));
        }

        String label = String.format(mContext.getString(R.string.label_nome_indirizzo_zonatura), viewModel.getNome(), viewModel.getIndirizzo(), viewModel.getZonatura());
        // Without a zonatura, the two-argument label is used in place of the three-part one.
        if(viewModel.getZonatura().isEmpty()){
            label = String.format(mContext.getString(R.string.label_nome_indirizzo), viewModel.getNome(), viewModel.getIndirizzo());
        }
        myViewHolder.nomeIndirizzo.setText(label);

        myViewHolder.numeroPratica.setText(viewModel.getNumeroPratica());
        myViewHolder.dataPratica.setText(viewModel.getData());

        if(!viewModel.getDescrizione().equals("")) {
            myViewHolder.descrizione.setVisibility(View.VISIBLE);
            myViewHolder.descrizione.setText(String.format(mContext.getString(R.string.label_descrizione), viewModel.getDescrizione()));
        } else {
            // INVISIBLE rather than GONE keeps the description's space, so rows with and without a
            // description have the same layout.
            myViewHolder.descrizione.setVisibility(View.INVISIBLE);
        }

        // For a CAMBIO verbale, cod tipo 2 is labelled as the old address and any other value as
        // the new address. A CANCELLAZIONEDACAMBIO verbale always shows the old-address label, and
        // every other type hides the label.
        if(viewModel.getTipoVerbale() == TipoVerbale.CAMBIO){
            myViewHolder.cod_tipo.setVisibility(View.VISIBLE);
            if(viewModel.getCodTipo() == 2)
                myViewHolder.cod_tipo.setText(mContext.getString(R.string.label_old_address));
            else
                myViewHolder.cod_tipo.setText(mContext.getString(R.string.new_address));
        } else if(viewModel.getTipoVerbale() == TipoVerbale.CANCELLAZIONEDACAMBIO){
            myViewHolder.cod_tipo.setVisibility(View.VISIBLE);
            myViewHolder.cod_tipo.setText(mContext.getString(R.string.label_old_address));
        } else
            myViewHolder.cod_tipo.setVisibility(View.GONE);

        // The sync icon appears only for executed practices, positive or negative. isLocale picks
        // the sync-disabled drawable, and otherwise the plain sync drawable is used.
        if(viewModel.getStatoAccertamento() == StatoAccertamento.ESEGUITO_POSITIVO
                || viewModel.getStatoAccertamento() == StatoAccertamento.ESEGUITO_NEGATIVO){
            myViewHolder.iconaStatoLocale.setVisibility(View.VISIBLE);
            if(viewModel.isLocale())
                myViewHolder.iconaStatoLocale.setImageResource(R.drawable.baseline_sync_disabled_black_18);
            else
                myViewHolder.iconaStatoLocale.setImageResource(R.drawable.baseline_sync_black_18);
        } else {
            myViewHolder.iconaStatoLocale.setVisibility(View.GONE);
        }

        myViewHolder.iconaStato.setImageResource(viewModel.getStatoAccertamentoIcon());

        if(isCheckEnabled){
            myViewHolder.checkSend.setVisibility(View.VISIBLE);
        } else {
            myViewHolder.checkSend.setVisibility(View.GONE);
        }
        // Outside check mode the hidden box is left checked. In check mode the next line replaces
        // that with the row's real selection state.
        myViewHolder.checkSend.setChecked(!isCheckEnabled);

        if(isCheckEnabled)
            myViewHolder.checkSend.setChecked(isPositionSelected(position));

        myViewHolder.checkSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position captured when the row was bound is toggled in the inherited
                // selection, and the box is then re-read from that selection so it shows the
                // stored state.
                toggleSelection(position, false);
                myViewHolder.checkSend.setChecked(isPositionSelected(position));
            }
        });

        // The download date is stored as yyyy-MM-dd and shown as day/month. For example, a stored
        // 2-digit month and day become "dd/MM".
        myViewHolder.downloadDate.setText(DateUtility.formatDate(viewModel.getDataDownload(), "yyyy-MM-dd", "dd/MM"));

        // setTint needs API 21, so older devices keep the background's own colour. The background
        // is light blue when the download date equals today's date and light green otherwise.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            int color = (viewModel.getDataDownload().equals(currentDate)) ?
                    ColorUtility.getColor(R.color.light_blue_700, mContext) :
                    ColorUtility.getColor(R.color.light_green_700, mContext);
            myViewHolder.downloadDate.getBackground().setTint(color);
        }
    }
}
