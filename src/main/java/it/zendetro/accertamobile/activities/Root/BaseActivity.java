/*
 * Base class for the app's drawer activities. onCreate replaces the inherited drawer header with
 * one showing the configured photo and background, the ente and the user description. Tapping the
 * header photo switches the drawer between the main items and the settings items, and any drawer
 * state change switches it back to the main items. When the idle timer fires, the activity shows a
 * login dialog that cannot be cancelled, either at once or on the next onResume if the activity is
 * paused. Only a correct login by the current user restarts the timer. The class also handles the
 * sync menu item, opening a database copy in an external SQLite viewer, and the storage permission
 * check.
 */
package it.zendetro.accertamobile.activities.Root;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.PermissionChecker;
import androidx.drawerlayout.widget.DrawerLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.interfaces.BaseAccertaActivity;
import it.zendetro.accertamobile.utils.Application;
import it.zendetro.accertamobile.utils.Login;
import it.zendetro.accertamobile.utils.Operations;
import it.zendetro.accertamobile.utils.dialog.AccertaDialog;
import it.zendetro.idlehandler.IdleTimer;
import it.zendetro.maggioliutility.base.BaseDrawerActivity;
import it.zendetro.maggioliutility.base.MenuDrawerCreator;
import it.zendetro.maggioliutility.db.models.users.Utente;
import it.zendetro.maggioliutility.db.services.users.UtenteService;
import it.zendetro.maggioliutility.login.LoginHelper;
import it.zendetro.maggioliutility.smasini_library.ActionHelper;
import it.zendetro.maggioliutility.smasini_library.DialogHelper;
import it.zendetro.maggioliutility.smasini_library.FileUtility;
import it.zendetro.maggioliutility.smasini_library.OtherUtility;
import it.zendetro.maggioliutility.smasini_library.PermissionHelper;
import it.zendetro.maggioliutility.ui.menu.CustomMenuItem;
import it.zendetro.maggioliutility.utils.AppConfigurator;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends BaseDrawerActivity implements BaseAccertaActivity{

    /**
     * Taken from AppConfigurator in onCreate. toggleMenu casts it to MyMenuDrawerCreator, so the
     * configured creator must be of that type or the cast throws ClassCastException.
     */
    private MenuDrawerCreator menuDrawerCreator;
    /**
     * The header image captured in onCreate, put back when the drawer returns to the main items.
     */
    private Drawable defaultDrawable;
    private ImageView fotoComune;

    /**
     * True while the drawer shows the main items, false while it shows the settings items.
     * toggleMenu reads it to choose the other set.
     */
    private boolean isMainMenu;
    /**
     * Set by doOnIdle when the idle timeout fires and cleared by doIdle once the login dialog is
     * shown. If it is still set at onResume, the dialog is shown then.
     */
    private boolean isInIdle;
    /**
     * True between onPause and onResume. It makes doOnIdle put off the dialog until the activity
     * is visible again.
     */
    private boolean isInPause;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String appName = getSupportActionBar().getTitle().toString();
        toolbar.setLeftTitle(appName);

        AppConfigurator configurator = AppConfigurator.getInstance();
        LoginHelper loginHelper = LoginHelper.getInstance();
        // Removing header 0 before inflating the app's header leaves the new header at index 0, so
        // getHeaderView(0) on the next line returns it.
        navigationView.removeHeaderView(navigationView.getHeaderView(0));
        navigationView.inflateHeaderView(R.layout.accerta_header_view);
        View headerView = navigationView.getHeaderView(0);
        fotoComune = headerView.findViewById(R.id.imageview_drawer_comune);
        TextView comune = headerView.findViewById(R.id.textview_drawer_comune);
        TextView utente = headerView.findViewById(R.id.textview_drawer_utente);
        // The photo and background replace the layout's defaults only when AppConfigurator
        // supplies them.
        if (configurator.getPhotoHeader() != null) fotoComune.setImageDrawable(configurator.getPhotoHeader());
        if (configurator.getBackgroundHeader() != null) headerView.setBackground(configurator.getBackgroundHeader());
        comune.setText(loginHelper.getEnte());
        utente.setText(loginHelper.getDescrizioneUtente());
        // Read after the configured photo is applied, so returning to the main items restores that
        // photo rather than the back arrow set by toggleMenu.
        defaultDrawable = fotoComune.getDrawable();
        menuDrawerCreator = AppConfigurator.getInstance().getMenuDrawerCreator();//sfrutto lstossa interfaccia anche per
        // inserire i menu del drawer
        isMainMenu = true;
        fotoComune.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleMenu();
            }
        });

        drawer.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {
                // Every state change (dragging, settling, idle) reloads the main items. A settings
                // list opened with the photo lasts only until the drawer next changes state.
                resetMenu();
            }
        });
    }

    /**
     * Setting the flag to false makes toggleMenu always take its else branch, so this always loads
     * the main items and the default photo, whatever was shown before.
     */
    private void resetMenu() {
        isMainMenu = false;
        toggleMenu();
    }

    /**
     * Each call swaps the item set and the header icon. The settings set shows a back arrow on the
     * photo to signal that a second tap returns to the main items.
     */
    private void toggleMenu() {
        if (isMainMenu) {
            changeMenuDrawerItems(menuDrawerCreator, ((MyMenuDrawerCreator) menuDrawerCreator).getImpostazioniMenuItems());
            fotoComune.setImageResource(R.drawable.ic_arrow_back_white_24dp);
            isMainMenu = false;
        }
        else{
            changeMenuDrawerItems(menuDrawerCreator, menuDrawerCreator.getMenuItems());
            fotoComune.setImageDrawable(defaultDrawable);
            isMainMenu = true;
        }
    }

    /**
     * Rebuilds the drawer menu from createMenu() followed by ownerItems. ownerItems are added only
     * when the creator is not null, and a null createMenu() list is replaced by an empty one
     * first. Group ids start at 0. An up separator bumps the id before its item and a down
     * separator bumps it after. For example, A (no flags), B (up), C (down), D go into groups 0,
     * 1, 1 and 2.
     */
    private void changeMenuDrawerItems(MenuDrawerCreator menuDrawerCreator, List<CustomMenuItem> ownerItems) {
        Menu menu = navigationView.getMenu();
        menu.clear();
        List<CustomMenuItem> items = createMenu();
        if (menuDrawerCreator != null) {
            if (items == null) {
                items = new ArrayList<>();
            }

            items.addAll(ownerItems);

        }
        if (items != null) {
            int groupId = 0;
            for (CustomMenuItem item : items) {
                if (item.isUpSeparator()) groupId++;
                menu.add(groupId, item.getIdentifier(), 0, item.getText()).setIcon(item.getResIcon());
                // Makes each group exclusive-checkable, so at most one item in a group shows as
                // checked.
                menu.setGroupCheckable(groupId, true, true);
                if (item.isDownSeparator()) groupId++;
            }
        }
    }

    @Override
    public long getTimeoutIdle() {
        // The same Application.idle_timeout is passed to IdleTimer.getInstance in doOnIdle and in
        // the login handler.
        return Application.idle_timeout;
    }

    @Override
    public void doOnIdle() {
        // Stopping the timer here keeps it from firing again while the login dialog is pending. It
        // restarts only after a successful login.
        IdleTimer.getInstance(Application.idle_timeout).stop();
        isInIdle = true;
        if (!isInPause) doIdle();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            // The sync item calls sendAll(true) on a new Operations bound to this activity and
            // consumes the event.
            case R.id.action_need_sync:
                Operations operations = new Operations(this);
                operations.sendAll(true);
                return true;
            // The toolbar home button behaves exactly like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected boolean isMenuElementVisible(int id) {
        // Returns false for every id.
        return false;
    }

    public void openDBInSqliteDubugger(Activity activity, String pathSorgente, String pathDestinazione)
    {
        // Same as the four-argument form with no default query.
        openDBInSqliteDubugger(activity, pathSorgente, pathDestinazione, null);
    }
    /**
     * Copies the database at pathSorgente into pathDestinazione as copy.db and opens it with
     * ACTION_EDIT on a sqlite: URI. For example, a destination of d gives sqlite:d/copy.db. A
     * non-null, non-empty query is passed as the "sql" extra. If no installed app handles the
     * intent, a warning offers the viewer's store page. If the copy fails, an error is only logged
     * and nothing is opened.
     */
    public void openDBInSqliteDubugger(final Activity activity, String pathSorgente, String pathDestinazione, String defaultSQLQuery)
    {

        String copyName = "copy.db";
        if (FileUtility.copyFile(pathSorgente, pathDestinazione, copyName))
        {
            Intent intent = new Intent(Intent.ACTION_EDIT);

            intent.setData(Uri.parse("sqlite:"+pathDestinazione+"/"+copyName));
            if (defaultSQLQuery!=null && !defaultSQLQuery.equals(""))
                intent.putExtra("sql", defaultSQLQuery);
            try {
                activity.startActivity(intent);
            }catch (ActivityNotFoundException ex){
                DialogHelper.warning(activity,
                                    "SQLite Debugger non trovata",
                                    "Sembra che SQLite Debugger non sia installata, vuoi accedere alla scheda dello store?",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            ActionHelper.openStorePage(activity, "oliver.ehrenmueller.dbadmin");
                                        }
                                    });

            }
        }
        else
        {
            Log.e("Error", "Error");
        }
    }

    /**
     * Verifica i permessi di scrittura
     * @return Vero se i permessi sono garantiti
     */
    @Override
    public boolean checkPermission() {
        // When the permission is missing, the request is made and the method returns whatever
        // havePermissions reports right after askPermissions. It returns true without asking when
        // the permission is already granted.
        if (PermissionChecker.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PermissionChecker.PERMISSION_GRANTED) {
            PermissionHelper permissionHelper = new PermissionHelper(
                    this,
                    new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    }
            );
            permissionHelper.askPermissions();
            return permissionHelper.havePermissions();
        }

        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isInPause = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows here a dialog that an idle event postponed during the pause. isInPause is cleared
        // only after the check, so an idle event that fired during the pause still counts.
        if (isInPause && isInIdle) doIdle();
        isInPause = false;
    }

    private void doIdle()
    {
        // Clearing the flag first means a later onResume will not open a second dialog for the
        // same idle event.
        isInIdle = false;
        MaterialDialog dialog = new MaterialDialog.Builder(this)
                .customView(R.layout.credential_layout, true)
                .negativeText(R.string.label_esci)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Exit sends the task to the back and finishes every activity in the
                        // affinity. The dialog itself cannot be cancelled, so leaving and logging
                        // in are the only ways to close it.
                        moveTaskToBack(true);
                        finishAffinity();
                    }
                })
                .cancelable(false)
                .dismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // On dismiss, hides the soft keyboard still open from the username or
                        // password field.
                        View view = getCurrentFocus();
                        if (view != null) {
                            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                    }
                })
                .backgroundColorRes(R.color.primary_color)
                .titleColor(Application.getColorFromResource(R.color.white))
                .negativeColor(Application.getColorFromResource(R.color.white))
                .show();

        if (dialog != null) {
            // Tablets get a fixed 600x500 pixel window.
            int width = ViewGroup.LayoutParams.MATCH_PARENT, height = ViewGroup.LayoutParams.WRAP_CONTENT;
            if (OtherUtility.isTablet(this)) {
                width = 600;
                height = 500;
            }
            dialog.getWindow().setLayout(width, height);
        }
        // This changes the dialog's window: no dimming and centred gravity.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.dimAmount = 0.0f;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(wlp);
        // Keeps the keyboard hidden when the dialog opens, so it appears only after the user taps
        // a field.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        final EditText username = (EditText) dialog.getCustomView().findViewById(R.id.edittext_username);
        final EditText password = (EditText) dialog.getCustomView().findViewById(R.id.edittext_password);
        ImageButton imageButton = (ImageButton) dialog.getCustomView().findViewById(R.id.imagebutton_login);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String checkedLogin = Login.getCurrentUserName();
                Utente check = new UtenteService().findUser(username.getText().toString(),
                        password.getText().toString());
                // A valid user is not enough: the username must also equal the currently logged-in
                // user's name, so another user's credentials are rejected. On success the timer
                // restarts and the dialog closes. Otherwise an error is shown and the login dialog
                // stays open.
                if (check != null && check.getUsername().equals(checkedLogin)) {
                    IdleTimer.getInstance(Application.idle_timeout).startTimer();
                    dialog.dismiss();
                } else {
                    AccertaDialog.show(BaseActivity.this,
                            getResources().getString(R.string.label_errore_login), null, null);
                }
            }
        });
    }

}
