/*
 * Stand-in for the municipality's web service: the SMC message gateway the app posts every request
 * to (one URL, the message class in header Maggioli-SMC-Message-Class, a JSON body with token and
 * mobileId). Plain com.sun.net.httpserver on localhost:18765, paths /smc and /smc/askMessage (SMAC);
 * the signature SDK's licence service, which always refuses, is on /fea/license (Licenze).
 * Its data come from stubs/server/data.json (or -Dsmc.data=<file>), read again on every start;
 * what the app uploads lives in memory until stop. Errors are replies with resultCode != 0 and
 * resultDes, as the app's ErrorResponse reads them.
 */
package stubserver;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SmcServer {

    public static final int PORT = 18765;
    static final String CLASSE = "Maggioli-SMC-Message-Class";

    private static SmcServer instance;

    final JSONObject dati;
    private final HttpServer http;
    private final Map<String, Messaggio> messaggi = new HashMap<>();
    private final Map<String, String> versioni = new HashMap<>();
    /** Messages answered without a paired user (the pairing itself). */
    private final Set<String> senzaUtente = new HashSet<>();
    private Accertamenti accertamenti;
    private NotificheTessere notificheTessere;

    /** One message class: computes the reply from the request, or throws Errore. */
    interface Messaggio {
        JSONObject rispondi(Richiesta r) throws JSONException;
    }

    /** An error reply: resultCode, resultDes and resultDetails. */
    static class Errore extends RuntimeException {
        final int codice;

        Errore(int codice, String messaggio, Object... args) {
            super(String.format(messaggio, args));
            this.codice = codice;
        }
    }

    /** The request body and the user its token selects (null for messages that need none). */
    static class Richiesta {
        final JSONObject body;
        final JSONObject utente;

        Richiesta(JSONObject body, JSONObject utente) {
            this.body = body;
            this.utente = utente;
        }

        int intero(String chiave) {
            return SmcServer.intero(body, chiave);
        }

        String testo(String chiave) {
            return SmcServer.testo(body, chiave);
        }

        boolean booleano(String chiave) {
            Object v = body.opt(chiave);
            if (!(v instanceof Boolean))
                throw new Errore(400, "Parametro %s mancante o non booleano", chiave);
            return (Boolean) v;
        }

        JSONArray array(String chiave) {
            JSONArray a = body.optJSONArray(chiave);
            if (a == null)
                throw new Errore(400, "Parametro %s mancante o non è una lista", chiave);
            return a;
        }
    }

    public static synchronized SmcServer start() throws IOException {
        if (instance == null)
            instance = new SmcServer();
        return instance;
    }

    public static synchronized void stop() {
        if (instance != null) {
            instance.http.stop(0);
            instance = null;
        }
    }

    /** The push token stored for the user of this token (app.smc.set_fcm_token_status), or null. */
    public static synchronized JSONObject tokenPush(String tokenUtente) {
        return instance == null ? null : instance.notificheTessere.tokenPush.get(tokenUtente);
    }

    /** The report stored for that inspection by carica_accertamenti, or null. */
    public static synchronized JSONObject caricato(int idAccertamento) {
        return instance == null ? null : instance.accertamenti.caricati.get(idAccertamento);
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("SMC stand-in su http://localhost:" + PORT + "/smc (licenze: /fea/license)");
    }

    private SmcServer() throws IOException {
        String file = System.getProperty("smc.data", "stubs/server/data.json");
        try {
            dati = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException(file + ": " + e.getMessage(), e);
        }
        registra("anw.smc.accertamenti.accoppiamento_utente", "1", this::accoppia);
        senzaUtente.add("anw.smc.accertamenti.accoppiamento_utente");
        accertamenti = new Accertamenti(this);
        new Anagrafe(this);
        notificheTessere = new NotificheTessere(this);
        new Firme(this);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        http.createContext("/smc", this::gestisci);
        http.createContext("/fea/license", new Licenze()::gestisci);
        http.start();
    }

    void registra(String classe, String versione, Messaggio m) {
        messaggi.put(classe, m);
        versioni.put(classe, versione);
    }

    private void gestisci(HttpExchange ex) throws IOException {
        JSONObject risposta;
        int stato = 200;
        String path = ex.getRequestURI().getPath();
        String classe = ex.getRequestHeaders().getFirst(CLASSE);
        try {
            // only a wrong path or method is an HTTP error: message errors travel in a 200 reply
            stato = !path.equals("/smc") && !path.equals("/smc/askMessage") ? 404 : !"POST".equals(ex.getRequestMethod()) ? 405 : 200;
            if (stato != 200)
                throw new Errore(stato, stato == 404 ? "Servizio non trovato: %s" : "Metodo non ammesso: %s",
                        stato == 404 ? path : ex.getRequestMethod());
            risposta = rispondi(classe, path.endsWith("/askMessage"), ex.getRequestHeaders(), leggi(ex.getRequestBody()));
        } catch (Errore e) {
            // scarica_notifiche fails in the app only on resultCode 514
            risposta = errore("mes.smc.scarica_notifiche".equals(classe) ? 514 : e.codice, e.getMessage());
        } catch (JSONException | RuntimeException e) {
            risposta = errore(500, "Errore interno: " + e);
        }
        byte[] out = risposta.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(stato, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private JSONObject rispondi(String classe, boolean smac, Headers headers, String testo) throws JSONException {
        if (classe == null || classe.isEmpty())
            throw new Errore(400, "Intestazione %s mancante", CLASSE);
        Messaggio m = messaggi.get(classe);
        if (m == null)
            throw new Errore(501, "Classe di messaggio sconosciuta: %s", classe);
        String versione = headers.getFirst("Maggioli-SMC-Message-Version");
        if (versione != null && !versione.equals(versioni.get(classe)))
            throw new Errore(400, "Versione %s non supportata per %s", versione, classe);
        JSONObject body;
        try {
            body = new JSONObject(testo);
        } catch (JSONException e) {
            throw new Errore(400, "Il corpo della richiesta non è un oggetto JSON");
        }
        JSONObject utente = senzaUtente.contains(classe) ? null : cerca("utenti", "token", body.opt("token"));
        if (utente == null && !senzaUtente.contains(classe))
            throw new Errore(401, "Utente non riconosciuto: token non valido");
        // without SMAC every message carries the J2EE credentials of the paired user
        if (utente != null && !smac && !(utente.getString("j2ee_username").equals(headers.getFirst("Maggioli-SMC-J2EE-Username"))
                && utente.getString("j2ee_password").equals(headers.getFirst("Maggioli-SMC-J2EE-Password"))))
            throw new Errore(401, "Credenziali J2EE non valide");
        JSONObject risposta = m.rispondi(new Richiesta(body, utente));
        if (!risposta.has("resultCode"))
            risposta.put("resultCode", 0);
        return risposta;
    }

    /** QR pairing: the QR's activation code (as token), username and password give the user's data. */
    private JSONObject accoppia(Richiesta r) throws JSONException {
        JSONObject u = cerca("utenti", "codice_attivazione", r.testo("token"));
        if (u == null)
            throw new Errore(404, "Codice di attivazione non valido");
        if (!u.getString("username").equalsIgnoreCase(String.valueOf(r.testo("username")))
                || !u.getString("password").equals(r.testo("password")))
            throw new Errore(401, "Nome utente o password errati");
        JSONObject out = new JSONObject().put("descrizione_ente", dati.getJSONObject("ente").getString("descrizione"))
                .put("descrizione_utente", u.get("descrizione"));
        for (String k : new String[]{"token", "username", "sicraweb_username", "j2ee_username", "j2ee_password", "smac", "richiedi_password"})
            out.put(k, u.opt(k));
        return out;
    }

    static JSONObject errore(int codice, String messaggio) {
        try {
            JSONObject e = new JSONObject().put("resultCode", codice).put("resultDes", messaggio);
            // scarica_notifiche reports the details of its 514 failures
            return codice == 514 ? e.put("resultDetails", messaggio) : e;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String leggi(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; )
            out.write(buf, 0, n);
        return out.toString("UTF-8");
    }

    // ---- data look-ups shared by the message classes

    /** The first object of data list `lista` whose `chiave` has the value `valore` (compared as text). */
    JSONObject cerca(String lista, String chiave, Object valore) {
        List<JSONObject> l = tutti(lista, chiave, valore);
        return l.isEmpty() ? null : l.get(0);
    }

    /** Every object of data list `lista` whose `chiave` has `valore`; all of them when chiave is null. */
    List<JSONObject> tutti(String lista, String chiave, Object valore) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray a = dati.optJSONArray(lista);
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject o = a.optJSONObject(i);
            if (o != null && (chiave == null || (valore != null && String.valueOf(o.opt(chiave)).equals(String.valueOf(valore)))))
                out.add(o);
        }
        return out;
    }

    JSONObject persona(int id) {
        JSONObject p = cerca("persone", "id", id);
        if (p == null)
            throw new Errore(404, "Soggetto %d non trovato", id);
        return p;
    }

    JSONObject indirizzo(int id) {
        JSONObject i = cerca("indirizzi", "id", id);
        if (i == null)
            throw new Errore(404, "Indirizzo %d non trovato", id);
        return i;
    }

    /** Whether list `a` holds `v`, as an element or (with chiave) as the chiave of an element. */
    static boolean contiene(JSONArray a, String chiave, long v) {
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject o = a.optJSONObject(i);
            if ((chiave == null ? a.optLong(i, v + 1) : o != null ? o.optLong(chiave, v + 1) : v + 1) == v)
                return true;
        }
        return false;
    }

    static String nominativo(JSONObject p) {
        return p.optString("cognome") + " " + p.optString("nome");
    }

    static int intero(JSONObject o, String chiave) {
        Object v = o.opt(chiave);
        if (!(v instanceof Number) || ((Number) v).doubleValue() != ((Number) v).intValue())
            throw new Errore(400, "Parametro %s mancante o non intero", chiave);
        return ((Number) v).intValue();
    }

    /** The text of a parameter, null when it is absent or JSON null. */
    static String testo(JSONObject o, String chiave) {
        Object v = o.opt(chiave);
        return v == null || v == JSONObject.NULL ? null : String.valueOf(v);
    }

    /** Checks that `data` starts with a dd/MM/yyyy date (a time may follow). */
    static String data(String data, String chiave) {
        SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy");
        f.setLenient(false);
        try {
            f.parse(data == null ? "" : data);
            return data;
        } catch (ParseException e) {
            throw new Errore(400, "Parametro %s non è una data gg/mm/aaaa: %s", chiave, data);
        }
    }
}
