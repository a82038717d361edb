/*
 * Shows the detail of one notification read from the local database by the key passed in the
 * fragment arguments, and lets the user record or change its outcome or remove it from the device.
 * onCreateView binds the views and fills in the recipient, the address, the act data and any
 * outcome already recorded. It also wires the map link and the collapsible detail section, then
 * calls bindView to attach the outcome and removal handlers. The outcome popup built by
 * elaboraEsito saves a new EsitoNotifica and stores the typed place for later suggestions. It then
 * asks the host activity, which must be a NotificheActivity because it is cast to one, to reload
 * its list and detail.
 */
package it.zendetro.accertamobile.fragments.Notifiche;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.activities.NotificheActivity;
import it.zendetro.accertamobile.database.DBOperation;
import it.zendetro.accertamobile.models.Notifiche.Esito;
import it.zendetro.accertamobile.models.Notifiche.EsitoNotifica;
import it.zendetro.accertamobile.models.Notifiche.Notifica;
import it.zendetro.accertamobile.utils.DateUtility;
import it.zendetro.accertamobile.utils.Login;
import it.zendetro.accertamobile.viewmodels.DettaglioNotificaViewModel;
import it.zendetro.maggioliutility.smasini_library.CustomSpinner;
import it.zendetro.maggioliutility.smasini_library.SpinnerItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

/**
 * Holds no state beyond the views and the records loaded for the current notification key.
 */
public class DettaglioNotificheFragment extends Fragment {
    private View rootLayout;
    private Notifica notifica;
    private ViewGroup elaboraEsito;
    private TextView destinatario, indirizzoDestinatarioHeader, indirizzoDestinatarioDettaglio,
            naviga, attoNumero, attoTipo, attoData, elaboraEsitoText, notificaData,
            notificaNumero, esitoNumero, esitoArticolo, esitoDescrizione, esitoData,
            esitoNote, esitoLuogo, esitoRicevente;
    private ViewGroup rimuoviNotifica;
    private DettaglioNotificaViewModel notificaViewModel;
    /**
     * Key read from the fragment arguments; every database lookup and every new outcome uses it.
     */
    private int pkNotifica;
    private View esitoDettaglioNotifica;
    /**
     * Outcome type matching the saved outcome's id, used only to fill the outcome panel.
     */
    private Esito esito;
    /**
     * Saved outcome, null when none is recorded; replaced by a fresh object each time the popup is
     * confirmed.
     */
    private EsitoNotifica esitoNotifica;
    /**
     * All outcome types; used both to resolve the saved outcome's type and to fill the popup
     * spinner.
     */
    private List<Esito> listaEsiti;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootLayout = inflater.inflate(R.layout.activity_dettaglio_notifiche, container, false);
        final DBOperation db = DBOperation.getInstance();
        destinatario = rootLayout.findViewById(R.id.textview_top_notifica_nome);
        notificaNumero = rootLayout.findViewById(R.id.textview_dettaglio_notifica_numero);
        notificaData = rootLayout.findViewById(R.id.textview_dettaglio_notifica_data);
        attoTipo = rootLayout.findViewById(R.id.textview_dettaglio_notifica_tipo_atto);
        attoNumero = rootLayout.findViewById(R.id.textview_dettaglio_notifica_numero_atto);
        attoData = rootLayout.findViewById(R.id.textview_dettaglio_notifica_data_atto);
        indirizzoDestinatarioHeader = rootLayout.findViewById(R.id.textview_top_notifica_indirizzo);
        indirizzoDestinatarioDettaglio = rootLayout.findViewById(R.id.textview_dettaglio_notifica_indirizzo);
        elaboraEsito = rootLayout.findViewById(R.id.layout_add_esito);
        rimuoviNotifica = rootLayout.findViewById(R.id.layout_rimuovi_notifica);
        elaboraEsitoText = rootLayout.findViewById(R.id.textview_btn_add_esito);
        naviga = rootLayout.findViewById(R.id.textview_naviga_indirizzo_notifiche);
        esitoNumero = rootLayout.findViewById(R.id.esito_dettaglio_numero);
        esitoArticolo = rootLayout.findViewById(R.id.esito_dettaglio_articolo);
        esitoDescrizione = rootLayout.findViewById(R.id.esito_dettaglio_descrizione);
        esitoData = rootLayout.findViewById(R.id.esito_dettaglio_data);
        esitoLuogo = rootLayout.findViewById(R.id.esito_dettaglio_luogo);
        esitoNote = rootLayout.findViewById(R.id.esito_dettaglio_note);
        esitoRicevente = rootLayout.findViewById(R.id.esito_dettaglio_ricevente);
        esitoDettaglioNotifica = rootLayout.findViewById(R.id.esito_dettaglio_notifica);

        // The argument key comes from a string resource, so the caller must put the int under the
        // same resource string.
        pkNotifica = getArguments().getInt(getString(R.string.numero_notifica_key));
        notifica = db.fetchNotifica(pkNotifica);
        esitoNotifica = db.fetchEsitoNotifica(pkNotifica);
        listaEsiti = db.fetchEsiti();

        // Only when an outcome exists does the screen switch to its view-existing-outcome layout;
        // otherwise the layout's own defaults stay.
        if(esitoNotifica != null) {
            // The loop has no break, so if several types share the id the last one is kept.
            for (Esito e : listaEsiti) {
                if(e.getIdEsito() == esitoNotifica.getIdEsito()){
                    this.esito = e;
                }
            }

            // Relabels the outcome button for editing and hides removal, so a notification with an
            // outcome cannot be removed from this screen.
            elaboraEsitoText.setText(getString(R.string.popup_modifica_esito));
            esitoDettaglioNotifica.setVisibility(View.VISIBLE);
            rimuoviNotifica.setVisibility(View.GONE);

            esitoNumero.setText(String.format(getString(R.string.esito_numero), esito.getCodice()));
            esitoArticolo.setText(String.format(getString(R.string.esito_articolo), esito.getArticolo()));
            esitoDescrizione.setText(String.format(getString(R.string.esito_descrizione), esito.getDescrizione()));
            // The stored date is in the short database format and is converted to the server
            // format only for display.
            esitoData.setText(String.format(getString(R.string.esito_data), DateUtility.formatFromShortDBtoServer(esitoNotifica.getDataEsito())));
            esitoLuogo.setText(String.format(getString(R.string.esito_luogo), esitoNotifica.getLuogoEsito()));
            esitoNote.setText(String.format(getString(R.string.esito_note), esitoNotifica.getNoteEsito()));
            esitoRicevente.setText(String.format(getString(R.string.esito_ricevente), esitoNotifica.getRiceventeEsito()));
        }

        notificaViewModel = new DettaglioNotificaViewModel(notifica);
        // Name priority for the header: the nominative if non-empty, then the generic recipient if
        // non-null, else a not-indicated placeholder.
        if (!notificaViewModel.getNominativoDestinatario().isEmpty()) {
            destinatario.setText(String.format(getString(R.string.notifiche_header_destinatario), notificaViewModel.getNominativoDestinatario()));
        } else if (notificaViewModel.getDestinatarioGenerico() != null) {
            destinatario.setText(String.format(getString(R.string.notifiche_header_destinatario_generico), notificaViewModel.getDestinatarioGenerico()));
        } else {
            destinatario.setText(getString(R.string.destinatario_non_indicato));
        }
        // One string with street, town, postal code and province, shared by the header and the
        // detail section.
        String indirizzo = String.format(getString(R.string.notifica_indirizzo_destinatario), notificaViewModel.getIndirizzoDestinatario(), notificaViewModel
                .getComuneDestinatario(), notificaViewModel.getCapDestinatario(), notificaViewModel.getProvinciaDestinatario());

        indirizzoDestinatarioHeader.setText(indirizzo);
        indirizzoDestinatarioDettaglio.setText(indirizzo);
        notificaNumero.setText(String.valueOf(notificaViewModel.getNumeroNotifica()));

        // Falls back to the notification year when no registration date is present.
        if (!notificaViewModel.getDataRegistrazioneNotifica().isEmpty()) {
            notificaData.setText(notificaViewModel.getDataRegistrazioneNotifica());
        } else
            notificaData.setText(String.valueOf(notificaViewModel.getAnnoNotifica()));
        //Se null o vuoto
        String attoTipoString = notificaViewModel.getTipoAtto();
        // An empty or null act type shows a generic act label instead.
        if (attoTipoString == null || attoTipoString.equals(""))
            attoTipo.setText(getString(R.string.atto));
        else
            attoTipo.setText(attoTipoString);
        //Se null o vuoto
        String attoNumeroString = notificaViewModel.getNumeroAtto();
        if (attoNumeroString == null || attoNumeroString.equals(""))
            attoNumero.setText("-");
        else
            attoNumero.setText(attoNumeroString);
        //Se null o vuoto
        String getDataAtto = notificaViewModel.getDataAtto();
        // With no act date the text view is left untouched, keeping whatever the layout defines.
        if (getDataAtto != null && !getDataAtto.equals(""))
            attoData.setText(String.format(getString(R.string.del_string), getDataAtto));

        naviga.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a map directions URL whose destination is the street followed by the town,
                // separated by a space; the system picks the app that handles the view intent.
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                        Uri.parse(String.format("http://maps.google.com/maps?daddr=%s", String.format("%s %s", notificaViewModel.getIndirizzoDestinatario(), notificaViewModel.getComuneDestinatario()))));
                startActivity(intent);
            }
        });

        ConstraintLayout layout = rootLayout.findViewById(R.id.layout_toggle_detail_notifiche);
        final LinearLayout layoutToToggle = rootLayout.findViewById(R.id.layout_toggler_detail_notifiche);
        final ImageView arrow = rootLayout.findViewById(R.id.image_arrow_notifiche);
        final TextView textToggle = rootLayout.findViewById(R.id.text_toggle_notifiche);
        // The current visibility is the only toggle state: each click flips it and sets the
        // matching arrow icon and show/hide label.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (layoutToToggle.getVisibility() == View.GONE) {
                    arrow.setImageResource(R.drawable.ic_arrow_drop_up_black_24dp);
                    layoutToToggle.setVisibility(View.VISIBLE);
                    textToggle.setText(getResources().getString(R.string.hide_label));
                } else {
                    arrow.setImageResource(R.drawable.ic_arrow_drop_down_black_24dp);
                    layoutToToggle.setVisibility(View.GONE);
                    textToggle.setText(getResources().getString(R.string.show_label));
                }
            }
        });
        // Runs after all views are bound, since it attaches listeners to the outcome and removal
        // layouts.
        bindView();
        return rootLayout;
    }

    /**
     * Re-reads the notification from the database and rebuilds the view model, replacing the ones
     * made in onCreateView, then attaches the click handlers for adding an outcome and removing
     * the notification.
     */
    private void bindView() {
        final DBOperation db = DBOperation.getInstance();
        notifica = db.fetchNotifica(pkNotifica);
        notificaViewModel = new DettaglioNotificaViewModel(notifica);
        elaboraEsito.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                elaboraEsito();
            }
        });

        rimuoviNotifica.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks for confirmation first; the message warns that removal only affects the
                // device and that the assignment must be removed separately on the server side.
                new MaterialDialog.Builder(getActivity())
                        .title("Conferma cancellazione Notifica")
                        .content("La cancellazione della Notifica avverrà solo sul dispositivo. Sarà necessario contattare un utente SicraWeb per eliminare l'assegnazione.")
                        .positiveText("Ok")
                        .negativeText("Annulla")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // Deletes by the notification's own id, then has the host activity
                                // reload its list and run its callback with true.
                                db.deleteNotifica(notifica.getIdNotifica());
                                NotificheActivity activity = ((NotificheActivity) getActivity());
                                activity.reloadList();
                                activity.runCallback(true);
                            }
                        })
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            // Cancelling does nothing beyond closing the dialog.
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                            }
                        })
                        .show();
            }
        });
    }

    /**
     * Builds the outcome popup with a type spinner, a place field with suggestions, notes and
     * recipient, prefilled from the saved outcome when present. Confirming stores a new outcome
     * dated today.
     */
    private void elaboraEsito() {
        MaterialDialog.Builder notificaAlert = new MaterialDialog.Builder(getActivity());
        View v = LayoutInflater
                .from(getActivity()).inflate(R.layout.popup_aggiungi_esito, null);

        LinearLayout popupLayout = v.findViewById(R.id.popup_layout_esito);

        final CustomSpinner tipoEsito = popupLayout.findViewById(R.id.spinner_popup_tipo_esito);
        final AutoCompleteTextView luogoEsito = popupLayout.findViewById(R.id.edittext_popup_luogo_esito);
        final EditText note = popupLayout.findViewById(R.id.edittext_popup_esito);
        final EditText riceventeEsito = popupLayout.findViewById(R.id.edittext_popup_ricevente);

        // Mutable copy of the saved places; it backs the suggestion adapter and receives the newly
        // typed place before being saved back.
        final ArrayList<String> luoghi = new ArrayList<>(Login.getLuoghiEsitoNotifica());

        luogoEsito.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, luoghi));

        // A tap opens the suggestion list even before any text is typed, as long as there is at
        // least one saved place.
        luogoEsito.setOnClickListener(view -> {
            if(!luoghi.isEmpty())
                luogoEsito.showDropDown();
        });

        List<SpinnerItem> s = new ArrayList<>();

        for (Esito e : listaEsiti) {
            // Label is article and description, value is the type id as a string; for example id 7
            // gives the value "7", which is parsed back on selection and on save.
            s.add(new SpinnerItem(String.format("%1$s - %2$s", e.getArticolo(), e.getDescrizione()), String.valueOf(e.getIdEsito())));
        }
        tipoEsito.setItems(s);
        // Preselects the saved type by its id string so editing starts from the current outcome.
        if(esitoNotifica != null){
            tipoEsito.setSelectedItem(Integer.toString(esitoNotifica.getIdEsito()));
        }
        tipoEsito.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                CustomSpinner spinner = (CustomSpinner) adapterView;
                // The selected value is parsed back to the type id; the type with id 2 disables
                // place, notes and recipient, clearing each one and showing the disabled hint.
                int value = Integer.parseInt(spinner.getSelectedValue());
                if (value == 2) {
                    luogoEsito.setText(null);
                    luogoEsito.setEnabled(false);
                    luogoEsito.setHint(R.string.label_note_disattivate);

                    note.setText(null);
                    note.setEnabled(false);
                    note.setHint(R.string.label_note_disattivate);

                    riceventeEsito.setText(null);
                    riceventeEsito.setEnabled(false);
                    riceventeEsito.setHint(R.string.label_note_disattivate);
                } else {
                    // Restores the saved values when switching to any other type. With no saved
                    // outcome the first getter throws on the null field. The catch then clears
                    // place and notes and prefills the recipient from the notification.
                    try{
                        luogoEsito.setText(esitoNotifica.getLuogoEsito());
                        note.setText(esitoNotifica.getNoteEsito());
                        riceventeEsito.setText(esitoNotifica.getRiceventeEsito());
                    } catch (NullPointerException e) {
                        luogoEsito.setText(null);
                        note.setText(null);
                        riceventeEsito.setText(getDestinatarioIfExist());
                    }
                    // Re-enables the three fields and restores their normal hints, undoing the
                    // disabled state set for id 2.
                    luogoEsito.setEnabled(true);
                    luogoEsito.setHint(R.string.note_luogo);
                    note.setEnabled(true);
                    note.setHint(R.string.label_note_max_300_char);
                    riceventeEsito.setEnabled(true);
                    riceventeEsito.setHint(R.string.hint_ricevente);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        notificaAlert
                .titleColorRes(R.color.primary_color)
                .title(R.string.label_aggiungi_esito)
                .negativeText(R.string.label_annulla)
                .titleGravity(GravityEnum.CENTER)
                .positiveText(R.string.label_ok)
                .cancelable(false)
                .dismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        Activity activity = getActivity();
                        // The activity can be null if the fragment has been detached by the time
                        // the dialog closes.
                        if (activity != null) {
                            View view = activity.getCurrentFocus();
                            if (view != null) {
                                // Hides the soft keyboard from whichever view still holds focus,
                                // then signals user interaction to the activity.
                                InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
                                        .getSystemService(Activity.INPUT_METHOD_SERVICE);
                                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                            }
                            activity.onUserInteraction();
                        }
                    }
                })
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (dialog.getCustomView() != null) {
                            // A new outcome is built from the notification key and the selected
                            // type id, so confirming always overwrites the in-memory outcome
                            // rather than editing it.
                            esitoNotifica = new EsitoNotifica(pkNotifica, Integer.parseInt(tipoEsito.getSelectedValue()));
                            esitoNotifica.setRiceventeEsito(riceventeEsito.getText().toString());
                            esitoNotifica.setNoteEsito(note.getText().toString());
                            // Today's date is formatted to a string and then converted to the
                            // short database format, the same format the panel converts back for
                            // display.
                            esitoNotifica.setDataEsito(DateUtility.formatForShortDB(DateUtility.formatDateToString(new Date())));

                            String luogo = luogoEsito.getText().toString();
                            esitoNotifica.setLuogoEsito(luogo);
                            // Only non-empty places are added; going through a HashSet removes
                            // duplicates, so with saved places ["Casa"] and typed "Casa" the
                            // stored set is still {"Casa"}.
                            if(!luogo.isEmpty())
                                luoghi.add(luogo);
                            Login.setLuoghiEsitoNotifica(new HashSet<>(luoghi));

                            // Saves through the database singleton, then the host activity reloads
                            // its list and its detail view so the new outcome is shown.
                            DBOperation.getInstance().insertEsitoNotifica(esitoNotifica);
                            NotificheActivity a = ((NotificheActivity) getActivity());

                            a.reloadList();
                            a.refreshDetail();
                        }
                    }
                })
                .customView(v, true).show();
    }

    /**
     * Recipient prefill for a new outcome: the generic recipient if non-empty, then the
     * nominative, else an empty string. This order is the reverse of the header's name priority.
     */
    private String getDestinatarioIfExist() {
        if(!notifica.getDestinatarioGenerico().isEmpty())
            return notifica.getDestinatarioGenerico();
        if(!notifica.getNominativoDestinatario().isEmpty())
            return notifica.getNominativoDestinatario();
        return "";
    }
}
