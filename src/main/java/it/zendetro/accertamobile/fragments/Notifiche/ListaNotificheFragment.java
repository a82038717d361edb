/*
 * Lists notifications from the local database in two tabs, one per FiltriNotifiche value, and
 * keeps the tab titles suffixed with item counts. onCreateView picks the active filter from a
 * default, then the one-shot Application.lastFiltroSelected hand-off, then the saved instance
 * state, so each later source wins. Tab selection, the order dialog and two singleton refresh
 * callbacks all lead to loadData. loadData re-queries the database, swaps the adapter data and
 * notifies the host NotificheActivity. When Application.orderNotifiche is CUSTOM, rows can be
 * dragged with a long press, and each row's new position is written back to the database.
 */
package it.zendetro.accertamobile.fragments.Notifiche;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.activities.NotificheActivity;
import it.zendetro.accertamobile.adapters.NotificheAdapter;
import it.zendetro.accertamobile.database.DBOperation;
import it.zendetro.accertamobile.interfaces.RefreshCallback;
import it.zendetro.accertamobile.utils.Application;
import it.zendetro.accertamobile.utils.ListCallbackManager;
import it.zendetro.accertamobile.utils.Refresher;
import it.zendetro.accertamobile.utils.enums.FiltriNotifiche;
import it.zendetro.accertamobile.utils.enums.OrderNotifiche;
import it.zendetro.accertamobile.viewmodels.ListaNotificheViewModel;
import it.zendetro.maggioliutility.base.ListaTemplateFragment;
import it.zendetro.maggioliutility.smasini_library.BaseAdapter;

import java.util.Collections;
import java.util.List;

public class ListaNotificheFragment extends ListaTemplateFragment {

    private View rootLayout;
    private View emptyView;
    private RecyclerView recyclerView;
    private NotificheAdapter adapter;
    /**
     * Passed to NotificheActivity.runCallback on every load: true after a tab switch, false after
     * refreshes and order changes.
     */
    private boolean detailToRemove = false;
    private FiltriNotifiche filtriNotifiche;
    private TabLayout talayout;
    /**
     * True while the search view holds a non-empty query; a tab switch then resets the query
     * before reloading.
     */
    private boolean searchInProgress = false;
    /**
     * Read by the drag callback each time it is asked, so choosing another order in the dialog
     * turns dragging on or off without detaching the helper.
     */
    private boolean isCustomOrder = Application.orderNotifiche == OrderNotifiche.CUSTOM;
    /**
     * Ensures at most one ItemTouchHelper is attached to the RecyclerView across repeated loadData
     * calls.
     */
    private boolean isAlreadyAttach;
    /**
     * Last list loaded; the drag callback reorders this list and derives the saved positions from
     * it.
     */
    private List<ListaNotificheViewModel> currentList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootLayout = inflater.inflate(R.layout.fragment_lista_notifiche, container, false);
        emptyView = rootLayout.findViewById(R.id.recyclerview_notifiche_empty);
        recyclerView = rootLayout.findViewById(R.id.recyclerview_notifiche);
        if (filtriNotifiche == null) {
            filtriNotifiche = FiltriNotifiche.DA_EFFETTUARE;
        }
        // A non-null lastFiltroSelected works as a one-shot flag: the stored notification filter
        // is applied, then the flag is cleared so the next creation starts from the default again.
        if (Application.lastFiltroSelected != null) {
            if (Application.lastFiltroNotificheSelected != null) {
                filtriNotifiche = Application.lastFiltroNotificheSelected;
            }
            Application.lastFiltroSelected = null;
        }
        // A restored tab position overrides everything above and is also written back to
        // Application.lastFiltroNotificheSelected; -1 means nothing was saved.
        if (savedInstanceState != null) {
            int index = savedInstanceState.getInt("filtri_notifiche_bundle_key", -1);
            if (index >= 0) {
                filtriNotifiche = Application.lastFiltroNotificheSelected = FiltriNotifiche.getFiltro(index);
            }
        }
        talayout = rootLayout.findViewById(R.id.tabl);
        // This selection happens before the listener is added, so it triggers no onTabSelected and
        // no load.
        if (talayout.getTabAt(filtriNotifiche.tabPosition) != null) {
            talayout.getTabAt(filtriNotifiche.tabPosition).select();
        }
        forceNumberOfDone();
        talayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Positions other than 0 and 1 leave the current filter unchanged.
                switch (tab.getPosition()) {
                    case 0:
                        filtriNotifiche = FiltriNotifiche.DA_EFFETTUARE;
                        break;
                    case 1:
                        filtriNotifiche = FiltriNotifiche.EFFETTUATI;
                        break;
                }
                if (searchInProgress) {
                    searchView.setQuery("", true);
                }
                detailToRemove = true;
                loadData();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        setup();
        // Replaces the Refresher singleton's callback with this fragment's, so an external refresh
        // reloads the current tab with detailToRemove false.
        Refresher.getInstance().setCallback(new RefreshCallback() {
            @Override
            public void refresh() {
                refreshData();
            }
        });
        return rootLayout;
    }

    @Override
    protected void refreshData() {
        detailToRemove = false;
        loadData();
    }

    @Override
    protected void loadData() {
        List<ListaNotificheViewModel> list = DBOperation.getInstance().fetchNotifiche(filtriNotifiche);
        currentList = list;
        String tabTitle;
        int tabCount;
        // Only the selected tab's title is rewritten here. Example: on the to-do tab with 3 rows,
        // tab 0 becomes the to-do label followed by " (3)".
        if (filtriNotifiche.tabPosition == 0) {
            tabTitle = Application.getStaticApplicationContext().getString(R.string.accertamenti_da_effettuare) + " (" + list.size() + ")";
            tabCount = 0;
        } else {
            tabTitle = Application.getStaticApplicationContext().getString(R.string.accertamenti_effettuati) + " (" + list.size() + ")";
            tabCount = 1;
        }

        if (talayout != null) {
            talayout.getTabAt(tabCount).setText(tabTitle);
        }
        // Skipped while the fragment is detached and getActivity returns null; the cast expects a
        // NotificheActivity host.
        if (getActivity() != null) {
            ((NotificheActivity) getActivity()).runCallback(detailToRemove);
        }
        adapter.swapData(list);
        // Runs after the title block, so tab 1 always ends up with the notifiche_effettuate label
        // and the count of done items, even when tab 1 was just loaded.
        forceNumberOfDone();

        // A new helper is built on every load, but only the first one built while the order is
        // CUSTOM is attached; its callback reads currentList and isCustomOrder as fields, so later
        // loads still reach it.
        ItemTouchHelper touchHelper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN,
                0) {

            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                                  @NonNull RecyclerView.ViewHolder target) {
                int from = viewHolder.getAdapterPosition();
                int to = target.getAdapterPosition();
                // Swaps the two rows as the drag passes them, then renumbers every row from 0 in
                // list order. Example: dragging A from 0 to 1 in [A, B, C] gives [B, A, C], saved
                // as B=0, A=1, C=2.
                Collections.swap(currentList, from, to);
                for (ListaNotificheViewModel m : currentList)
                    DBOperation.getInstance().setNotificaDDPosition(m.getIdNotifica(), currentList.indexOf(m));
                adapter.notifyItemMoved(from, to);
                return false;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {

            }

            // Drag starts on a long press only while the custom order is chosen; swiping is off
            // because the swipe flags above are 0.
            @Override
            public boolean isLongPressDragEnabled() {
                return isCustomOrder;
            }

        });
        if (Application.orderNotifiche == OrderNotifiche.CUSTOM && !isAlreadyAttach) {
            touchHelper.attachToRecyclerView(recyclerView);
            isAlreadyAttach = true;
        }

    }

    @Override
    protected void loadMore(int page, int totalItemsCount) {

    }

    @Override
    protected BaseAdapter<ListaNotificheViewModel> createAdapter() {
        // Kept as the concrete type so loadData can call swapData and notifyItemMoved on it.
        adapter = new NotificheAdapter(getActivity(), emptyView, clickHandler);
        return adapter;
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    protected View getEmptyView() {
        return emptyView;
    }

    @Override
    protected void deleteFromDB(Object object) {

    }

    @Override
    protected void deleteFromDB(List listaModelSelected) {

    }

    @Override
    protected int getMenuResources() {
        return R.menu.search_notifiche;
    }

    @Override
    protected int getSearchViewId() {
        return R.id.search;
    }

    @Override
    protected SwipeRefreshLayout getSwipeRefreshLayout() {
        return null;
    }

    @Override
    protected boolean isInfiniteScrollEnabled() {
        return false;
    }

    @Override
    protected boolean isMultiSelectionEnabled() {
        return true;
    }

    @Override
    protected boolean isMenuEnabled() {
        return true;
    }

    @Override
    protected boolean isGestureEnabled() {
        return false;
    }

    /**
     * Counts done notifications with a separate query, independent of the current filter, and
     * writes the count into tab 1's title; it needs talayout bound and a second tab present.
     */
    private void forceNumberOfDone() {
        String tabTitle;
        tabTitle = Application.getStaticApplicationContext().getString(R.string.notifiche_effettuate) + " (" +
                DBOperation.getInstance().fetchNotifiche(FiltriNotifiche.EFFETTUATI).size() + ")";
        talayout.getTabAt(1).setText(tabTitle);
    }

    /**
     * Does nothing before onCreateView binds the tab layout. Selecting the tab that is already
     * selected only calls the empty onTabReselected, so no reload follows.
     */
    public void changeTab(int index) {
        if (talayout != null) {
            talayout.getTabAt(index).select();
        }
    }

    @Override
    protected void search(String query) {
        super.search(query);
        searchInProgress = query != null && !query.isEmpty();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume returns to the to-do tab; if another tab was selected, this fires
        // onTabSelected and reloads.
        changeTab(0);
        ListCallbackManager.getInstance().setCallback(new RefreshCallback() {
            @Override
            public void refresh() {
                detailToRemove = false;
                loadData();
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the tab position, which onCreateView turns back into a filter with
        // FiltriNotifiche.getFiltro.
        outState.putInt("filtri_notifiche_bundle_key", filtriNotifiche.tabPosition);
        super.onSaveInstanceState(outState);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.order) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.orderby_title);
            // The current order's position preselects its label in the single-choice list.
            builder.setSingleChoiceItems(OrderNotifiche.getLabels(), Application.orderNotifiche.position, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    Application.orderNotifiche =  OrderNotifiche.getOrder(item);
                    dialog.dismiss();
                    detailToRemove = false;
                    // isCustomOrder is set before loadData so the drag callback sees the new
                    // order; picking CUSTOM for the first time attaches the drag helper during
                    // that load.
                    isCustomOrder = Application.orderNotifiche == OrderNotifiche.CUSTOM;
                    loadData();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected String getFragmentTitle() {
        return getString(R.string.label_notifiche);
    }
}
