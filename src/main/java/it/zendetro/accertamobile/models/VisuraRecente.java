/*
 * Records a recently viewed lookup result: the person id, a display name and the moment it was
 * recorded. The DettaglioVisura constructor copies id and description and stamps the current time.
 * The Parcel form writes the date as a string through DateUtility and reads it back the same way,
 * so the date survives only as far as that string format keeps it. writeToParcel and the Parcel
 * constructor must keep the order int, string, string.
 */
package it.zendetro.accertamobile.models;

import android.os.Parcel;
import android.os.Parcelable;

import it.zendetro.accertamobile.utils.DateUtility;

import java.util.Date;

public class VisuraRecente implements Parcelable {

    private int idPersona;
    private String nominativo;
    private Date dataRicerca;

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public VisuraRecente createFromParcel(Parcel source) {
            return new VisuraRecente(source);
        }

        @Override
        public VisuraRecente[] newArray(int size) {
            return new VisuraRecente[size];
        }
    };

    public VisuraRecente()
    {}

    public VisuraRecente(DettaglioVisura dettaglioVisura)
    {
        this.idPersona = dettaglioVisura.getIdPersona();
        this.nominativo = dettaglioVisura.getDescrizione();
        // The timestamp is the moment this object is created, not a value taken from
        // dettaglioVisura.
        this.dataRicerca = new Date();
    }

    public String getNominativo() {
        return nominativo;
    }

    public void setNominativo(String nominativo) {
        this.nominativo = nominativo;
    }

    public int getIdPersona() {
        return idPersona;
    }

    public void setIdPersona(int idPersona) {
        this.idPersona = idPersona;
    }

    public Date getDataRicerca() {
        return dataRicerca;
    }

    public void setDataRicerca(Date dataRicerca) {
        this.dataRicerca = dataRicerca;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.idPersona);
        dest.writeString(this.nominativo);
        // The date becomes a string here; the Parcel constructor must turn it back with the
        // matching DateUtility method.
        dest.writeString(DateUtility.formatDateToString(dataRicerca));
    }

    public VisuraRecente(Parcel parcel)
    {
        this.idPersona = parcel.readInt();
        this.nominativo = parcel.readString();
        // Reads the three values in the order writeToParcel wrote them.
        this.dataRicerca =  DateUtility.convertStringToDate(parcel.readString());
    }


}
