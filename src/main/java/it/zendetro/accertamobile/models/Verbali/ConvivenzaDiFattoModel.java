/*
 * Extends IscrizioneModel with two cohabitant names, a shared address and a list of further
 * people, with getters and setters only for the three strings.
 */
package it.zendetro.accertamobile.models.Verbali;

import java.util.ArrayList;
import java.util.List;

public class ConvivenzaDiFattoModel extends IscrizioneModel {

    /**
     * Package-private and starting empty, so only code in this package can add AltrePersoneModel
     * entries.
     */
    List<AltrePersoneModel> altrePersoneModels = new ArrayList<>();
    private String NomeConvivente1;
    private String NomeConvivente2;
    private String indirizzoConvivenza;

    /**
     * Both flags start true and no method in this class changes them.
     */
    private boolean isLocale = true;
    private boolean cache = true;

    public String getIndirizzoConvivenza() {
        return indirizzoConvivenza;
    }

    public void setIndirizzoConvivenza(String indirizzoConvivenza) {
        this.indirizzoConvivenza = indirizzoConvivenza;
    }

    public String getNomeConvivente1() {
        return NomeConvivente1;
    }

    public void setNomeConvivente1(String nomeConvivente1) {
        NomeConvivente1 = nomeConvivente1;
    }

    public String getNomeConvivente2() {
        return NomeConvivente2;
    }

    public void setNomeConvivente2(String nomeConvivente2) {
        NomeConvivente2 = nomeConvivente2;
    }

}
