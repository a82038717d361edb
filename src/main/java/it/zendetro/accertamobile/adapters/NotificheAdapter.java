/*
 * Renders the list of notifications. Each row gets a recipient label, a date or a fallback year,
 * the number, the act type and up to two status icons. swapData also stores the new list as
 * originalViewModels. checkFilter matches text on the recipients and the act type, and isEquals
 * identifies rows by notification number.
 */
package it.zendetro.accertamobile.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.utils.enums.StatoEsito;
import it.zendetro.accertamobile.viewmodels.ListaNotificheViewModel;
import it.zendetro.maggioliutility.smasini_library.BaseAdapter;

import java.util.List;

public class NotificheAdapter extends BaseAdapter<ListaNotificheViewModel> {

    public NotificheAdapter(Context context, View emptyView, OnClickHandler<ListaNotificheViewModel> listener) {
        super(context, emptyView, listener, R.layout.notifiche_item);
    }

    @Override
    public void onBindCustomViewHolder(ViewHolder holder, int position, ListaNotificheViewModel model) {

        MyViewHolder myHolder = (MyViewHolder) holder;

        // Picks the recipient label in this order: named recipient, then generic recipient, then a
        // fixed "not indicated" string. Both getters must return non-null, since isEmpty is called
        // on them.
        if (!model.getNominativoDestinatario().isEmpty()) {
            myHolder.destinatario.setText(String.format(mContext.getString(R.string.notifiche_header_destinatario), model.getNominativoDestinatario()));
        } else if (!model.getDestinatarioGenerico().isEmpty()) {
            myHolder.destinatario.setText(String.format(mContext.getString(R.string.notifiche_header_destinatario_generico), model.getDestinatarioGenerico()));
        } else {
            myHolder.destinatario.setText(mContext.getString(R.string.destinatario_non_indicato));
        }
        // An empty notification date falls back to the year, shown alone as a number.
        if (!model.getDataNotifica().isEmpty()) {
            myHolder.dataNotifica.setText(model.getDataNotifica());
        } else {
            myHolder.dataNotifica.setText(String.valueOf(model.getAnnoNotifica()));
        }

        myHolder.numeroNotifica.setText(String.valueOf(model.getNumeroNotifica()));
        myHolder.descrizioneAtto.setText(model.getTipoAtto());

        // The sync icon shows only once the outcome is executed, whether positive or negative.
        // isLocale true picks the sync-disabled drawable and false picks the sync drawable.
        if (model.getStatoEsito() == StatoEsito.ESEGUITO_POSITIVO || model.getStatoEsito() == StatoEsito.ESEGUITO_NEGATIVO){
            myHolder.iconaStatoLocale.setVisibility(View.VISIBLE);
            if (model.isLocale()){
                myHolder.iconaStatoLocale.setImageResource(R.drawable.baseline_sync_disabled_black_18);
            }else {
                myHolder.iconaStatoLocale.setImageResource(R.drawable.baseline_sync_black_18);
            }
        }else{
            // GONE takes no space and also hides an icon left visible on a recycled holder.
            myHolder.iconaStatoLocale.setVisibility(View.GONE);
        }


        // The model supplies the drawable resource id for its own state.
        myHolder.iconaStato.setImageResource(model.getStatoNotificaIcon());
    }

    @Override
    public ViewHolder getViewHolder(View view) {
        return new MyViewHolder(view);
    }

    /**
     * Calls the base swap, stores the same list reference as originalViewModels, then forces a
     * full redraw.
     */
    @Override
    public void swapData(List<ListaNotificheViewModel> data) {
        super.swapData(data);
        this.originalViewModels = data;
        notifyDataSetChanged();
    }

    @Override
    public boolean checkFilter(ListaNotificheViewModel entity, String filter) {
        return entity.getDestinatarioGenerico().toLowerCase().contains(filter.toLowerCase()) || entity.getNominativoDestinatario().toLowerCase().contains(filter.toLowerCase()) || entity.getTipoAtto().toLowerCase().contains(filter.toLowerCase());
    }

    public class MyViewHolder extends ViewHolder {

        TextView destinatario;
        TextView numeroNotifica;
        TextView dataNotifica;
        TextView descrizioneAtto;
        ImageView iconaStato, iconaStatoLocale;

        public MyViewHolder(View view) {
            super(view);
            destinatario = (TextView) view.findViewById(R.id.textview_destinatario);
            numeroNotifica = (TextView) view.findViewById(R.id.textview_numero_notifica);
            dataNotifica = (TextView) view.findViewById(R.id.textview_data_notifica);
            descrizioneAtto = (TextView) view.findViewById(R.id.textview_descrizione);
            iconaStato = (ImageView) view.findViewById(R.id.imageview_stato_notifica);
            // No cast is needed here because findViewById infers the target type.
            iconaStatoLocale = view.findViewById(R.id.imageview_stato_locale);
        }
    }

    @Override
    public boolean isEquals(ListaNotificheViewModel model1, ListaNotificheViewModel model2) {
        if (model1 == null || model2 == null){
            return false;
        }
        return model1.getNumeroNotifica() == model2.getNumeroNotifica();
    }
}
