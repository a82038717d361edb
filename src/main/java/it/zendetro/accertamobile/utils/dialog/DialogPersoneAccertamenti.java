/*
 * Shows the people linked to one inspection record, whose id comes from the fragment arguments.
 * onCreateView queries DBOperation for the header, the people and the report header, fills the
 * text views and lists the household components. It also builds two optional groups, family
 * members and cohabiting people, each opened by a button in a MaterialDialog popup. This fragment
 * is the click listener for every list, and onItemClick opens DialogVisuraDettaglio for the tapped
 * person. onStart sizes the window and scrolls to the top only the first time.
 */
package it.zendetro.accertamobile.utils.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.adapters.AltrePersoneAdapter;
import it.zendetro.accertamobile.adapters.ComponentiFamigliaAdapter;
import it.zendetro.accertamobile.database.DBOperation;
import it.zendetro.accertamobile.interfaces.OnItemClickListener;
import it.zendetro.accertamobile.models.AnagraficheCoabitazioneDest;
import it.zendetro.accertamobile.models.AnagraficheFamigliaDest;
import it.zendetro.accertamobile.models.AnagraficheFamigliaProv;
import it.zendetro.accertamobile.viewmodels.ComponentiFamigliaViewModel;
import it.zendetro.accertamobile.viewmodels.IntestazioneAccertamentoViewModel;
import it.zendetro.accertamobile.viewmodels.PersoneAccertamentiViewModel;
import it.zendetro.accertamobile.viewmodels.VerbaleTopViewModel;
import it.zendetro.androidgallery.BaseDialogFragment;
import it.zendetro.maggioliutility.smasini_library.OtherUtility;

import java.util.ArrayList;
import java.util.List;

public class DialogPersoneAccertamenti extends BaseDialogFragment implements OnItemClickListener {

    public static String ID_PERSONA_KEY = "id_persona_key";

    /**
     * Root view kept so onStart can find the scroll view after onCreateView has returned.
     */
    View view;
    /**
     * Ensures the scroll-to-top happens only on the first onStart; later starts keep the user's
     * position.
     */
    private boolean attached = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dialog_persone_da_visualizzare, container, false);
        TextView textViewName = (TextView) view.findViewById(R.id.textview_top_accertamento_nome);
        TextView textViewCodiceFiscale = (TextView) view.findViewById(R.id.textview_top_accertamento_codice_fiscale);
        TextView textViewEsito = (TextView) view.findViewById(R.id.textview_top_esito);
        TextView textViewFamigliaDESC = (TextView) view.findViewById(R.id.textview_persone_accertamento_famiglia_descrizione);
        TextView textViewFamiglia = (TextView) view.findViewById(R.id.textview_persone_accertamento_famiglia);
        TextView textViewIndirizzo = (TextView) view.findViewById(R.id.textview_persone_accertamento_indirizzo);
        TextView textViewPresenzaFamiglia = (TextView) view.findViewById(R.id.text_familgia_presente);
        // Bundle.getInt yields 0 when the key is missing, and all three queries below then use id
        // 0.
        int idPratica = getArguments().getInt(getString(R.string.numero_accertamento_key));

        DBOperation dbOperation = DBOperation.getInstance();
        IntestazioneAccertamentoViewModel intestazioneAccertamentoViewModel = dbOperation.getIntestazioneAccertamento(idPratica);
        PersoneAccertamentiViewModel personeAccertamentiViewModel = dbOperation.fetchPersoneAccertamento(idPratica);
        VerbaleTopViewModel verbaleTopViewModel = DBOperation.getInstance().getIntestazioneVerbale(idPratica);

        textViewName.setText(intestazioneAccertamentoViewModel.getNome());
        textViewCodiceFiscale.setText(intestazioneAccertamentoViewModel.getCodiceFiscale());
        textViewEsito.setText(verbaleTopViewModel.getEsito());
        textViewFamiglia.setText(personeAccertamentiViewModel.getTipoAccertamento());
        textViewFamigliaDESC.setText(personeAccertamentiViewModel.getDescrizionePratica());
        textViewIndirizzo.setText(personeAccertamentiViewModel.getIndirizzo());

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview_componenti_famiglia);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Passing this fragment as listener routes row taps back to onItemClick.
        ComponentiFamigliaAdapter componentiFamigliaAdapter = new ComponentiFamigliaAdapter(getActivity(), this);
        recyclerView.setAdapter(componentiFamigliaAdapter);
        componentiFamigliaAdapter.swapData(personeAccertamentiViewModel.getComponentiFamigliaViewModels());

        view.findViewById(R.id.btn_mostra_persone_container).setVisibility(View.VISIBLE);
        // Final so the click listeners below can capture them; both are filled before those
        // listeners are registered.
        final List<ComponentiFamigliaViewModel> componentiCoabitazione = new ArrayList<>();
        final List<ComponentiFamigliaViewModel> componentiFamiglia = new ArrayList<>();

        Button btnFamigliaProv = (Button) view.findViewById(R.id.btn_famiglia_prov);
        Button btnMostraPersone = (Button) view.findViewById(R.id.btn_mostra_persone);
        //famiglia di provenienza se presente, altrimenti quella di destinazione
        if (personeAccertamentiViewModel.getAnagraficheFamigliaProvList().size() > 0) {
            textViewPresenzaFamiglia.setText(String.format(getString(R.string.family_union), "SI"));
            btnFamigliaProv.setVisibility(View.VISIBLE);
            btnFamigliaProv.setText(R.string.btn_famiglia_prov);
            for (AnagraficheFamigliaProv anagraficheFamigliaProv : personeAccertamentiViewModel.getAnagraficheFamigliaProvList()) {
                ComponentiFamigliaViewModel componentiFamigliaViewModel = new ComponentiFamigliaViewModel();
                // Name column reads "surname name - relation"; for example, surname "A", name "B"
                // and relation "C" give "A B - C".
                componentiFamigliaViewModel.setNome(String.format("%s %s - %s", anagraficheFamigliaProv.getCognome(), anagraficheFamigliaProv.getNome(), anagraficheFamigliaProv.getRelazione()));
                // The tax code is set empty and the birthplace to "---" for every member built
                // from these records.
                componentiFamigliaViewModel.setCodiceFiscale("");
                componentiFamigliaViewModel.setLuogoNascita("---");
                componentiFamigliaViewModel.setDataNascita(anagraficheFamigliaProv.getDataNasOut());
                componentiFamigliaViewModel.setIdPersona(anagraficheFamigliaProv.getIdPersona());
                componentiFamiglia.add(componentiFamigliaViewModel);
            }
        } else if (personeAccertamentiViewModel.getAnagraficheFamigliaDestList().size() > 0) {
            textViewPresenzaFamiglia.setText(String.format(getString(R.string.family_union), "SI"));
            btnFamigliaProv.setVisibility(View.VISIBLE);
            btnFamigliaProv.setText(R.string.btn_famiglia_dest);
            for (AnagraficheFamigliaDest anagraficheFamigliaDest : personeAccertamentiViewModel.getAnagraficheFamigliaDestList()) {
                ComponentiFamigliaViewModel componentiFamigliaViewModel = new ComponentiFamigliaViewModel();
                componentiFamigliaViewModel.setNome(String.format("%s %s - %s", anagraficheFamigliaDest.getCognome(), anagraficheFamigliaDest.getNome(), anagraficheFamigliaDest.getRelazione()));
                componentiFamigliaViewModel.setCodiceFiscale("");
                componentiFamigliaViewModel.setLuogoNascita("---");
                componentiFamigliaViewModel.setDataNascita(anagraficheFamigliaDest.getDataNasOut());
                componentiFamigliaViewModel.setIdPersona(anagraficheFamigliaDest.getIdPersona());
                componentiFamiglia.add(componentiFamigliaViewModel);
            }
        } else if (personeAccertamentiViewModel.getAnagraficheFamigliaDestList().size() == 0 && personeAccertamentiViewModel.getAnagraficheFamigliaProvList().size() == 0) {
            view.findViewById(R.id.btn_famiglia_prov).setVisibility(View.GONE);
            textViewPresenzaFamiglia.setText(String.format(getString(R.string.family_union), "NO"));
        }

        // Cohabitants are handled separately from family, so both buttons can be visible at once.
        if (personeAccertamentiViewModel.getAnagraficheCoabitazioneDestList().size() > 0) {
            //persone in coabitazione
            btnMostraPersone.setVisibility(View.VISIBLE);
            btnMostraPersone.setText(R.string.btn_coabitazione_dest);

            dbOperation.fetchPratica(idPratica);

            for (AnagraficheCoabitazioneDest anagraficheCoabitazioneDest : personeAccertamentiViewModel.getAnagraficheCoabitazioneDestList()) {
                ComponentiFamigliaViewModel componentiFamigliaViewModel = new ComponentiFamigliaViewModel();
                componentiFamigliaViewModel.setNome(String.format("%s %s - %s", anagraficheCoabitazioneDest.getCognome(), anagraficheCoabitazioneDest.getNome(), anagraficheCoabitazioneDest.getRelazione()));
                componentiFamigliaViewModel.setCodiceFiscale("");
                componentiFamigliaViewModel.setLuogoNascita("---");
                componentiFamigliaViewModel.setIdPersona(anagraficheCoabitazioneDest.getIdPersona());
                componentiFamigliaViewModel.setDataNascita(anagraficheCoabitazioneDest.getDataNasOut());
                componentiCoabitazione.add(componentiFamigliaViewModel);
            }

        } else {
            btnMostraPersone.setVisibility(View.GONE);
        }

        // The listener is registered only for a non-empty list; with an empty list the button is
        // already hidden.
        if (componentiCoabitazione.size() > 0) {
            btnMostraPersone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // show() displays the popup, and getCustomView returns its inflated layout so
                    // the recycler inside can be found; each tap builds a new popup and adapter.
                    View viewMostraAltrePersone = new MaterialDialog.Builder(getActivity())
                            .title(R.string.label_persone)
                            .titleGravity(GravityEnum.CENTER)
                            .titleColorRes(R.color.primary_color)
                            .positiveText(R.string.label_ok)
                            .customView(R.layout.popup_mostra_altre_persone, false)
                            .show()
                            .getCustomView();

                    RecyclerView recyclerViewAltreFamiglia = (RecyclerView) viewMostraAltrePersone.findViewById(R.id.recyclerview_altri_componenti_famiglia);
                    recyclerViewAltreFamiglia.setLayoutManager(new LinearLayoutManager(getActivity()));
                    // The outer fragment is the listener here too, so taps in the popup also reach
                    // onItemClick and open the detail dialog.
                    AltrePersoneAdapter altrePersoneAdapter = new AltrePersoneAdapter(getActivity(), DialogPersoneAccertamenti.this);
                    if (componentiCoabitazione.size() > 0) {
                        recyclerViewAltreFamiglia.setAdapter(altrePersoneAdapter);
                        altrePersoneAdapter.swapData(componentiCoabitazione);
                    }

                }
            });

        }

        // Same popup as for cohabitants, fed with whichever family list was chosen above.
        if (componentiFamiglia.size() > 0) {
            btnFamigliaProv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    View viewMostraAltrePersone = new MaterialDialog.Builder(getActivity())
                            .title(R.string.label_persone)
                            .titleGravity(GravityEnum.CENTER)
                            .titleColorRes(R.color.primary_color)
                            .positiveText(R.string.label_ok)
                            .customView(R.layout.popup_mostra_altre_persone, false)
                            .show()
                            .getCustomView();

                    RecyclerView recyclerViewAltreFamiglia = (RecyclerView) viewMostraAltrePersone.findViewById(R.id.recyclerview_altri_componenti_famiglia);
                    recyclerViewAltreFamiglia.setLayoutManager(new LinearLayoutManager(getActivity()));
                    AltrePersoneAdapter altrePersoneAdapter = new AltrePersoneAdapter(getActivity(), DialogPersoneAccertamenti.this);
                    if (componentiFamiglia.size() > 0) {
                        recyclerViewAltreFamiglia.setAdapter(altrePersoneAdapter);
                        altrePersoneAdapter.swapData(componentiFamiglia);
                    }

                }
            });

        }

        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(STYLE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        final Dialog dialog = getDialog();
        if (dialog != null) {
            int width;
            if (OtherUtility.isTablet(getContext()))
                width = 1000;
            else
                width = ViewGroup.LayoutParams.MATCH_PARENT;
            // Full height on every device; only the width depends on the tablet check, and the
            // 1000 passed to setLayout is in pixels.
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            //noinspection ConstantConditions
            dialog.getWindow().setLayout(width, height);
        }
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.dimAmount = 0.0f;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(windowParams);
        if (!attached) {
            attached = true;
            // Scrolls the content back to the top on the first start.
            ScrollView scrollView = (ScrollView) view.findViewById(R.id.scrollView);
            scrollView.scrollTo(0, 0);
        }

    }

    @Override
    public void onItemClick(int position) {
        // Id 0 (no person) opens nothing. The adapters report the row's person id, which is
        // passed as the id_persona_extra value.
        if (position > 0) {
            DialogVisuraDettaglio dialogPrompt = new DialogVisuraDettaglio();
            Bundle bundle = new Bundle();
            bundle.putInt(getString(R.string.id_persona_extra), position);
            dialogPrompt.setArguments(bundle);
            // Each qualifying tap shows a new detail dialog, so repeated taps open separate
            // instances.
            dialogPrompt.show(getFragmentManager(), "");
        }
    }
}
