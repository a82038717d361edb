/*
 * Time field in HH:mm form whose value is set only through a 24-hour TimePickerDialog. Typing is
 * disabled, the text starts at the current time, and a click or gaining focus opens the picker
 * seeded from the current text.
 */
package it.zendetro.accertamobile.utils;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import it.zendetro.accertamobile.models.MyTime;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class TimeEditText extends AppCompatEditText {

    private TimePickerDialog tpd;
    public TimeEditText(Context context) {
        super(context);
        init();
    }

    public TimeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TimeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * setKeyListener(null) stops keyboard input, so the text only ever comes from init or the
     * picker and stays in the form showDialog parses.
     */
    private void init() {
        setKeyListener(null);
        Calendar now = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.ITALIAN);
        setText(format.format(now.getTime()));

        // Built once per view with the time at creation; showDialog updates its start time before
        // each show.
        tpd = TimePickerDialog.newInstance(
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(RadialPickerLayout radialPickerLayout, int hour, int minute, int second) {
                        // Zero-pads both parts, so hour 9 and minute 5 give "09:05"; the seconds
                        // argument is not used.
                        String hourStr = (hour < 10 ? "0" : "") + hour;
                        String minuteStr = (minute < 10 ? "0" : "") + minute;
                        setText(String.format("%s:%s", hourStr, minuteStr));
                    }
                },
                now.get(Calendar.HOUR_OF_DAY),
                now.get(Calendar.MINUTE),
                true
        );

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });

        // Opening on focus as well as on click means moving into the field from another field also
        // opens the picker.
        this.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showDialog();
                }
            }
        });
    }

    /**
     * Finds the hosting Activity either directly or behind one ContextThemeWrapper layer, and
     * returns silently if there is none or the text is null. It splits the text on ":" to seed the
     * picker, e.g. "14:30" gives 14 and 30, then shows it through the framework FragmentManager.
     */
    public void showDialog() {
        Activity activity = null;
        if (getContext() instanceof Activity) {
            activity = (Activity) getContext();
        } else if (getContext() instanceof ContextThemeWrapper
                && ((ContextThemeWrapper) getContext()).getBaseContext() instanceof Activity) {
            activity = (Activity) ((ContextThemeWrapper) getContext()).getBaseContext();
        }
        if (activity == null) {
            return;
        }
        Editable textf = getText();
        if (textf == null) {
            return;
        }
        String[] time = textf.toString().split(":");
        int hourStart = Integer.parseInt(time[0]);
        int minuteStart = Integer.parseInt(time[1]);

        tpd.setStartTime(hourStart, minuteStart);

        tpd.show(activity.getFragmentManager(), "TimePicker");
    }

    public void setMinTimeValid(MyTime minTime) {
    }
}
