/*
 * Holds, in one process-wide object, the state of the tessera being handled: the document to sign,
 * the tessera number and file path, and the signer's two ids and display name. getInstance creates
 * the object on its first call and returns that same object on every later call. The private
 * constructor goes through reset, so a new object and a reset one hold the same values. Callers
 * set the document, number and path one by one, while setPersona fills all three signer fields
 * from one SoggettoFirmatario.
 */
package it.zendetro.accertamobile.utils.tessere;

import it.zendetro.accertamobile.models.tessere.SoggettoFirmatario;

public class CurrentTessera {

    private static CurrentTessera instance = null;

    private int currentDocumentToSignId;
    private int currentTesseraNumber;
    private String currentTesseraPath;

    private long idPer;
    private long idAn1;

    private String cognomeNomeFirmatario;

    public static CurrentTessera getInstance() {
        if (instance == null)
            instance = new CurrentTessera();

        return instance;
    }


    private CurrentTessera(){
        this.reset();
    }

    /**
     * -1 marks an unset id or number and null an unset path or name, so a getter returning either
     * means nothing was set since the last reset.
     */
    public void reset(){
        currentDocumentToSignId = -1;
        currentTesseraNumber = -1;
        idPer = -1;
        idAn1 = -1;
        currentTesseraPath = null;
        cognomeNomeFirmatario = null;
    }

    public int getCurrentTesseraNumber() {
        return currentTesseraNumber;
    }

    public void setCurrentTesseraNumber(int currentTesseraNumber) {
        this.currentTesseraNumber = currentTesseraNumber;
    }

    public int getCurrentDocumentToSignId() {
        return currentDocumentToSignId;
    }

    public void setCurrentDocumentToSignId(int currentDocumentToSignId) {
        this.currentDocumentToSignId = currentDocumentToSignId;
    }

    public String getCurrentTesseraPath() {
        return currentTesseraPath;
    }

    public void setCurrentTesseraPath(String currentTesseraPath) {
        this.currentTesseraPath = currentTesseraPath;
    }

    public long getIdPer() {
        return idPer;
    }

    public long getIdAn1() {
        return idAn1;
    }

    public String getCognomeNomeFirmatario() {
        return cognomeNomeFirmatario;
    }

    public void setPersona(SoggettoFirmatario firmatario){
        idPer = firmatario.getIdPer();
        idAn1 = firmatario.getIdAn1();
        // The name is the cognome, a space, then the nome: a signer with cognome "A" and nome "B"
        // gives "A B".
        cognomeNomeFirmatario = String.format("%s %s", firmatario.getCognome(), firmatario.getNome());
    }

}
