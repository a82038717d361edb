package it.zendetro.accertamobile.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.database.contract.SoggettiContract;
import it.zendetro.accertamobile.models.Accertamento;
import it.zendetro.accertamobile.models.Accesso;
import it.zendetro.accertamobile.models.InfoAccertatore;
import it.zendetro.accertamobile.models.Pratica;
import it.zendetro.accertamobile.models.Soggetto;
import it.zendetro.accertamobile.models.codici.TipiPratica;
import it.zendetro.accertamobile.utils.Application;
import it.zendetro.accertamobile.utils.Utility;
import it.zendetro.accertamobile.utils.enums.StatoAccertamento;
import it.zendetro.accertamobile.utils.enums.TipoVerbale;
import it.zendetro.accertamobile.viewmodels.CodiceFiscaleIDSoggettoViewModel;
import it.zendetro.accertamobile.viewmodels.ComponentiFamigliaViewModel;
import it.zendetro.accertamobile.viewmodels.DettaglioAccertamentoViewModel;
import it.zendetro.accertamobile.viewmodels.IntestazioneAccertamentoViewModel;
import it.zendetro.accertamobile.viewmodels.PersonaAssenteViewModel;
import it.zendetro.accertamobile.viewmodels.PersoneAccertamentiViewModel;
import it.zendetro.accertamobile.viewmodels.SpinnerItem;
import it.zendetro.accertamobile.viewmodels.VerbaleTopViewModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Reads and writes the local SQLite tables behind the accertamento screens. Most queries embed
 * integer ids with %d; getCodiceFiscale binds its argument instead.
 */
public class DBOperation {

    /**
     * Opened once per instance through the application context, so no activity reference is held.
     */
    private SQLiteDatabase db = new DBHelper(Application.getStaticApplicationContext()).getWritableDatabase();

    /**
     * Accertamento and pratica are looked up independently; whichever is missing leaves its fields
     * unset in the returned model.
     */
    public DettaglioAccertamentoViewModel fetchDettaglioAccertamento(int idAccertamento){
        Accertamento accertamento = fetchAccertamento(idAccertamento);
        Pratica pratica = fetchPratica(idAccertamento);

        DettaglioAccertamentoViewModel dav = new DettaglioAccertamentoViewModel();

        if(accertamento != null){
            dav.setIndirizzo(accertamento.getIndirizzo());
            dav.setZonatura(accertamento.getZonatura());
            dav.setComune(accertamento.getComune());
            dav.setStatoAccertamento(accertamento.getStatoAccertamento());
            dav.setTipoAccertamento(accertamento.getTipo());
            dav.setEsito(accertamento.isEsito());
            dav.setNote(accertamento.getNote());
            dav.setCod_tipo(accertamento.getCod_tipo());
            // Both note fields receive the same accertamento note.
            dav.setNoteAccertamento(accertamento.getNote());
            dav.setPersoneAccPrecedenteNegativo(getSoggettiAssenti(idAccertamento));


            // A verbale date exists only once the accertamento has been carried out; the verbale
            // table is chosen from the pratica type.
            if(accertamento.getStatoAccertamento() != StatoAccertamento.DA_ESEGUIRE)
                dav.setDataAccertamento(getDataVerbale(idAccertamento, TipiPratica.getTipoVerbale(pratica.getTipo())));

            dav.setVisite(accertamento.getVisite());

        }

        if(pratica != null){
            dav.setDataPratica(pratica.getData());
            dav.setDataDecorrenza(pratica.getDataDecorrenza());
            dav.setDataScadenza(pratica.getDataScadenza());
            // %d prints the number without grouping separators.
            dav.setNumeroPratica(String.format("%d", pratica.getNumero()));
            dav.setDescrizione(pratica.getDescrizione());
            dav.setDescrizionePratica(pratica.getDescrizioneCaso());
            dav.setInfoAccertatore(pratica.getInfoAccertatore());
        }

        return dav;

    }

    public void insertAccesso(int idIndirizzo, Accesso accesso){
        ContentValues cv = new ContentValues();

        cv.put("id_indirizzo", idIndirizzo);
        cv.put("id_famiglia", accesso.getId_famiglia());
        cv.put("descrizione", accesso.getDescrizione());
        cv.put("ordine_riga", accesso.getOrdine_riga());
        cv.put("note", accesso.getNote());
        cv.put("piano", accesso.getPiano());
        cv.put("interno", accesso.getInterno());
        cv.put("scala", accesso.getScala());

        db.insert("Accesso", null, cv);
    }

    /**
     * An upload row carries only the address, row order and note, enough to identify the access
     * and send the changed note.
     */
    public void insertAccessoUpload(Accesso accesso){
        ContentValues cv = new ContentValues();

        cv.put("id_indirizzo", accesso.getId_indirizzo());
        cv.put("ordine_riga", accesso.getOrdine_riga());
        cv.put("note", accesso.getNote());

        db.insert("AccessoUpload", null, cv);
    }

    public void updateNote(Accesso accesso){
        ContentValues cv = new ContentValues();

        cv.put("note", accesso.getNote());

        // The Accesso row is matched on id_famiglia and ordine_riga, while the upload row below is
        // keyed on id_indirizzo and ordine_riga.
        db.update("Accesso",
                cv,
                "id_famiglia = " + accesso.getId_famiglia() +
                        " AND " +
                        "ordine_riga = " + accesso.getOrdine_riga(),
                null);

        // replace the pending upload row for this accesso
        deleteAccessoUpload(accesso.getId_indirizzo(), accesso.getOrdine_riga());

        insertAccessoUpload(accesso);

    }

    private String getDataVerbale(String query, String field){
        Cursor c;
        c = db.rawQuery(query, null);
        if(c.moveToFirst()){
            String result = c.getString(c.getColumnIndex(field));

            // stored as "dd/MM/yyyy hh:mm", shown as "yyyy/MM/dd hh:mm"
            int spazio = result.indexOf(" ");
            String data = result.substring(0, spazio);
            String ora = result.substring(spazio + 1);
            String[] dd = data.split("/");
            String dataElegante = String.format("%s/%s/%s %s", dd[2], dd[1], dd[0], ora);

            c.close();

            return dataElegante;
        }

        c.close();

        return "";
    }

    /**
     * Every verbale table is looked up by accertamento_pk and its data_accertamento column.
     */
    private String getDataVerbale(int idAccertamento, TipoVerbale tipo){

        String query;

        Accertamento accertamento = fetchAccertamento(idAccertamento);

        switch (tipo)
        {
            case CAMBIO:
                // For CAMBIO the table depends on cod_tipo: 1 reads the iscrizione record, any
                // other value the cancellazione da cambio record.
                if(accertamento.getCod_tipo() == 1)
                    query = String.format("select * from verbale_accertamento_iscrizione where accertamento_pk = %d ;",idAccertamento);
                else
                    query = String.format("select * from verbale_cancellazione_da_cambio where accertamento_pk = %d ;",idAccertamento);
                break;
            case ISCRIZIONEUFFICIO:
                query = String.format("select * from verbale_iscrizione_ufficio where accertamento_pk = %d ;",idAccertamento);
                break;
            case IRREPERIBILITA:
                query = String.format("select * from verbale_irreperibilit\u00e0 where accertamento_pk = %d ;",idAccertamento);
                break;
            case CITTADINANZA:
                query = String.format("select * from verbale_cittadinanza where accertamento_pk = %d ;",idAccertamento);
                break;
            case CANCELLAZIONE:
                query = String.format("select * from verbale_cancellazione where accertamento_pk = %d ;",idAccertamento);
                break;
            case CONVIVENZADIFATTO:
                query = String.format("select * from verbale_accertamento_convivenza where accertamento_pk = %d ;", idAccertamento);
                break;
            case CANCELLAZIONEDACAMBIO:
                query = String.format("select * from verbale_cancellazione_da_cambio where accertamento_pk = %d ;", idAccertamento);
                break;
            // Verbale types without their own case read the iscrizione table.
            default:
                query = String.format("select * from verbale_accertamento_iscrizione where accertamento_pk = %d ;",idAccertamento);
                break;
        }
        return getDataVerbale(query, "data_accertamento");
    }

    /**
     * Gives the latest data_accertamento in the iscrizione verbali as a calendar day.
     */
    public Calendar getAccertamentoMinDateValid(){
        Cursor c = db.rawQuery("select max(data_accertamento) from verbale_accertamento_iscrizione", null);
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        String dataMax;
        // An empty table still gives one row, whose max is null; the result is then today. The
        // current hour and minute are always kept, with seconds and milliseconds zeroed.
        if(c.moveToFirst()){
            dataMax = c.getString(0);
            if(dataMax == null){
                c.close();
                return calendar;
            }
            int anno = Integer.parseInt(dataMax.substring(0, 4));
            // Calendar months are zero-based, so the month text is shifted down by one. Year,
            // month and day are read at fixed positions 0-3, 5-6 and 8-9, so the column must start
            // with year, month and day in that order.
            int mese = Integer.parseInt(dataMax.substring(5, 7)) - 1;
            int giorno = Integer.parseInt(dataMax.substring(8, 10));
            calendar.set(Calendar.YEAR, anno);
            calendar.set(Calendar.MONTH, mese);
            calendar.set(Calendar.DAY_OF_MONTH, giorno);
        }
        c.close();
        return calendar;
    }

    public Calendar getAccertamentoMaxDateValid(){


        // Same query and parsing as getAccertamentoMinDateValid: both return the latest iscrizione
        // date found, or today.
        Cursor c = db.rawQuery("select max(data_accertamento) from verbale_accertamento_iscrizione", null);

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        String dataMax;
        if(c.moveToFirst()){
            dataMax = c.getString(0);
            if(dataMax == null){
                c.close();
                return calendar;
            }
            int anno = Integer.parseInt(dataMax.substring(0, 4));
            int mese = Integer.parseInt(dataMax.substring(5, 7)) - 1;
            int giorno = Integer.parseInt(dataMax.substring(8, 10));

            calendar.set(Calendar.YEAR, anno);
            calendar.set(Calendar.MONTH, mese);
            calendar.set(Calendar.DAY_OF_MONTH, giorno);
        }
        c.close();
        return calendar;
    }



    public PersoneAccertamentiViewModel fetchPersoneAccertamento(int idAccertamento){

        Accertamento accertamento = fetchAccertamento(idAccertamento);
        Pratica pratica = fetchPratica(idAccertamento);

        PersoneAccertamentiViewModel personeAccertamentiViewModel = new PersoneAccertamentiViewModel();

        if(accertamento != null){
            personeAccertamentiViewModel.setIndirizzo(accertamento.getIndirizzo());
            personeAccertamentiViewModel.setTipoAccertamento(accertamento.getTipo());
        }

        if(pratica != null){
            personeAccertamentiViewModel.setDescrizionePratica(pratica.getDescrizione());
        }

        // The people lists are filled even when the accertamento or pratica is missing.
        personeAccertamentiViewModel.setComponentiFamigliaViewModels(getComponentiFamiglia(idAccertamento));
        personeAccertamentiViewModel.setAnagraficheFamigliaDestList(getAnagraficheFamigliaDest(idAccertamento));
        personeAccertamentiViewModel.setAnagraficheCoabitazioneDestList(getAnagraficheCoabitazioneDest(idAccertamento));
        personeAccertamentiViewModel.setAnagraficheFamigliaProvList(getAnagraficheFamigliaProv(idAccertamento));

        return personeAccertamentiViewModel;
    }

    public List<InfoAccertatore> fetchInfoAccertatore(int idPratica){

        List<InfoAccertatore> list = new ArrayList<>();

        Cursor c;
        // Newest entries come first because of the descending id order. The type is read from
        // nominativo and the value from relazione_bool.
        c = db.rawQuery(String.format("select * from info_accertatore where id_pratica = %d order by id desc ;",idPratica),null);
        while (c.moveToNext()){
            InfoAccertatore infoAccertatore = new InfoAccertatore();

            infoAccertatore.setTipo(c.getString(c.getColumnIndex("nominativo")));
            infoAccertatore.setValore(c.getString(c.getColumnIndex("relazione_bool")));
            list.add(infoAccertatore);
        }
        c.close();
        return list;

    }

    public Pratica fetchPratica(int id){
        Cursor c;

        Pratica pt = null;
        // The argument is an accertamento id, not a pratica id; when several pratiche are linked
        // only the first row returned is used. Null means no link exists.
        c = db.rawQuery(String.format("select * from pratica where id_pratica IN (select pratica_pk from pratica_accertamento where accertamento_pk = %d )  ;", id),null);

        if(c.moveToFirst()){
            pt = new Pratica();

            pt.setAccertamentoPK(id);

            pt.setIdPratica(c.getInt(c.getColumnIndex("id_pratica")));

            // Runs a second query while this cursor is still open, so info rows are attached
            // before the pratica is returned.
            pt.setInfoAccertatore(fetchInfoAccertatore(pt.getIdPratica()));

            // The column name is read exactly as spelled here.
            pt.setDescrizioneCaso(c.getString(c.getColumnIndex("decrizione_caso")));
            pt.setDescrizione(c.getString(c.getColumnIndex("descrizione")));
            pt.setAnno(c.getInt(c.getColumnIndex("anno")));
            pt.setCaso(c.getInt(c.getColumnIndex("caso")));
            pt.setTipo(c.getInt(c.getColumnIndex("tipo")));
            pt.setData(c.getString(c.getColumnIndex("data")));
            pt.setDataDecorrenza(c.getString(c.getColumnIndex("data_decorrenza")));
            pt.setDataScadenza(c.getString(c.getColumnIndex("data_scadenza")));
            pt.setNumero(c.getInt(c.getColumnIndex("numero_pr")));
            pt.setProvenieza(c.getString(c.getColumnIndex("provenienza")));
            pt.setEmail(c.getString(c.getColumnIndex("email")));
        }
        c.close();
        return pt;
    }


    @Deprecated
    public Soggetto fetchSoggettoIntestatarioOrDefault(int idAccertamento){
        // The contract query takes the accertamento id three times.
        Soggetto soggetto = fetchSoggetto(String.format(SoggettiContract.selectIntestatarioAccertamento,idAccertamento, idAccertamento, idAccertamento));
        if(soggetto == null)
            return fetchSoggetto(String.format("select * from soggetti where id_persona in (select id_soggetto_sa from soggetti_accertamenti where id_accertamento_sa = %d )  order by codice_relazione limit 1;",idAccertamento));
        return soggetto;
    }

    private Soggetto fetchSoggetto(String query){
        Cursor c;

        Soggetto soggetto = null;
        c = db.rawQuery(query,null);

        if(c.moveToFirst()){

            soggetto = new Soggetto();

            soggetto.setCognome(c.getString(c.getColumnIndex("cognome")));

            soggetto.setNome(c.getString(c.getColumnIndex("nome")));

            soggetto.setDataNasOut(c.getString(c.getColumnIndex("data_nascita_out")));

            // Missing birth data is replaced by dash placeholders so the header never shows an
            // empty field.
            if(soggetto.getDataNasOut() == null || soggetto.getDataNasOut().equals("")) {
                soggetto.setDataNasOut("--/--/----");
            }

            soggetto.setCodFiscale(c.getString(c.getColumnIndex("codice_fiscale")));

            soggetto.setLuogoNas(c.getString(c.getColumnIndex("luogo_nascita")));

            if(soggetto.getLuogoNas() == null || soggetto.getLuogoNas().equals("")) {
                soggetto.setLuogoNas("---");
            }

            soggetto.setRelazione(c.getString(c.getColumnIndex("relazione")));

            soggetto.setIdPersona(c.getInt(c.getColumnIndex("id_persona")));

            soggetto.setCodRelazione(c.getInt(c.getColumnIndex("codice_relazione")));
        }
        c.close();
        return soggetto;
    }


    public IntestazioneAccertamentoViewModel getIntestazioneAccertamento(int idAccertamento){

        Accertamento accertamento = fetchAccertamento(idAccertamento);
        Pratica pratica = fetchPratica(idAccertamento);

        IntestazioneAccertamentoViewModel intestazioneAccertamentoViewModel = new IntestazioneAccertamentoViewModel();

        if(accertamento != null) {
            intestazioneAccertamentoViewModel.setNome(String.format(accertamento.getNominativo()));
            // "%s" turns a null provenienza into the text "null".
            intestazioneAccertamentoViewModel.setProvenienza(String.format("%s",pratica.getProvenienza()));
            intestazioneAccertamentoViewModel.setIndirizzo(accertamento.getIndirizzo());
            intestazioneAccertamentoViewModel.setZonatura(accertamento.getZonatura());
        }

        return  intestazioneAccertamentoViewModel;
    }

    public VerbaleTopViewModel getIntestazioneVerbale(int idAccertamento){
        VerbaleTopViewModel viewModel = new VerbaleTopViewModel();
        Accertamento accertamento = fetchAccertamento(idAccertamento);
        // An unknown accertamento yields an empty model instead of null.
        if(accertamento == null)
            return viewModel;

        viewModel.setComune(accertamento.getComune());
        viewModel.setIndirizzo(accertamento.getIndirizzo());
        viewModel.setZonatura(accertamento.getZonatura());
        viewModel.setIntestatario(accertamento.getNominativo());

        Pratica pratica = fetchPratica(idAccertamento);
        viewModel.setNumeroPratica(String.format(Application.getStaticApplicationContext().getString(R.string.pratica_num), pratica.getNumero()));
        viewModel.setInfoAccertatore(pratica.getInfoAccertatore());

        // Only executed accertamenti get an esito label; every other state shows an empty string.
        switch (accertamento.getStatoAccertamento()){
            case ESEGUITO_NEGATIVO:
                viewModel.setEsito(Application.getStaticApplicationContext().getString(R.string.label_esito_negativo));
                break;
            case ESEGUITO_POSITIVO:
                viewModel.setEsito(Application.getStaticApplicationContext().getString(R.string.label_esito_positivo));
                break;
            default:
                viewModel.setEsito("");
                break;
        }
        return viewModel;
    }

    /**
     * One entry per subject linked to the accertamento, ordered by codice_relazione.
     */
    public List<ComponentiFamigliaViewModel> getComponentiFamiglia(int idAccertamento){

        List<ComponentiFamigliaViewModel> viewModelList = new ArrayList<>();

        Cursor c;
        c = db.rawQuery(String.format("select * from soggetti where id_persona in (select id_soggetto_sa from soggetti_accertamenti where id_accertamento_sa = %d )  order by codice_relazione;",idAccertamento),null);

        while (c.moveToNext()){

            ComponentiFamigliaViewModel viewModel = new ComponentiFamigliaViewModel();

            int idPersona = c.getInt(c.getColumnIndex("id_persona"));

            String nome = c.getString(c.getColumnIndex("nome"));
            String cognome = c.getString(c.getColumnIndex("cognome"));
            String relazione = c.getString(c.getColumnIndex("relazione"));
            String cf = c.getString(c.getColumnIndex("codice_fiscale"));

            // Shown as "Cognome Nome - relazione".
            viewModel.setNome(String.format("%s %s - %s",cognome, nome, relazione));


            String cod = c.getString(c.getColumnIndex("codice_fiscale"));
            // The bracketed form is used only for a non-empty code.
            if(cod != null && !cod.equals(""))
                viewModel.setCodiceFiscale(String.format("[%s]",cod));

            String ln = c.getString(c.getColumnIndex("luogo_nascita"));

            viewModel.setIdPersona(idPersona);

            if(cf != null && !viewModel.equals("")){
                viewModel.setCodiceFiscale(cf);
            }

            if(ln != null && !ln.equals("")){
                viewModel.setLuogoNascita(ln);
            }else {
                viewModel.setLuogoNascita("---");
            }

            String dn = c.getString(c.getColumnIndex("data_nascita_out"));
            if(dn != null && !dn.equals("")){
                viewModel.setDataNascita(dn);
            }else{
                viewModel.setDataNascita("--/--/----");
            }

            viewModelList.add(viewModel);
        }

        c.close();
        return viewModelList;
    }


    public CodiceFiscaleIDSoggettoViewModel getCodiceFiscale(String cod) {
        String query = "select codice_fiscale ,id_persona from soggetti where codice_fiscale = ?";
        // The code is bound as a parameter, so quotes in it are not parsed as SQL. A null code is
        // searched as the text "null". Returns null when no subject matches.
        Cursor c = db.rawQuery(query, new String[]{String.valueOf(cod)});
        CodiceFiscaleIDSoggettoViewModel viewModel = null;

        if (c.moveToFirst()) {
            viewModel = new CodiceFiscaleIDSoggettoViewModel();
            viewModel.setCodfisc(c.getString(c.getColumnIndex("codice_fiscale")));
            viewModel.setId((c.getInt(c.getColumnIndex("id_persona"))));
        }

        c.close();
        return viewModel;
    }

    public int getMinoreID()
    {
        // An aggregate always returns one row, so moveToFirst succeeds even on an empty table.
        Cursor c = db.rawQuery("select MIN( id_persona ) from soggetti",null);

        c.moveToFirst();

        int val = c.getInt(0);

        c.close();

        return val;

    }

    /**
     * Same subject list as getComponentiFamiglia, but a missing birth place becomes an empty
     * string and the birth date is passed through unchanged.
     */
    public List<PersonaAssenteViewModel> getSoggettiAccertamento(int idAccertamento){

        List<PersonaAssenteViewModel> personaAssenteViewModelList = new ArrayList<>();

        Cursor c;
        c = db.rawQuery(String.format("select * from soggetti where id_persona in (select id_soggetto_sa from soggetti_accertamenti where id_accertamento_sa = %d )  order by codice_relazione;",idAccertamento),null);

        while (c.moveToNext()){

            PersonaAssenteViewModel viewModel = new PersonaAssenteViewModel();

            String nome = c.getString(c.getColumnIndex("nome"));
            String cognome = c.getString(c.getColumnIndex("cognome"));
            String relazione = c.getString(c.getColumnIndex("relazione"));
            String cf = c.getString(c.getColumnIndex("codice_fiscale"));

            viewModel.setRelazione(relazione);
            viewModel.setNome(String.format("%s %s",cognome, nome));
            viewModel.setCodiceFiscale(cf);
            viewModel.setIdPersona(c.getInt(c.getColumnIndex("id_persona")));

            String ln = c.getString(c.getColumnIndex("luogo_nascita"));
            if(ln != null && !ln.equals("")){
                viewModel.setLuogoNascita(ln);
            }else {
                viewModel.setLuogoNascita("");
            }
            viewModel.setDataNascita(c.getString(c.getColumnIndex("data_nascita_out")));

            personaAssenteViewModelList.add(viewModel);
        }

        c.close();
        return personaAssenteViewModelList;
    }

    /**
     * Names, sex flags and ids are three parallel lists; the same index refers to the same
     * subject, in codice_relazione order.
     */
    public SpinnerItem getSoggettiSpinner(int idAccertamento){
        SpinnerItem item = new SpinnerItem();

        Cursor c;
        c = db.rawQuery(String.format("select * from soggetti where id_persona in (select id_soggetto_sa from soggetti_accertamenti where id_accertamento_sa = %d )  order by codice_relazione;",idAccertamento),null);

        while (c.moveToNext()){

            int idSoggetto = c.getInt(c.getColumnIndex("id_persona"));

            String nome = c.getString(c.getColumnIndex("nome"));
            String cognome = c.getString(c.getColumnIndex("cognome"));

            item.getNames().add(String.format("%s %s",cognome, nome));

            // Sex is derived from the codice fiscale of each subject.
            item.getMales().add(Utility.isMaschio(c.getString(c.getColumnIndex("codice_fiscale"))));

            item.getIds().add(idSoggetto);
        }

        c.close();
        return item;
    }

    public List<PersonaAssenteViewModel> getSoggettiAssenti(int idAccertamento){

        List<PersonaAssenteViewModel> personaAssenteViewModelList = new ArrayList<>();

        Cursor c;
        // Same mapping as getSoggettiAccertamento, restricted to subjects marked absent in this
        // accertamento.
        c = db.rawQuery(String.format("select * from soggetti where id_persona in (select id_soggetto_sa from soggetti_accertamenti where id_accertamento_sa = %d and persona_assente_bool = 1)  order by codice_relazione;",idAccertamento),null);

        while (c.moveToNext()){

            PersonaAssenteViewModel viewModel = new PersonaAssenteViewModel();

            String nome = c.getString(c.getColumnIndex("nome"));
            String cognome = c.getString(c.getColumnIndex("cognome"));
            String relazione = c.getString(c.getColumnIndex("relazione"));
            String cf = c.getString(c.getColumnIndex("codice_fiscale"));

            viewModel.setRelazione(relazione);
            viewModel.setNome(String.format("%s %s",cognome, nome));
            viewModel.setCodiceFiscale(cf);
            viewModel.setIdPersona(c.getInt(c.getColumnIndex("id_persona")));

            String ln = c.getString(c.getColumnIndex("luogo_nascita"));
            if(ln != null && !ln.equals("")){
                viewModel.setLuogoNascita(ln);
            }else {
                viewModel.setLuogoNascita("");
            }
            viewModel.setDataNascita(c.getString(c.getColumnIndex("data_nascita_out")));

            personaAssenteViewModelList.add(viewModel);
        }

        c.close();
        return personaAssenteViewModelList;
    }

}
