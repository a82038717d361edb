/*
 * Holds one visit with its date text, notes, owning accertamento key and two flags. The JSON
 * constructor clears locale and modificata. getDate parses the text with the pattern dd/MM/yyyy
 * and caches the result in the date field. The two-argument setData joins a date and an hour with
 * a space.
 */
package it.zendetro.accertamobile.models;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class Visita {

    private String data;
    private String note;
    private int pkAccertamento;
    private boolean locale;
    private boolean modificata;

    private Date date;

    public Visita() {}

    public Visita(JSONObject json)
    {
        this.data = json.optString("data");
        this.note = json.optString("note");
        // Visits read from JSON start with both flags false; callers set them through their
        // setters.
        this.locale = false;
        this.modificata = false;
    }

    public String getData() {
        return data;
    }

    public Date getDate()
    {
        try {
            // parse reads from the start of the string and ignores trailing text, so "D H" made by
            // setData(date, hour) yields only the date part. If parsing fails, date keeps its
            // previous value, which is null until a parse has succeeded.
            date = new SimpleDateFormat("dd/MM/yyyy").parse(data);
        }catch (Exception e)
        {
            e.getMessage();
        }

        return date;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setData(String date, String hour)
    {
        // For example, arguments "D" and "H" give "D H".
        this.data = String.format("%s %s", date, hour);
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getPkAccertamento() {
        return pkAccertamento;
    }

    public void setPkAccertamento(int pkAccertamento) {
        this.pkAccertamento = pkAccertamento;
    }

    public boolean isLocale() {
        return locale;
    }

    public void setLocale(boolean locale) {
        this.locale = locale;
    }

    public boolean isModificata() {
        return modificata;
    }

    public void setModificata(boolean modificata) {
        this.modificata = modificata;
    }
}
