package com.dalnedor.android.namirialfeagui.pdf.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dalnedor.android.namirialfeagui.R;
import com.dalnedor.android.namirialfeagui.pdf.PDFViewerActivity;

/**
 * A page of the viewer's sliding menu: its title over its own layout, which setUpView binds to the
 * viewer's settings.
 */
public abstract class SMPPDFViewerActivity extends Fragment {

    public abstract String getTitle();

    public abstract int getLayoutID();

    public abstract void setUpView(View view);

    public abstract void refresh(Bundle bundle);

    public PDFViewerActivity getPDFViewerActivity() {
        return (PDFViewerActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.slidingmenu_page, container, false);
        ((TextView) view.findViewById(R.id.slidingmenu_page_title)).setText(getTitle());
        setUpView(inflater.inflate(getLayoutID(), (ViewGroup) view.findViewById(R.id.slidingmenu_page_container), true));
        return view;
    }
}
