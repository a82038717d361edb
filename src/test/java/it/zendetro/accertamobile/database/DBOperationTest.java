/*
 * Checks DBOperation in a Robolectric Android environment. Each test starts from reset singletons
 * and fills the store in one of two ways: it passes a hand-built JSON reply to
 * OperazioneOttieniAccertamenti.doOnSuccess, or it calls insert methods directly. It then reads
 * the data back through the fetch methods and the list filters. The static order and filter fields
 * on Application steer fetchAccertamenti and fetchNotifiche, so tests set them before listing.
 * Helpers build reply entries, collect primary keys from list rows in order, and record opened
 * visure at controlled times. The last test checks the lookup methods of the enums the screens
 * rely on.
 */
package it.zendetro.accertamobile.database;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import it.zendetro.accertamobile.TestSupport;
import it.zendetro.accertamobile.models.Accertamento;
import it.zendetro.accertamobile.models.DomandeAggiuntiveAccertamento;
import it.zendetro.accertamobile.models.Notifiche.Esito;
import it.zendetro.accertamobile.models.Notifiche.EsitoNotifica;
import it.zendetro.accertamobile.models.Notifiche.Notifica;
import it.zendetro.accertamobile.models.Soggetto;
import it.zendetro.accertamobile.models.Verbali.IscrizioneModel;
import it.zendetro.accertamobile.models.Verbali.ProfessioneModel;
import it.zendetro.accertamobile.models.VisuraRecente;
import it.zendetro.accertamobile.models.codici.TipiPratica;
import it.zendetro.accertamobile.utils.Application;
import it.zendetro.accertamobile.utils.DateUtility;
import it.zendetro.accertamobile.utils.enums.FiltriAccertamenti;
import it.zendetro.accertamobile.utils.enums.FiltriNotifiche;
import it.zendetro.accertamobile.utils.enums.Order;
import it.zendetro.accertamobile.utils.enums.OrderNotifiche;
import it.zendetro.accertamobile.utils.enums.QuestionType;
import it.zendetro.accertamobile.utils.enums.StatoEsito;
import it.zendetro.accertamobile.utils.enums.TipoVerbale;
import it.zendetro.accertamobile.viewmodels.ListaAccertamentiViewModel;
import it.zendetro.accertamobile.viewmodels.ListaNotificheViewModel;
import it.zendetro.accertamobile.ws.Operazioni.OperazioneOttieniAccertamenti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The app's local store, on DBHelper's schema, as the download, the list and the verbale pages use it. */
@RunWith(RobolectricTestRunner.class)
public class DBOperationTest {

    /**
     * The DBOperation instance under test, taken again for every test in setUp.
     */
    private DBOperation db;

    @Before
    public void setUp() {
        // The reset comes before getInstance, so the instance taken here is the one created after
        // the reset and not one left over from an earlier test.
        TestSupport.resetSingletons();
        db = DBOperation.getInstance();
    }

    /** One entry of a scarica_accertamenti reply, in the shape the stand-in server sends. */
    private static JSONObject accertamento(int id, int tipoPratica, String dataAppuntamento, String nominativo) throws Exception {
        // The id fills id_accertamento, numero and id_indirizzo, and it ends the address, so 1001
        // gives "VIA ROMA 1001". Each entry carries one visit and two extra questions: 31 with a
        // boolean answer and 32 with an integer answer.
        JSONObject acc = new JSONObject()
                .put("id_accertamento", id).put("numero", id).put("tipo", "Accertamento").put("cod_tipo", 0)
                .put("id_indirizzo", id).put("data_richiesta", "16/10/2025").put("data_appuntamento", dataAppuntamento)
                .put("orario_appuntamento", "10:30").put("indirizzo", "VIA ROMA " + id).put("zonatura", "Centro")
                .put("comune", "VALLEFIORITA").put("nominativo", nominativo).put("note", "")
                .put("visite", new JSONArray().put(new JSONObject().put("data", "20/10/2025 09:15").put("note", "Nessuno in casa")))
                .put("domande_aggiuntive", new JSONArray()
                        .put(new JSONObject().put("id_domanda", 31).put("domanda", "L'abitazione risulta arredata?")
                                .put("tipo_risposta", "boolean").put("descrizione_integrazione", 1))
                        .put(new JSONObject().put("id_domanda", 32).put("domanda", "Numero di stanze")
                                .put("tipo_risposta", "integer").put("descrizione_integrazione", 1)));
        // The pratica id is 2000 plus the id, so 1001 gives 3001. tipoPratica becomes "tipo",
        // which TipiPratica.getTipoVerbale later maps; 100 maps to ISCRIZIONE.
        JSONObject pratica = new JSONObject().put("id_pratica", 2000 + id).put("numero", 41).put("anno", 2025)
                .put("tipo", tipoPratica).put("data", "02/10/2025").put("data_scadenza", "01/12/2025")
                .put("descrizione", "Pratica " + id);
        // nominativo is split on spaces. The first word becomes cognome and the second becomes
        // nome, so a nominativo with no space throws ArrayIndexOutOfBoundsException. id_persona is
        // 100 plus the id.
        JSONObject soggetto = new JSONObject().put("id_persona", 100 + id).put("cognome", nominativo.split(" ")[0])
                .put("nome", nominativo.split(" ")[1]).put("relazione", "INTESTATARIO").put("cod_relazione", 1)
                .put("data_nas_out", "18/01/1988").put("cod_fiscale", "VRDGLI88A58L219B").put("luogo_nas", "TORINO");
        return new JSONObject().put("accertamento", acc).put("pratica", pratica)
                .put("soggetti_accertamento", new JSONArray().put(soggetto));
    }

    private void scarica(JSONObject... accertamenti) throws Exception {
        // The entries are wrapped as the reply's "accertamenti" array, with completato true and
        // numero_acc equal to the number of entries passed.
        JSONObject risposta = new JSONObject().put("accertamenti", new JSONArray(Arrays.asList(accertamenti)))
                .put("completato", true).put("numero_acc", accertamenti.length).put("resultDes", "");
        // doOnSuccess is called directly, so the reply is stored without any network call.
        new OperazioneOttieniAccertamenti(true, new ArrayList<Integer>()).doOnSuccess(risposta);
    }

    /**
     * Keeps the rows' order, so assertions on the returned list also check sorting.
     */
    private static List<Integer> ids(List<ListaAccertamentiViewModel> lista) {
        List<Integer> ids = new ArrayList<>();
        for (ListaAccertamentiViewModel row : lista) {
            ids.add(row.getPkAccertamento());
        }
        return ids;
    }

    @Test
    public void downloadedAccertamentiAreListedByFilterTypeAndAppointment() throws Exception {
        // 1001 has type 100 and an appointment on 27/10; 1004 has type 200 and an appointment on
        // 21/10, so the two sort orders give opposite results.
        scarica(accertamento(1001, 100, "27/10/2025", "VERDI GIULIA"),
                accertamento(1004, 200, "21/10/2025", "ROSSI MARIO"));

        // Visits, extra questions, pratica and subjects are stored apart from the accertamento,
        // and each is read back by its primary key.
        Accertamento stored = db.fetchAccertamento(1001);
        assertEquals(1, stored.getVisite().size());
        assertEquals(2, db.fetchDomandeAggiuntive(1001).size());
        assertEquals(TipoVerbale.ISCRIZIONE, TipiPratica.getTipoVerbale(db.fetchPratica(1001).getTipo()));
        assertEquals(1, db.getSoggettiAccertamento(1001).size());

        // fetchAccertamenti reads the static Application.order, so it must be set before listing.
        // Ascending puts 1004 (21/10) before 1001 (27/10).
        Application.order = Order.APPOINTMENT_ASC;
        assertEquals(Arrays.asList(1004, 1001), ids(db.fetchAccertamenti(FiltriAccertamenti.DA_EFFETTUARE)));
        Application.order = Order.APPOINTMENT_DESC;
        assertEquals(Arrays.asList(1001, 1004), ids(db.fetchAccertamenti(FiltriAccertamenti.DA_EFFETTUARE)));

        // After editFilter with CANCELLAZIONE, only 1001 of type 100 is listed among those still
        // to do.
        Application.editFilter(TipoVerbale.CANCELLAZIONE);
        assertEquals(Arrays.asList(1001), ids(db.fetchAccertamenti(FiltriAccertamenti.DA_EFFETTUARE)));
        Application.editFilter(TipoVerbale.CANCELLAZIONE);
        // Neither accertamento has been marked completed, so the EFFETTUATI list is empty.
        assertTrue(db.fetchAccertamenti(FiltriAccertamenti.EFFETTUATI).isEmpty());
    }

    @Test
    public void extraQuestionKeepsItsAnswerType() throws Exception {
        scarica(accertamento(1001, 100, "27/10/2025", "VERDI GIULIA"));
        // The types are checked with contains, so the order of the extra questions does not
        // matter.
        List<DomandeAggiuntiveAccertamento> domande = db.fetchDomandeAggiuntive(1001);
        List<QuestionType> tipi = new ArrayList<>();
        for (DomandeAggiuntiveAccertamento d : domande) {
            tipi.add(d.getQuestionType());
        }
        assertTrue(tipi.contains(QuestionType.BOOLEAN));
        assertTrue(tipi.contains(QuestionType.INTEGER));

        // an answer to a question not yet in the verbale is kept with it
        IscrizioneModel verbale = new IscrizioneModel();
        verbale.addExtraQuestion(domande.get(0), "true");
        // The verbale is never stored here; only the in-memory model holds the answer.
        assertEquals("true", verbale.getAltreDomande().get(0).getRisposta());
    }

    @Test
    public void aPersonsProfessionsAreThoseOfTheAccertamentoAsked() {
        // Person 101 belongs to both accertamenti with a different profession in each. Fetching
        // for 1002 must therefore filter by accertamento, not only by person, and return exactly
        // one row.
        for (int pk : new int[]{1001, 1002}) {
            Soggetto soggetto = new Soggetto();
            soggetto.setIdPersona(101);
            soggetto.setAccertamentoPK(pk);
            db.insertSoggettoAccertamento(soggetto, 0);
            ProfessioneModel professione = new ProfessioneModel();
            professione.setPkAccertamento(pk);
            professione.setIdPersona(101);
            professione.setProfessione("Impiegato " + pk);
            db.insertProfessione(professione);
        }
        List<ProfessioneModel> professioni = db.fetchProfessioni(1002);
        assertEquals(1, professioni.size());
        assertEquals("Impiegato 1002", professioni.get(0).getProfessione());
    }

    @Test
    public void verbaleSavedAsDoneIsQueuedForUploadUntilDeleted() throws Exception {
        scarica(accertamento(1001, 100, "27/10/2025", "VERDI GIULIA"));
        // With nothing completed there is nothing to upload, and getFirstPkAccertamentoToUpload
        // returns -1 as its no-entry value.
        assertEquals(0, db.countEsitiDaCaricare());
        assertEquals(-1, db.getFirstPkAccertamentoToUpload());

        // BaseVerbaleIscrizione.setEsito: no longer a draft, local, then the accertamento is done
        IscrizioneModel verbale = db.fetchVerbaleIscrizione(1001);
        verbale.setPkAccertamento(1001);
        verbale.setCache(false);
        verbale.setIsLocale(true);
        // The verbale is stored with cache false and isLocale true, and the accertamento is then
        // marked completed; after that the upload count goes from 0 to 1 and 1001 moves into
        // EFFETTUATI.
        db.insertVerbaleIscrizione(verbale);
        db.setAccertamentoCompletato(1001, true);

        assertEquals(1, db.countEsitiDaCaricare());
        assertEquals(1001, db.getFirstPkAccertamentoToUpload());
        assertTrue(db.isSomethingToUp());
        assertEquals(Arrays.asList(1001), ids(db.fetchAccertamenti(FiltriAccertamenti.EFFETTUATI)));

        // The accertamento is marked as uploaded and then deleted; afterwards the upload count is
        // back to 0 and fetchAccertamento returns null.
        db.setAccertamentoCaricato(1001);
        db.deleteAccertamento(1001);
        assertEquals(0, db.countEsitiDaCaricare());
        assertNull(db.fetchAccertamento(1001));
    }

    @Test
    public void notificaWithItsEsitoIsReadBack() throws Exception {
        // The esito with idEsito 2 is inserted first, so that the notifica's outcome and its
        // description can be resolved later.
        db.insertEsito(new Esito(new JSONObject().put("idEsito", 2).put("codice", 2)
                .put("articolo", "Art. 140 c.p.c.").put("descrizione", "Destinatario assente")));
        db.insertNotifica(new Notifica(new JSONObject().put("idNotifica", 5001).put("annoNotifica", 2025)
                .put("numeroNotifica", 12).put("numeroAtto", "A-7").put("tipoAtto", "Cartella")
                .put("dataAtto", "01/10/2025").put("nominativoDestinatario", "ROSSI MARIO")
                .put("indirizzoDestinatario", "VIA ROMA 12").put("comuneDestinatario", "VALLEFIORITA")));
        // fetchNotifiche reads the static order field, so it is set before the first listing.
        Application.orderNotifiche = OrderNotifiche.DATE_ASC;
        assertEquals(1, db.fetchNotifiche(FiltriNotifiche.DA_EFFETTUARE).size());

        // Ties notifica 5001 to esito 2.
        EsitoNotifica esito = new EsitoNotifica(5001, 2);
        esito.setRiceventeEsito("ROSSI LUCA");
        esito.setLuogoEsito("Abitazione");
        // Today's date is formatted with formatDateToString and then converted with
        // formatForShortDB, the form in which the esito date is stored.
        esito.setDataEsito(DateUtility.formatForShortDB(DateUtility.formatDateToString(new Date())));
        db.insertEsitoNotifica(esito);

        EsitoNotifica letto = db.fetchEsitoNotifica(5001);
        assertNotNull(letto);
        assertEquals(2, letto.getIdEsito());
        assertEquals("ROSSI LUCA", letto.getRiceventeEsito());
        assertEquals("Destinatario assente", db.fetchEsito(2).getDescrizione());
        // Once an esito is stored, the notifica leaves DA_EFFETTUARE and appears in EFFETTUATI,
        // where esito 2 is reported as ESEGUITO_NEGATIVO.
        List<ListaNotificheViewModel> fatte = db.fetchNotifiche(FiltriNotifiche.EFFETTUATI);
        assertEquals(1, fatte.size());
        assertEquals(StatoEsito.ESEGUITO_NEGATIVO, fatte.get(0).getStatoEsito());
        assertTrue(db.fetchNotifiche(FiltriNotifiche.DA_EFFETTUARE).isEmpty());
    }

    /** A person's record opened at that minute, as DettaglioVisuraFragment stores it. */
    private void visuraAperta(int idPersona, int minuto) {
        VisuraRecente visura = new VisuraRecente();
        visura.setIdPersona(idPersona);
        visura.setNominativo("PERSONA " + idPersona);
        // A fixed base instant plus minuto times 60000 ms, so a higher minuto always means a later
        // time, one minute per step.
        visura.setDataRicerca(new Date(1760000000000L + minuto * 60000L));
        db.insertVisuraRecente(visura);
    }

    @Test
    public void recentVisureAreTheTwentyLatestNewestFirstAndAReopenedOneMovesUp() {
        // 21 persons are opened at minutes 1 to 21. The list keeps the 20 newest, newest first, so
        // person 21 comes first, person 2 comes last and person 1 drops out.
        for (int i = 1; i <= 21; i++) {
            visuraAperta(i, i);
        }
        List<VisuraRecente> recenti = db.fetchVisureRecenti(false);
        assertEquals(20, recenti.size());
        assertEquals(21, recenti.get(0).getIdPersona());
        assertEquals(2, recenti.get(19).getIdPersona());

        // Person 1 is reopened at minute 22 and person 5 at minute 23. They move to the top as 5
        // then 1, and the size stays 20, so a reopened person is not listed twice.
        visuraAperta(1, 22);
        visuraAperta(5, 23);
        recenti = db.fetchVisureRecenti(false);
        assertEquals(20, recenti.size());
        assertEquals(5, recenti.get(0).getIdPersona());
        assertEquals(1, recenti.get(1).getIdPersona());
    }

    @Test
    public void screensLookUpTheirEnums() {
        // Three fixed codes: 500 maps to CAMBIO, 400 to CANCELLAZIONE and -100 to
        // CONVIVENZADIFATTO.
        assertEquals(TipoVerbale.CAMBIO, TipiPratica.getTipoVerbale(500));
        assertEquals(TipoVerbale.CANCELLAZIONE, TipiPratica.getTipoVerbale(400));
        assertEquals(TipoVerbale.CONVIVENZADIFATTO, TipiPratica.getTipoVerbale(-100));
        // For every selected type, its position maps back to the same type through getTipo, and
        // each of its codes maps back through TipiPratica.
        for (TipoVerbale tipo : Application.tipiSelected) {
            assertEquals(tipo, TipoVerbale.getTipo(tipo.position));
            for (int code : tipo.codes) {
                assertEquals(tipo, TipiPratica.getTipoVerbale(code));
            }
        }
        assertEquals(7, TipoVerbale.getLabels().length);
        // Every Order has a label, and each position round-trips through getOrder; OrderNotifiche
        // is checked the same way.
        assertEquals(Order.values().length, Order.getLabels().length);
        for (Order order : Order.values()) {
            assertEquals(order, Order.getOrder(order.position));
        }
        for (OrderNotifiche order : OrderNotifiche.values()) {
            assertEquals(order, OrderNotifiche.getOrder(order.position));
        }
        assertEquals(FiltriAccertamenti.DA_EFFETTUARE, FiltriAccertamenti.getFiltro(0));
        assertEquals(FiltriAccertamenti.EFFETTUATI, FiltriAccertamenti.getFiltro(1));
    }
}
