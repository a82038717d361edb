/*
 * Collects the consent data in eight text inputs, tied together by index through KEYS, IDS and the
 * values in newInstance. newInstance packs the starting values into the arguments, and
 * onCreateView copies them into the inputs only on a fresh creation. Every edit, and every
 * view-state restore, calls notifyResult so the activity asks canProcede and getResult again. The
 * inputs from FIRST_REQUIRED onward must hold non-blank text before the step can go on.
 */
package com.dalnedor.android.namirialfeagui.informative;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalnedor.android.namirialfeagui.R;
import com.google.android.material.textfield.TextInputLayout;

/**
 * The data printed on the consent: the device owner's and the signer's. The signer's four fields
 * are required.
 */
public class InformativeFormFragment extends InformativeFragment {

    /**
     * KEYS, IDS and the values array in newInstance are matched by position, so a new field goes
     * at the same index in all three, and a required field must sit at or after FIRST_REQUIRED.
     */
    private static final String[] KEYS = {
            InformativeActivity.KEY_DEVICE_OWNER, InformativeActivity.KEY_DEVICE_OWNER_SHORT,
            InformativeActivity.KEY_DEVICE_OWNER_EMAIL, InformativeActivity.KEY_DEVICE_OWNER_WEB,
            InformativeActivity.KEY_SOCIAL_NUMBER, InformativeActivity.KEY_SURNAME_NAME,
            InformativeActivity.KEY_BIRTHPLACE, InformativeActivity.KEY_BIRTHDATE};
    private static final int[] IDS = {
            R.id.informative_form_device_owner, R.id.informative_form_device_owner_short,
            R.id.informative_form_device_owner_email, R.id.informative_form_device_owner_web,
            R.id.informative_form_social_number, R.id.informative_form_surname_name,
            R.id.informative_form_birth_place, R.id.informative_form_birth_date};
    /**
     * With eight keys, indices 4 to 7 are required: social number, surname and name, birth place
     * and birth date. The four device owner fields are optional.
     */
    private static final int FIRST_REQUIRED = 4;

    /**
     * Filled in onCreateView. Entries stay null before the view exists, and getValue treats that
     * case as an empty value.
     */
    private final TextInputLayout[] mInputs = new TextInputLayout[KEYS.length];

    public static InformativeFormFragment newInstance(String deviceOwner, String deviceOwnerShort, String deviceOwnerEmail, String deviceOwnerWeb,
                                                      String socialNumber, String surnameName, String birthPlace, String birthDate) {
        String[] values = {deviceOwner, deviceOwnerShort, deviceOwnerEmail, deviceOwnerWeb, socialNumber, surnameName, birthPlace, birthDate};
        Bundle args = new Bundle();
        for (int i = 0; i < KEYS.length; i++) {
            args.putString(KEYS[i], values[i]);
        }
        InformativeFormFragment fragment = new InformativeFormFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_informative_form, container, false);
        for (int i = 0; i < KEYS.length; i++) {
            mInputs[i] = view.findViewById(IDS[i]);
            // Starting values are skipped when there is saved state, so the text restored after a
            // rotation is not overwritten by the arguments.
            if (savedInstanceState == null && getArguments() != null) {
                mInputs[i].getEditText().setText(getArguments().getString(KEYS[i], ""));
            }
            // The watcher is added after the starting setText, so that first fill does not notify.
            // The explicit call in onViewStateRestored reports the state instead.
            mInputs[i].getEditText().addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    notifyResult();
                }
            });
        }
        return view;
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Reports once after the view is set up, even if no text changes, so the activity sees
        // whether the prefilled required fields already allow it to go on.
        notifyResult();
    }

    private String getValue(int index) {
        // Trimmed, so a field holding only spaces counts as empty.
        return mInputs[index] != null ? mInputs[index].getEditText().getText().toString().trim() : "";
    }

    @Override
    public boolean canProcede() {
        // For example, if the surname is filled but the birth date holds "  ", index 7 trims to
        // empty and the method returns false.
        for (int i = FIRST_REQUIRED; i < KEYS.length; i++) {
            if (getValue(i).isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /** Marks the required fields still empty. */
    @Override
    public void doSomething() {
        for (int i = FIRST_REQUIRED; i < KEYS.length; i++) {
            // Setting null clears a mark left by an earlier press once the field has been filled.
            mInputs[i].setError(getValue(i).isEmpty() ? getString(R.string.required) : null);
        }
    }

    @Override
    public Bundle getResult() {
        Bundle result = new Bundle();
        for (int i = 0; i < KEYS.length; i++) {
            // All eight keys are always present, trimmed, and empty optional fields are stored as
            // "".
            result.putString(KEYS[i], getValue(i));
        }
        return result;
    }
}
