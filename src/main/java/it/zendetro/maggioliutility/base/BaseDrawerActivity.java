/*
 * Abstract base screen that wraps a subclass layout in a navigation drawer with a custom toolbar,
 * an unread-chat badge and a contextual action mode. onCreate sets the shared drawer layout,
 * styles the toolbar and drawer header from AppConfigurator, inflates getMainLayout() into the
 * drawer container, and then fills the drawer from createMenu() plus any configured
 * MenuDrawerCreator. Drawer clicks go first to that creator and then to selectedItem. Back presses
 * close the drawer first and then consult the OnBackFragmentListener. The unread count is
 * refreshed on start and on broadcast, and permission results are forwarded to an optional
 * PermissionHelper.
 */
package it.zendetro.maggioliutility.base;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.view.ActionMode;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;

import it.zendetro.maggioliutility.base.tracker.BaseTrackerActivity;
import it.zendetro.maggioliutility.chat.activities.ChatActivity;
import it.zendetro.maggioliutility.db.services.chat.ChatMessageService;
import it.zendetro.maggioliutility.login.LoginHelper;
import it.zendetro.maggioliutility.smasini_library.ColorUtility;
import it.zendetro.maggioliutility.smasini_library.PermissionHelper;
import it.zendetro.maggioliutility.ui.ActionbarMenuNotification;
import it.zendetro.maggioliutility.ui.CustomToolbar;
import it.zendetro.maggioliutility.ui.menu.CustomMenuItem;
import it.zendetro.maggioliutility.utils.AppConfigurator;
import it.zendetro.maggioliwebserver.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDrawerActivity extends BaseTrackerActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * onBackPressed returns true when the fragment consumed the back press, which skips the
     * activity's default handling. handleIdClicked is called when the already checked drawer item
     * is chosen again, and its return value is ignored.
     */
    public interface OnBackFragmentListener {
        boolean onBackPressed();
        boolean handleIdClicked();
    }

    /**
     * Fetched from AppConfigurator in onCreate and null when none is configured. Its items follow
     * the subclass items, and it gets the first chance to handle each drawer click.
     */
    private MenuDrawerCreator menuDrawerCreator;
    protected DrawerLayout drawer;
    protected NavigationView navigationView;
    protected FrameLayout rootLayout;
    /**
     * Set through checkItem and 0 until then. Selecting this id again triggers
     * handleCurrentIdClicked instead of navigation.
     */
    protected int currentID;
    protected TabLayout tabLayout;
    protected OnBackFragmentListener onBackFragmentListener;
    protected CustomToolbar toolbar;

    protected LinearLayout linearLayoutMainContainer;

    protected AppBarLayout appbar;

    /**
     * Read only at the end of onCreate, so a subclass must set it before super.onCreate runs for
     * the drawer lock to take effect.
     */
    protected boolean menuEnabled = true;

    private ActionbarMenuNotification actionbarMenuNotification;

    /**
     * Chooses, in onCreateOptionsMenu, between the notification badge menu and the action-mode
     * style menus.
     */
    protected boolean notificationEnabled = true;

    /**
     * Non-null only while a contextual action mode is active; onDestroyActionMode clears it.
     */
    protected ActionMode mActionMode;

    /**
     * Held only when the configured extra menu resource is inflated; checkUpdate does nothing
     * while it is null.
     */
    protected Menu baseDrawerMenu;

    protected PermissionHelper permissionHelper;

    /**
     * Layout resource that onCreate inflates into rootLayout, beneath the shared toolbar and tabs.
     */
    protected abstract int getMainLayout();

    protected ActionModeListener actionModeListener;

    public interface ActionModeListener {
        void onDeleteClick();
        void onDestroyActionMode();
    }

    public interface SnackBarListener {
        void onSnackBarDismiss();
    }

    /**
     * Turns on the inherited broadcast flag before any lifecycle callback runs.
     */
    public BaseDrawerActivity(){
        checkBroadcastNotification = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The base layout must be in place before the lookups below; the subclass content is added
        // later into drawer_container.
        setContentView(R.layout.base_drawer_layout);

        appbar = findViewById(R.id.appbar);
        toolbar = findViewById(R.id.toolbar);
        drawer = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        rootLayout = findViewById(R.id.drawer_container);
        tabLayout = findViewById(R.id.tabs);
        linearLayoutMainContainer = findViewById(R.id.linearlayout_main_container);

        // Must come before getSupportActionBar, which would otherwise return no toolbar-backed
        // action bar.
        setSupportActionBar(toolbar);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setElevation(0F);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setElevation(0F);
            }
        }

        toolbar.setLeftButtonClick(new CustomToolbar.LeftButtonClick() {
            @Override
            public void click() {
                drawer.openDrawer(GravityCompat.START);
            }
        });

        // Created here but attached to a menu only in onCreateOptionsMenu. A badge click reaches
        // onNotificationActionBarButtonClicked, which subclasses can override.
        actionbarMenuNotification = new ActionbarMenuNotification();
            actionbarMenuNotification.setOnActionbarMenuItemClick(new ActionbarMenuNotification.OnActionbarMenuItemClick() {
                @Override
                public void click() {
                    onNotificationActionBarButtonClicked();
                }
            });


        navigationView.setNavigationItemSelectedListener(this);
        View header = navigationView.getHeaderView(0);

        Drawable drawableHeaderBackground = AppConfigurator.getInstance().getBackgroundHeader();
        if(drawableHeaderBackground!=null)
            header.setBackground(drawableHeaderBackground);

        TextView comune = header.findViewById(R.id.textview_drawer_comune);
        // Header text is black for the MDesktop configuration and white otherwise.
        int text_color = AppConfigurator.getInstance().isMDesktop() ? Color.BLACK : Color.WHITE;
        comune.setTextColor(text_color);
        comune.setText(LoginHelper.getInstance().getEnte());

        ImageView image_logo = header.findViewById(R.id.imageview_drawer_comune);
        Drawable drawableHeader = AppConfigurator.getInstance().getPhotoHeader();
        if (drawableHeader != null)
            image_logo.setImageDrawable(drawableHeader);


        // Passing rootLayout as parent attaches the subclass layout inside the drawer content
        // area.
        LayoutInflater.from(this).inflate(getMainLayout(),rootLayout);

        Menu menu = navigationView.getMenu();

        // Separator flags move items into a new group, and each group gets its own divider. With
        // A, B (up separator), C (down separator) and D, A goes to group 0, B and C to group 1,
        // and D to group 2.
        int group = 0;

        List<CustomMenuItem> menuItems = createMenu();
        menuDrawerCreator = AppConfigurator.getInstance().getMenuDrawerCreator();
        if (menuDrawerCreator != null) {
            // When the subclass returns null, a new list is made. Otherwise the list createMenu
            // returned is extended in place with the creator's items.
            if (menuItems == null) menuItems = new ArrayList<>();
            menuItems.addAll(menuDrawerCreator.getMenuItems());
        }

        if (menuItems != null) {
            for (CustomMenuItem customMenuItem : menuItems) {
                if (customMenuItem.isUpSeparator()) group++;
                menu.add(group, customMenuItem.getIdentifier(), 0, customMenuItem.getText()).setIcon(customMenuItem.getResIcon());
                // Exclusive checkable groups allow at most one checked item per group.
                menu.setGroupCheckable(group, true, true);
                if (customMenuItem.isDownSeparator()) group++;
            }
        }
        // Hides the toolbar menu button and locks the drawer closed, so a swipe cannot open it
        // either.
        if(!menuEnabled){
            toolbar.hideLeftMenuButton();
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }

        toolbar.setColorDefault(ColorUtility.getColor(AppConfigurator.getInstance().getColorResActionBar(),this));
    }

    public void addPermissionHelper(String[] permissions, PermissionHelper.PermissionListener permissionListener){
        permissionHelper = new PermissionHelper(this,permissions,permissionListener);
    }

    public void setTabLayout(ViewPager viewPager) {
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // Order: an open drawer is closed first; otherwise the listener may consume the press;
            // failing both, the default back behaviour runs.
            if(onBackFragmentListener != null) {
                if(!onBackFragmentListener.onBackPressed())
                    super.onBackPressed();
            }else
                super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if(notificationEnabled) {
            getMenuInflater().inflate(R.menu.base_action_bar_menu, menu);
            actionbarMenuNotification.setupNotification(menu, R.id.menu_notification, this);
        }else{
            // Without notifications, screens that report isFirmeActivity get the firme menu, and
            // others get the action-mode menu in its black or default variant.
            if(isFirmeActivity())
                getMenuInflater().inflate(R.menu.action_mode_firme_menu, menu);
            else{
                int idMenu = AppConfigurator.getInstance().isMDesktop() ? R.menu.action_mode_menu_black : R.menu.action_mode_menu;
                getMenuInflater().inflate(idMenu, menu);
            }
        }

        // A resource id of 0 means no extra menu. When one is present, the menu is kept for
        // checkUpdate and visibility is applied at once.
        if(AppConfigurator.getInstance().getResMenuBaseDrawerActivity() != 0){
            getMenuInflater().inflate(AppConfigurator.getInstance().getResMenuBaseDrawerActivity(),menu);
            baseDrawerMenu = menu;
            checkUpdate();
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so the badge and menu visibility refresh when returning to the
        // screen. checkUpdate is a no-op until the options menu exists.
        updateMessageCountToRead();
        checkUpdate();
    }

    @Override
    protected void doOnBroadcastCalled(Object o) {
        updateMessageCountToRead();
    }

    public void updateMessageCountToRead() {
        ChatMessageService chatMessageService = new ChatMessageService();
        // Counts unread chat messages and pushes the number into the toolbar badge.
        int messageCountToRead = chatMessageService.messageToRead();
        actionbarMenuNotification.setCount(messageCountToRead,this);
    }

    public void checkUpdate() {
        if (baseDrawerMenu != null) {
            if (AppConfigurator.getInstance().getMenuBaseDrawerIdsVisible().length > 0) {
                for (int id : AppConfigurator.getInstance().getMenuBaseDrawerIdsVisible()) {
                    // Each configured id takes its visibility from isMenuElementVisible, which
                    // subclasses override; the default keeps every item visible.
                    baseDrawerMenu.findItem(id).setVisible(isMenuElementVisible(id));
                }
            }
        }
    }

    protected boolean isMenuElementVisible(int id) {
        return true;
    }

    public void onNotificationActionBarButtonClicked() {
        startActivity(new Intent(this, ChatActivity.class));
    }

    public int getActionBarHeight() {
        // measure(0,0) passes UNSPECIFIED for both dimensions, so the toolbar reports its natural
        // height even before layout has run.
        toolbar.measure(0,0);
        return toolbar.getMeasuredHeight();
    }

    /**
     * The default null adds no items of the subclass's own; only creator items, if any, appear.
     */
    protected List<CustomMenuItem> createMenu() {
        return null;
    }

    /**
     * Fallback after the menu creator; return true when the id was handled.
     */
    protected boolean selectedItem(int id) {
        return false;
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        int id = item.getItemId();
        // Choosing the current item again does not navigate; it is delegated and reported as
        // handled.
        if (id == currentID) {
            handleCurrentIdClicked();
            return true;
        }else {
            boolean isHandled = false;
            // The creator receives the item title and gets the first chance; the subclass sees the
            // id only if the creator declines.
            if (menuDrawerCreator != null) isHandled = menuDrawerCreator.handleClick(id, this, item.getTitle().toString());
            if (!isHandled) isHandled = selectedItem(id);


            // The drawer closes whether or not the click was handled. Returning false leaves the
            // item unchecked in the NavigationView.
            drawer.closeDrawer(GravityCompat.START);
            return isHandled;
        }
    }

    /**
     * Records the current id and highlights it, so a later click on that id is treated as a
     * reselection.
     */
    public void checkItem(int id) {
        currentID = id;
        navigationView.setCheckedItem(id);
    }

    public void openDrawer() {
        drawer.openDrawer(GravityCompat.START);
    }

    public void handleCurrentIdClicked() {
        if(onBackFragmentListener != null) onBackFragmentListener.handleIdClicked();
        drawer.closeDrawer(GravityCompat.START);
    }

    public FrameLayout getRootLayout() {
        return rootLayout;
    }

    public void setListTitle(String title) {
        toolbar.setLeftTitle(title);
    }
    public void setListTitle(int res){toolbar.setLeftTitle(res);}
    public void setDetailTitle(String title) {toolbar.setRightTitle(title);}
    public void setDetailTitle(int res) {toolbar.setRightTitle(res);}

    public void snackbar(String text) {
        Snackbar.make(rootLayout,text,Snackbar.LENGTH_LONG).show();
    }

    public void snackbar(String text,final SnackBarListener snackBarListener) {
        Snackbar snackbar = Snackbar.make(rootLayout,text,Snackbar.LENGTH_LONG);

        snackbar.setCallback(new Snackbar.Callback(){
            @Override
            public void onDismissed(Snackbar snackbar, int event) {
                super.onDismissed(snackbar, event);
                // The listener runs for every dismissal except one caused by the snackbar's action
                // button, such as a timeout or swipe.
                if(event != Snackbar.Callback.DISMISS_EVENT_ACTION){
                    if(snackBarListener != null)
                        snackBarListener.onSnackBarDismiss();
                }
            }

            @Override
            public void onShown(Snackbar snackbar) {
                super.onShown(snackbar);
            }

        });
        snackbar.show();

    }

    protected boolean isFirmeActivity() {
        return false;
    }

    public void setActionModeListener(ActionModeListener actionModeListener) {
        this.actionModeListener = actionModeListener;
    }

    public LinearLayout getLinearLayoutMainContainer() {
        return linearLayoutMainContainer;
    }

    public void setRootLayout(FrameLayout rootLayout) {
        this.rootLayout = rootLayout;
    }

    public CustomToolbar getToolbar() {
        return toolbar;
    }

    public int getWindowHeight() {
        return rootLayout.getHeight();
    }

    public int getWindowWidth() {
        return rootLayout.getWidth();
    }

    public void setOnBackFragmentListener(OnBackFragmentListener onBackFragmentListener) {
        this.onBackFragmentListener = onBackFragmentListener;
    }

    /**
     * Callback passed to startSupportActionMode from changeActionMode.
     */
    private ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {

        // Called when the action mode is created; startActionMode() was called
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Inflate a menu resource providing context menu items
            mode.getMenuInflater().inflate(getActionModeMenuResources(), menu);
            return true;
        }

        // Called each time the action mode is shown. Always called after onCreateActionMode, but
        // may be called multiple times if the mode is invalidated.
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Colours the status bar with the action-mode colour. Returning false reports that the
            // menu was not changed.
            ColorUtility.setStatusBarColor(BaseDrawerActivity.this,ColorUtility.getColor(AppConfigurator.getInstance().getColorResActionBarActionMode(),BaseDrawerActivity.this));
            return false;
        }

        // Called when the user selects a contextual menu item
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // The delete item goes to actionModeListener; any other item goes to
            // handleActionModeClick.
            if(item.getItemId() == R.id.menu_elimina ) {
                if(actionModeListener != null)
                    actionModeListener.onDeleteClick();
                return true;
            }else{
                return handleActionModeClick(item.getItemId());
            }
        }

        // Called when the user exits the action mode
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Clearing the field lets changeActionMode start a fresh action mode. The status bar
            // is then restored to the normal action bar colour.
            mActionMode = null;

            if(actionModeListener != null)
                actionModeListener.onDestroyActionMode();

            ColorUtility.setStatusBarColor(BaseDrawerActivity.this,ColorUtility.getColor(AppConfigurator.getInstance().getColorResActionBar(),BaseDrawerActivity.this));
        }
    };

    protected boolean handleActionModeClick(int itemId) {
        return false;
    }

    protected int getActionModeMenuResources(){
        return AppConfigurator.getInstance().isMDesktop()? R.menu.action_mode_menu_black : R.menu.action_mode_menu;
    }

    /**
     * An empty selection finishes an active mode. A non-empty selection with no active mode starts
     * one titled for one item. Later counts must be set by the caller through
     * changeActionModeTitle.
     */
    public void changeActionMode(boolean isEmpty) {
        if (mActionMode != null) {
            if (isEmpty) mActionMode.finish();
        } else {
            if (!isEmpty) {
                mActionMode = startSupportActionMode(mActionModeCallback);
                changeActionModeTitle(1);
            }
        }
    }

    /**
     * Must be called only while an action mode is active, because mActionMode is dereferenced
     * directly.
     */
    public void finishActionMode() {
        mActionMode.finish();
    }

    public void changeActionModeTitle(int count) {
        if (mActionMode != null) {
            // A count of 1 uses the singular string; any other count, including 0, uses the plural
            // format.
            if (count == 1) {
                String customCount = String.format(getString(R.string.numero_elementi_selezionati_singolo), count);
                mActionMode.setTitle(customCount);
            } else {
                String customCount = String.format(getString(R.string.numero_elementi_selezionati), count);
                mActionMode.setTitle(customCount);
            }
        }
    }

    public void permissionRequest() {
        // Does nothing until addPermissionHelper has created a helper.
        if(permissionHelper != null) permissionHelper.checkIfNeedAskPermission();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are forwarded after the superclass has handled them.
        if(permissionHelper != null) permissionHelper.onPermissionAccepted(requestCode, permissions, grantResults);
    }
}
