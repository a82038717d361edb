/*
 * Holds one subject from a search result. It can be built from JSON or rebuilt from an Android
 * Parcel, which lets it travel between components. writeToParcel and the Parcel constructor must
 * keep the same order: one int, then cognome, nome, dataNascita, dataNascitaDisplay and
 * codiceFiscale as strings. indirizzodiresidenza is filled only through its setter and is not
 * written to the Parcel, so a rebuilt copy has it as null.
 */
package it.zendetro.accertamobile.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class RicercaSoggettiVisura implements Parcelable {

    private int idPersona;
    private String cognome;
    private String nome;
    private String dataNascita;
    private String dataNascitaDisplay;
    private String indirizzodiresidenza;
    private String codiceFiscale;


    /**
     * Android calls createFromParcel to rebuild an instance and newArray to size typed arrays.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public RicercaSoggettiVisura createFromParcel(Parcel source) {
            return new RicercaSoggettiVisura(source);
        }

        @Override
        public RicercaSoggettiVisura[] newArray(int size) {
            return new RicercaSoggettiVisura[size];
        }
    };

    public RicercaSoggettiVisura()
    {}

    /**
     * Missing keys give empty strings and an id of 0. The birth date is kept twice: "data_nas" in
     * dataNascita and "data_nas_out" in dataNascitaDisplay.
     */
    public RicercaSoggettiVisura(JSONObject json)
    {
        this.idPersona = json.optInt("id_persona");
        this.cognome = json.optString("cognome");
        this.nome = json.optString("nome");
        this.dataNascita = json.optString("data_nas");
        this.dataNascitaDisplay = json.optString("data_nas_out");
        this.codiceFiscale = json.optString("cod_fiscale");
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; reordering either side would put
     * values into the wrong fields.
     */
    public RicercaSoggettiVisura(Parcel parcel)
    {
        this.idPersona =  parcel.readInt();
        this.cognome = parcel.readString();
        this.nome = parcel.readString();
        this.dataNascita = parcel.readString();
        this.dataNascitaDisplay = parcel.readString();
        this.codiceFiscale = parcel.readString();
    }

    public int getIdPersona() {
        return idPersona;
    }

    public void setIdPersona(int idPersona) {
        this.idPersona = idPersona;
    }

    public String getCognome() {
        return cognome;
    }

    public void setCognome(String cognome) {
        this.cognome = cognome;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getDataNascita() {
        return dataNascita;
    }

    public void setDataNascita(String dataNascita) {
        this.dataNascita = dataNascita;
    }

    public String getDataNascitaDisplay() {
        return dataNascitaDisplay;
    }

    public void setDataNascitaDisplay(String dataNascitaDisplay) {
        this.dataNascitaDisplay = dataNascitaDisplay;
    }

    public String getIndirizzodiresidenza() {
        return indirizzodiresidenza;
    }

    public void setIndirizzodiresidenza(String indirizzodiresidenza) {
        this.indirizzodiresidenza = indirizzodiresidenza;
    }

    public String getCodiceFiscale() {
        return codiceFiscale;
    }

    public void setCodiceFiscale(String codiceFiscale) {
        this.codiceFiscale = codiceFiscale;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any field added here must also be read, at the same position, in the Parcel constructor.
        dest.writeInt(this.idPersona);
        dest.writeString(this.cognome);
        dest.writeString(this.nome);
        dest.writeString(this.dataNascita);
        dest.writeString(this.dataNascitaDisplay);
        dest.writeString(this.codiceFiscale);
    }

}
