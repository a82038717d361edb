/*
 * Holds one member of a family as a signing subject, read from a JSON object or filled through
 * setters. It is Serializable so it can be passed whole, and its eight fields are all primitives
 * or strings.
 */
package it.zendetro.accertamobile.models.tessere;

import java.io.Serializable;

import org.json.JSONObject;

public class SoggettoFirmatario implements Serializable {
    private long idAn1;
    private long idPer;
    private long idFam;
    private int resultCode;
    private String cognome;
    private String nome;
    private String rapPar;
    /**
     * dataNas keeps the raw string from the JSON, with no date parsing or format check.
     */
    private String dataNas;

    /**
     * Leaves the numeric fields at 0 and the string fields null, unlike the JSON constructor,
     * which stores "" for missing keys.
     */
    public SoggettoFirmatario() {

    }

    /**
     * Reads each field with an opt method, so a missing key or a non-numeric value gives 0 for
     * numbers and "" for strings instead of throwing. A null argument throws NullPointerException
     * at the first call.
     */
    public SoggettoFirmatario(JSONObject jsonSoggettoFamiglia) {
        this.idAn1 = jsonSoggettoFamiglia.optLong("idAn1");
        this.idPer = jsonSoggettoFamiglia.optLong("idPer");
        this.idFam = jsonSoggettoFamiglia.optLong("idFam");
        this.resultCode = jsonSoggettoFamiglia.optInt("resultCode");
        this.cognome = jsonSoggettoFamiglia.optString("cognome");
        this.nome = jsonSoggettoFamiglia.optString("nome");
        this.rapPar = jsonSoggettoFamiglia.optString("rapPar");
        this.dataNas = jsonSoggettoFamiglia.optString("dataNas");
    }

    public long getIdAn1() {
        return idAn1;
    }

    public void setIdAn1(long idAn1) {
        this.idAn1 = idAn1;
    }

    public long getIdPer() {
        return idPer;
    }

    public void setIdPer(long idPer) {
        this.idPer = idPer;
    }

    public long getIdFam() {
        return idFam;
    }

    public void setIdFam(long idFam) {
        this.idFam = idFam;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getCognome() {
        return cognome;
    }

    public void setCognome(String cognome) {
        this.cognome = cognome;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getRapPar() {
        return rapPar;
    }

    public void setRapPar(String rapPar) {
        this.rapPar = rapPar;
    }

    public String getDataNas() {
        return dataNas;
    }

    public void setDataNas(String dataNas) {
        this.dataNas = dataNas;
    }
}
