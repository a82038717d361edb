/*
 * Mutable holder pairing an operation name with an enabled flag, visible only inside this package,
 * with getters and setters for both fields.
 */
package it.zendetro.accertamobile.activities;

class OperazioneStatus {
    private String name;
    private boolean enabled;

    OperazioneStatus(String name, boolean isEnabled){
        this.name = name;
        this.enabled = isEnabled;
    }

    String getName() {
        return name;
    }

    boolean isEnabled() {
        return enabled;
    }

    void setName(String name) {
        this.name = name;
    }

    void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
