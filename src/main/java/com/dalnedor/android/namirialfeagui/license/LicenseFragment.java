package com.dalnedor.android.namirialfeagui.license;

import androidx.fragment.app.Fragment;

/** A page of LicenseActivity. */
public abstract class LicenseFragment extends Fragment {
}
