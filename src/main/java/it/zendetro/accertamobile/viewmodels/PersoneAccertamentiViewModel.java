/*
 * Groups what is shown about the people in one accertamento: type, practice description and
 * address, plus four lists. These are coabitazione and famiglia records on the destination side,
 * famiglia records on the provenance side, and family member view models. The constructor creates
 * all four lists empty. Each setter stores the caller's list by reference, so later changes to
 * that list show through the getter.
 */
package it.zendetro.accertamobile.viewmodels;

import it.zendetro.accertamobile.models.AnagraficheCoabitazioneDest;
import it.zendetro.accertamobile.models.AnagraficheFamigliaDest;
import it.zendetro.accertamobile.models.AnagraficheFamigliaProv;

import java.util.ArrayList;
import java.util.List;

public class PersoneAccertamentiViewModel {
    private String tipoAccertamento;
    private String descrizionePratica;
    private String indirizzo;

    private List<AnagraficheCoabitazioneDest> anagraficheCoabitazioneDestList;
    private List<AnagraficheFamigliaDest> anagraficheFamigliaDestList;
    /**
     * Unlike the other lists this field has package visibility, so any class in the viewmodels
     * package can read or replace it directly without going through its setter.
     */
    List<ComponentiFamigliaViewModel> componentiFamigliaViewModels;
    private List<AnagraficheFamigliaProv> anagraficheFamigliaProvList;

    /**
     * Every list starts empty rather than null, so getters can be iterated before any setter runs;
     * passing null to a setter makes its getter return null.
     */
    public PersoneAccertamentiViewModel(){
        componentiFamigliaViewModels = new ArrayList<>();
        anagraficheCoabitazioneDestList = new ArrayList<>();
        anagraficheFamigliaDestList = new ArrayList<>();
        anagraficheFamigliaProvList = new ArrayList<>();
    }

    public String getTipoAccertamento() {
        return tipoAccertamento;
    }

    public void setTipoAccertamento(String tipoAccertamento) {
        this.tipoAccertamento = tipoAccertamento;
    }

    public String getDescrizionePratica() {
        return descrizionePratica;
    }

    public void setDescrizionePratica(String descrizionePratica) {
        this.descrizionePratica = descrizionePratica;
    }

    public String getIndirizzo() {
        return indirizzo;
    }

    public void setIndirizzo(String indirizzo) {
        this.indirizzo = indirizzo;
    }

    public List<AnagraficheCoabitazioneDest> getAnagraficheCoabitazioneDestList() {
        return anagraficheCoabitazioneDestList;
    }

    public void setAnagraficheCoabitazioneDestList(List<AnagraficheCoabitazioneDest> anagraficheCoabitazioneDestList) {
        this.anagraficheCoabitazioneDestList = anagraficheCoabitazioneDestList;
    }

    public List<AnagraficheFamigliaDest> getAnagraficheFamigliaDestList() {
        return anagraficheFamigliaDestList;
    }

    public void setAnagraficheFamigliaDestList(List<AnagraficheFamigliaDest> anagraficheFamigliaDestList) {
        this.anagraficheFamigliaDestList = anagraficheFamigliaDestList;
    }

    public List<ComponentiFamigliaViewModel> getComponentiFamigliaViewModels() {
        return componentiFamigliaViewModels;
    }

    public void setComponentiFamigliaViewModels(List<ComponentiFamigliaViewModel> componentiFamigliaViewModels) {
        this.componentiFamigliaViewModels = componentiFamigliaViewModels;
    }

    public List<AnagraficheFamigliaProv> getAnagraficheFamigliaProvList() {
        return anagraficheFamigliaProvList;
    }

    public void setAnagraficheFamigliaProvList(List<AnagraficheFamigliaProv> anagraficheFamigliaProvList) {
        this.anagraficheFamigliaProvList = anagraficheFamigliaProvList;
    }
}
