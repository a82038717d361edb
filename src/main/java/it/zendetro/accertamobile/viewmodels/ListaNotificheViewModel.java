/*
 * Carries one row of the notifiche list: id, act type, recipient fields, number, year, date,
 * outcome state and a locale flag, all filled through setters. getStatoNotificaIcon turns the
 * outcome state into a drawable id. It reuses the same three accertamento icons used by the
 * accertamenti list, so both lists show matching symbols for matching states.
 */
package it.zendetro.accertamobile.viewmodels;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.utils.enums.StatoEsito;

public class ListaNotificheViewModel {

    private boolean locale;
    private int idNotifica;
    private String tipoAtto;
    private String destinatarioGenerico;
    private String nominativoDestinatario;
    private int numeroNotifica;
    private int annoNotifica;
    private String dataNotifica;
    private StatoEsito statoEsito;


    public String getNominativoDestinatario() {
        return nominativoDestinatario;
    }

    public int getIdNotifica() {
        return idNotifica;
    }

    public void setIdNotifica(int idNotifica) {
        this.idNotifica = idNotifica;
    }

    public void setNominativoDestinatario(String nominativoDestinatario) {
        this.nominativoDestinatario = nominativoDestinatario;
    }

    public String getDestinatarioGenerico() {
        return destinatarioGenerico;
    }

    public void setDestinatarioGenerico(String destinatarioGenerico) {
        this.destinatarioGenerico = destinatarioGenerico;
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

    public String getDataNotifica() {
        return dataNotifica;
    }

    public void setDataNotifica(String dataNotifica) {
        this.dataNotifica = dataNotifica;
    }

    public StatoEsito getStatoEsito() {
        return statoEsito;
    }

    public void setStatoEsito(StatoEsito statoEsito) {
        this.statoEsito = statoEsito;
    }

    public boolean isLocale() {
        return locale;
    }

    public void setLocale(boolean locale) {
        this.locale = locale;
    }

    public int getAnnoNotifica() {
        return annoNotifica;
    }

    public void setAnnoNotifica(int annoNotifica) {
        this.annoNotifica = annoNotifica;
    }

    /**
     * statoEsito must be set before calling, because switching on a null enum throws
     * NullPointerException.
     */
    public int getStatoNotificaIcon(){
        switch (this.getStatoEsito()){
            case DA_ESEGUIRE:
                return R.drawable.ic_accertamento_da_eseguire;
            case ESEGUITO_NEGATIVO:
                return R.drawable.ic_accertamento_eseguito_negativo;
            case ESEGUITO_POSITIVO:
                return R.drawable.ic_accertamento_eseguito_positivo;
        }

        // Any state outside the three cases gives -1, which is not a drawable id, so callers get
        // no icon to show for it.
        return -1;
    }
}
