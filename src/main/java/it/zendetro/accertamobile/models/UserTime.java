package it.zendetro.accertamobile.models;

import it.zendetro.accertamobile.utils.DateUtility;

import java.util.Date;

/**
 * The time stored in the Timer table, given as dd/MM/yyyy text and read as a Date.
 */
public class UserTime {

    private Date time;

    public UserTime() {
        // empty
    }

    public Date getTime() {
        return time;
    }

    /**
     * @param time a date as dd/MM/yyyy; text in another format leaves the time null
     */
    public void setTime(String time) {
        this.time = time != null ? DateUtility.convertStringToDateWithFormatServer(time) : null;
    }
}
