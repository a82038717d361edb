/*
 * Holds one extra question from JSON: its id, its text, an answer type resolved through
 * QuestionType.getType and an integer under "descrizione_integrazione". The constructor does not
 * read risposta or pkAccertamento, so they stay null and 0 until their setters are called.
 * isBoolType lets callers decide whether the question takes a boolean answer.
 */
package it.zendetro.accertamobile.models;

import it.zendetro.accertamobile.utils.enums.QuestionType;

import org.json.JSONObject;

public class DomandeAggiuntiveAccertamento {

    private long pkId;
    private String domanda;
    private QuestionType questionType;
    private String risposta;
    private int pkAccertamento;
    private int desc_integrazione;

    public DomandeAggiuntiveAccertamento()
    {}

    public DomandeAggiuntiveAccertamento(JSONObject json)
    {
        this.pkId = json.optLong("id_domanda");
        this.domanda = json.optString("domanda");
        // The answer type is passed as a string; a missing key passes an empty string to getType.
        this.questionType = QuestionType.getType(json.optString("tipo_risposta"));

        this.desc_integrazione = json.optInt("descrizione_integrazione");
    }


    /**
     * True only when the resolved type is QuestionType.BOOLEAN; a null type gives false.
     */
    public boolean isBoolType() {
        return this.questionType == QuestionType.BOOLEAN;
    }

    public long getPkId() {
        return pkId;
    }

    public void setPkId(long pkId) {
        this.pkId = pkId;
    }

    public String getDomanda() {
        return domanda;
    }

    public void setDomanda(String domanda) {
        this.domanda = domanda;
    }

    public QuestionType getQuestionType() {
        return questionType;
    }

    public void setQuestionType(QuestionType questionType) {
        this.questionType = questionType;
    }

    public int getPkAccertamento() {
        return pkAccertamento;
    }

    public void setPkAccertamento(int pkAccertamento) {
        this.pkAccertamento = pkAccertamento;
    }

    public String getRisposta() {
        return risposta;
    }

    public void setRisposta(String risposta) {
        this.risposta = risposta;
    }

    public int getDesc_integrazione() {
        return desc_integrazione;
    }

    public void setDesc_integrazione(int desc_integrazione) {
        this.desc_integrazione = desc_integrazione;
    }
}
