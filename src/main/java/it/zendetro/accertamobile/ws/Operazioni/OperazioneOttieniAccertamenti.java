/*
 * Downloads accertamenti and rebuilds their local copy. For each returned entry it deletes the
 * stored relations, visits, pratica and photos, and the verbale when isVerableCaricato reports
 * true, then inserts the new pratica, accertamento and four kinds of related people. Each returned
 * id is removed from the list that was sent, so afterwards the list holds only ids the server did
 * not return. People without a server id get negative ids, counted down from db.getMinoreID() or
 * from 0 when that is not negative. All writes run between startQuery and endQuery.
 */
package it.zendetro.accertamobile.ws.Operazioni;

import it.zendetro.accertamobile.database.DBOperation;
import it.zendetro.accertamobile.models.Accertamento;
import it.zendetro.accertamobile.models.AnagraficheCoabitazioneDest;
import it.zendetro.accertamobile.models.AnagraficheFamigliaDest;
import it.zendetro.accertamobile.models.AnagraficheFamigliaProv;
import it.zendetro.accertamobile.models.InfoAccertatore;
import it.zendetro.accertamobile.models.Pratica;
import it.zendetro.accertamobile.models.Soggetto;
import it.zendetro.accertamobile.models.codici.TipiPratica;
import it.zendetro.accertamobile.utils.enums.TipoVerbale;
import it.zendetro.accertamobile.viewmodels.CodiceFiscaleIDSoggettoViewModel;
import it.zendetro.accertamobile.viewmodels.DownloadAccertamentiResponseViewModel;
import it.zendetro.maggioliutility.ws.operations.MaggioliOperation;
import it.zendetro.webservice.library.WebServiceTaskResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OperazioneOttieniAccertamenti extends MaggioliOperation {

    /**
     * Also serves as the working set of ids not yet returned: getIds reads it and removeIdIfExsist
     * shrinks it during doOnSuccess.
     */
    private List<Integer> idAccertamenti;
    private boolean scaricaNuovi;

    /**
     * Sets only the service name and version; the other constructors chain here and then set the
     * id list that getIds needs.
     */
    public OperazioneOttieniAccertamenti() {
        super("anw.smc.accertamenti.scarica_accertamenti", "4");
    }

    public OperazioneOttieniAccertamenti(boolean scaricaNuovi){
        // Sends every accertamento id returned by createIDsList.
        this(scaricaNuovi, createIDsList());
    }

    public OperazioneOttieniAccertamenti(boolean scaricaNuovi, int idAccertamento){
        // modifiable list: removeIdIfExsist removes entries from it
        this(scaricaNuovi, new ArrayList<>(Arrays.asList(idAccertamento)));
    }

    public OperazioneOttieniAccertamenti(boolean scaricaNuovi, List<Integer> idAccertamenti){
        this();
        this.idAccertamenti = idAccertamenti;
        this.scaricaNuovi = scaricaNuovi;
    }

    /**
     * Copies the ids into a JSON array in list order; an empty list gives [].
     */
    private JSONArray getIds(){
        JSONArray array = new JSONArray();
        for (int i: idAccertamenti) {
            array.put(i);
        }
        return array;
    }

    @Override
    public HashMap<String, Object> addParams(HashMap<String, Object> params) {
        params.put("id_accertamenti", getIds());
        params.put("scarica_nuovi", scaricaNuovi);
        params.put("tipo_configurazione", null);
        return params;
    }

    @Override
    public WebServiceTaskResult<DownloadAccertamentiResponseViewModel> doOnSuccess(JSONObject response) {
        DBOperation db = DBOperation.getInstance();
        // Starting point for new negative ids: if getMinoreID() returns -5 the first new person
        // gets -6, and if it returns 3 the value is clamped to 0, so the first gets -1.
        int ids_to_give = db.getMinoreID();
        if(ids_to_give >= 0){
            ids_to_give = 0;
        }
        // Opens the database batch that endQuery closes after the loop.
        db.startQuery();
        // The response must contain "accertamenti", because length() is called on it without a
        // null check.
        JSONArray accertamentiArray = response.optJSONArray("accertamenti");

        for(int i = 0; i < accertamentiArray.length(); i++){
            JSONObject obj = accertamentiArray.optJSONObject(i);
            // Entries that are not objects are skipped.
            if(obj != null){
                JSONArray soggettiArray = obj.optJSONArray("soggetti_accertamento");
                JSONObject acc = obj.optJSONObject("accertamento");
                JSONArray famigliaDest = obj.optJSONArray("anagrafiche_famiglia_dest");
                JSONObject praticaObj = obj.optJSONObject("pratica");
                JSONArray coabitazioneDest = obj.optJSONArray("anagrafiche_coabitazione_dest");
                JSONArray famigliaProv = obj.optJSONArray("anagrafiche_famiglia_prov");
                Accertamento accertamento = new Accertamento(acc);

                // The stored verbale is deleted only when isVerableCaricato reports true for this
                // id; otherwise it is kept across the refresh.
                if(db.isVerableCaricato(accertamento.getIdAccertamento())){
                    db.deleteVerbale(accertamento.getIdAccertamento());
                }

                // Marks this id as answered by taking it out of the request list.
                removeIdIfExsist(accertamento.getIdAccertamento());

                // Old child rows are cleared before they are inserted again, so downloading the
                // same accertamento twice does not duplicate them.
                db.deleteRelazioni(accertamento.getIdAccertamento());
                db.deleteVisite(accertamento.getIdAccertamento());
                db.deletePratica(accertamento.getIdAccertamento());
                db.deleteAllPhoto(accertamento.getIdAccertamento());

                if(praticaObj != null){
                    Pratica p = new Pratica(praticaObj);
                    // Only a pratica whose type maps to TipoVerbale.CAMBIO adjusts the
                    // appointment, and this runs before insertAccertamento so the stored row holds
                    // the change.
                    if (TipiPratica.getTipoVerbale(p.getTipo())==TipoVerbale.CAMBIO){
                        accertamento.checkAndSetAppuntamentoByPratica();
                    }
                    p.setAccertamentoPK(accertamento.getIdAccertamento());
                    db.insertPratica(p);
                    // The accertatore info rows are keyed by the pratica id, not the accertamento
                    // id, and are replaced as a whole.
                    db.deleteInfoAccertatore(p.getIdPratica());
                    for (InfoAccertatore info : p.getInfoAccertatore())
                        db.insertInfoAccertamento(info, p.getIdPratica());
                }
                db.insertAccertamento(accertamento);

                if(coabitazioneDest != null) {
                    int coabSize = coabitazioneDest.length();
                    for(int j = 0; j < coabSize; j++){
                        JSONObject coab = coabitazioneDest.optJSONObject(j);
                        if(coab != null){
                            AnagraficheCoabitazioneDest soggCoab = new AnagraficheCoabitazioneDest(coab);
                            soggCoab.setAccertamentoPK(accertamento.getIdAccertamento());
                            db.insertSoggettoCoabitazioneDest(soggCoab);
                        }
                    }
                }
                if(famigliaProv != null){
                    int provSize = famigliaProv.length();
                    for(int j = 0; j < provSize; j++){
                        JSONObject prov = famigliaProv.optJSONObject(j);
                        if(prov != null){
                            AnagraficheFamigliaProv provd = new AnagraficheFamigliaProv(prov);
                            provd.setAccertamentoPK(accertamento.getIdAccertamento());
                            db.insertSoggettoAnagraficheProv(provd);
                        }
                    }
                }

                if(soggettiArray != null) {
                    int soggettiSize = soggettiArray.length();
                    // i_ordine counts only the subjects actually inserted, so a null entry leaves
                    // no gap: entries [a, null, b] get orders 0 and 1.
                    int i_ordine = 0;
                    for (int j = 0; j < soggettiSize; j++) {
                        JSONObject sogg = soggettiArray.optJSONObject(j);
                        if (sogg != null) {
                            Soggetto soggetto = new Soggetto(sogg);
                            soggetto.setAccertamentoPK(accertamento.getIdAccertamento());

                            // A subject with id 0 takes the id of a stored person with the same
                            // tax code when one is found and the code is not empty; otherwise it
                            // takes the next negative id.
                            if(soggetto.getIdPersona() == 0) {
                                CodiceFiscaleIDSoggettoViewModel model = db.getCodiceFiscale(soggetto.getCodFiscale());
                                if(model != null && !soggetto.getCodFiscale().isEmpty()){
                                    soggetto.setIdPersona(model.getId());
                                } else {
                                    ids_to_give = ids_to_give - 1;
                                    soggetto.setIdPersona(ids_to_give);
                                }
                            }

                            db.insertSoggettoAccertamento(soggetto, i_ordine);
                            i_ordine++;
                        }
                    }
                }

                if(famigliaDest != null){
                    int famigliaSize = famigliaDest.length();
                    for(int j = 0; j < famigliaSize; j++){
                        JSONObject fam = famigliaDest.optJSONObject(j);
                        if(fam != null) {
                            AnagraficheFamigliaDest anaFam = new AnagraficheFamigliaDest(fam);
                            anaFam.setAccertamentoPK(accertamento.getIdAccertamento());
                            // A family member with id 0 always gets a new negative id; unlike
                            // subjects, there is no lookup by tax code.
                            if(anaFam.getIdPersona() == 0){
                                ids_to_give = ids_to_give - 1;
                                anaFam.setIdPersona(ids_to_give);
                            }
                            db.insertSoggettoFamigliaDest(anaFam);
                        }
                    }
                }
            }
        }
        db.endQuery();
        // The view model is built from the whole response, after all writes are done.
        DownloadAccertamentiResponseViewModel model = new DownloadAccertamentiResponseViewModel(response);
        DBOperation.getInstance().saveTime();
        return new WebServiceTaskResult<>(model);
    }
    /**
     * k is an int, so remove(k) removes by index, not by value; the loop stops at the first match,
     * so later indexes never shift under it.
     */
    private void removeIdIfExsist(int id){
        for(    int k =   0;   k   <  idAccertamenti.size(); k++ )
        {
            if(idAccertamenti.get(k) == id){
                idAccertamenti.remove(k);
                break;
            }
        }
    }

    /**
     * Reads the ids from the database on every call.
     */
    public static List<Integer> createIDsList(){
        return DBOperation.getInstance().getIdAccertamenti();
    }

}
