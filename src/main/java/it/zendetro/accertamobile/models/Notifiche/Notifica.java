/*
 * Holds one notification and its addressee, either read from a JSON object or built empty and
 * filled through setters. The JSON constructor copies fourteen keys one-to-one into the fields
 * with the lenient opt accessors, so an incomplete or partly malformed object still gives an
 * instance instead of an exception. Dates are kept as the text received and never parsed.
 */
package it.zendetro.accertamobile.models.Notifiche;

import org.json.JSONObject;

public class Notifica {
    private String comuneDestinatario;
    private int idNotifica;
    private String dataAtto;
    /**
     * Stored as an int, so a postal code given as "00100" is read by optInt as 100 and its leading
     * zeros are lost.
     */
    private int capDestinatario;
    private String nominativoDestinatario;
    /**
     * Kept as text, unlike numeroNotifica, so an act number with letters or separators survives
     * unchanged.
     */
    private String numeroAtto;
    private String dataRegistrazioneNotifica;
    private String provinciaDestinatario;
    private int annoNotifica;
    private String tipoAtto;
    private int numeroNotifica;
    private int idDestinatario;
    private String indirizzoDestinatario;
    /**
     * Free text for the addressee beside the structured name and idDestinatario; nothing in this
     * class makes one depend on the other.
     */
    private String destinatarioGenerico;

    /**
     * Leaves every string null and every int 0, whereas the JSON constructor turns missing strings
     * into empty strings.
     */
    public Notifica() {

    }

    /**
     * Each missing key falls back quietly, ints to 0 and strings to empty, so {"idNotifica":5}
     * gives idNotifica 5, annoNotifica 0 and comuneDestinatario "".
     */
    public Notifica(JSONObject jsonObject) {
        super();


        this.comuneDestinatario = jsonObject.optString("comuneDestinatario");
        // A numeric string such as "12" is also accepted and converted to 12, while a non-numeric
        // value gives 0.
        this.idNotifica = jsonObject.optInt("idNotifica");
        this.dataAtto = jsonObject.optString("dataAtto");
        this.capDestinatario = jsonObject.optInt("capDestinatario");
        this.nominativoDestinatario = jsonObject.optString("nominativoDestinatario");
        this.numeroAtto = jsonObject.optString("numeroAtto");
        this.dataRegistrazioneNotifica = jsonObject.optString("dataRegistrazioneNotifica");
        this.provinciaDestinatario = jsonObject.optString("provinciaDestinatario");
        this.annoNotifica = jsonObject.optInt("annoNotifica");
        this.tipoAtto = jsonObject.optString("tipoAtto");
        this.numeroNotifica = jsonObject.optInt("numeroNotifica");
        this.idDestinatario = jsonObject.optInt("idDestinatario");
        this.indirizzoDestinatario = jsonObject.optString("indirizzoDestinatario");
        this.destinatarioGenerico = jsonObject.optString("destinatarioGenerico");


    }

    /**
     * Getters return fields as stored, so whether a value is null or empty depends on which
     * constructor made the object.
     */
    public String getDestinatarioGenerico() {
        return destinatarioGenerico;
    }

    public void setDestinatarioGenerico(String destinatarioGenerico) {
        this.destinatarioGenerico = destinatarioGenerico;
    }

    public String getComuneDestinatario() {
        return comuneDestinatario;
    }

    public void setComuneDestinatario(String comuneDestinatario) {
        this.comuneDestinatario = comuneDestinatario;
    }

    public int getIdNotifica() {
        return idNotifica;
    }

    public void setIdNotifica(int idNotifica) {
        this.idNotifica = idNotifica;
    }

    public String getDataAtto() {
        return dataAtto;
    }

    public void setDataAtto(String dataAtto) {
        this.dataAtto = dataAtto;
    }

    public int getCapDestinatario() {
        return capDestinatario;
    }

    public void setCapDestinatario(int capDestinatario) {
        this.capDestinatario = capDestinatario;
    }

    public String getNominativoDestinatario() {
        return nominativoDestinatario;
    }

    public void setNominativoDestinatario(String nominativoDestinatario) {
        this.nominativoDestinatario = nominativoDestinatario;
    }

    public String getNumeroAtto() {
        return numeroAtto;
    }

    public void setNumeroAtto(String numeroAtto) {
        this.numeroAtto = numeroAtto;
    }

    public String getDataRegistrazioneNotifica() {
        return dataRegistrazioneNotifica;
    }

    public void setDataRegistrazioneNotifica(String dataRegistrazioneNotifica) {
        this.dataRegistrazioneNotifica = dataRegistrazioneNotifica;
    }

    public String getProvinciaDestinatario() {
        return provinciaDestinatario;
    }

    public void setProvinciaDestinatario(String provinciaDestinatario) {
        this.provinciaDestinatario = provinciaDestinatario;
    }

    public int getAnnoNotifica() {
        return annoNotifica;
    }

    public void setAnnoNotifica(int annoNotifica) {
        this.annoNotifica = annoNotifica;
    }

    public String getTipoAtto() {
        return tipoAtto;
    }

    public void setTipoAtto(String tipoAtto) {
        this.tipoAtto = tipoAtto;
    }

    public int getNumeroNotifica() {
        return numeroNotifica;
    }

    public void setNumeroNotifica(int numeroNotifica) {
        this.numeroNotifica = numeroNotifica;
    }

    public int getIdDestinatario() {
        return idDestinatario;
    }

    public void setIdDestinatario(int idDestinatario) {
        this.idDestinatario = idDestinatario;
    }

    public String getIndirizzoDestinatario() {
        return indirizzoDestinatario;
    }

    public void setIndirizzoDestinatario(String indirizzoDestinatario) {
        this.indirizzoDestinatario = indirizzoDestinatario;
    }
}
