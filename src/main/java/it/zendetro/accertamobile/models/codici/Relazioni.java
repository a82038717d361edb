package it.zendetro.accertamobile.models.codici;

/**
 * Relationship codes 1 to 25, with 24 unused.
 */
@Deprecated
public class Relazioni {
    public static final int INTESTATARIO = 1;
    public static final int MARITO = 2;
    public static final int FIGLIO = 3;
    /**
     * NIPOTE1, NIPOTE2 and NIPOTE3 (4, 10, 20) all give the label "NIPOTE". ZIO1 and ZIO2 (11, 21)
     * give the same label, and so do CONVIVENTE1 and CONVIVENTE2 (23, 25).
     */
    public static final int NIPOTE1 = 4;
    public static final int PRONIPOTE = 5;
    public static final int PADRE = 6;
    public static final int NONNO = 7;
    public static final int BISNONNO = 8;
    public static final int FRATELLO = 9;
    public static final int NIPOTE2 = 10;
    public static final int ZIO1 = 11;
    public static final int CUGINO = 12;
    public static final int ALTRO_PARENTE = 13;
    public static final int FIGLIASTRO = 14;
    public static final int PATRIGNO = 15;
    public static final int GENERO = 16;
    public static final int SUOCERO = 17;
    public static final int COGNATO = 18;
    public static final int FRATELLASTRO = 19;
    public static final int NIPOTE3 = 20;
    public static final int ZIO2 = 21;
    public static final int ALTRO_AFFINE = 22;
    public static final int CONVIVENTE1 = 23;
    /**
     * No constant has the value 24, so getRelazione(24, either) returns "".
     */
    public static final int CONVIVENTE2 = 25;

    /**
     * maschile picks the masculine or feminine label set. Both switches must cover the same codes,
     * or a code will label only one gender. Unknown codes give "", never null.
     */
    public static String getRelazione(int codice, boolean maschile) {
        if (maschile) return getRelazioneMaschile(codice);
        else return getRelazioneFemminile(codice);
    }

    private static String getRelazioneMaschile(int codice) {
        String relazione;
        switch (codice) {
            // Cases use literals, not the constants, so renumbering a constant needs the cases in
            // both switches updated.
            case 1:
                relazione = "INTESTATARIO";
                break;
            case 2:
                relazione = "MARITO";
                break;
            case 3:
                relazione = "FIGLIO";
                break;
            // Fall-through groups codes that share a label. Keep the grouping identical in
            // getRelazioneFemminile.
            case 4:
            case 10:
            case 20:
                relazione = "NIPOTE";
                break;
            case 5:
                relazione = "PRONIPOTE";
                break;
            case 6:
                relazione = "PADRE";
                break;
            case 7:
                relazione = "NONNO";
                break;
            case 8:
                relazione = "BISNONNO";
                break;
            case 9:
                relazione = "FRATELLO";
                break;
            case 11:
            case 21:
                relazione = "ZIO";
                break;
            case 12:
                relazione = "CUGINO";
                break;
            case 13:
                relazione = "ALTRO PARENTE";
                break;
            case 14:
                relazione = "FIGLIASTRO";
                break;
            case 15:
                relazione = "PATRIGNO";
                break;
            case 16:
                relazione = "GENERO";
                break;
            case 17:
                relazione = "SUOCERO";
                break;
            case 18:
                relazione = "COGNATO";
                break;
            case 19:
                relazione = "FRATELLASTRO";
                break;
            case 22:
                relazione = "ALTRO AFFINE";
                break;
            case 23:
            case 25:
                relazione = "CONVIVENTE";
                break;
            default:
                relazione = "";
                break;
        }
        return relazione;
    }

    private static String getRelazioneFemminile(int codice) {
        String relazione;
        switch (codice) {
            case 1:
                relazione = "INTESTATARIA";
                break;
            case 2:
                relazione = "MOGLIE";
                break;
            case 3:
                relazione = "FIGLIA";
                break;
            // NIPOTE, PRONIPOTE and CONVIVENTE are the same in both genders.
            case 4:
            case 10:
            case 20:
                relazione = "NIPOTE";
                break;
            case 5:
                relazione = "PRONIPOTE";
                break;
            case 6:
                relazione = "MADRE";
                break;
            case 7:
                relazione = "NONNA";
                break;
            case 8:
                relazione = "BISNONNA";
                break;
            case 9:
                relazione = "SORELLA";
                break;
            case 11:
            case 21:
                relazione = "ZIA";
                break;
            case 12:
                relazione = "CUGINA";
                break;
            case 13:
                relazione = "ALTRA PARENTE";
                break;
            case 14:
                relazione = "FIGLIASTRA";
                break;
            case 15:
                relazione = "MATRIGNA";
                break;
            case 16:
                relazione = "NUORA";
                break;
            case 17:
                relazione = "SUOCERA";
                break;
            case 18:
                relazione = "COGNATA";
                break;
            case 19:
                relazione = "SORELLASTRA";
                break;
            case 22:
                relazione = "ALTRA AFFINE";
                break;
            case 23:
            case 25:
                relazione = "CONVIVENTE";
                break;
            default:
                relazione = "";
                break;
        }
        return relazione;
    }
}
