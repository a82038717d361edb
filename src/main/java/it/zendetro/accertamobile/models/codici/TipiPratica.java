/*
 * Declares practice type codes and maps each one to a TipoVerbale through getTipoVerbale. Some
 * types use negative codes, such as -100 and -200, and the switch handles these like any other
 * value. Several positive codes repeat the values of cases in CasiPratica.
 */
package it.zendetro.accertamobile.models.codici;

public class TipiPratica {
    public static final int CoppieDiFattoAPR = -100;
    public static final int IscrizioneInAPR = 100;
    public static final int Irreperibilità = -200;
    public static final int CancellazioneDaAPR = 200;
    public static final int Cittadinanza = -300;
    public static final int IscrizioneInAIRE = 300;
    public static final int CancellazioneDaAIRE = 400;
    public static final int Rimpatrio = 407;
    public static final int RimpatrioInAltroComune = 408;
    public static final int IscrizioneUfficio = -500;
    public static final int CambioDiResidenzaAPR = 500;
    public static final int VariazioneIndirizzo1 = 501;
    public static final int TrasferimentoTraFamiglie1=502;
    public static final int CambioDiResidenzaAIRE = 600;
    public static final int VariazioneIndirizzo2 = 601;
    public static final int TrasferimentoTraFamiglie2 = 602;
    public static final int TrasferimentoInAltraAIRE = 405;
    public static final int AIRE01DiVariazioneDati = 700;
    public static final int AIRE01VariazioneDati = 701;
    public static final int AIRE03DiVariazioneRelazioni = 800;
    public static final int AIRE03VariazioneRelazioni = 801;


    /**
     * Any code not named in a case falls to the default ISCRIZIONE. This covers IscrizioneInAPR
     * 100, IscrizioneInAIRE 300, Rimpatrio 407, RimpatrioInAltroComune 408 and any unknown value,
     * such as getTipoVerbale(999).
     */
    public static it.zendetro.accertamobile.utils.enums.TipoVerbale getTipoVerbale(int tipo) {
        switch (tipo) {
            case CoppieDiFattoAPR:
                return it.zendetro.accertamobile.utils.enums.TipoVerbale.CONVIVENZADIFATTO;
            case Irreperibilità:
                return it.zendetro.accertamobile.utils.enums.TipoVerbale.IRREPERIBILITA;
            // The APR cancellation (200) and the AIRE cancellation (400) share one verbale type.
            case CancellazioneDaAPR:
            case CancellazioneDaAIRE:
                    return it.zendetro.accertamobile.utils.enums.TipoVerbale.CANCELLAZIONE;
            case IscrizioneUfficio:
                    return it.zendetro.accertamobile.utils.enums.TipoVerbale.ISCRIZIONEUFFICIO;
            // All of these produce CAMBIO: residence changes, address and family transfers, the
            // AIRE transfer, and the AIRE/01 and AIRE/03 codes, both the round hundreds and their
            // 01 variants.
            case CambioDiResidenzaAPR:
            case VariazioneIndirizzo1:
            case TrasferimentoTraFamiglie1:
            case CambioDiResidenzaAIRE:
            case VariazioneIndirizzo2:
            case TrasferimentoTraFamiglie2:
            case TrasferimentoInAltraAIRE:
            case AIRE01DiVariazioneDati:
            case AIRE01VariazioneDati:
            case AIRE03DiVariazioneRelazioni:
            case AIRE03VariazioneRelazioni:
                return it.zendetro.accertamobile.utils.enums.TipoVerbale.CAMBIO;
            case Cittadinanza:
                return it.zendetro.accertamobile.utils.enums.TipoVerbale.CITTADINANZA;
            default:
                return it.zendetro.accertamobile.utils.enums.TipoVerbale.ISCRIZIONE;
        }
    }
}
