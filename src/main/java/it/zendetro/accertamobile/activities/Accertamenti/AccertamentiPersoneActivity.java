/*
 * Shows one accertamento's people screen from the id in the launching intent: the header, the
 * verbale outcome and the main household components come from DBOperation, and two optional
 * buttons open popup lists of other people. The family popup is filled from the "prov" records or,
 * only when those are empty, from the "dest" records; the cohabitation popup comes from the
 * cohabitation "dest" records. Each list is built once in onCreate and captured by its button's
 * click listener. Every popup and the main list report row taps to onItemClick, which opens the
 * person detail dialog. onStart scrolls to the top only the first time.
 */
package it.zendetro.accertamobile.activities.Accertamenti;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.activities.Root.BaseActivity;
import it.zendetro.accertamobile.adapters.AltrePersoneAdapter;
import it.zendetro.accertamobile.adapters.ComponentiFamigliaAdapter;
import it.zendetro.accertamobile.database.DBOperation;
import it.zendetro.accertamobile.interfaces.OnItemClickListener;
import it.zendetro.accertamobile.models.AnagraficheCoabitazioneDest;
import it.zendetro.accertamobile.models.AnagraficheFamigliaDest;
import it.zendetro.accertamobile.models.AnagraficheFamigliaProv;
import it.zendetro.accertamobile.utils.dialog.DialogVisuraDettaglio;
import it.zendetro.accertamobile.viewmodels.ComponentiFamigliaViewModel;
import it.zendetro.accertamobile.viewmodels.IntestazioneAccertamentoViewModel;
import it.zendetro.accertamobile.viewmodels.PersoneAccertamentiViewModel;
import it.zendetro.accertamobile.viewmodels.VerbaleTopViewModel;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class AccertamentiPersoneActivity extends BaseActivity implements OnItemClickListener {

    /**
     * Guards the scroll-to-top in onStart so it runs on the first start only; returning from
     * another screen keeps the scroll position. Not saved in instance state, so a recreated
     * activity scrolls to the top again.
     */
    private boolean attached =false;
    ComponentiFamigliaViewModel cfvm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar ab = getSupportActionBar();

        if (ab != null)
            ab.setDisplayShowTitleEnabled(true);

        // Falls back to -1 when the extra is missing; the same id is then used for all three
        // queries below without further checks.
        int id_accertamento = getIntent().getIntExtra(getString(R.string.numero_accertamento_key),-1);
        DBOperation dbOperation = DBOperation.getInstance();
        IntestazioneAccertamentoViewModel data = dbOperation.getIntestazioneAccertamento(id_accertamento);
        PersoneAccertamentiViewModel item = dbOperation.fetchPersoneAccertamento(id_accertamento);
        VerbaleTopViewModel verbale = DBOperation.getInstance().getIntestazioneVerbale(id_accertamento);

        final RecyclerView recyclerViewComponenti = findViewById(R.id.recyclerview_componenti_famiglia);
        recyclerViewComponenti.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false));
        // The activity fills both arguments; because it implements OnItemClickListener, row taps
        // in this list can reach onItemClick.
        final ComponentiFamigliaAdapter cfadapter = new ComponentiFamigliaAdapter(this,this);
        recyclerViewComponenti.setAdapter(cfadapter);
        cfadapter.swapData(item.getComponentiFamigliaViewModels());

        TextView textViewNomeCognome       = findViewById(R.id.textview_top_accertamento_nome);
        TextView textViewCodiceFiscale     = findViewById(R.id.textview_top_accertamento_codice_fiscale);
        TextView textViewEsito             = findViewById(R.id.textview_top_esito);
        TextView textViewFamiglia          = findViewById(R.id.textview_persone_accertamento_famiglia);
        TextView textViewFamigliaNum       = findViewById(R.id.textview_persone_accertamento_famiglia_descrizione);
        TextView textViewIndirizzo         = findViewById(R.id.textview_persone_accertamento_indirizzo);
        FloatingActionButton buttonIndietro = findViewById(R.id.btn_floating_top);

        // The floating back button stays visible but is made unclickable on this screen.
        buttonIndietro.setEnabled(false);

        textViewNomeCognome.setText(data.getNome());
        textViewCodiceFiscale.setText(data.getCodiceFiscale());
        textViewEsito.setText(verbale.getEsito());
        textViewFamiglia.setText(item.getTipoAccertamento());
        textViewFamigliaNum.setText(item.getDescrizionePratica());
        textViewIndirizzo.setText(item.getIndirizzo());

        // Makes the container visible; each button inside is shown or hidden by the checks below.
        findViewById(R.id.btn_mostra_persone_container).setVisibility(View.VISIBLE);

        // Feeds the cohabitation popup behind btn_mostra_persone, while the list on the next line
        // feeds the family popup behind btn_famiglia_prov.
        final List<ComponentiFamigliaViewModel> componentiFamigliaViewModels = new ArrayList<>();
        final List<ComponentiFamigliaViewModel> componentiFamigliaViewModels1 = new ArrayList<>();

        Button buttonMostraPersone = findViewById(R.id.btn_mostra_persone);
        Button buttonMostraPersone1 = findViewById(R.id.btn_famiglia_prov);

        // The prov list wins: when both family lists have entries, only prov people are listed,
        // and the button label tells the user which set it holds.
        if(item.getAnagraficheFamigliaProvList().size() > 0){
            buttonMostraPersone1.setVisibility(View.VISIBLE);
            buttonMostraPersone1.setText(R.string.btn_famiglia_prov);
            for (AnagraficheFamigliaProv a:item.getAnagraficheFamigliaProvList()) {
                ComponentiFamigliaViewModel model = new ComponentiFamigliaViewModel();
                // Builds one display line, e.g. cognome "Rossi", nome "Mario", relazione "Figlio"
                // gives "Rossi Mario - Figlio"; fiscal code and birthplace get fixed placeholder
                // values.
                model.setNome(String.format("%s %s - %s",a.getCognome(),a.getNome(),a.getRelazione()));
                model.setCodiceFiscale("");
                model.setLuogoNascita("---");
                model.setDataNascita(a.getDataNasOut());
                model.setIdPersona(a.getIdPersona());
                componentiFamigliaViewModels1.add(model);
            }
        }
        else if(item.getAnagraficheFamigliaDestList().size() > 0){
            buttonMostraPersone1.setVisibility(View.VISIBLE);
            buttonMostraPersone1.setText(R.string.btn_famiglia_dest);

            for (AnagraficheFamigliaDest a:item.getAnagraficheFamigliaDestList()) {
                ComponentiFamigliaViewModel model = new ComponentiFamigliaViewModel();
                model.setNome(String.format("%s %s - %s",a.getCognome(),a.getNome(),a.getRelazione()));
                model.setCodiceFiscale("");
                model.setLuogoNascita("---");
                model.setDataNascita(a.getDataNasOut());
                model.setIdPersona(a.getIdPersona());
                componentiFamigliaViewModels1.add(model);
            }
        }else if(item.getAnagraficheFamigliaDestList().size() == 0 && item.getAnagraficheFamigliaProvList().size() == 0){
            findViewById(R.id.btn_famiglia_prov).setVisibility(View.GONE);
        }

        if(item.getAnagraficheCoabitazioneDestList().size() > 0){
            buttonMostraPersone.setVisibility(View.VISIBLE);
            buttonMostraPersone.setText(R.string.btn_coabitazione_dest);
            for (AnagraficheCoabitazioneDest b:item.getAnagraficheCoabitazioneDestList()) {
                ComponentiFamigliaViewModel model = new ComponentiFamigliaViewModel();
                model.setNome(String.format("%s %s - %s",b.getCognome(),b.getNome(),b.getRelazione()));
                model.setCodiceFiscale("");
                model.setLuogoNascita("---");
                model.setDataNascita(b.getDataNasOut());
                model.setIdPersona(b.getIdPersona());
                componentiFamigliaViewModels.add(model);
            }
        }else{buttonMostraPersone.setVisibility(View.GONE);}

        // A listener is attached only when there is something to show; an empty list leaves the
        // button GONE and without a handler.
        if (componentiFamigliaViewModels.size() > 0) {
            buttonMostraPersone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // A new dialog is built and shown on every tap; its custom view is read back
                    // after show() so the RecyclerView inside can be filled, and false keeps
                    // MaterialDialogs from wrapping it in a ScrollView.
                    View customView = new MaterialDialog.Builder(AccertamentiPersoneActivity.this)
                            .title(R.string.label_persone)
                            .titleGravity(GravityEnum.CENTER)
                            .titleColorRes(R.color.primary_color)
                            .positiveText(R.string.label_ok)
                            .customView(R.layout.popup_mostra_altre_persone, false).show().getCustomView();

                    RecyclerView recyclerView = customView.findViewById(R.id.recyclerview_altri_componenti_famiglia);
                    recyclerView.setLayoutManager(new LinearLayoutManager(AccertamentiPersoneActivity.this));
                    final AltrePersoneAdapter altrePersoneAdapter = new AltrePersoneAdapter(AccertamentiPersoneActivity.this,AccertamentiPersoneActivity.this);
                    if (componentiFamigliaViewModels.size() > 0) {
                        recyclerView.setAdapter(altrePersoneAdapter);
                        altrePersoneAdapter.swapData(componentiFamigliaViewModels);
                    }
                }
            });
        }

        // Same popup flow as above, but for the family list.
        if (componentiFamigliaViewModels1.size() > 0) {
            buttonMostraPersone1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    View customView = new MaterialDialog.Builder(AccertamentiPersoneActivity.this)
                            .title(R.string.label_persone)
                            .titleGravity(GravityEnum.CENTER)
                            .titleColorRes(R.color.primary_color)
                            .positiveText(R.string.label_ok)
                            .customView(R.layout.popup_mostra_altre_persone, false).show().getCustomView();

                    RecyclerView recyclerView = customView.findViewById(R.id.recyclerview_altri_componenti_famiglia);
                    recyclerView.setLayoutManager(new LinearLayoutManager(AccertamentiPersoneActivity.this));
                    final AltrePersoneAdapter altrePersoneAdapter = new AltrePersoneAdapter(AccertamentiPersoneActivity.this,AccertamentiPersoneActivity.this);
                    if (componentiFamigliaViewModels1.size() > 0) {
                        recyclerView.setAdapter(altrePersoneAdapter);
                        altrePersoneAdapter.swapData(componentiFamigliaViewModels1);
                    }
                }
            });
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        if(!attached){
            attached = true;
            ScrollView scrollView = findViewById(R.id.scrollView);
            scrollView.scrollTo(0,0);
        }
    }

    @Override
    protected int getMainLayout() {
        // The layout must contain every view id that onCreate and onStart look up.
        return R.layout.activity_accertamenti_persone;
    }


    /**
     * Both adapters report clicks here with the tapped row's person id (the main components or a
     * popup list), which goes to the dialog under the id_persona_extra key.
     */
    @Override
    public void onItemClick(int position) {
        // A fresh dialog is created for every tap, and each one gets its own arguments bundle.
        DialogVisuraDettaglio dialogVisuraDettaglio = new DialogVisuraDettaglio();
        Bundle b = new Bundle();
        b.putInt(getString(R.string.id_persona_extra), position);
        dialogVisuraDettaglio.setArguments(b);
        dialogVisuraDettaglio.show(getSupportFragmentManager(), "");
    }

}
