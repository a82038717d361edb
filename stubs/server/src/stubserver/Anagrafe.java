/*
 * Stand-in for the web service's registry look-ups (anw.smc.accertamenti.ricerca_soggetto,
 * visura_anagrafica, visura_famiglia): search of persons by tax code, id or name, a person's
 * visura (HTML) and documents (base64), and the person's family.
 */
package stubserver;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Anagrafe {

    private static final String[][] DOCUMENTI = {{"foto", "Fotografia"}, {"cartellino", "Cartellino anagrafico"}};

    private final SmcServer s;

    Anagrafe(SmcServer s) {
        this.s = s;
        s.registra("anw.smc.accertamenti.ricerca_soggetto", "1", this::ricerca);
        s.registra("anw.smc.accertamenti.visura_anagrafica", "1", this::visura);
        s.registra("anw.smc.accertamenti.visura_famiglia", "1", this::famiglia);
    }

    private JSONObject ricerca(SmcServer.Richiesta r) throws JSONException {
        String cf = r.testo("cod_fiscale"), id = r.testo("id_persona");
        String cognome = r.testo("cognome"), nome = r.testo("nome"), nascita = r.testo("anno_nas");
        if (cf == null && id == null && (cognome == null || cognome.trim().isEmpty() || nome == null || nome.trim().isEmpty()))
            throw new SmcServer.Errore(400, "Indicare codice fiscale, id persona oppure cognome e nome");
        if (id != null && !id.trim().matches("\\d+"))
            throw new SmcServer.Errore(400, "id_persona non valido: %s", id);
        nascita = nascita == null ? "" : nascita.trim();
        if (!nascita.isEmpty() && !nascita.matches("\\d{4}"))
            SmcServer.data(nascita, "anno_nas");
        JSONArray soggetti = new JSONArray();
        for (JSONObject p : s.tutti("persone", null, null)) {
            String dn = p.optString("data_nas");
            boolean trovato = cf != null ? p.optString("cod_fiscale").equalsIgnoreCase(cf.trim())
                    : id != null ? p.optString("id").equals(id.trim())
                    : inizia(p, "cognome", cognome) && inizia(p, "nome", nome)
                    && (nascita.isEmpty() || dn.equals(nascita) || dn.endsWith("/" + nascita));
            if (trovato)
                soggetti.put(new JSONObject().put("id_persona", p.getInt("id")).put("cod_fiscale", p.opt("cod_fiscale"))
                        .put("cognome", p.opt("cognome")).put("nome", p.opt("nome"))
                        .put("data_nas", dn.substring(6) + "-" + dn.substring(3, 5) + "-" + dn.substring(0, 2))
                        .put("data_nas_out", dn));
        }
        return new JSONObject().put("soggetti", soggetti);
    }

    private static boolean inizia(JSONObject p, String chiave, String valore) {
        return p.optString(chiave).toUpperCase().startsWith(valore.trim().toUpperCase());
    }

    private JSONObject visura(SmcServer.Richiesta r) throws JSONException {
        JSONObject p = s.persona(r.intero("id_persona"));
        String dettaglio = r.testo("dettaglio");
        JSONObject documenti = p.optJSONObject("documenti");
        JSONObject v = new JSONObject().put("id_persona", p.getInt("id")).put("sesso", p.opt("sesso"));
        if (dettaglio != null && !dettaglio.isEmpty()) {
            // one document of the person: base64 content, file name for the extension
            String file = documenti == null ? null : documenti.optString(dettaglio, null);
            if (file == null)
                throw new SmcServer.Errore(404, "Documento %s non disponibile per %s", dettaglio, SmcServer.nominativo(p));
            return v.put("tipo", 2).put("nome_documento", file).put("visura", s.dati.getJSONObject("allegati").getString(file))
                    .put("descrizione", descrizione(dettaglio) + " - " + SmcServer.nominativo(p)).put("dettagli", new JSONArray());
        }
        JSONArray dettagli = new JSONArray();
        for (String[] d : DOCUMENTI)
            if (documenti != null && documenti.has(d[0]))
                dettagli.put(new JSONArray().put(d[0]).put(d[1]));
        JSONObject fam = s.cerca("famiglie", "id", p.opt("id_famiglia"));
        JSONObject ind = fam == null ? null : s.indirizzo(fam.getInt("id_indirizzo"));
        String html = "<html><body><b>" + SmcServer.nominativo(p) + "<br></b>"
                + ("F".equals(p.optString("sesso")) ? "Nata il  " : "Nato il  ") + p.optString("data_nas")
                + " a " + p.optString("luogo_nas") + "<br>Codice fiscale: " + p.optString("cod_fiscale")
                + (ind == null ? "" : "<br>Residenza: " + ind.getString("indirizzo") + ", "
                + s.dati.getJSONObject("ente").getString("comune") + "<br>Famiglia n. " + fam.get("id")
                + " - " + p.optString("relazione"))
                + "</body></html>";
        return v.put("tipo", 1).put("descrizione", SmcServer.nominativo(p)).put("nome_documento", "")
                .put("visura", html).put("dettagli", dettagli);
    }

    private static String descrizione(String documento) {
        for (String[] d : DOCUMENTI)
            if (d[0].equals(documento))
                return d[1];
        return documento;
    }

    private JSONObject famiglia(SmcServer.Richiesta r) throws JSONException {
        JSONObject p = s.persona(r.intero("id_persona"));
        JSONObject fam = s.cerca("famiglie", "id", p.opt("id_famiglia"));
        if (fam == null)
            throw new SmcServer.Errore(404, "%s non appartiene ad alcuna famiglia", SmcServer.nominativo(p));
        List<JSONObject> componenti = s.tutti("persone", "id_famiglia", fam.get("id"));
        JSONArray dettagli = new JSONArray();
        for (JSONObject c : componenti)
            dettagli.put(new JSONArray().put(c.getInt("id")).put(SmcServer.nominativo(c) + " - " + c.optString("relazione")
                    + " - " + ("F".equals(c.optString("sesso")) ? "nata il " : "nato il ") + c.optString("data_nas")));
        String indirizzo = s.indirizzo(fam.getInt("id_indirizzo")).getString("indirizzo");
        String titolo = fam.has("convivenza") ? "Convivenza " + fam.getString("convivenza")
                : "Famiglia di " + SmcServer.nominativo(componenti.get(0));
        return new JSONObject().put("id_persona", p.getInt("id")).put("is_convivenza", fam.has("convivenza"))
                .put("descrizione", titolo + " - " + indirizzo).put("dettagli", dettagli);
    }
}
