/*
 * Stand-in for the web service's residence-inspection messages (anw.smc.accertamenti.*): activation
 * keys, download of the inspections assigned to the user, upload of visits and reports, access
 * overview of an address, e-mail text and sending. Uploads are kept in memory and change what
 * later downloads and overviews return.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Accertamenti {

    private static final String[] COPIATI = {"id_accertamento", "numero", "tipo", "cod_tipo", "id_indirizzo",
            "coabitazione", "data_richiesta", "data_appuntamento", "orario_appuntamento", "panoramica_locale",
            "termini_scaduti", "num_ripetizione_accert", "note"};

    private final SmcServer s;
    /** Reports sent as done, by id_accertamento: these are no longer downloaded. */
    final Map<Integer, JSONObject> caricati = new HashMap<>();
    /** Visits uploaded, by id_accertamento. */
    private final Map<Integer, JSONArray> visite = new HashMap<>();
    /** Notes on the access overview, by "id_famiglia|COGNOME NOME". */
    private final Map<String, String> noteAccessi = new HashMap<>();
    private final List<JSONObject> posta = new ArrayList<>();

    Accertamenti(SmcServer s) {
        this.s = s;
        s.registra("anw.smc.accertamenti.chiavi_attivazione", "1",
                r -> new JSONObject().put("chiavi", r.utente.getJSONArray("chiavi")));
        s.registra("anw.smc.accertamenti.scarica_accertamenti", "4", this::scarica);
        s.registra("anw.smc.accertamenti.carica_visite", "1", this::caricaVisite);
        s.registra("anw.smc.accertamenti.carica_accertamenti", "4", this::caricaAccertamenti);
        s.registra("anw.smc.accertamenti.panoramica_accesso", "1", this::panoramica);
        s.registra("anw.smc.accertamenti.richiesta_testo_generic", "1", r -> {
            int tipo = r.intero("tipoTesto");
            String testo = s.dati.getJSONObject("testi").optString(String.valueOf(tipo), null);
            if (testo == null)
                throw new SmcServer.Errore(404, "Tipo testo %d non previsto", tipo);
            return new JSONObject().put("testoEmail", testo);
        });
        s.registra("anw.smc.accertamenti.invio_mail_generic", "1", r -> {
            String indirizzo = r.testo("indirizzoEmail"), testo = r.testo("testoEmail");
            if (indirizzo == null || !indirizzo.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
                throw new SmcServer.Errore(400, "Indirizzo e-mail non valido: %s", indirizzo);
            if (testo == null || testo.trim().isEmpty())
                throw new SmcServer.Errore(400, "Il testo dell'e-mail è vuoto");
            posta.add(new JSONObject().put("indirizzoEmail", indirizzo).put("testoEmail", testo));
            return new JSONObject().put("resultDes", "E-mail inviata a " + indirizzo);
        });
    }

    /** The user's inspection, sent or not; error when it is unknown or someone else's. */
    private JSONObject assegnato(JSONObject utente, int id) {
        JSONObject acc = s.cerca("accertamenti", "id_accertamento", id);
        if (acc == null || !acc.optString("utente").equals(utente.optString("username")))
            throw new SmcServer.Errore(404, "Accertamento %d non assegnato all'utente", id);
        return acc;
    }

    private JSONObject scarica(SmcServer.Richiesta r) throws JSONException {
        JSONArray richiesti = r.array("id_accertamenti");
        boolean nuovi = r.booleano("scarica_nuovi");
        Set<Integer> ids = new LinkedHashSet<>();
        for (int i = 0; i < richiesti.length(); i++) {
            if (!(richiesti.opt(i) instanceof Number))
                throw new SmcServer.Errore(400, "id_accertamenti contiene un valore non intero");
            ids.add(richiesti.optInt(i));
        }
        // new ones: the user's unsent inspections the device does not hold; refresh: the ids asked
        List<JSONObject> lista = new ArrayList<>();
        for (JSONObject acc : s.tutti("accertamenti", "utente", r.utente.optString("username"))) {
            int id = acc.getInt("id_accertamento");
            if (!caricati.containsKey(id) && nuovi != ids.contains(id))
                lista.add(acc);
        }
        int totale = lista.size();
        if (nuovi)
            lista = lista.subList(0, Math.min(totale, s.dati.optInt("blocco_scarico", 10)));
        JSONArray out = new JSONArray();
        for (JSONObject acc : lista)
            out.put(voce(acc));
        String des = !nuovi ? "Aggiornati " + totale + " accertamenti"
                : totale == 0 ? "Nessun nuovo accertamento da scaricare"
                : "Scaricati " + lista.size() + " accertamenti su " + totale;
        return new JSONObject().put("accertamenti", out).put("completato", lista.size() == totale)
                .put("numero_acc", totale).put("resultDes", des);
    }

    private JSONObject voce(JSONObject acc) throws JSONException {
        JSONObject a = new JSONObject();
        for (String k : COPIATI)
            a.put(k, acc.opt(k));
        JSONArray soggetti = acc.getJSONArray("soggetti");
        JSONArray negativi = acc.optJSONArray("acc_negativo");
        JSONArray sogg = new JSONArray();
        for (int i = 0; i < soggetti.length(); i++) {
            JSONObject p = s.persona(soggetti.getInt(i));
            sogg.put(anagrafica(p).put("cod_fiscale", p.opt("cod_fiscale")).put("luogo_nas", p.opt("luogo_nas"))
                    .put("acc_negativo", SmcServer.contiene(negativi, null, p.getInt("id"))));
        }
        JSONObject ind = s.indirizzo(acc.getInt("id_indirizzo"));
        JSONArray vis = new JSONArray(acc.optJSONArray("visite") == null ? "[]" : acc.getJSONArray("visite").toString());
        JSONArray caricate = visite.get(acc.getInt("id_accertamento"));
        for (int i = 0; caricate != null && i < caricate.length(); i++)
            vis.put(caricate.get(i));
        a.put("indirizzo", ind.getString("indirizzo")).put("zonatura", ind.optString("zonatura"))
                .put("comune", s.dati.getJSONObject("ente").getString("comune"))
                .put("nominativo", soggetti.length() > 0 ? SmcServer.nominativo(s.persona(soggetti.getInt(0))) : "")
                .put("esito", JSONObject.NULL).put("des_esito", "").put("note_integrative", "").put("tipo_configurazione", "")
                .put("visite", vis).put("domande_aggiuntive", domande(acc));
        return new JSONObject().put("accertamento", a)
                .put("pratica", s.cerca("pratiche", "id_pratica", acc.get("id_pratica")))
                .put("soggetti_accertamento", sogg)
                .put("anagrafiche_famiglia_dest", famiglia(acc, "famiglia_dest"))
                .put("anagrafiche_famiglia_prov", famiglia(acc, "famiglia_prov"))
                .put("anagrafiche_coabitazione_dest", famiglia(acc, "coabitazione_dest"));
    }

    private static JSONArray domande(JSONObject acc) {
        JSONArray d = acc.optJSONArray("domande");
        return d == null ? new JSONArray() : d;
    }

    private static JSONObject anagrafica(JSONObject p) throws JSONException {
        return new JSONObject().put("id_persona", p.getInt("id")).put("cognome", p.opt("cognome")).put("nome", p.opt("nome"))
                .put("relazione", p.opt("relazione")).put("cod_relazione", p.opt("cod_relazione"))
                .put("data_nas_out", p.opt("data_nas"));
    }

    /** Members of the family named by acc[chiave], less the inspection's own subjects. */
    private JSONArray famiglia(JSONObject acc, String chiave) throws JSONException {
        JSONArray out = new JSONArray();
        if (!acc.has(chiave))
            return out;
        for (JSONObject p : s.tutti("persone", "id_famiglia", acc.get(chiave)))
            if (!SmcServer.contiene(acc.getJSONArray("soggetti"), null, p.getInt("id")))
                out.put(anagrafica(p));
        return out;
    }

    private JSONObject caricaVisite(SmcServer.Richiesta r) throws JSONException {
        JSONArray v = r.array("visite");
        for (int i = 0; i < v.length(); i++) {
            JSONObject o = oggetto(v, i, "visite");
            int id = SmcServer.intero(o, "id_accertamento");
            assegnato(r.utente, id);
            if (caricati.containsKey(id))
                throw new SmcServer.Errore(409, "Accertamento %d già caricato", id);
            SmcServer.data(SmcServer.testo(o, "data"), "data");
        }
        for (int i = 0; i < v.length(); i++) {
            JSONObject o = v.getJSONObject(i);
            JSONObject visita = new JSONObject().put("data", o.getString("data")).put("note", o.optString("note"));
            JSONArray lista = visite.computeIfAbsent(o.getInt("id_accertamento"), k -> new JSONArray());
            // a visit is one date of one inspection: sending it again replaces its note
            int j = 0;
            while (j < lista.length() && !lista.getJSONObject(j).getString("data").equals(visita.getString("data")))
                j++;
            lista.put(j, visita);
        }
        return new JSONObject().put("resultDes", "Caricate " + v.length() + " visite");
    }

    private JSONObject caricaAccertamenti(SmcServer.Richiesta r) throws JSONException {
        JSONArray arr = r.array("accertamenti");
        int eseguiti = 0;
        for (int i = 0; i < arr.length(); i++) {
            JSONObject o = oggetto(arr, i, "accertamenti");
            JSONObject acc = assegnato(r.utente, SmcServer.intero(o, "id_accertamento"));
            if (!(o.opt("eseguito") instanceof Boolean))
                throw new SmcServer.Errore(400, "Accertamento %d: eseguito mancante", o.getInt("id_accertamento"));
            if (!o.getBoolean("eseguito"))
                continue;
            eseguiti++;
            if (!(o.opt("esito") instanceof Boolean))
                throw new SmcServer.Errore(400, "Accertamento %d: esito mancante", o.getInt("id_accertamento"));
            SmcServer.data(SmcServer.testo(o, "data_accertamento"), "data_accertamento");
            JSONArray risposte = o.optJSONArray("domande_aggiuntive");
            for (int j = 0; risposte != null && j < risposte.length(); j++) {
                long id = oggetto(risposte, j, "domande_aggiuntive").optLong("id_domanda");
                if (!SmcServer.contiene(domande(acc), "id_domanda", id))
                    throw new SmcServer.Errore(400, "Domanda %d non prevista per l'accertamento %d", id, acc.getInt("id_accertamento"));
            }
            JSONArray foto = o.optJSONArray("foto_accertamento");
            for (int j = 0; foto != null && j < foto.length(); j++) {
                try {
                    Base64.getMimeDecoder().decode(oggetto(foto, j, "foto_accertamento").optString("foto"));
                } catch (IllegalArgumentException e) {
                    throw new SmcServer.Errore(400, "Foto %d dell'accertamento %d non in base64", j + 1, acc.getInt("id_accertamento"));
                }
            }
            JSONArray accessi = o.optJSONArray("panoramica_accesso");
            for (int j = 0; accessi != null && j < accessi.length(); j++)
                SmcServer.intero(oggetto(accessi, j, "panoramica_accesso"), "id_famiglia");
        }
        // all checked: store the done ones (a report sent again replaces the earlier one)
        for (int i = 0; i < arr.length(); i++) {
            JSONObject o = arr.getJSONObject(i);
            if (!o.getBoolean("eseguito"))
                continue;
            caricati.put(o.getInt("id_accertamento"), o);
            JSONArray accessi = o.optJSONArray("panoramica_accesso");
            for (int j = 0; accessi != null && j < accessi.length(); j++) {
                JSONObject a = accessi.getJSONObject(j);
                noteAccessi.put(a.getInt("id_famiglia") + "|" + a.optString("nominativo").trim().toUpperCase(), a.optString("note"));
            }
        }
        return new JSONObject().put("resultDes", String.format("Caricati %d accertamenti eseguiti e %d non eseguiti",
                eseguiti, arr.length() - eseguiti));
    }

    private JSONObject panoramica(SmcServer.Richiesta r) throws JSONException {
        int id = r.intero("id_indirizzo");
        s.indirizzo(id);
        JSONArray righe = new JSONArray();
        // one header row per family (id_famiglia 0, "---"), then one row per member
        for (JSONObject fam : s.tutti("famiglie", "id_indirizzo", id)) {
            String posto = (fam.optString("scala").isEmpty() ? "" : "SCALA " + fam.optString("scala") + " ")
                    + "PIANO " + fam.optString("piano") + " INTERNO " + fam.optString("interno");
            String conv = fam.has("convivenza") ? "CONVIVENZA " + fam.getString("convivenza") + " - " : "";
            righe.put(riga(fam, 0, "--- " + conv + posto + " ---", ""));
            for (JSONObject p : s.tutti("persone", "id_famiglia", fam.get("id"))) {
                String nome = SmcServer.nominativo(p);
                righe.put(riga(fam, fam.getInt("id"), p.optString("relazione") + " - " + nome + " del " + p.optString("data_nas"),
                        noteAccessi.getOrDefault(fam.getInt("id") + "|" + nome, "")));
            }
        }
        for (int i = 0; i < righe.length(); i++)
            righe.getJSONObject(i).put("ordine_riga", i + 1);
        return new JSONObject().put("dettagli", righe);
    }

    private static JSONObject riga(JSONObject fam, int idFamiglia, String descrizione, String note) throws JSONException {
        return new JSONObject().put("id_famiglia", idFamiglia).put("descrizione", descrizione).put("note", note)
                .put("id_indirizzo", fam.get("id_indirizzo")).put("scala", fam.optString("scala"))
                .put("piano", fam.optString("piano")).put("interno", fam.optString("interno"));
    }

    static JSONObject oggetto(JSONArray a, int i, String lista) {
        JSONObject o = a.optJSONObject(i);
        if (o == null)
            throw new SmcServer.Errore(400, "Elemento %d di %s non è un oggetto", i + 1, lista);
        return o;
    }
}
