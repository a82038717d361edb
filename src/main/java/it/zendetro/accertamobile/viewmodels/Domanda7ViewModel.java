/*
 * Holds two strings, domandaA and domandaB, as a mutable pair with plain getters and setters; both
 * start null and are never checked.
 */
package it.zendetro.accertamobile.viewmodels;

public class Domanda7ViewModel {
    private String domandaA;
    private String domandaB;

    public String getDomandaA() {
        return domandaA;
    }

    public void setDomandaA(String domandaA) {
        this.domandaA = domandaA;
    }

    public String getDomandaB() {
        return domandaB;
    }

    public void setDomandaB(String domandaB) {
        this.domandaB = domandaB;
    }
}
