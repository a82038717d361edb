/*
 * Base for the dialog screens: it inflates a shared frame with a toolbar, title, back, close and
 * optional extra button, then adds the subclass layout inside it. The window is not cancelable, so
 * closing goes through the close button or goBack. On start the toolbar is either shown with its
 * own title or, on phones, hidden while the title goes to the host BaseDialogActivity. A
 * ListaTemplateFragment wired through setupActionMode switches the toolbar between normal and
 * action mode. In action mode the close button becomes the action button and reports to the
 * ActionModeListener.
 */
package it.zendetro.maggioliutility.base.dialogs;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import it.zendetro.maggioliutility.base.BaseDrawerActivity;
import it.zendetro.maggioliutility.base.ListaTemplateFragment;
import it.zendetro.maggioliutility.smasini_library.ColorUtility;
import it.zendetro.maggioliutility.smasini_library.OtherUtility;
import it.zendetro.maggioliutility.utils.AppConfigurator;
import it.zendetro.maggioliwebserver.R;

public abstract class BaseDialogFragment extends DialogFragment {
    protected TextView titolo;
    protected ImageButton closeButton;
    protected ImageButton additionFeatureButton;
    protected ImageButton backButton;
    protected BaseDialogActivity activity;
    protected int actionBarColor;
    protected int actionBarActionModeColor;
    protected FrameLayout mContainer;
    /**
     * True between startActionModeDialog and endActionModeDialog; close and changeActionModeTitle
     * read it.
     */
    protected boolean actionModeActive = false;
    /**
     * Set by subclasses; when null, action mode keeps the normal close icon and confirm or end
     * events are ignored.
     */
    protected ActionModeListener actionModeListener;
    protected View rootView;
    protected Toolbar toolbar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_base_dialog, container, false);
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);

        mContainer = ((FrameLayout) rootView.findViewById(R.id.main_dialog_base_container));
        titolo = (TextView) rootView.findViewById(R.id.textview_titolo);
        backButton = (ImageButton) rootView.findViewById(R.id.back_button);
        closeButton = (ImageButton) rootView.findViewById(R.id.btn_close);

        boolean isDesktop = AppConfigurator.getInstance().isMDesktop();

        // The extra button is looked up only when enabled, so additionFeatureButton stays null
        // otherwise and every later use checks additionButtonEnable first.
        if(additionButtonEnable()){
            additionFeatureButton = (ImageButton) rootView.findViewById(R.id.btn_additional_feature);

            additionFeatureButton.setColorFilter(isDesktop? Color.BLACK: Color.WHITE);

            additionFeatureButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    addtionalFeatureClick();
                }
            });

            additionFeatureButton.setImageResource(getAdditionalButtonResource());

            additionFeatureButton.setVisibility(View.VISIBLE);
        }
        // Both toolbar colors are resolved once here and reused when entering and leaving action
        // mode.
        actionBarColor = ColorUtility.getColor(AppConfigurator.getInstance().getColorResActionBar(), getActivity());
        actionBarActionModeColor = ColorUtility.getColor(AppConfigurator.getInstance().getColorResActionBarActionMode(), getActivity());

        toolbar.setBackgroundColor(actionBarColor);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setElevation(4f);
        }
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActionMode();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        // Hosts that are drawer activities receive the content frame as their root layout.
        if(getActivity() instanceof BaseDrawerActivity){
            ((BaseDrawerActivity) getActivity()).setRootLayout(mContainer);
        }
        
        // A layout resource of -1 means the subclass adds no content to the frame.
        if(getLayoutResource()!=-1){
            View layoutView = inflater.inflate(getLayoutResource(), mContainer, false);
            // initializeView may return a different view, and whatever it returns is what gets
            // added.
            layoutView = initializeView(layoutView);
            mContainer.addView(layoutView);
        }

        titolo.setTextColor(isDesktop? Color.BLACK: Color.WHITE);

        closeButton.setImageResource(isDesktop?
                R.drawable.ic_close_black_24dp
                : R.drawable.ic_close_white_24dp);
        backButton.setColorFilter(isDesktop? Color.BLACK: Color.WHITE);

        return rootView;
    }

    /**
     * Links a list's selection events to this toolbar: count changes update the title, and
     * activation or deactivation switches the toolbar mode.
     */
    protected void setupActionMode(ListaTemplateFragment frag){
        frag.setActionModeInterface(new ListaTemplateFragment.ActionModeInterface() {
            @Override
            public void onElementCountChange(int selected) {
                changeActionModeTitle(selected);
            }

            @Override
            public void onActionModeActivate() {
                startActionModeDialog();
            }

            @Override
            public void onActionModeDeactivate() {
                endActionModeDialog();
            }
        });
    }

    /**
     * Subclasses return true to show the extra toolbar button; they then also supply its icon and
     * click handling.
     */
    public boolean additionButtonEnable(){
        return false;
    }

    protected boolean isFirmeActivity(){
        return false;
    }

    protected void addtionalFeatureClick(){

    }

    // In action mode the close button confirms the selection instead of dismissing
    public void close(){
        // In action mode the close button confirms through the listener instead of dismissing;
        // outside it, the dialog is dismissed only when shown as one.
        if(actionModeActive){
            if(actionModeListener!=null){
                actionModeListener.onButtonClick();
            }
        } else {
            Dialog dialog = getDialog();
            if(dialog != null)
                dialog.dismiss();
        }
    }

    /**
     * Shown as a dialog it dismisses; embedded, it forwards to the activity's back handling.
     */
    public void goBack() {
        Dialog dialog = getDialog();
        if (dialog != null)
            dialog.dismiss();
        else
            activity.onBackPressed();
    }

    @Override
    public void onStart() {
        // Sizing applies only when shown as a dialog, using popup_width and popup_height.
        if (getDialog() != null) {
            int width = getResources().getDimensionPixelSize(R.dimen.popup_width);
            int height = getResources().getDimensionPixelSize(R.dimen.popup_height);
            getDialog().getWindow().setLayout(width, height);
        }
        // Runs on every start: phones are compact, and compact mode needs the host to be a
        // BaseDialogActivity.
        setup(!OtherUtility.isTablet(getActivity()));
        super.onStart();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Not cancelable and not closed by outside taps, so dismissal goes through close or
        // goBack; the soft keyboard starts hidden.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        return dialog;
    }

    public void setup(boolean compact){
        if(compact){
            // In compact mode the fragment's own toolbar is hidden and the title moves to the
            // activity.
            toolbar.setVisibility(View.GONE);
            ((BaseDialogActivity)getActivity()).setListTitle(getTitle());
        } else {
            titolo.setText(getTitle());
        }
    }

    /**
     * Does nothing outside action mode. A count of 1 uses the singular string; any other count,
     * including 0 or 3, goes into the plural format.
     */
    public void changeActionModeTitle(int selectedItems) {
        if(actionModeActive) {
            if (selectedItems == 1)
                titolo.setText(String.format(getString(R.string.numero_elementi_selezionati_singolo), 1));
            else
                titolo.setText(String.format(getString(R.string.numero_elementi_selezionati), selectedItems));
        }
    }

    public void startActionModeDialog(){
        backButton.setVisibility(View.VISIBLE);
        // The flag must be set before the title call, since changeActionModeTitle ignores calls
        // while inactive.
        actionModeActive = true;
        changeActionModeTitle(1);
        if(actionModeListener!=null) {
            // The close button shows the listener's action icon, tinted black, for as long as
            // action mode lasts.
            closeButton.setImageResource(actionModeListener.getActionModeButtonRes());
            closeButton.setColorFilter(Color.BLACK);
        }
        if(additionButtonEnable()){
            additionFeatureButton.setVisibility(View.GONE);
        }
        toolbar.setBackgroundColor(actionBarActionModeColor);
    }

    /**
     * Resets the toolbar first, then tells the listener to drop its selection; the back button in
     * action mode calls this.
     */
    public void closeActionMode(){

        endActionModeDialog();
        if(actionModeListener!=null){
            actionModeListener.endSelection();
        }
        if(additionButtonEnable()){
            additionFeatureButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Restores the normal toolbar: normal close icon, plain title, action bar color and the extra
     * button if enabled.
     */
    public void endActionModeDialog(){
        backButton.setVisibility(View.GONE);
        titolo.setText(getTitle());
        closeButton.clearColorFilter();
        closeButton.setImageResource(AppConfigurator.getInstance().isMDesktop()?
                R.drawable.ic_close_black_24dp
                : R.drawable.ic_close_white_24dp);
        toolbar.setBackgroundColor(actionBarColor);
        if(additionButtonEnable()){
            additionFeatureButton.setVisibility(View.VISIBLE);
        }
        // Once cleared, later count changes no longer alter the title.
        actionModeActive = false;
    }

    /**
     * Default icon id for the extra button; subclasses that enable the button supply a real
     * drawable here.
     */
    public int getAdditionalButtonResource() {
        return -1;
    }

    /**
     * Read by BaseDialogActivity to route action-mode delete, destroy and signature clicks; may be
     * null.
     */
    public ActionModeListener getActionModeListener() {
        return actionModeListener;
    }

    protected abstract String getTitle();
    public abstract int getLayoutResource();
    public abstract View initializeView(View v);

    /**
     * onButtonClick runs when the action is confirmed, getActionModeButtonRes gives the close
     * button's icon in action mode, and endSelection runs when action mode ends.
     */
    public interface ActionModeListener {
        void onButtonClick();
        int getActionModeButtonRes();
        void endSelection();
    }
}
