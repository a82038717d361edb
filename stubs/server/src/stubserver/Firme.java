/*
 * Stand-in for the web service's signature messages (fir.smc.*): the documents the user has to
 * sign (data list documenti_da_firmare) and their signing with a signature account. Signed
 * documents are kept in memory and leave later lists.
 */
package stubserver;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Firme {

    private final SmcServer s;
    /** Signed documents, by id_documento: the account that signed them. */
    private final Map<Integer, JSONObject> firmati = new HashMap<>();

    Firme(SmcServer s) {
        this.s = s;
        s.registra("fir.smc.documenti_da_firmare", "1", this::daFirmare);
        s.registra("fir.smc.firma_documenti", "1", this::firma);
    }

    private JSONObject daFirmare(SmcServer.Richiesta r) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject d : s.tutti("documenti_da_firmare", "utente", r.utente.optString("username"))) {
            if (!firmati.containsKey(d.getInt("id_documento"))) {
                JSONObject o = new JSONObject(d.toString());
                o.remove("utente");
                out.put(o);
            }
        }
        return new JSONObject().put("documenti", out);
    }

    private JSONObject firma(SmcServer.Richiesta r) throws JSONException {
        String nome = r.testo("nome_utente_firma");
        if (nome == null || nome.trim().isEmpty())
            throw new SmcServer.Errore(400, "Account di firma mancante");
        JSONArray ids = r.array("id_documenti");
        if (ids.length() == 0)
            throw new SmcServer.Errore(400, "Nessun documento da firmare");
        Set<Integer> scelti = new HashSet<>();
        for (int i = 0; i < ids.length(); i++) {
            JSONObject d = s.cerca("documenti_da_firmare", "id_documento", ids.opt(i));
            if (d == null || !d.optString("utente").equals(r.utente.optString("username")))
                throw new SmcServer.Errore(404, "Documento %s non trovato", ids.opt(i));
            if (firmati.containsKey(d.getInt("id_documento")))
                throw new SmcServer.Errore(409, "Documento %s già firmato", ids.opt(i));
            scelti.add(d.getInt("id_documento"));
        }
        for (int id : scelti)
            firmati.put(id, new JSONObject().put("nome_utente_firma", nome).put("descrizione_utente_firma", r.testo("descrizione_utente_firma")));
        return new JSONObject().put("resultDes", "Documenti firmati: " + scelti.size() + " con l'account " + nome);
    }
}
