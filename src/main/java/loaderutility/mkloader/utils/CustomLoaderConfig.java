package loaderutility.mkloader.utils;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * One modal loader for the whole app: a spinner over a text, the loader's text followed by the
 * progress text. Every call is safe when nothing is shown, and transactions allow state loss.
 */
public class CustomLoaderConfig {

    private static final String LOADER_TAG = "custom_loader";

    private static CustomLoaderConfig instance;

    private LoaderDialogFragment loader;
    private FragmentManager fragmentManager;
    private String text = "";
    private String progressText = "";

    public static CustomLoaderConfig getInstance() {
        if (instance == null) {
            instance = new CustomLoaderConfig();
        }
        return instance;
    }

    /**
     * Shows the loader with this text; one already shown through the same manager only takes the
     * new text.
     */
    public void showCustomLoader(FragmentManager fm, String text) {
        this.text = text != null ? text : "";
        this.progressText = "";
        if (loader != null && fm == fragmentManager && !fm.isDestroyed()) {
            updateText();
            return;
        }
        hideLoader();
        if (fm == null || fm.isDestroyed()) {
            return;
        }
        loader = new LoaderDialogFragment();
        fragmentManager = fm;
        fm.beginTransaction().add(loader, LOADER_TAG).commitAllowingStateLoss();
    }

    public void hideLoader() {
        progressText = "";
        if (loader != null) {
            FragmentManager fm = loader.isAdded() ? loader.getParentFragmentManager() : fragmentManager;
            if (fm != null && !fm.isDestroyed()) {
                fm.beginTransaction().remove(loader).commitAllowingStateLoss();
            }
            loader = null;
            fragmentManager = null;
        }
    }

    public void setProgressText(String progressText) {
        if (loader != null) {
            this.progressText = progressText != null ? progressText : "";
            updateText();
        }
    }

    private void updateText() {
        if (loader != null && loader.textView != null) {
            loader.textView.setText(text + progressText);
        }
    }

    /**
     * The loader's dialog; kept across configuration changes so that hideLoader still reaches it.
     */
    public static class LoaderDialogFragment extends DialogFragment {

        TextView textView;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setRetainInstance(true);
            setCancelable(false);
            setStyle(STYLE_NO_TITLE, 0);
            // A loader brought back after the process was gone belongs to no call: it goes.
            if (getInstance().loader != this) {
                dismissAllowingStateLoss();
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            int padding = (int) (24 * getResources().getDisplayMetrics().density);
            LinearLayout layout = new LinearLayout(getContext());
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER);
            layout.setPadding(padding, padding, padding, padding);
            layout.addView(new ProgressBar(getContext()));
            textView = new TextView(getContext());
            textView.setGravity(Gravity.CENTER);
            layout.addView(textView);
            textView.setText(getInstance().text + getInstance().progressText);
            return layout;
        }

        @Override
        public void onDestroyView() {
            textView = null;
            super.onDestroyView();
        }
    }
}
