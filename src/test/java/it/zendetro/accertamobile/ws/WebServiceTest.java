/*
 * Runs the app's web operations through WebServiceTask against a local server managed by the
 * StandIn rule; TestSupport.run executes each task and returns its result. Most tests first pair
 * the device, which means parsing a QR JSON, running AccoppiamentoOperation with the password, and
 * switching LoginHelper to the returned token, so later operations run as that user. Each outcome
 * is checked through isCompletedWithoutError and getMessageForUser, and effects on local data
 * through DBOperation. One test stops the server to check the connection error text.
 */
package it.zendetro.accertamobile.ws;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.TestSupport;
import it.zendetro.accertamobile.database.DBOperation;
import it.zendetro.accertamobile.models.Notifiche.EsitoNotifica;
import it.zendetro.accertamobile.models.Notifiche.Notifica;
import it.zendetro.accertamobile.models.Notifiche.ScaricaNotificaResponse;
import it.zendetro.accertamobile.models.RicercaSoggettiVisura;
import it.zendetro.accertamobile.models.tessere.SoggettoFirmatario;
import it.zendetro.accertamobile.models.Verbali.IscrizioneModel;
import it.zendetro.accertamobile.utils.DateUtility;
import it.zendetro.accertamobile.utils.Login;
import it.zendetro.accertamobile.utils.tessere.CurrentTessera;
import it.zendetro.accertamobile.utils.enums.FiltriAccertamenti;
import it.zendetro.accertamobile.utils.enums.TipoRicercaSoggettoVisura;
import it.zendetro.accertamobile.viewmodels.DownloadAccertamentiResponseViewModel;
import it.zendetro.accertamobile.viewmodels.ListaAccertamentiViewModel;
import it.zendetro.accertamobile.ws.Operazioni.Notifiche.FetchEsitiOperation;
import it.zendetro.accertamobile.ws.Operazioni.Notifiche.FetchNotificheOperation;
import it.zendetro.accertamobile.ws.Operazioni.Notifiche.ScaricaNotificheOperation;
import it.zendetro.accertamobile.ws.Operazioni.OperazioneInviaEsitiIscrizione;
import it.zendetro.accertamobile.ws.Operazioni.OperazioneInviaVisite;
import it.zendetro.accertamobile.ws.Operazioni.OperazioneOttieniAccertamenti;
import it.zendetro.accertamobile.ws.Operazioni.OperazioneRicercaSoggetti;
import it.zendetro.accertamobile.ws.Operazioni.OperazioneVisura;
import it.zendetro.accertamobile.ws.Operazioni.tessere.DepositaTesseraPostaOperation;
import it.zendetro.accertamobile.ws.Operazioni.tessere.FirmatariTesseraOperation;
import it.zendetro.maggioliutility.db.models.users.Utente;
import it.zendetro.maggioliutility.login.AccoppiamentoOperation;
import it.zendetro.maggioliutility.login.AccoppiamentoUtente;
import it.zendetro.maggioliutility.login.LoginHelper;
import it.zendetro.webservice.library.Operation;
import it.zendetro.webservice.library.WebServiceTask;
import it.zendetro.webservice.library.WebServiceTaskResult;
import stubserver.SmcServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The app's operations through WebServiceTask, against the stand-in of the municipality's web service. */
@RunWith(RobolectricTestRunner.class)
public class WebServiceTest {

    /**
     * The Robolectric application context, passed to every task.
     */
    private final Context context = ApplicationProvider.getApplicationContext();

    @Rule
    public final TestSupport.StandIn standIn = new TestSupport.StandIn();

    /**
     * Wraps the given operations in one task, run in the order given; the result type T is
     * whatever the caller assigns it to.
     */
    private <T> WebServiceTaskResult<T> run(Operation... operations) {
        return TestSupport.run(new WebServiceTask(Arrays.asList(operations), context, false));
    }

    /** Pairs the device with a user of the server's data (the QR's content and the typed password). */
    private void pair(String username, String codiceAttivazione, String password) {
        // The QR content is given as JSON with the username and the activation code as the token.
        AccoppiamentoUtente.getInstance().fromQR("{\"username\":\"" + username + "\",\"token\":\"" + codiceAttivazione + "\"}");
        WebServiceTaskResult<Utente> paired = run(new AccoppiamentoOperation(AccoppiamentoUtente.getInstance(), password));
        // The server's message is used as the assertion text, so a failed pairing shows its
        // reason.
        assertTrue(paired.getMessageForUser(), paired.isCompletedWithoutError());
        // The token of the paired user becomes the current one; every later operation in the test
        // depends on this call.
        LoginHelper.getInstance().switchUser(paired.getData().getToken(), null, false);
    }

    /**
     * Uses the TUTTI filter and keeps the database's order.
     */
    private static List<Integer> listed() {
        List<Integer> ids = new ArrayList<>();
        for (ListaAccertamentiViewModel row : DBOperation.getInstance().fetchAccertamenti(FiltriAccertamenti.TUTTI)) {
            ids.add(row.getPkAccertamento());
        }
        return ids;
    }

    @Test
    public void downloadLandsInTheDbAndASentAccertamentoIsNotDownloadedAgain() {
        pair("mserra", "ATT-MSERRA-5512", "Serra.2025");
        // Uses the dedicated download task rather than the run helper; the result must carry
        // isGoAhead true.
        WebServiceTaskResult<DownloadAccertamentiResponseViewModel> primo =
                TestSupport.run(new OttieniAccertamentiWebServiceTask(new OperazioneOttieniAccertamenti(true), context, false, false));
        assertTrue(primo.getMessageForUser(), primo.isCompletedWithoutError());
        assertTrue(primo.getData().isGoAhead());
        // For this user, the first download stores exactly 1001, 1002 and 1003.
        assertEquals(Arrays.asList(1001, 1002, 1003), listed());

        DBOperation db = DBOperation.getInstance();
        IscrizioneModel verbale = db.fetchVerbaleIscrizione(1001);
        verbale.setPkAccertamento(1001);
        verbale.setDateTime("28/10/2025 10:40");
        verbale.setCache(false);
        verbale.setIsLocale(true);
        db.insertVerbaleIscrizione(verbale);
        db.setAccertamentoCompletato(1001, true);
        // Visits and esiti for 1001 are sent in one task, visits first.
        WebServiceTaskResult<Object> invio = run(new OperazioneInviaVisite(1001), new OperazioneInviaEsitiIscrizione(1001));
        assertTrue(invio.getMessageForUser(), invio.isCompletedWithoutError());
        assertEquals(0, db.countEsitiDaCaricare());
        // After a successful send, nothing is left to upload and 1001 is no longer listed.
        assertEquals(Arrays.asList(1002, 1003), listed());

        WebServiceTaskResult<DownloadAccertamentiResponseViewModel> secondo =
                TestSupport.run(new OttieniAccertamentiWebServiceTask(new OperazioneOttieniAccertamenti(true), context, false, false));
        assertTrue(secondo.getMessageForUser(), secondo.isCompletedWithoutError());
        List<Integer> dopo = listed();
        assertFalse(dopo.contains(1001));
        // The second download brings five rows in all, and 1001 is not among them, so a sent
        // accertamento does not come back.
        assertEquals(5, dopo.size());
    }

    @Test
    public void chiaviAttivazioneSetTheUsersPermissions() {
        pair("lgrandi", "ATT-LGRANDI-8830", "Grandi.2025");
        // ChiaviAttivazioneOperation sets Login's permission flags. For this user, accertamenti
        // and visure are on, while notifiche and tessere are off.
        WebServiceTaskResult<Object> chiavi = run(new ChiaviAttivazioneOperation());
        assertTrue(chiavi.getMessageForUser(), chiavi.isCompletedWithoutError());
        assertTrue(Login.isAccertamentiPermission());
        assertTrue(Login.isVisurePermission());
        assertFalse(Login.isNotifichePermission());
        assertFalse(Login.isConsegnaTesserePermission());
    }

    @Test
    public void ricercaSoggettoByTaxCodeAndByName() {
        pair("mserra", "ATT-MSERRA-5512", "Serra.2025");
        // The tax code is given in lower case and still matches exactly one subject, whose surname
        // comes back in upper case.
        WebServiceTaskResult<ArrayList<RicercaSoggettiVisura>> perCf =
                run(new OperazioneRicercaSoggetti("vrdgli88a58l219b", TipoRicercaSoggettoVisura.CODICE_FISCALE));
        assertTrue(perCf.getMessageForUser(), perCf.isCompletedWithoutError());
        assertEquals(1, perCf.getData().size());
        assertEquals("VERDI", perCf.getData().get(0).getCognome());

        // A search by surname and name, with an empty third value, finds one subject; the name
        // comes back in upper case.
        WebServiceTaskResult<ArrayList<RicercaSoggettiVisura>> perNome = run(new OperazioneRicercaSoggetti("Rossi", "Luca", ""));
        assertTrue(perNome.getMessageForUser(), perNome.isCompletedWithoutError());
        assertEquals(1, perNome.getData().size());
        assertEquals("LUCA", perNome.getData().get(0).getNome());
    }

    @Test
    public void notificheAreDownloadedAndOneSentWithItsEsitoIsNoLongerListed() {
        pair("mserra", "ATT-MSERRA-5512", "Serra.2025");
        DBOperation db = DBOperation.getInstance();
        // Esiti are fetched before notifiche in the same task. Four notifiche are stored.
        WebServiceTaskResult<Object> scarico = run(new FetchEsitiOperation(), new FetchNotificheOperation());
        assertTrue(scarico.getMessageForUser(), scarico.isCompletedWithoutError());
        assertEquals(4, db.fetchListaNotifiche().size());
        assertFalse(db.fetchEsiti().isEmpty());

        // Operations.sendNotifiche: the notifica with its esito as the detail page stored it
        EsitoNotifica esito = new EsitoNotifica(5001, 1);
        esito.setRiceventeEsito("ROSSI MARIO");
        esito.setLuogoEsito("Abitazione");
        esito.setDataEsito(DateUtility.formatForShortDB(DateUtility.formatDateToString(new Date())));
        db.insertEsitoNotifica(esito);
        // The esito is read back from the store, so the values sent are the ones the database
        // kept.
        esito = db.fetchEsitoNotifica(5001);
        ScaricaNotificaResponse response = new ScaricaNotificaResponse(5001);
        response.setIdEsito(esito.getIdEsito());
        response.setRiceventeGenerico(esito.getRiceventeEsito());
        response.setDataNotifica(esito.getDataEsito());
        response.setLuogoNotifica(esito.getLuogoEsito());
        WebServiceTaskResult<Object> invio = run(new ScaricaNotificheOperation(response));
        assertTrue(invio.getMessageForUser(), invio.isCompletedWithoutError());

        // Downloading again leaves three notifiche, without 5001.
        run(new FetchEsitiOperation(), new FetchNotificheOperation());
        List<Integer> ids = new ArrayList<>();
        for (Notifica n : db.fetchListaNotifiche()) {
            ids.add(n.getIdNotifica());
        }
        assertEquals(3, ids.size());
        assertFalse(ids.contains(5001));
    }

    @Test
    public void aDepositedCardHasNoSignersAnyMore() {
        pair("mserra", "ATT-MSERRA-5512", "Serra.2025");
        // The card number is set before each signer lookup, and set again at the second lookup so
        // that it asks about the same card after the deposit.
        CurrentTessera.getInstance().setCurrentTesseraNumber(70001);
        WebServiceTaskResult<List<SoggettoFirmatario>> firmatari = run(new FirmatariTesseraOperation());
        assertTrue(firmatari.getMessageForUser(), firmatari.isCompletedWithoutError());
        assertFalse(firmatari.getData().isEmpty());

        WebServiceTaskResult<Object> deposito = run(new DepositaTesseraPostaOperation());
        assertTrue(deposito.getMessageForUser(), deposito.isCompletedWithoutError());
        CurrentTessera.getInstance().setCurrentTesseraNumber(70001);
        // After the deposit, the signer lookup for that card no longer completes without error.
        assertFalse(run(new FirmatariTesseraOperation()).isCompletedWithoutError());
    }

    @Test
    public void anErrorReplyReachesTheListenerWithTheServersMessage() {
        pair("mserra", "ATT-MSERRA-5512", "Serra.2025");
        // A visura for person 999 fails, and the user's message contains 999, so the server's text
        // reaches the result.
        WebServiceTaskResult<Object> visura = run(new OperazioneVisura(999));
        assertFalse(visura.isCompletedWithoutError());
        assertTrue(visura.getMessageForUser(), visura.getMessageForUser().contains("999"));

        // Pairing again with a wrong password fails with a non-empty message.
        AccoppiamentoUtente.getInstance().fromQR("{\"username\":\"mserra\",\"token\":\"ATT-MSERRA-5512\"}");
        WebServiceTaskResult<Utente> sbagliata = run(new AccoppiamentoOperation(AccoppiamentoUtente.getInstance(), "sbagliata"));
        assertFalse(sbagliata.isCompletedWithoutError());
        assertFalse(sbagliata.getMessageForUser().isEmpty());
    }

    @Test
    public void withTheServerStoppedTheUserGetsTheConnectionErrorText() {
        pair("mserra", "ATT-MSERRA-5512", "Serra.2025");
        // The server is stopped only after pairing, so the failure comes from the lost connection
        // and not from a missing login.
        SmcServer.stop();
        WebServiceTaskResult<Object> chiavi = run(new ChiaviAttivazioneOperation());
        assertFalse(chiavi.isCompletedWithoutError());
        // The connection error text holds a %s placeholder; removing it gives the fixed part,
        // which the message must start with. This works only while the placeholder sits at the end
        // of the text.
        String prefisso = context.getString(R.string.connection_error_msg).replace("%s", "");
        assertTrue(chiavi.getMessageForUser(), chiavi.getMessageForUser().startsWith(prefisso));
    }
}
