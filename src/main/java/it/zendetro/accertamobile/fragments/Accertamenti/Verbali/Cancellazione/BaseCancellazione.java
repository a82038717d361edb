/*
 * Turns the registration report fragment into a cancellation report, backed by a
 * CancellazioneModel read from the database by pkAccertamento and saved through
 * insertCancellazione. Listeners follow one cycle: refreshModel, change one field, then
 * inserModel. Each edit therefore applies to the latest stored row and is saved at once. Step ids
 * from getSteps are sent by initStep to widget setup and by loadDefault to default values.
 * loadVerbale fills widgets per page number, with three pages on tablets and five on phones.
 * Confirming or rejecting is gated by the stored PersoneAbitanoQuiBool value.
 */
package it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Cancellazione;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.activities.Accertamenti.VerbaleAccertamentoActivity;
import it.zendetro.accertamobile.adapters.SpinnerAdapter;
import it.zendetro.accertamobile.database.DBOperation;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Iscrizione.BaseVerbaleIscrizione;
import it.zendetro.accertamobile.models.Verbali.CancellazioneModel;
import it.zendetro.accertamobile.models.Verbali.IscrizioneModel;
import it.zendetro.accertamobile.utils.Application;
import it.zendetro.accertamobile.utils.Utility;
import it.zendetro.accertamobile.utils.dialog.AccertaDialog;
import it.zendetro.accertamobile.utils.enums.Trasferimento;

public abstract class BaseCancellazione extends BaseVerbaleIscrizione {
    private Spinner spinnerTrasferimento;
    private EditText cancellazioneDomanda1;
    /**
     * Lets the first checked event, caused by the programmatic setChecked in loadVerbaleDomanda2,
     * act like a user press so the transfer section matches the stored answer; once cleared, only
     * pressed boxes change layouts or fragments.
     */
    private boolean firstTime = true;
    /**
     * Looked up only on tablets; on phones these stay null and are touched only inside tablet
     * branches.
     */
    private LinearLayout layout_trasferimento;
    private LinearLayout layout_spinner_trasferimento;

    @Override
    protected void initDomanda2(View view)
    {
        yesAbitano = (CheckBox) view.findViewById(R.id.checkYesAbitano);
        noAbitano = (CheckBox) view.findViewById(R.id.checkNoAbitano);
        if(Application.isTablet()){
            layout_trasferimento = (LinearLayout)view.findViewById(R.id.layout_trasferimento);
            layout_spinner_trasferimento = (LinearLayout)view.findViewById(R.id.layout_spinner_trasferimento);
        }
        // One listener serves both boxes and keeps them mutually exclusive: checking one clears
        // the other and records 1 for Yes or 0 for No.
        CompoundButton.OnCheckedChangeListener checkedChangeListener=new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Read from the in-memory model before refreshModel reloads it, so an event that
                // passes neither check, such as an uncheck, writes this same value back.
                int persoane_abitano_qui=getModel().isPersoneAbitanoQuiBool();
                switch (buttonView.getId())
                {
                    case R.id.checkNoAbitano:
                        // Example: the user taps No while Yes is checked, so isChecked and
                        // isPressed are both true; Yes is cleared and the value becomes 0.
                        if((isChecked&&noAbitano.isPressed()) || isChecked && firstTime){
                            // Detaching the listener while clearing the other box stops that
                            // change from re-entering this callback.
                            yesAbitano.setOnCheckedChangeListener(null);
                            yesAbitano.setChecked(false);
                            yesAbitano.setOnCheckedChangeListener(this);
                            persoane_abitano_qui = 0;

                            if(Application.isTablet())
                            {
                                firstTime = false;
                                // On tablets the transfer widgets are on this same page and are
                                // shown; on phones the activity adds a separate transfer fragment
                                // instead.
                                layout_spinner_trasferimento.setVisibility(View.VISIBLE);
                                layout_trasferimento.setVisibility(View.VISIBLE);
                            }
                            else {
                                // When detached or hosted by another activity nothing happens here
                                // and firstTime stays true.
                                if (getActivity() != null && getActivity() instanceof VerbaleAccertamentoActivity) {
                                    if (firstTime || noAbitano.isPressed()) {
                                        firstTime = false;
                                        ((VerbaleAccertamentoActivity) getActivity()).loadCancellazioneFragmentTrasferimento();
                                    }
                                }
                            }
                        }
                        break;
                    case R.id.checkYesAbitano:
                        if((isChecked&&yesAbitano.isPressed()) || firstTime&isChecked){
                            noAbitano.setOnCheckedChangeListener(null);
                            noAbitano.setChecked(false);
                            noAbitano.setOnCheckedChangeListener(this);
                            persoane_abitano_qui = 1;
                            if(Application.isTablet())
                            {
                                firstTime = false;
                                // Yes hides the transfer widgets on tablets, or removes the
                                // transfer fragment on phones.
                                layout_spinner_trasferimento.setVisibility(View.GONE);
                                layout_trasferimento.setVisibility(View.GONE);
                            }
                            else {
                                if (getActivity() != null && getActivity() instanceof VerbaleAccertamentoActivity) {
                                    if (firstTime || yesAbitano.isPressed()) {
                                        firstTime = false;
                                        ((VerbaleAccertamentoActivity) getActivity()).removeCancellazioneFragmentTrasferimento();
                                    }
                                }
                            }
                        }
                        break;

                }
                // Reloading before overwriting only this field keeps any other columns already
                // saved elsewhere.
                refreshModel();
                ((CancellazioneModel)myModel).setPersoneAbitanoQuiBool(persoane_abitano_qui);
                inserModel();
            }
        };

        if (yesAbitano != null)
            yesAbitano.setOnCheckedChangeListener(checkedChangeListener);
        if (noAbitano != null)
            noAbitano.setOnCheckedChangeListener(checkedChangeListener);
    }

    @Override
    protected void loadVerbaleDomanda2() {
        CancellazioneModel model=(CancellazioneModel)getModel();

        // Maps the stored value to the boxes: 1 or more checks Yes, 0 checks No, and anything
        // lower, such as the -1 default from step 57, clears both. setChecked fires the listener,
        // which applies the matching transfer layout while firstTime is still true.
        if(model.isPersoneAbitanoQuiBool()>=1){
            yesAbitano.setChecked(true);
            // Skips the check animation so the restored state shows at once.
            yesAbitano.jumpDrawablesToCurrentState();
        }
        else if(model.isPersoneAbitanoQuiBool()==0) {
            noAbitano.setChecked(true);
            noAbitano.jumpDrawablesToCurrentState();
        }
        else {
            yesAbitano.setChecked(false);
            noAbitano.setChecked(false);
        }
        if(readOnly) {
            yesAbitano.setEnabled(false);
            noAbitano.setEnabled(false);
        }
    }

    @Override
    protected void refreshModel() {

        // Replaces myModel with a fresh database row on every call, then runs
        // updateNoteIntegrative and fetchDomandeGroup after the reload.
        myModel =dbOperation.fetchVerbaleCancellazione(pkAccertamento);
        updateNoteIntegrative();
        fetchDomandeGroup();
    }

    @Override
    public IscrizioneModel getModel() {
        return myModel;
    }

    @Override
    protected void inserModel() {
        dbOperation.insertCancellazione((CancellazioneModel)myModel);
    }

    @Override
    public String controlloVerbale() {
        CancellazioneModel model=(CancellazioneModel)getModel();
        // Only the date-time is checked: an empty value gives the message, any other value gives
        // "ok".
        if(model.getDateTime().equals("")){
            return "Data e ora mancanti";
        }
        return "ok";
    }

    @Override
    protected void loadDefault(int[] steps,int numeroPagina) {
        // The base defaults are applied first, then the cancellation-specific ones below, and a
        // single inserModel after the loop saves the result.
        super.loadDefault(steps,numeroPagina);
        for (int step : steps) {
            switch (step)
            {
                case -3:
                    ((CancellazioneModel)myModel).setTrasferimento(Trasferimento.DESTINAZIONE_SCONUSCIUTA);
                    break;
                case 57:
                    // -1 means neither box is set: loadVerbaleDomanda2 shows both unchecked, and
                    // neither confirm nor reject is blocked.
                    myModel.setPersoneAbitanoQuiBool(-1);
                    break;
                default:
                    Log.d("","");
                    break;
            }
        }


        inserModel();
    }

    @Override
    protected void loadDefaultInit() {
        // Only fetches the row, through the DBOperation singleton, without the note and group
        // refresh that refreshModel performs.
        myModel =DBOperation.getInstance().fetchVerbaleCancellazione(pkAccertamento);

    }

    @Override
    protected void loadVerbaleDataeOra() {
        CancellazioneModel model=(CancellazioneModel)getModel();
        data.setText(model.getData());
        ora.setText(model.getOra());
        if(readOnly) {
            data.setEnabled(false);
            ora.setEnabled(false);
        }
    }

    @Override
    protected boolean isValorizzataPagina(int pagina) {
        CancellazioneModel model=(CancellazioneModel)getModel();

            if(Application.isTablet()){
                if(pagina==1) {
                    return model.isValorizzataPagina1T();
                }
                else if(pagina==2)
                    return model.isValorizzataPagina2T();
                else if(pagina==3)
                    return model.isValorizzataPagina3T();
            }
            else {
                if(pagina==1)
                    return model.isValorizzataPagina1P();
                else if(pagina==2)
                    return model.isValorizzataPagina2P();
                else if(pagina==3)
                    return model.isValorizzataPagina3P();
                else if(pagina==4)
                    return model.isValorizzataPagina4P();
                else if(pagina==5)
                    return model.isValorizzataPagina5P();
            }

        return true;
    }

    @Override
    protected void valorizzaPagina(int pagina) {
        super.valorizzaPagina(pagina);
        CancellazioneModel model=new CancellazioneModel();


            // Uses the same page-to-flag mapping as isValorizzataPagina, set on the newly created
            // model; numbers outside the range set nothing.
            if(Application.isTablet()){
                switch (pagina) {
                    case 1:
                        model.setValorizzataPagina1T(true);
                        break;
                    case 2:
                        model.setValorizzataPagina2T(true);
                        break;
                    case 3:
                        model.setValorizzataPagina3T(true);
                        break;

                }
            }
            else {

                switch (pagina) {
                    case 1:
                        model.setValorizzataPagina1P(true);
                        break;
                    case 2:
                        model.setValorizzataPagina2P(true);
                        break;
                    case 3:
                        model.setValorizzataPagina3P(true);
                        break;
                    case 4:
                        model.setValorizzataPagina4P(true);
                        break;
                    case 5:
                        model.setValorizzataPagina5P(true);
                        break;

                }
            }

    }

    /**
     * Reached through initStep for step -3, and must run before loadTrasferimento, which uses the
     * spinner and text field found here.
     */
    protected void initTrasferimento(View view) {
        refreshModel();
        spinnerTrasferimento = (Spinner) view.findViewById(R.id.spinner_domanda1_cancellazione);
        // Spinner positions follow the order of the spinner_domanda_1 array and are mapped to a
        // Trasferimento by getTrasfermento.
        String[] voci = getResources().getStringArray(R.array.spinner_domanda_1);
        Utility.setEmptyStringsIfNull(voci);
        SpinnerAdapter adapter = new SpinnerAdapter(getActivity(), voci);
        spinnerTrasferimento.setAdapter(adapter);

        cancellazioneDomanda1 = (EditText) view.findViewById(R.id.edittext_domanda1_cancellazione);

        spinnerTrasferimento.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                refreshModel();
                // Android also calls this for the initial and programmatic selection; in read-only
                // mode nothing is saved.
                if(!readOnly){
                    Trasferimento trasfermento=Trasferimento.getTrasfermento(position);
                    ((CancellazioneModel)myModel).setTrasferimento(trasfermento);
                    inserModel();
                }
                else
                    Log.d("","");

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        cancellazioneDomanda1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Each keystroke reloads and saves the whole row with the new description; the
                // setText in loadTrasferimento also lands here and writes back the stored text.
                refreshModel();
                ((CancellazioneModel)myModel).setDes_trasferimento(s.toString());
                inserModel();

            }
        });
    }

    @Override
    protected void loadVerbale() {

        refreshModel();
        // Defaults are applied when no model exists or the current page's filled flag is false;
        // for example, tablet page 2 with isValorizzataPagina2T false runs loadDefault(getSteps(),
        // 2).
        if(getModel ()==null || !isValorizzataPagina(getNumeroPagina()))
            loadDefault(getSteps() ,getNumeroPagina());

            // Tablet page 1 groups date, the yes/no answer and the transfer; phones spread these
            // over pages 1 to 3, then question 10 and the buttons follow on later pages.
            if(Application.isTablet()){
                if(getNumeroPagina()==1){
                    loadVerbaleDataeOra();
                    loadVerbaleDomanda2();
                    loadTrasferimento();
                }
                else if(getNumeroPagina()==2)
                {
                    loadVerbaleDomanda10();
                }
                else if(getNumeroPagina()==3) {
                    loadVerbaleBottoni();
                }
            }
            else {

            switch (getNumeroPagina())
            {
                case 1:
                    loadVerbaleDataeOra();
                    break;
                case 2:
                    loadVerbaleDomanda2();
                    break;
                case 3:
                    loadTrasferimento();
                    break;
                case 4:
                    loadVerbaleDomanda10();
                    break;
                case 5:
                    loadVerbaleBottoni();
                    break;
            }
        }
        // Extra questions load for every page on both device types.
        loadVerbaleDomandeExtraGroup();


    }

    protected void loadTrasferimento() {
        refreshModel();

        // Selects by the enum's index, which must line up with the spinner_domanda_1 entries for
        // the stored transfer to show correctly.
        spinnerTrasferimento.setSelection(((CancellazioneModel) myModel).getTrasferimento().index);

        cancellazioneDomanda1.setText(((CancellazioneModel) myModel).getDes_trasferimento());

        if(readOnly){
            spinnerTrasferimento.setEnabled(false);
            cancellazioneDomanda1.setEnabled(false);
        }
    }

    @Override
    protected void initStep(View v,int step) {
        // Base steps are set up first; these ids add cancellation widgets, and any other id gets
        // only the base handling.
        super.initStep(v,step);
        switch (step) {
            case 57:
                initDomanda2(v);
                break;

            case -3:
                initTrasferimento(v);
                break;

            case -4:
                initBottoniFinali(v);
                break;
            case 15:
                initNote(v);
                break;
            case 100:
                initDomandeExtra(v);
                break;

        }
    }


    @Override
    protected void confermaVerbale() {
        // Reloaded so the check uses the stored answer: 0 shows an error and stops confirmation,
        // while any other value, -1 included, lets the base confirm.
        refreshModel();
        if(myModel.isPersoneAbitanoQuiBool()==0)//0 per il tasto no e 1 per il tasto si
        {
            AccertaDialog.show(getActivity(),getString(R.string.error_incompatibilità_per_trasferimento),null,null);
        }
        else {
            super.confermaVerbale();
        }
    }
    @Override
    protected void rigettaVerbale() {
        // Mirrors confermaVerbale: 1 shows an error and stops rejection, while any other value, -1
        // included, lets the base reject.
        refreshModel();
        if(myModel.isPersoneAbitanoQuiBool()==1)//0 per il tasto no e 1 per il tasto si
        {
            AccertaDialog.show(getActivity(),getString(R.string.error_incompatibilità_per_non_trasferimento),null,null);
        }
        else {
            super.rigettaVerbale();
        }
    }

}
