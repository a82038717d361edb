/*
 * Activity base class that locks orientation when the activity is created: landscape on tablets
 * and portrait on phones, via OtherUtility.
 */
package it.zendetro.maggioliutility.smasini_library;

import android.os.Bundle;
import android.os.PersistableBundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

public class PortraitPhoneLandscapeTabletActivity extends AppCompatActivity {

    /**
     * Applies the lock in both onCreate overloads, since the framework calls this persistable
     * variant only for persistable activities.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        OtherUtility.setOrientationPortraitPhoneLandscapeTablet(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OtherUtility.setOrientationPortraitPhoneLandscapeTablet(this);
    }
}
