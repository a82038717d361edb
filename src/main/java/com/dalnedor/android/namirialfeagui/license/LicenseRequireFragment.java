package com.dalnedor.android.namirialfeagui.license;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalnedor.android.namirialfea.license.License;
import com.google.android.material.textfield.TextInputLayout;

/**
 * A page of the licence request form: each input is bound to a key of the request data, and data
 * read from a licence file fills the inputs (now, or once the page has its view).
 */
public abstract class LicenseRequireFragment extends LicenseFragment {

    private License.RequireLicenseData mData;

    protected abstract int getLayoutID();

    /** The request data keys of the page's inputs, in the order bindInputs returns them. */
    protected abstract String[] getKeys();

    protected abstract TextInputLayout[] bindInputs(View view);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutID(), container, false);
        bindInputs(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mData != null) {
            fill();
        }
    }

    public void setRequireLicenseData(License.RequireLicenseData data) {
        mData = data;
        if (getView() != null) {
            fill();
        }
    }

    private void fill() {
        TextInputLayout[] inputs = bindInputs(getView());
        String[] keys = getKeys();
        for (int i = 0; i < keys.length; i++) {
            String value = mData.get(keys[i]);
            if (!value.isEmpty()) {
                inputs[i].getEditText().setText(value);
            }
        }
    }
}
