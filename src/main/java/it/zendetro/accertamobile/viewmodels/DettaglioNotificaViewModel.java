/*
 * Builds a read-only snapshot of a Notifica for display, with an optional Esito for the outcome
 * text. Both constructors end in the two-argument one, which copies every field from the notifica
 * once. The class has no setters, so a later change to the source is not reflected here. The
 * outcome keeps only the esito's description, or a fixed label when no esito is given.
 */
package it.zendetro.accertamobile.viewmodels;

import it.zendetro.accertamobile.models.Notifiche.Esito;
import it.zendetro.accertamobile.models.Notifiche.Notifica;

public class DettaglioNotificaViewModel {

    private String comuneDestinatario;
    private String dataAtto;
    private String tipoEsito;
    private int capDestinatario;
    private String nominativoDestinatario;
    private String destinatarioGenerico;
    private String numeroAtto;
    private String dataRegistrazioneNotifica;
    private String provinciaDestinatario;
    private int annoNotifica;
    private String tipoAtto;
    private int numeroNotifica;
    private String indirizzoDestinatario;

    /**
     * Passes a null Esito, so tipoEsito always gets the fallback label on this path.
     */
    public DettaglioNotificaViewModel(Notifica notifica){
        this(notifica, null);
    }

    /**
     * notifica must be non-null because every field is read from it, while esito may be null.
     */
    public DettaglioNotificaViewModel(Notifica notifica, Esito esito){
        this.comuneDestinatario = notifica.getComuneDestinatario();
        this.dataAtto = notifica.getDataAtto();
        this.capDestinatario = notifica.getCapDestinatario();
        this.nominativoDestinatario = notifica.getNominativoDestinatario();
        this.destinatarioGenerico = notifica.getDestinatarioGenerico();
        this.numeroAtto = notifica.getNumeroAtto();
        this.dataRegistrazioneNotifica = notifica.getDataRegistrazioneNotifica();
        this.provinciaDestinatario = notifica.getProvinciaDestinatario();
        this.annoNotifica = notifica.getAnnoNotifica();
        this.tipoAtto = notifica.getTipoAtto();
        this.numeroNotifica = notifica.getNumeroNotifica();
        this.indirizzoDestinatario = notifica.getIndirizzoDestinatario();

        // With no esito the fixed Italian label is stored instead: building from a Notifica alone
        // gives tipoEsito "Esito mancante".
        if (esito != null){
            this.tipoEsito = esito.getDescrizione();
        } else {
            this.tipoEsito = "Esito mancante";
        }
    }

    public String getTipoEsito() {
        return tipoEsito;
    }

    public String getComuneDestinatario() {
        return comuneDestinatario;
    }

    public String getDataAtto() {
        return dataAtto;
    }

    public int getCapDestinatario() {
        return capDestinatario;
    }

    public String getNominativoDestinatario() {
        return nominativoDestinatario;
    }

    public String getDestinatarioGenerico() {
        return destinatarioGenerico;
    }

    public String getNumeroAtto() {
        return numeroAtto;
    }

    public String getDataRegistrazioneNotifica() {
        return dataRegistrazioneNotifica;
    }

    public String getProvinciaDestinatario() {
        return provinciaDestinatario;
    }

    public int getAnnoNotifica() {
        return annoNotifica;
    }

    public String getTipoAtto() {
        return tipoAtto;
    }

    public int getNumeroNotifica() {
        return numeroNotifica;
    }

    public String getIndirizzoDestinatario() {
        return indirizzoDestinatario;
    }
}
