/*
 * Holds one added person's name and a parentela flag as a mutable pair; the name starts null, the
 * flag starts false, and the setters check nothing.
 */
package it.zendetro.accertamobile.viewmodels;

public class PersonaAggiuntaViewModel {
    private String nome;
    private boolean parentela;

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public boolean isParentela() {
        return parentela;
    }

    public void setParentela(boolean parentela) {
        this.parentela = parentela;
    }
}
