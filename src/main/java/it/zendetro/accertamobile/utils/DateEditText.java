/*
 * A date field that cannot be typed into. It starts with today's date as dd/MM/yyyy, opens a
 * date-picker dialog on a click or when it gains focus, and writes the chosen date back in the
 * same pattern. Optional minimum and maximum dates are passed on to the dialog.
 */
package it.zendetro.accertamobile.utils;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.EditText;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class DateEditText extends EditText {

    private DatePickerDialog dpd;

    private Calendar minDateValid;
    private Calendar maxDateValid;

    public DateEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DateEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public DateEditText(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Without a key listener the keyboard cannot edit the text, so it changes only through the
        // picker or setText.
        setKeyListener(null);
        Calendar now = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.ITALIAN);
        setText(sdf.format(now.getTime()));
        // One dialog is built for each view and opens on today's date. The bounds setters
        // configure this same instance.
        dpd = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
                GregorianCalendar cal = new GregorianCalendar(year, month, day);

                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa");
                Date dt = new Date();
                String dayAsString = day < 10 ? "0" + day : "" + day;
                // The picker's month is zero-based, hence the +1. For example, day 5 and month 0
                // give "05" and "01".
                String monthOfYearAsString = (month + 1) < 10 ? "0" + (month + 1) : "" + (month + 1);
                try {
                    dt = sdf.parse(dayAsString + monthOfYearAsString);
                } catch (ParseException pe) {
                    // TODO: gestisci errore
                }
                // The year is not padded, so a four-digit year gives the full dd/MM/yyyy text, for
                // example "05/01/yyyy".
                setText(String.format("%s/%s/%s", dayAsString, monthOfYearAsString, year));
            }
        }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));

        if (minDateValid != null) {
            dpd.setMinDate(minDateValid);
        }
        if (maxDateValid != null) {
            dpd.setMaxDate(maxDateValid);
        }
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog();
            }
        });
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Reacts only when focus is gained, never when it is lost.
                if (b)
                    showDialog();
            }
        });
    }

    public void showDialog() {
        Activity activity;
        // Showing the dialog needs an Activity's fragment manager. A ContextThemeWrapper is
        // unwrapped one level, and any other context type throws ClassCastException on the cast.
        if (getContext() instanceof Activity) {
            activity = (Activity) getContext();
        } else {
            activity = (Activity) ((ContextThemeWrapper) getContext()).getBaseContext();
        }

        dpd.show(activity.getFragmentManager(), "Datepickerdialog");
    }

    public void setMaxDateValid(Calendar maxDateValid) {
        this.maxDateValid = maxDateValid;
        // Applies at once when the dialog exists. Passing null stores null but leaves the dialog's
        // earlier bound in place.
        if (dpd != null && maxDateValid != null)
            dpd.setMaxDate(maxDateValid);
    }

    public void setMinDateValid(Calendar minDateValid) {
        this.minDateValid = minDateValid;
        if (dpd != null && minDateValid != null)
            dpd.setMinDate(minDateValid);
    }
}
