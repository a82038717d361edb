/*
 * Holds one person linked to an accertamento, filled from a JSON object: name, birth place and
 * date, tax code, a relation in text and code form, and whether an earlier check was negative.
 * accertamentoPK is not read from JSON and stays 0 until setAccertamentoPK is called. The
 * no-argument constructor leaves every field at its default, for objects built up through setters.
 */
package it.zendetro.accertamobile.models;

import org.json.JSONObject;

public class Soggetto {

    public Soggetto()
    {}

    private int id_fittizio = -1;
    private String cognome;
    private String luogoNas;
    private int idPersona;
    private String relazione;
    private String dataNasOut;
    private String nome;
    private String codFiscale;
    private int codRelazione;
    private int accertamentoPK;
    private boolean accPrecedenteNegativo;

    /**
     * Because the opt getters are used, missing string keys give empty strings, missing ints give
     * 0 and a missing "acc_negativo" gives false, so the constructor does not throw on incomplete
     * JSON.
     */
    public Soggetto(JSONObject json) {
        this.cognome = json.optString("cognome");
        this.luogoNas = json.optString("luogo_nas");
        this.idPersona = json.optInt("id_persona");
        this.relazione = json.optString("relazione");
        this.dataNasOut = json.optString("data_nas_out");
        this.nome = json.optString("nome");
        this.codFiscale = json.optString("cod_fiscale");
        this.codRelazione = json.optInt("cod_relazione");
        // optBoolean also accepts the strings "true" and "false", ignoring case; any other value
        // gives false.
        this.accPrecedenteNegativo = json.optBoolean("acc_negativo");
    }

    public String getCognome() {
        return cognome;
    }

    public void setCognome(String cognome) {
        this.cognome = cognome;
    }

    public String getLuogoNas() {
        return luogoNas;
    }

    public void setLuogoNas(String luogoNas) {
        this.luogoNas = luogoNas;
    }

    public int getIdPersona() {
        return idPersona;
    }

    public void setIdPersona(int idPersona) {
        this.idPersona = idPersona;
    }

    public String getRelazione() {
        return relazione;
    }

    public void setRelazione(String relazione) {
        this.relazione = relazione;
    }

    public String getDataNasOut() {
        return dataNasOut;
    }

    public void setDataNasOut(String dataNasOut) {
        this.dataNasOut = dataNasOut;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getCodFiscale() {
        return codFiscale;
    }

    public void setCodFiscale(String codFiscale) {
        this.codFiscale = codFiscale;
    }

    public int getCodRelazione() {
        return codRelazione;
    }

    public void setCodRelazione(int codRelazione) {
        this.codRelazione = codRelazione;
    }

    public int getAccertamentoPK() {
        return accertamentoPK;
    }

    public void setAccertamentoPK(int accertamentoPK) {
        this.accertamentoPK = accertamentoPK;
    }

    public boolean isAccPrecedenteNegativo() {
        return accPrecedenteNegativo;
    }

    public void setAccPrecedenteNegativo(boolean accPrecedenteNegativo) {
        this.accPrecedenteNegativo = accPrecedenteNegativo;
    }
}
