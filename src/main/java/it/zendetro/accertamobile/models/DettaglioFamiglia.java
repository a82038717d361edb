package it.zendetro.accertamobile.models;

import it.zendetro.accertamobile.viewmodels.VisuraFamigliaViewModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Family detail for one person, parsed from a JSON reply.
 */
public class DettaglioFamiglia {
    private int idPersona;
    private int resultCode;
    private String descrizione;
    private List<VisuraFamigliaViewModel> famiglia;
    private Boolean convivenza;

    /**
     * Empty constructor DettaglioFamiglia
     */
    public DettaglioFamiglia() {
        // empty
    }

    /**
     * Constructor DettaglioFamiglia
     * @param jso a JSONObject
     */
    public DettaglioFamiglia(JSONObject jso) {
        idPersona = jso.optInt("id_persona");
        // resultCode is 0 when the key is missing.
        resultCode = jso.optInt("resultCode");
        // Boxed Boolean: this constructor always sets it, false when absent, but the empty
        // constructor leaves it null.
        convivenza = jso.optBoolean("is_convivenza");
        descrizione = jso.optString("descrizione");

        JSONArray listArr = jso.optJSONArray("dettagli");
        // Always created, so after parsing famiglia is empty rather than null when "dettagli" is
        // missing.
        famiglia = new ArrayList<>();
        if(listArr != null)
            for (int i = 0; i < listArr.length(); i++) {
                // Each entry is itself an array. A non-array entry yields null, which is passed on
                // as is.
                JSONArray jsodet = listArr.optJSONArray(i);
                famiglia.add(new VisuraFamigliaViewModel(jsodet));
            }
    }

    /**
     * Get the ID person
     * @return ID as int
     */
    public int getIdPersona() {
        return idPersona;
    }

    /**
     * Set the ID person
     * @param idPersona ID to set
     */
    public void setIdPersona(int idPersona) {
        this.idPersona = idPersona;
    }

    /**
     * Get the result code from the web service
     * @return code as int
     */
    public int getResultCode() {
        return resultCode;
    }

    /**
     * Set the result code from the web service
     * @param resultCode code to set
     */
    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    /**
     * Get description
     * @return description as string
     */
    public String getDescrizione() {
        return descrizione;
    }

    /**
     * Set description
     * @param descrizione description to set
     */
    public void setDescrizione(String descrizione) {
        this.descrizione = descrizione;
    }

    /**
     * Get the family members list
     * @return list of type VisuraFamigliaViewModel
     */
    public List<VisuraFamigliaViewModel> getFamiglia() {
        return famiglia;
    }

    /**
     * Set the family members list
     * @param famiglia list to set
     */
    public void setFamiglia(List<VisuraFamigliaViewModel> famiglia) {
        this.famiglia = famiglia;
    }

    /**
     * Get convivenza condition
     * @return Boolean convivenza
     */
    public Boolean getConvivenza() {
        return convivenza;
    }

    /**
     * Set convivenza condition
     * @param convivenza condition to set
     */
    public void setConvivenza(Boolean convivenza) {
        this.convivenza = convivenza;
    }
}
