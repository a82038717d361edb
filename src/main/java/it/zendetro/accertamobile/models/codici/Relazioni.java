/*
 * Maps family relationship codes to an Italian label, choosing the male or female word from the
 * flag passed to getRelazione. Two private switches, one per gender, hold parallel tables over the
 * same constants, and getRelazione only picks which one runs. Several codes collapse to one label.
 * Any code outside the table, including the unused value 24, yields an empty string.
 */
package it.zendetro.accertamobile.models.codici;

/**
 * Because the class is marked deprecated, each use of it draws a compiler warning, but the lookup
 * itself still runs normally.
 */
@Deprecated
public class Relazioni {
    /**
     * Constant names use the male form, and a female subject reads the same code differently. For
     * example, MARITO (2) with maschile false gives "MOGLIE", and PADRE (6) gives "MADRE".
     */
    public static final int INTESTATARIO = 1;
    public static final int MARITO = 2;
    public static final int FIGLIO = 3;
    /**
     * NIPOTE1, NIPOTE2 and NIPOTE3 (4, 10 and 20) are distinct codes, but both tables render them
     * as the single word "NIPOTE".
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
     * No constant has the value 24, so getRelazione(24, true) returns "".
     */
    public static final int CONVIVENTE2 = 25;

    /**
     * Example: getRelazione(9, false) runs the female table and returns "SORELLA", while
     * getRelazione(9, true) returns "FRATELLO". Unknown codes return "" for both genders.
     */
    public static String getRelazione(int codice, boolean maschile) {
        if (maschile) return getRelazioneMaschile(codice);
        else return getRelazioneFemminile(codice);
    }

    private static String getRelazioneMaschile(int codice) {
        String relazione;
        switch (codice) {
            case INTESTATARIO:
                relazione = "INTESTATARIO";
                break;
            case MARITO:
                relazione = "MARITO";
                break;
            case FIGLIO:
                relazione = "FIGLIO";
                break;
            // These three labels fall through to one assignment. A new code that shares this word
            // needs only another case label here, with no break of its own.
            case NIPOTE1:
            case NIPOTE2:
            case NIPOTE3:
                relazione = "NIPOTE";
                break;
            case PRONIPOTE:
                relazione = "PRONIPOTE";
                break;
            case PADRE:
                relazione = "PADRE";
                break;
            case NONNO:
                relazione = "NONNO";
                break;
            case BISNONNO:
                relazione = "BISNONNO";
                break;
            case FRATELLO:
                relazione = "FRATELLO";
                break;
            case ZIO1:
            case ZIO2:
                relazione = "ZIO";
                break;
            case CUGINO:
                relazione = "CUGINO";
                break;
            case ALTRO_PARENTE:
                relazione = "ALTRO PARENTE";
                break;
            case FIGLIASTRO:
                relazione = "FIGLIASTRO";
                break;
            case PATRIGNO:
                relazione = "PATRIGNO";
                break;
            case GENERO:
                relazione = "GENERO";
                break;
            case SUOCERO:
                relazione = "SUOCERO";
                break;
            case COGNATO:
                relazione = "COGNATO";
                break;
            case FRATELLASTRO:
                relazione = "FRATELLASTRO";
                break;
            case ALTRO_AFFINE:
                relazione = "ALTRO AFFINE";
                break;
            // CONVIVENTE1 and CONVIVENTE2 give the same word in both tables, as do PRONIPOTE and
            // the NIPOTE codes, so their labels do not depend on gender.
            case CONVIVENTE1:
            case CONVIVENTE2:
                relazione = "CONVIVENTE";
                break;
            default:
                relazione = "";
                break;
        }
        return relazione;
    }

    /**
     * Must cover the same codes as getRelazioneMaschile. A code added to only one table returns ""
     * for the other gender.
     */
    private static String getRelazioneFemminile(int codice) {
        String relazione;
        switch (codice) {
            case INTESTATARIO:
                relazione = "INTESTATARIA";
                break;
            case MARITO:
                relazione = "MOGLIE";
                break;
            case FIGLIO:
                relazione = "FIGLIA";
                break;
            case NIPOTE1:
            case NIPOTE2:
            case NIPOTE3:
                relazione = "NIPOTE";
                break;
            case PRONIPOTE:
                relazione = "PRONIPOTE";
                break;
            case PADRE:
                relazione = "MADRE";
                break;
            case NONNO:
                relazione = "NONNA";
                break;
            case BISNONNO:
                relazione = "BISNONNA";
                break;
            case FRATELLO:
                relazione = "SORELLA";
                break;
            case ZIO1:
            case ZIO2:
                relazione = "ZIA";
                break;
            case CUGINO:
                relazione = "CUGINA";
                break;
            case ALTRO_PARENTE:
                relazione = "ALTRA PARENTE";
                break;
            case FIGLIASTRO:
                relazione = "FIGLIASTRA";
                break;
            case PATRIGNO:
                // Here PATRIGNO (15) becomes "MATRIGNA" and GENERO (16) becomes "NUORA", rather
                // than a literal feminine of the constant name.
                relazione = "MATRIGNA";
                break;
            case GENERO:
                relazione = "NUORA";
                break;
            case SUOCERO:
                relazione = "SUOCERA";
                break;
            case COGNATO:
                relazione = "COGNATA";
                break;
            case FRATELLASTRO:
                relazione = "SORELLASTRA";
                break;
            case ALTRO_AFFINE:
                relazione = "ALTRA AFFINE";
                break;
            case CONVIVENTE1:
            case CONVIVENTE2:
                relazione = "CONVIVENTE";
                break;
            default:
                relazione = "";
                break;
        }
        return relazione;
    }
}
