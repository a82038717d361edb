/*
 * Builds a single JSON request body of accertamento records read from the local database.
 * Depending on the constructor flags, it also updates or deletes the local records after the
 * service answers. The constructor fills the shared array once. Unless onlyNotDone is set, it
 * appends the done records of each category in a fixed order, each enriched with access notes,
 * extra answers and Base64 photos, and then it may append bare not-done entries. addParams passes
 * that same array to the request under "accertamenti", and getCount reports its size. doOnSuccess
 * and onFail touch the database only in single-query mode, acting on idAcc or on the keys
 * collected in pksNotDone while the array was built.
 */
package it.zendetro.accertamobile.ws.Operazioni;

import android.util.Log;

import it.zendetro.accertamobile.database.DBOperation;
import it.zendetro.accertamobile.interfaces.SelectiveMaggioliOperation;
import it.zendetro.accertamobile.models.Accertamento;
import it.zendetro.accertamobile.models.Accesso;
import it.zendetro.accertamobile.models.DomandeAggiuntiveAccertamento;
import it.zendetro.accertamobile.models.Soggetto;
import it.zendetro.accertamobile.models.Verbali.AltrePersoneModel;
import it.zendetro.accertamobile.models.Verbali.CambioModel;
import it.zendetro.accertamobile.models.Verbali.CancellazioneDaCambioModel;
import it.zendetro.accertamobile.models.Verbali.CancellazioneModel;
import it.zendetro.accertamobile.models.Verbali.CittadinanzaModel;
import it.zendetro.accertamobile.models.Verbali.ConvivenzaDiFattoModel;
import it.zendetro.accertamobile.models.Verbali.IrreperibilitaModel;
import it.zendetro.accertamobile.models.Verbali.IscrizioneModel;
import it.zendetro.accertamobile.models.Verbali.IscrizioneUfficioModel;
import it.zendetro.accertamobile.models.Verbali.ProfessioneModel;
import it.zendetro.accertamobile.utils.PhotoHelper;
import it.zendetro.accertamobile.utils.enums.Trasferimento;
import it.zendetro.webservice.library.WebServiceTaskResult;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OperazioneInviaEsitiIscrizione extends MaggioliCountOperation implements SelectiveMaggioliOperation {

    /**
     * -1 means no single record was chosen: createEsiti then adds every not-done key instead of
     * just this one, and isSelective returns false.
     */
    private int idAcc;
    /**
     * Decides, for each category, whether one record is fetched by idAcc or all pending ones are
     * listed. It also decides whether doOnSuccess and onFail change the database at all.
     */
    private boolean isSingleQuery;
    private boolean includeNotDone;
    /**
     * When true, createEsiti skips every done category, so the request holds only not-done
     * entries, and only if includeNotDone is also set.
     */
    private boolean onlyNotDone;
    /**
     * Turns on the pksNotDone bookkeeping and the ten-entry cap in addNonEseguiti, and is required
     * by isSelective.
     */
    private boolean onlyOne;
    /**
     * Keys of the not-done entries placed in the array. It is filled only when onlyOne is true and
     * is read by doOnSuccess and onFail after the response.
     */
    private List<Integer> pksNotDone = new ArrayList<>();

    private OperazioneInviaEsitiIscrizione(int idAcc, boolean isSingleQuery, boolean includeNotDone, boolean onlyNotDone, boolean onlyOne) {
        super("anw.smc.accertamenti.carica_accertamenti", "4");
        this.idAcc = idAcc;
        this.isSingleQuery = isSingleQuery;
        this.includeNotDone = includeNotDone;
        this.onlyNotDone = onlyNotDone;
        this.onlyOne = onlyOne;
        // The whole request is built here, at construction, so database changes made afterwards
        // are not reflected in what addParams sends.
        createEsiti();
    }

    /**
     * Batch mode: all done records of every category. When includeNotDone is true it also adds all
     * not-done keys with no cap and no pksNotDone tracking, so responses leave the database
     * untouched.
     */
    public OperazioneInviaEsitiIscrizione(boolean includeNotDone) {
        this(-1, false, includeNotDone, false, false);
    }

    /**
     * Single-query mode with idAcc -1. Unless onlyNotDone is set, each category is fetched with
     * -1, and the not-done entries come from addNonEseguiti, capped when onlyOne is set.
     */
    public OperazioneInviaEsitiIscrizione(boolean includeNotDone, boolean onlyNotDone, boolean onlyOne){
        this(-1, true, includeNotDone, onlyNotDone, onlyOne);
    }

    /**
     * Batch of every done record, with no not-done entries.
     */
    public OperazioneInviaEsitiIscrizione() {
        this(-1, false, false, false, false);
    }

    /**
     * Sends the done records for one id; on success that id is marked loaded and then deleted.
     */
    public OperazioneInviaEsitiIscrizione(int idAcc) {
       this(idAcc, true, false, false, true);
    }

    /**
     * With notDone true, only a not-done entry for idAcc is sent; that id is deleted on success or
     * flagged on failure. With false, this behaves exactly like the one-argument constructor.
     */
    public OperazioneInviaEsitiIscrizione(int idAcc, boolean notDone){
        this(idAcc, true, notDone, notDone, true);
    }

    private void createEsiti() {
        // Replaces the field's initial array so each build starts empty. Every helper below
        // appends to this field, and their return values are ignored.
        array = new JSONArray();
        // Categories are appended in this fixed order: cancellations from change first,
        // citizenship last.
        if(!onlyNotDone) {
            createEsitiCancellazioneDaCambio();
            createEsitiCancellazione();
            createEsitiArrayConvivenze();
            createEsitiArray();
            createEsitiIrreperibilità();
            createEsitiIscrizioneUfficio();
            createEsitiCittadinanza();
        }
        // Runs after the done categories, so not-done entries always come last, and the cap in
        // addNonEseguiti counts the done records already present.
        if(includeNotDone) {
            // -1 pulls every not-done key from the database, while a real id adds just that one
            // entry.
            if (idAcc == -1)
                addNonEseguiti();
            else
                nonEseguitiSelezioneMultipla();
        }
    }

    @Override
    public WebServiceTaskResult doOnSuccess(JSONObject jsonObject) {
        // Batch sends report success without marking or deleting anything locally.
        if(isSingleQuery) {
            if(!includeNotDone) {
                // The chosen id is marked loaded before it is deleted; with idAcc -1, both calls
                // receive -1.
                DBOperation.getInstance().setAccertamentoCaricato(idAcc);
                DBOperation.getInstance().deleteAccertamento(idAcc);
            }else{
                // Only the not-done keys are deleted, and any done records sent in the same
                // request stay. An empty list, as when onlyOne was false, deletes nothing.
                for(int pk : pksNotDone)
                    DBOperation.getInstance().deleteAccertamento(pk);
            }
        }
        return WebServiceTaskResult.success();
    }

    @Override
    public WebServiceTaskResult onFail(int statusCode, Throwable throwable, InputStream inputStream) {
        // Each not-done key that was sent is flagged as failed, done records are left as they are,
        // and the parent's result is returned unchanged.
        if(isSingleQuery && includeNotDone)
            for(int pk : pksNotDone)
                DBOperation.getInstance().setErroreUploadNotDone(pk);

        return super.onFail(statusCode, throwable, inputStream);
    }

    /**
     * Java runs this initializer before the constructor body, and createEsiti then replaces the
     * array, so the instance here is never the one sent.
     */
    private JSONArray array = new JSONArray();

    @Override
    public HashMap<String, Object> addParams(HashMap<String, Object> params) {
        // The same array instance is passed on every call, so repeated calls send identical
        // content.
        params.put("accertamenti", array);

        return params;
    }


    /**
     * Every model type passed in is an IscrizioneModel, so each done record gets these keys
     * whatever its category. The record is reloaded from the database by its key to read the note
     * and photo paths, while the extra answers come from the model itself.
     */
    private JSONObject addOtherAccertamentoData(IscrizioneModel model, JSONObject json){
        try {
            Accertamento acc = DBOperation.getInstance().fetchAccertamento(model.getPkAccertamento(), true);
            json.put("note_integrative",acc.getNote_integrative());

            JSONArray domande = new JSONArray();

            JSONObject domanda;
            for(DomandeAggiuntiveAccertamento d : model.getAltreDomande()){
                domanda = new JSONObject();
                domanda.put("id_domanda",d.getPkId());
                domanda.put("risposta",d.getRisposta());
                domande.put(domanda);
            }

            json.put("domande_aggiuntive",domande);

            JSONArray foto = new JSONArray();

            // Each stored photo path is read and Base64-encoded into its own object, so a record
            // with three photos carries three entries.
            for(String s : acc.getPhotos()) {
                JSONObject object = new JSONObject();
                object.put("foto",PhotoHelper.getBase64File(s));
                foto.put(object);
            }

            json.put("foto_accertamento", foto);

            // Marks the record as done, unlike the bare entries from addNonEseguiti, which carry
            // false.
            json.put("eseguito",true);

        } catch (JSONException e) {
            // After a JSONException, the keys put so far stay in json and the remaining ones are
            // missing.
            e.printStackTrace();
        }
        // Returns the same object it was given; callers rely on the change to it, not on the
        // return value.
        return json;
    }

    private JSONObject createAccessi(int idAcc, JSONObject json){

        JSONArray accessi = new JSONArray();

        JSONObject object;
        List<Accesso> list;
        // Accesses are fetched by the address id found for the record, not by the record id
        // itself.
        int idIndirizzo = DBOperation.getInstance().fetchIdIndirizzo(idAcc);
        list = DBOperation.getInstance().fetchAccessi(idIndirizzo);
        try {
            for (Accesso acc : list) {
                // Only accesses with a family id above zero and a non-empty note are sent; the
                // others are skipped without notice.
                if (acc.getId_famiglia() > 0 && acc.getNote() != null && !acc.getNote().isEmpty()) {
                    object = new JSONObject();
                    object.put("id_famiglia", acc.getId_famiglia());
                    object.put("note", acc.getNote());
                    // The description must hold "- " followed by at least three space-separated
                    // words, or the indexing throws and, not being a JSONException, leaves the
                    // catch below. For text after "- " of "A B del C", nominativo is "A B"; if the
                    // third word is not "del" it is appended after a space, so "A B C" yields
                    // "A B C".
                    String[] tmp = acc.getDescrizione().split("- ")[1].split(" ");
                    String nominativo = tmp[0];
                    nominativo += " " + tmp[1];
                    if(!tmp[2].equals("del"))
                        nominativo += " " + tmp[2];
                    object.put("nominativo", nominativo);
                    accessi.put(object);
                }
            }

            // Put after the loop, so a JSONException from any access leaves the record without
            // panoramica_accesso at all. An empty list still sends an empty array.
            json.put("panoramica_accesso", accessi);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    private JSONArray createEsitiCancellazioneDaCambio(){

        List<CancellazioneDaCambioModel> esiti;
        JSONObject object;
        // Single-query mode asks for one record by idAcc and turns a null result into an empty
        // list, while batch mode takes every pending record. The other category builders repeat
        // this pattern.
        if(isSingleQuery) {
            esiti = new ArrayList<>();
            CancellazioneDaCambioModel esito = DBOperation.getInstance().fetchEsitoCancellazioneDaCambio(idAcc);
            if(esito != null)
                esiti.add(esito);
        }else
            esiti = DBOperation.getInstance().fetchEsitiCancellazioneDaCambio();

        for(CancellazioneDaCambioModel model: esiti){
            object = new JSONObject();
            try {
                object.put("id_accertamento", model.getPkAccertamento());

                object.put("data_accertamento",model.getDateTime());

                object.put("esito",model.isEsito());

                object.put("osservazioni", model.getOsservazioniNotNull());

                // Adds panoramica_accesso to the same object before the shared fields from
                // addOtherAccertamentoData.
                createAccessi(model.getPkAccertamento(), object);

                addOtherAccertamentoData(model,object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Appended outside the try, so a record that hit a JSONException is still sent with
            // the keys put before the failure.
            array.put(object);
        }
        return array;
    }

    private JSONArray createEsitiIrreperibilità(){

        List<IrreperibilitaModel> esiti;
        if(isSingleQuery) {
            esiti = new ArrayList<>();
            IrreperibilitaModel esito = DBOperation.getInstance().fetchEsitoIrreperibilità(idAcc);
            if(esito != null)
                esiti.add(esito);
        }else
            esiti = DBOperation.getInstance().fetchEsitiIrreperibilità();

        JSONObject object;
        for(IrreperibilitaModel model: esiti){
            object = new JSONObject();
            try {
                object.put("data_accertamento",model.getDateTime());

                object.put("id_accertamento", model.getPkAccertamento());

                object.put("esito",model.isEsito());

                object.put("osservazioni", model.getOsservazioniNotNull());

                // People returned by fetchPersoneNonResidenti for this record, shaped by
                // getNonReperite.
                object.put("list_non_reperite", getNonReperite(model.getPkAccertamento()));

                createAccessi(model.getPkAccertamento(), object);

                addOtherAccertamentoData(model,object);


            } catch (JSONException e) {
                e.printStackTrace();
            }
            array.put(object);
        }
        return array;
    }

    private JSONArray createEsitiIscrizioneUfficio(){
        JSONObject object;
        List<IscrizioneUfficioModel> esiti;
        if(isSingleQuery) {
            esiti = new ArrayList<>();
            IscrizioneUfficioModel esito = DBOperation.getInstance().fetchEsitoIscrizioneUfficio(idAcc);
            if(esito != null)
                esiti.add(esito);
        }else
            esiti = DBOperation.getInstance().fetchEsitiIscrizioniUfficio();

        for(IscrizioneUfficioModel model: esiti){
            object = new JSONObject();
            try {
                object.put("data_accertamento",model.getDateTime());

                object.put("id_accertamento", model.getPkAccertamento());

                object.put("esito",model.isEsito());

                object.put("osservazioni",model.getOsservazioniNotNull());

                // Same key and source as in the irreperibilità builder.
                object.put("list_non_reperite",getNonReperite(model.getPkAccertamento()));

                createAccessi(model.getPkAccertamento(), object);

                addOtherAccertamentoData(model,object);


            } catch (JSONException e) {
                e.printStackTrace();
            }
            array.put(object);
        }
        return array;
    }

    private JSONArray createEsitiCittadinanza(){

        List<CittadinanzaModel> esiti;
        if(isSingleQuery) {
            esiti = new ArrayList<>();
            CittadinanzaModel esito = DBOperation.getInstance().fetchEsitoCittadinanza(idAcc);
            if(esito != null)
                esiti.add(esito);
        }else
            esiti = DBOperation.getInstance().fetchEsitiCittadinanza();

        JSONObject object;
        for(CittadinanzaModel model : esiti){
            object = new JSONObject();
            try {
                object.put("data_accertamento",model.getDateTime());

                object.put("id_accertamento",model.getPkAccertamento());

                object.put("esito",model.isEsito());

                object.put("osservazioni",model.getOsservazioniNotNull());

                // These three flags are always sent: getValue turns 0 and 1 into letters and
                // passes any other value through as its number, so -1 is sent as "-1".
                object.put("indirizzo_esatto", getValue(model.isIndirizzoEsattoBool()));

                object.put("persone_abitano_qui", getValue(model.isPersoneAbitanoQuiBool()));

                object.put("sussiste_dimora_abituale", getValue(model.isDimoraAbitualeBool()));

                // The written address is added only when the exact-address flag is 0.
                if(model.isIndirizzoEsattoBool()==0){
                    object.put("str_indirizzo_esatto",model.getIndirizzoEsatto());
                }

                object.put("list_non_reperite", getNonReperite(model.getPkAccertamento()));

                createAccessi(model.getPkAccertamento(), object);

                addOtherAccertamentoData(model,object);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            array.put(object);
        }
        return array;
    }

    private String getValue(int value){
        // Unlike the > -1 checks in the other builders, which drop the key, this keeps other
        // values as digits: 2 gives "2" and -1 gives "-1". The digits follow the device's default
        // locale.
        switch(value){
            case 0:
                return "N";
            case 1:
                return "S";
            case -1:
            default:
                return String.format(Locale.getDefault(),"%d",value);
        }
    }

    private JSONArray createEsitiCancellazione(){
        List<CancellazioneModel> esiti;
        if(isSingleQuery) {
            esiti = new ArrayList<>();
            CancellazioneModel esito = DBOperation.getInstance().fetchEsitoCancellazione(idAcc);
            if(esito != null)
                esiti.add(esito);
        }else
            esiti = DBOperation.getInstance().fetchEsitiCancellazione();

        for(CancellazioneModel model: esiti){
            JSONObject object = new JSONObject();
            try {
                object.put("data_accertamento",model.getDateTime());

                object.put("id_accertamento", model.getPkAccertamento());

                object.put("esito",model.isEsito());

                // A positive outcome always sends code 4, whatever transfer is stored. A negative
                // outcome sends the stored transfer code, or the code of
                // Trasferimento.DESTINAZIONE_SCONUSCIUTA when none was chosen.
                object.put("cod_trasferimento", model.isEsito() ? Integer.valueOf(4) :
                        ((model.getTrasferimento() != null) ? Integer.valueOf(model.getTrasferimento().code) : Integer.valueOf(Trasferimento.DESTINAZIONE_SCONUSCIUTA.code)));

                // Sent as stored, whatever the outcome.
                object.put("des_trasferimento",model.getDes_trasferimento());

                object.put("osservazioni",model.getOsservazioniNotNull());
                
                createAccessi(model.getPkAccertamento(), object);

                addOtherAccertamentoData(model,object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            array.put(object);
        }
        return array;
    }

    private JSONArray createEsitiArrayConvivenze(){
        JSONObject object;
        List<ConvivenzaDiFattoModel> esiti;
        if(isSingleQuery) {
            esiti = new ArrayList<>();
            ConvivenzaDiFattoModel esito = DBOperation.getInstance().fetchEsistoConvivenzaDaCaricare(idAcc);
            if(esito != null)
                esiti.add(esito);
        }else
            esiti = DBOperation.getInstance().fetchEsistiConvivenzaDaCaricare();

        for(ConvivenzaDiFattoModel model: esiti){
            object = new JSONObject();
            try {
                object.put("data_accertamento",model.getDateTime());

                object.put("id_accertamento", model.getPkAccertamento());

                object.put("esito",model.isEsito());

                // A flag of -1 omits the key entirely. Any value above -1 other than 0 becomes
                // "S", so 2 is also sent as "S".
                if(model.isIndirizzoEsattoBool() > -1) {
                    object.put("indirizzo_esatto", model.isIndirizzoEsattoBool() == 0 ? "N" : "S");
                    if(model.isIndirizzoEsattoBool() == 0)
                        object.put("str_indirizzo_esatto", model.getIndirizzoEsatto());

                }

                if(model.isPersoneAbitanoQuiBool() > -1)
                    object.put("persone_abitano_qui", model.isPersoneAbitanoQuiBool() == 0 ? "N" : "S");

                if(model.isDimoraAbitualeBool() > -1)
                    object.put("sussiste_dimora_abituale", model.isDimoraAbitualeBool() == 0 ? "N" : "S");

                object.put("osservazioni",model.getOsservazioniNotNull());

                createAccessi(model.getPkAccertamento(), object);

                addOtherAccertamentoData(model,object);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            array.put(object);
        }
        return array;
    }

    /**
     * Builds records in a different shape from createEsitiArray: the yes/no flags go out as raw
     * integers, tipo_possesso_proprieta goes out as a boolean, and coded fields are sent with no
     * -1 guard. No list_non_reperite is added.
     */
    public JSONArray createEsitiCambio(){
        JSONObject object;
        List<CambioModel> esiti;

        if(isSingleQuery) {
            esiti = new ArrayList<>();
            CambioModel esito = DBOperation.getInstance().fetchEsitoCambioDaCaricare(idAcc);
            if(esito != null)
                esiti.add(esito);
        }else
            esiti = DBOperation.getInstance().fetchEsitiCambioDaCaricare();

        for(CambioModel model: esiti){
            object = new JSONObject();
            try {
                object.put("data_accertamento",model.getDateTime());

                object.put("id_accertamento", model.getPkAccertamento());

                object.put("esito",model.isEsito());

                // Raw integer, not the "S"/"N" used by the other builders.
                object.put("indirizzo_esatto",model.isIndirizzoEsattoBool());

                if(model.isIndirizzoEsattoBool() == 0)
                    object.put("str_indirizzo_esatto", model.getIndirizzoEsatto());

                object.put("persone_abitano_qui",model.isPersoneAbitanoQuiBool());

                object.put("altre_persone_residenti", model.isAltrePersoneBool());

                if(model.isAltrePersoneBool() == 1){
                    // This local array hides the request array only inside this block.
                    JSONArray array = new JSONArray();
                    JSONObject temp;
                    for(AltrePersoneModel person : model.getAltrePersone()) {
                        temp = new JSONObject();
                        temp.put("nominativo", person.getNominativo());
                        if(person.getRelazione() > -1)
                            temp.put("in_relazione",person.getRelazione() == 0 ? "N" : "S");
                        array.put(temp);
                    }
                    object.put("list_altre_persone_residenti",array);
                }

                boolean stimabile = false;
                // Code 0 sends true and no other possession keys. Any other code sends false with
                // the code, plus the description when the code is 2.
                if(model.getTipoPossessoCod() == 0)
                    stimabile = true;

                object.put("tipo_possesso_proprieta",stimabile);

                if(!stimabile){
                    object.put("cod_tipo_possesso",model.getTipoPossessoCod());
                    if(model.getTipoPossessoCod() == 2)
                        object.put("des_tipo_possesso",model.getTipoPossessoDesc());
                }

                // Stored codes are shifted up by one: stored 1 is sent as 2, which also adds the
                // description, and stored -1 would be sent as 0.
                int codTipo = model.getTipoAbitazioneCod()+ 1;

                object.put("cod_tipo_abitazione",codTipo);

                if(codTipo == 2)
                    object.put("des_tipo_abitazione",model.getTipoAbitazioneDesc());


                if(model.getTipoAbitazioneOss() != null && !model.getTipoAbitazioneOss().equals(""))
                    object.put("osservazioni_abitazione",model.getTipoAbitazioneOss());

                // Same shift: stored 2 is sent as 3 and adds the description.
                codTipo = model.getMotivoTrasferimentoCod() + 1;

                object.put("cod_motivo_trasferimento",codTipo);

                if(codTipo == 3)
                    object.put("des_motivo_trasferimento",model.getMotivoTrasferimentoDesc());

                // Declared inside the try, so until the try ends, array means the professions
                // list. The put after the catch targets the request array again.
                JSONArray array = new JSONArray();
                JSONObject temp;
                for(ProfessioneModel prof : model.getProfessioni()) {
                    temp = new JSONObject();
                    temp.put("professione", prof.getProfessione());
                    temp.put("luogo",prof.getLuogo());
                    temp.put("persona",prof.getNominativo());
                    array.put(temp);
                }
                // Sent even when there are no professions.
                object.put("list_professioni",array);

                if(model.getIndirizzoAltroConiuge() != null && !model.getIndirizzoAltroConiuge().equals(""))
                    object.put("indirizzo_altro_coniuge",model.getIndirizzoAltroConiuge());

                object.put("sussiste_dimora_abituale", model.isDimoraAbitualeBool());

                object.put("osservazioni",model.getOsservazioniNotNull());

                object.put("vecchio_indirizzo",model.getVecchioIndirizzo());

                object.put("nuovo_indirizzo",model.getNuovoIndirizzo());

                createAccessi(model.getPkAccertamento(), object);

                addOtherAccertamentoData(model,object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            array.put(object);
        }
        return array;
    }

    private JSONArray createEsitiArray(){
        List<IscrizioneModel> esiti;

        if(isSingleQuery) {
            esiti = new ArrayList<>();
            IscrizioneModel esito = DBOperation.getInstance().fetchEsitoIscrizioneDaCaricare(idAcc);
            if(esito != null)
                esiti.add(esito);
        }else
            esiti = DBOperation.getInstance().fetchEsitiIscrizioneDaCaricare();

        for(IscrizioneModel model: esiti){
            JSONObject object = new JSONObject();
            try {
                object.put("data_accertamento",model.getDateTime());

                object.put("id_accertamento", model.getPkAccertamento());

                object.put("esito",model.isEsito());

                // Each flag is sent as "S"/"N" only when above -1; otherwise the key is absent.
                if(model.isIndirizzoEsattoBool()>-1) {
                    object.put("indirizzo_esatto", model.isIndirizzoEsattoBool() == 0 ? "N" : "S");
                    if(model.isIndirizzoEsattoBool() == 0)
                        object.put("str_indirizzo_esatto", model.getIndirizzoEsatto());

                }

                if(model.isPersoneAbitanoQuiBool()>-1)
                    object.put("persone_abitano_qui", model.isPersoneAbitanoQuiBool() == 0 ? "N" : "S");

                if(model.isAltrePersoneBool()>-1) {
                    object.put("altre_persone_residenti", model.isAltrePersoneBool() == 0 ? "N" : "S");

                    // The people list is built only when the flag is exactly 1.
                    if(model.isAltrePersoneBool() == 1){
                        JSONArray array = new JSONArray();
                        JSONObject temp;
                        for(AltrePersoneModel person : model.getAltrePersone()) {
                            temp = new JSONObject();
                            temp.put("nominativo", person.getNominativo());
                            if(person.getRelazione() > -1)
                                temp.put("in_relazione",person.getRelazione() == 0 ? "N" : "S");
                            array.put(temp);
                        }
                        object.put("list_altre_persone_residenti",array);
                    }
                }

                boolean stimabile = false;
                if(model.getTipoPossessoCod() == 0)
                    stimabile = true;

                // A negative code omits every possession key. Code 0 sends "S" alone, 1 sends "N"
                // with code 1, and 2 sends "N" with code 2 and the description.
                if(model.getTipoPossessoCod() >= 0) {
                    object.put("tipo_possesso_proprieta", stimabile ? "S" : "N");
                    if (!stimabile) {
                        object.put("cod_tipo_possesso", model.getTipoPossessoCod());
                        if (model.getTipoPossessoCod() == 2)
                            object.put("des_tipo_possesso", model.getTipoPossessoDesc());
                    }
                }

                // Same one-up shift as in createEsitiCambio, but guarded so a negative code sends
                // nothing.
                if(model.getTipoAbitazioneCod() >= 0) {
                    int codTipo = model.getTipoAbitazioneCod() + 1;

                    object.put("cod_tipo_abitazione", codTipo);

                    if (codTipo == 2)
                        object.put("des_tipo_abitazione", model.getTipoAbitazioneDesc());


                    if (model.getTipoAbitazioneOss() != null && !model.getTipoAbitazioneOss().equals(""))
                        object.put("osservazioni_abitazione", model.getTipoAbitazioneOss());
                }

                if(model.getMotivoTrasferimentoCod() >= 0) {
                    int codTipo = model.getMotivoTrasferimentoCod() + 1;

                    object.put("cod_motivo_trasferimento", codTipo);

                    if (codTipo == 3)
                        object.put("des_motivo_trasferimento", model.getMotivoTrasferimentoDesc());
                }

                // Hides the request array until the try ends; the record itself is appended to the
                // field afterwards.
                JSONArray array = new JSONArray();
                JSONObject temp;
                for(ProfessioneModel prof : model.getProfessioni()) {
                    temp = new JSONObject();
                    temp.put("professione", prof.getProfessione());
                    temp.put("luogo",prof.getLuogo());
                    temp.put("persona",prof.getNominativo());
                    array.put(temp);
                }
                object.put("list_professioni",array);

                if(model.getIndirizzoAltroConiuge() != null && !model.getIndirizzoAltroConiuge().equals(""))
                    object.put("indirizzo_altro_coniuge",model.getIndirizzoAltroConiuge());

                if(model.isDimoraAbitualeBool() > -1)
                    object.put("sussiste_dimora_abituale", model.isDimoraAbitualeBool() == 0 ? "N" : "S");

                object.put("osservazioni",model.getOsservazioniNotNull());

                // Unlike createEsitiCambio, this builder includes the non-resident list.
                object.put("list_non_reperite", getNonReperite(model.getPkAccertamento()));

                createAccessi(model.getPkAccertamento(), object);

                addOtherAccertamentoData(model,object);

                Log.d("","");

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Appended even after a JSONException, carrying whatever keys were set.
            array.put(object);
        }
        return array;
    }

    private JSONArray getNonReperite(int idAcc){
        // An empty result gives an empty array.
        List<Soggetto> list = DBOperation.getInstance().fetchPersoneNonResidenti(idAcc);
        JSONObject object;
        JSONArray ret = new JSONArray();
        for(Soggetto soggetto : list){
            object = new JSONObject();
            try {
                // Name and surname joined by one space, so "A" and "B" give "A B".
                object.put("nominativo",soggetto.getNome() + " " + soggetto.getCognome());
                object.put("id_persona",soggetto.getIdPersona());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A person whose keys failed is still added, partly filled.
            ret.put(object);
        }
        return ret;
    }

    private void addNonEseguiti(){
        // Cleared so only keys from this build are deleted or flagged later.
        pksNotDone.clear();
        List<Integer> list = DBOperation.getInstance().fetchPkAcceramentiNonEseguiti();
        JSONObject object;
        for(Integer i : list){
            object = new JSONObject();
            try {
                object.put("id_accertamento", i);
                // These entries carry only the key and false, with none of the fields of done
                // records.
                object.put("eseguito", false);
                array.put(object);
                // pksNotDone is filled, and the cap applied, only when onlyOne is set; otherwise
                // every not-done key is sent untracked.
                if(onlyOne) {
                    pksNotDone.add(i);
                    // The cap counts the whole array, done records included. With 3 done records,
                    // at most 7 not-done entries are added; with 12 already present, one is still
                    // added before returning.
                    if (array.length() >= 10)
                        return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Used only when a real idAcc was given, so it adds exactly one not-done entry.
     */
    private void nonEseguitiSelezioneMultipla(){
        pksNotDone.clear();
        JSONObject object;
        object = new JSONObject();
        try {
            object.put("id_accertamento", idAcc);
            object.put("eseguito", false);
            array.put(object);
            if(onlyOne) {
                // Recording idAcc lets doOnSuccess delete it and onFail flag it.
                pksNotDone.add(idAcc);
                if (array.length() >= 10)
                    return;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        if(array == null)
            return 0;
        // Counts done and not-done entries together.
        return array.length();
    }

    @Override
    public boolean isSelective() {
        // True only for the two id-taking constructors with an id other than -1, since only they
        // set idAcc, onlyOne and isSingleQuery together.
        return idAcc != -1 && onlyOne && isSingleQuery;
    }
}
