/*
 * Base class for drawer activities built on the generic MainTemplateActivity. It sets up the same
 * custom drawer header and the same switch between main and settings items as BaseActivity.
 * Tapping the header photo toggles the items and any drawer state change restores the main items.
 * There is no idle handling here. checkPermission does not request anything: it only reports the
 * missing storage permission with a snackbar.
 */
package it.zendetro.accertamobile.activities.Root;

import android.Manifest;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.PermissionChecker;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.snackbar.Snackbar;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.interfaces.BaseAccertaActivity;
import it.zendetro.maggioliutility.base.MainTemplateActivity;
import it.zendetro.maggioliutility.base.MenuDrawerCreator;
import it.zendetro.maggioliutility.login.LoginHelper;
import it.zendetro.maggioliutility.ui.menu.CustomMenuItem;
import it.zendetro.maggioliutility.utils.AppConfigurator;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseMainTemplateActivity<T> extends MainTemplateActivity<T> implements BaseAccertaActivity {

    /**
     * Comes from AppConfigurator in onCreate. toggleMenu casts it to MyMenuDrawerCreator, which
     * the configured creator must be.
     */
    private MenuDrawerCreator menuDrawerCreator;
    private Drawable defaultDrawable;
    private ImageView fotoComune;

    /**
     * True while the main items are shown. Both toggleMenu branches read it to pick the other item
     * set and then flip it.
     */
    private boolean isMainMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppConfigurator configurator = AppConfigurator.getInstance();
        LoginHelper loginHelper = LoginHelper.getInstance();
        navigationView.removeHeaderView(navigationView.getHeaderView(0));
        navigationView.inflateHeaderView(R.layout.accerta_header_view);
        View headerView = navigationView.getHeaderView(0);
        fotoComune = headerView.findViewById(R.id.imageview_drawer_comune);
        TextView comune = headerView.findViewById(R.id.textview_drawer_comune);
        TextView utente = headerView.findViewById(R.id.textview_drawer_utente);
        if (configurator.getPhotoHeader() != null) fotoComune.setImageDrawable(configurator.getPhotoHeader());
        if (configurator.getBackgroundHeader() != null) headerView.setBackground(configurator.getBackgroundHeader());
        comune.setText(loginHelper.getEnte());
        utente.setText(loginHelper.getDescrizioneUtente());
        // Captured after the configured photo is applied, so switching back to the main items
        // restores it in place of the back arrow.
        defaultDrawable = fotoComune.getDrawable();
        menuDrawerCreator = AppConfigurator.getInstance().getMenuDrawerCreator();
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
                // Any drawer state change puts the main items back, so the settings list lasts
                // only until the drawer next moves or settles.
                resetMenu();
            }
        });
    }

    private void resetMenu() {
        // Forcing false makes toggleMenu always take the branch that loads the main items and
        // restores the default photo.
        isMainMenu = false;
        toggleMenu();
    }

    /**
     * Public here, so subclasses and other callers can switch the item set. Each call sets both
     * the items and the header icon to match.
     */
    public void toggleMenu() {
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
     * Clears the menu and adds createMenu() items followed by ownerItems. ownerItems are added
     * only when a creator exists. An up separator starts a new group before its item and a down
     * separator starts one after it. For example, items flagged none, up, down, none land in
     * groups 0, 1, 1 and 2.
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
                // Each group is exclusive-checkable, so at most one of its items can be checked.
                menu.setGroupCheckable(groupId, true, true);
                if (item.isDownSeparator()) groupId++;
            }
        }
    }

    @Override
    protected boolean isMenuElementVisible(int id) {
        // Returns false for every id.
        return false;
    }


    @Override
    public boolean checkPermission() {

        // Unlike BaseActivity, this never asks for the permission. It shows a short snackbar on
        // rootLayout and returns false until the permission has been granted elsewhere.
        if (PermissionChecker.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PermissionChecker.PERMISSION_GRANTED) {
            Snackbar.make(rootLayout, "Dai il permesso per accedere alla memoria ", Snackbar.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

}
