/*
 * Keeps one shared email draft, made up of an address, a body template and a map of placeholder
 * values. generateEmailVisita fills the template in place, and reset empties all three fields.
 */
package it.zendetro.accertamobile.utils;

import java.util.HashMap;

public class CurrentEmail {
    private static CurrentEmail instance;

    private String email;
    private String text;
    private HashMap<String, String> textParams;

    public static CurrentEmail getInstance() {
        if (instance == null)
            instance = new CurrentEmail();
        return instance;
    }

    /**
     * A fresh instance starts with empty strings and an empty map, never null fields.
     */
    private CurrentEmail() {
        reset();
    }

    public void reset() {
        email = "";
        text = "";
        textParams = new HashMap<>();
    }

    /**
     * Replaces the shared instance. Passing null makes the next getInstance build a new, empty
     * one.
     */
    public static void setInstance(CurrentEmail instance) {
        CurrentEmail.instance = instance;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public HashMap<String, String> getTextParams() {
        return textParams;
    }

    public void setTextParams(HashMap<String, String> textParams) {
        this.textParams = textParams;
    }

    /**
     * Swaps each "%key%" in the body for its mapped value, then reports whether anything changed.
     * For example, "Step %a%" with {a→1} becomes "Step 1" and returns true, while a body with no
     * matching placeholders stays as it is and returns false.
     */
    public boolean generateEmailVisita() {
        String generated = this.text;
        for (String placeholder : textParams.keySet()) {
            generated = generated.replace("%" + placeholder + "%", textParams.get(placeholder));
        }
        if (this.text.equals(generated))
            return false;
        this.text = generated;
        return true;
    }
}
