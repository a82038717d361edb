/*
 * Holds the integer codes of practice cases and turns a code into its Italian display label
 * through getCaso. Codes are grouped by hundreds, each group sharing a leading digit. Several
 * values also appear in TipiPratica: 405, 407, 408, 501, 502, 601, 602, 701 and 801. A code that
 * matches no constant yields an empty string, not an exception, so callers can show the result
 * directly.
 */
package it.zendetro.accertamobile.models.codici;

public class CasiPratica {

    /**
     * Codes 101 to 109 form the first group. Every value in the class must stay distinct, because
     * getCaso uses these constants as switch labels and two equal labels would not compile.
     */
    public static final int Esistenza1 = 101;
    public static final int ImmigrazioneEstero = 102;
    public static final int RicomparsaDaQuestoComune = 103;
    public static final int AltriMotivi1 = 104;
    public static final int Rimpatrio1 = 105;
    public static final int Immigrazione = 106;
    public static final int RicomparsaDaUnAltroComune = 107;
    public static final int AltriMotiviconCancellazioneAltrove = 108;
    public static final int RimpatrioDaAltraAIRE = 109;

    /**
     * Codes 201 to 210 form the second group. Irreperibilita1 here and Irreperibilita2 at 402 are
     * different codes, but getCaso gives both the label "Irreperibilita'".
     */
    public static final int EmigrazioneEstero = 201;
    public static final int Irreperibilita1  = 202;
    public static final int IrreperibilitaCensimento = 203;
    public static final int AltriMotivi4 = 204;
    public static final int Espatrio1 = 205;
    public static final int Emigrazione = 206;
    public static final int AltriMotiviConIscrizioneAltrove = 207;
    public static final int ConfermaDiIrreperibilita = 208;
    public static final int ConfermaDiRimpatrioInAltroComune = 209;
    public static final int MancanzaDiDimoraAbituale = 210;

    /**
     * Codes 301 to 309 form the third group. No constant has the value 308, so getCaso(308) falls
     * to the default and returns "".
     */
    public static final int ResidenzaEstero = 301;
    public static final int Nascita = 302;
    public static final int Esistenza2 = 303;
    public static final int Ricomparsa = 304;
    public static final int AcquistoCittadinanza = 305;
    public static final int AltriMotivi2 = 306;
    public static final int TrasferimentoDaAltraAIRE = 307;
    public static final int Espatrio2 = 309;

    /**
     * Codes 401 to 408 skip 406, so getCaso(406) also returns "".
     */
    public static final int Morte = 401;
    public static final int Irreperibilita2 = 402;
    public static final int PerditaCittadinanza = 403;
    public static final int AltriMotivi3 = 404;
    public static final int TrasferimentoInAltraAIRE = 405;
    public static final int Rimpatrio2 = 407;
    public static final int RimpatrioInAltroComune = 408;

    /**
     * The 7xx and 8xx groups each hold one code, which getCaso labels with the AIRE/01 and AIRE/03
     * prefixes.
     */
    public static final int AIRE01VariazioneDati = 701;

    public static final int AIRE03VariazioneRelazioni = 801;

    /**
     * 501 and 601 both map to "Variazione Indirizzo", and 502 and 602 both map to "Trasferimento
     * tra Famiglie", so a label alone cannot tell which code produced it.
     */
    public static final int VariazioneIndirizzo1 = 501;
    public static final int TrasferimentoFamiglie1=502;
    public static final int VariazioneIndirizzo2 = 601;
    public static final int TrasferimentoFamiglie2 = 602;

    /**
     * Returns the label for codice, or "" for any unknown value, including zero and negative
     * numbers. Several codes share one label: 104, 204, 306 and 404 all give "Altri Motivi", and
     * 101 and 303 both give "Esistenza".
     */
    public static String getCaso(int codice) {
        switch (codice) {
            // Case order, such as 109 after 210, has no effect.
            case Esistenza1: return "Esistenza";
            case ImmigrazioneEstero: return "Immigrazione dall'Estero";
            case RicomparsaDaQuestoComune: return "Ricomparsa da Questo Comune";
            case AltriMotivi1: return "Altri Motivi";
            case Rimpatrio1: return "Rimpatrio";
            case Immigrazione: return "Immigrazione";
            case RicomparsaDaUnAltroComune: return "Ricomparsa da un Altro Comune";
            case AltriMotiviconCancellazioneAltrove: return "Altri Motivi con Cancellazione Altrove";
            case EmigrazioneEstero: return "Emigrazione all'Estero";
            case Irreperibilita1: return "Irreperibilita'";
            case IrreperibilitaCensimento: return "Irreperibilita' al Censimento";
            case AltriMotivi4: return "Altri Motivi";
            case Espatrio1: return "Espatrio";
            case Emigrazione: return "Emigrazione";
            case AltriMotiviConIscrizioneAltrove: return "Altri Motivi con iscrizione Altrove";
            case ConfermaDiIrreperibilita: return "Conferma di Irreperibilita'";
            case ConfermaDiRimpatrioInAltroComune: return "Conferma di Rimpatrio in Altro Comune";
            case MancanzaDiDimoraAbituale: return "Mancanza di Dimora Abituale";
            case RimpatrioDaAltraAIRE: return "Rimpatrio da un'altra AIRE";
            case ResidenzaEstero: return "Residenza all'Estero";
            case Nascita: return "Nascita";
            case Esistenza2: return "Esistenza";
            case Ricomparsa: return "Ricomparsa";
            case AcquistoCittadinanza: return "Acquisto Cittadinanza";
            case AltriMotivi2: return "Altri Motivi";
            case TrasferimentoDaAltraAIRE: return "Trasferimento da un'altra AIRE";
            case Espatrio2: return "Espatrio";
            case Morte: return "Morte";
            case Irreperibilita2: return "Irreperibilita'";
            case PerditaCittadinanza: return "Perdita Cittadinanza";
            case AltriMotivi3: return "Altri Motivi";
            case TrasferimentoInAltraAIRE: return "Trasferimento in un'altra AIRE";
            case Rimpatrio2: return "Rimpatrio";
            case RimpatrioInAltroComune: return "Rimpatrio in un altro Comune";
            case VariazioneIndirizzo1: return "Variazione Indirizzo";
            case TrasferimentoFamiglie1: return "Trasferimento tra Famiglie";
            case VariazioneIndirizzo2: return "Variazione Indirizzo";
            case TrasferimentoFamiglie2: return "Trasferimento tra Famiglie";
            case AIRE01VariazioneDati: return "AIRE/01 di Variazione Dati";
            case AIRE03VariazioneRelazioni: return "AIRE/03 di Variazione Relazioni";
            // Returns an empty string, not null, so a caller must test isEmpty() to detect an
            // unknown code.
            default: return "";
        }
    }
}
