/*
 * Stand-in for the web service's notice messages (mes.smc.*: outcome codes, the user's notices to
 * deliver, delivery outcomes), electoral-card messages (ele.smc.*: signers, receipt to sign, signed
 * delivery, deposit in the letter box), stored documents (rep.smc.allegato_contenuto) and the
 * push-token setting (app.smc.set_fcm_token_status). Outcomes, receipts and deliveries are kept in
 * memory and change later answers.
 */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class NotificheTessere {

    private final SmcServer s;
    /** Handled notices (outcome sent), by idNotifica. */
    private final Map<Integer, JSONObject> gestite = new HashMap<>();
    /** Cards delivered or deposited, by card number. */
    private final Map<Integer, JSONObject> consegnate = new HashMap<>();
    /** Receipts issued for signing, by idRepDocument: numTessera, idPer, contenuto (base64 PDF). */
    private final Map<Integer, JSONObject> documenti = new HashMap<>();
    final Map<String, JSONObject> tokenPush = new HashMap<>();
    private int prossimoDocumento = 90001;

    NotificheTessere(SmcServer s) {
        this.s = s;
        s.registra("mes.smc.fetch_esiti", "1", r -> new JSONObject().put("esiti", s.dati.getJSONArray("esiti_notifica")));
        s.registra("mes.smc.fetch_notifiche_da_scaricare", "1", this::notifiche);
        s.registra("mes.smc.scarica_notifiche", "1", this::scaricaNotifica);
        s.registra("ele.smc.firmatari_ricevuta_tessera", "1", this::firmatari);
        s.registra("ele.smc.doc_ricevuta_tessera", "1", this::ricevuta);
        s.registra("ele.smc.consegna_tessera_elettorale", "1", this::consegna);
        s.registra("ele.smc.deposita_tessera_elettorale", "1", r -> {
            int numero = tessera(r).getInt("numero");
            consegnate.put(numero, new JSONObject().put("stato", "depositata"));
            return new JSONObject().put("esito", true).put("resultDes", "Tessera n. " + numero + " depositata nella cassetta postale");
        });
        s.registra("rep.smc.allegato_contenuto", "1", r -> {
            JSONObject doc = documenti.get(r.intero("idRepDocument"));
            if (doc == null)
                throw new SmcServer.Errore(404, "Documento %d non trovato", r.intero("idRepDocument"));
            return new JSONObject().put("contenuto", doc.getString("contenuto"));
        });
        s.registra("app.smc.set_fcm_token_status", "1", r -> {
            boolean attive = r.booleano("enabled");
            tokenPush.put(r.utente.getString("token"), new JSONObject().put("fcmToken", r.body.opt("fcmToken")).put("enabled", attive));
            return new JSONObject().put("resultDes", attive ? "Notifiche push attivate" : "Notifiche push disattivate");
        });
    }

    private List<JSONObject> daConsegnare(JSONObject utente) {
        List<JSONObject> l = s.tutti("notifiche", "utente", utente.optString("username"));
        l.removeIf(n -> gestite.containsKey(n.optInt("idNotifica")));
        return l;
    }

    private JSONObject notifiche(SmcServer.Richiesta r) throws JSONException {
        JSONObject ente = s.dati.getJSONObject("ente");
        JSONArray out = new JSONArray();
        for (JSONObject n : daConsegnare(r.utente)) {
            JSONObject o = new JSONObject(n.toString());
            o.remove("utente");
            // a resident recipient: name and address from the registry
            if (n.optInt("idDestinatario") > 0) {
                JSONObject p = s.persona(n.getInt("idDestinatario"));
                JSONObject fam = s.cerca("famiglie", "id", p.opt("id_famiglia"));
                o.put("nominativoDestinatario", SmcServer.nominativo(p))
                        .put("indirizzoDestinatario", s.indirizzo(fam.getInt("id_indirizzo")).getString("indirizzo"));
            } else {
                o.put("nominativoDestinatario", n.optString("destinatarioGenerico"));
            }
            out.put(o.put("capDestinatario", ente.getInt("cap")).put("comuneDestinatario", ente.getString("comune"))
                    .put("provinciaDestinatario", ente.getString("provincia")));
        }
        return new JSONObject().put("notifiche", out);
    }

    private JSONObject scaricaNotifica(SmcServer.Richiesta r) throws JSONException {
        int id = r.intero("idNotifica");
        boolean gestita = r.booleano("notificaGestita");
        boolean mia = false;
        for (JSONObject n : daConsegnare(r.utente))
            mia |= n.getInt("idNotifica") == id;
        if (!mia)
            throw new SmcServer.Errore(514, "Notifica %d non presente tra quelle da notificare", id);
        if (!gestita)
            return new JSONObject().put("resultDes", "Notifica " + id + " restituita senza esito");
        int esito = r.intero("idEsito");
        if (s.cerca("esiti_notifica", "idEsito", esito) == null)
            throw new SmcServer.Errore(514, "Esito %d sconosciuto", esito);
        SmcServer.data(r.testo("dataNotifica"), "dataNotifica");
        JSONObject o = new JSONObject(r.body.toString());
        o.remove("token");
        gestite.put(id, o);
        return new JSONObject().put("resultDes", "Notifica " + id + " scaricata");
    }

    /** The card numTessera, still to deliver. */
    private JSONObject tessera(SmcServer.Richiesta r) {
        int numero = r.intero("numTessera");
        JSONObject t = s.cerca("tessere", "numero", numero);
        if (t == null)
            throw new SmcServer.Errore(404, "Tessera elettorale n. %d non trovata", numero);
        if (consegnate.containsKey(numero))
            throw new SmcServer.Errore(409, "Tessera elettorale n. %d già %s", numero, consegnate.get(numero).optString("stato"));
        return t;
    }

    private JSONObject firmatari(SmcServer.Richiesta r) throws JSONException {
        JSONObject titolare = s.persona(tessera(r).getInt("id_persona"));
        JSONArray soggetti = new JSONArray();
        for (JSONObject p : s.tutti("persone", "id_famiglia", titolare.get("id_famiglia")))
            soggetti.put(new JSONObject().put("idPer", p.getInt("id")).put("idAn1", titolare.getInt("id"))
                    .put("idFam", p.getInt("id_famiglia")).put("cognome", p.opt("cognome")).put("nome", p.opt("nome"))
                    .put("dataNas", p.opt("data_nas")).put("rapPar", p.opt("relazione")).put("resultCode", 0));
        return new JSONObject().put("soggetti", soggetti);
    }

    private JSONObject ricevuta(SmcServer.Richiesta r) throws JSONException {
        JSONObject t = tessera(r);
        JSONObject titolare = s.persona(t.getInt("id_persona"));
        long idAn1 = r.body.optLong("idAn1"), idPer = r.body.optLong("idPer");
        if (idAn1 != titolare.getInt("id"))
            throw new SmcServer.Errore(400, "La tessera n. %d non è intestata al soggetto %d", t.getInt("numero"), idAn1);
        JSONObject firmatario = s.persona((int) idPer);
        if (!firmatario.opt("id_famiglia").equals(titolare.opt("id_famiglia")))
            throw new SmcServer.Errore(400, "%s non fa parte della famiglia del titolare", SmcServer.nominativo(firmatario));
        int id = prossimoDocumento++;
        documenti.put(id, new JSONObject().put("numTessera", t.getInt("numero")).put("idPer", idPer)
                .put("contenuto", s.dati.getJSONObject("allegati").getString(s.dati.getString("ricevuta_tessera"))));
        return new JSONObject().put("idRepDocument", id);
    }

    private JSONObject consegna(SmcServer.Richiesta r) throws JSONException {
        int numero = tessera(r).getInt("numero");
        JSONObject doc = documenti.get(r.intero("idRepDocument"));
        if (doc == null || doc.getInt("numTessera") != numero)
            throw new SmcServer.Errore(400, "Ricevuta %d non emessa per la tessera n. %d", r.intero("idRepDocument"), numero);
        String firmatario = r.testo("firmatario");
        JSONObject p = s.persona(doc.getInt("idPer"));
        if (firmatario == null || !firmatario.trim().equalsIgnoreCase(SmcServer.nominativo(p)))
            throw new SmcServer.Errore(400, "Il firmatario %s non è quello della ricevuta", firmatario);
        byte[] pdf;
        try {
            pdf = Base64.getMimeDecoder().decode(r.testo("document") == null ? "" : r.testo("document"));
        } catch (IllegalArgumentException e) {
            throw new SmcServer.Errore(400, "Ricevuta non in base64");
        }
        String testo = new String(pdf, StandardCharsets.ISO_8859_1);
        if (!testo.startsWith("%PDF"))
            throw new SmcServer.Errore(400, "La ricevuta non è un PDF");
        // a signed PDF carries a signature dictionary with its /ByteRange
        if (!testo.contains("/ByteRange"))
            throw new SmcServer.Errore(400, "La ricevuta della tessera n. %d non risulta firmata", numero);
        doc.put("contenuto", Base64.getEncoder().encodeToString(pdf));
        consegnate.put(numero, new JSONObject().put("stato", "consegnata").put("firmatario", SmcServer.nominativo(p))
                .put("idRepDocument", r.intero("idRepDocument")));
        return new JSONObject().put("esito", true).put("resultDes", "Tessera n. " + numero + " consegnata a " + SmcServer.nominativo(p));
    }
}
