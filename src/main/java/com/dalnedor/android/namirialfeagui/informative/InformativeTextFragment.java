/*
 * Shows the HTML passed to newInstance in a WebView built in code, with no base URL. The step
 * never blocks, has no action of its own and returns no result.
 */
package com.dalnedor.android.namirialfeagui.informative;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

/** Shows the consent text (HTML). */
public class InformativeTextFragment extends InformativeFragment {

    private static final String ARG_HTML = "html";

    public static InformativeTextFragment newInstance(String html) {
        InformativeTextFragment fragment = new InformativeTextFragment();
        Bundle args = new Bundle();
        args.putString(ARG_HTML, html);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(requireContext());
        // With no arguments the page loads as empty text.
        webView.loadDataWithBaseURL(null, getArguments() != null ? getArguments().getString(ARG_HTML, "") : "", "text/html", "UTF-8", null);
        return webView;
    }

    @Override
    public boolean canProcede() {
        return true;
    }

    @Override
    public void doSomething() {
    }

    @Override
    public Bundle getResult() {
        return null;
    }
}
