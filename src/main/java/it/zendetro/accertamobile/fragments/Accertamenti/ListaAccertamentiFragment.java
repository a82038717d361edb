/*
 * Shows the accertamenti stored through DBOperation as a list, filtered by a FiltriAccertamenti
 * value that the two tabs and a "view by" dialog choose, and sorted and narrowed through static
 * Application state that the order and verbale-type dialogs edit. onCreateView restores the
 * filter, first from Application.lastFiltroSelected and then from saved state, selects its tab and
 * registers refresh callbacks. Those callbacks, the tab listener and the dialogs all lead to
 * loadData. loadData fetches the list, relabels the tabs, informs the split activity, swaps the
 * adapter data and attaches a drag-to-reorder helper when the order is custom. The "incompleti"
 * intent extra is shared state marking incomplete mode; it is read by the tab listener and by the
 * tab counting.
 */
package it.zendetro.accertamobile.fragments.Accertamenti;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.activities.Accertamenti.AccertamentiSplitActivity;
import it.zendetro.accertamobile.adapters.AccertamentiAdapter;
import it.zendetro.accertamobile.database.DBOperation;
import it.zendetro.accertamobile.interfaces.RefreshCallback;
import it.zendetro.accertamobile.utils.Application;
import it.zendetro.accertamobile.utils.ListCallbackManager;
import it.zendetro.accertamobile.utils.Login;
import it.zendetro.accertamobile.utils.Operations;
import it.zendetro.accertamobile.utils.Refresher;
import it.zendetro.accertamobile.utils.dialog.AccertaDialog;
import it.zendetro.accertamobile.utils.enums.FiltriAccertamenti;
import it.zendetro.accertamobile.utils.enums.Order;
import it.zendetro.accertamobile.utils.enums.TipoVerbale;
import it.zendetro.accertamobile.viewmodels.ListaAccertamentiViewModel;
import it.zendetro.maggioliutility.base.ListaTemplateFragment;
import it.zendetro.maggioliutility.smasini_library.BaseAdapter;

import java.util.Collections;
import java.util.List;

/**
 * This fragment manage the list of all Accertamenti
 *
 */
public class ListaAccertamentiFragment extends ListaTemplateFragment<ListaAccertamentiViewModel> {

    /**
     * Created in createAdapter; loadData, selection mode and tab counting all use it, so
     * createAdapter must have run before any of them.
     */
    private AccertamentiAdapter adapter;
    private View emptyView;
    private RecyclerView recyclerView;
    /**
     * The filter currently shown; its tabPosition decides which tab label loadData rewrites and
     * what isDaEffettuare reports.
     */
    private FiltriAccertamenti filtriAccertamenti = FiltriAccertamenti.DA_EFFETTUARE;
    private TabLayout talayout;
    /**
     * True while the last search text was non-empty, so a tab change knows to clear the query.
     */
    private boolean searchInProgress = false;
    /**
     * Passed to the activity's runCallback after every load; set true by tab, order and filter
     * changes and false by plain refreshes.
     */
    private boolean detailToRemove = false;
    /**
     * The list last fetched by loadData; the drag callback swaps rows in this same list and saves
     * their positions from it.
     */
    private List<ListaAccertamentiViewModel> list;
    private boolean selectionEnabled;
    /**
     * Taken from the menu in onCreateOptionsMenu; loadData's tab-1 branch calls it directly, so
     * the menu must exist before that branch runs.
     */
    MenuItem incompletiItem;
    /**
     * Read by the drag callback on each touch; kept in step with Application.order here and in the
     * order dialog.
     */
    private boolean isCustomOrder;
    /**
     * Makes sure only the first ItemTouchHelper built while the order is custom gets attached;
     * later loads build helpers that are discarded.
     */
    private boolean isAlreadyAttach;
    /**
     * Checked row of the "view by" dialog: 0 for the to-do list, 1 for the incomplete list.
     */
    private int viewByPos;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_lista_accertamenti, container, false);
        emptyView = view.findViewById(R.id.recyclerview_accertamenty_empty);
        recyclerView = view.findViewById(R.id.recyclerview_accertamenti);
        // Snapshot of the sort order, so dragging is enabled from the very first load.
        isCustomOrder = Application.order == Order.CUSTOM;
        /*
         * set filter of Accertamenti to DaEffettuare (default) ,but this will be change if there
         * are changes from device rotation from other fragments/activities
         */
        if (filtriAccertamenti == null)
            filtriAccertamenti = FiltriAccertamenti.DA_EFFETTUARE;
        // get previous filter
        if (Application.lastFiltroSelected != null) {
            // Saved state is read after this, so a filter restored from a rotation wins over this
            // static one.
            filtriAccertamenti = Application.lastFiltroSelected;
            // unset static var
            Application.lastFiltroSelected = null;
        }
        // get filter from bundle (this if back from devices rotation)
        if (savedInstanceState != null) {
            // -1 means the key is absent; onSaveInstanceState stores tabPosition, and getFiltro
            // maps it back, e.g. a stored 1 goes through getFiltro(1).
            int filter = savedInstanceState.getInt("filtri_accertamenti_bundle_key", -1);
            if (filter >= 0) {
                filtriAccertamenti = FiltriAccertamenti.getFiltro(filter);
                // update static var
                Application.lastFiltroSelected = filtriAccertamenti;
            }
        }

        /*
         * Initialize tabLayout
         */
        talayout = view.findViewById(R.id.tabl);
        setup();
        // The restoring selection happens before the listener is added below, so it does not
        // trigger onTabSelected or a load.
        if (talayout.getTabAt(filtriAccertamenti.tabPosition) != null)
            talayout.getTabAt(filtriAccertamenti.tabPosition).select(); // set last selectd tab
        // Puts counts on both tab labels straight away, before any list is loaded.
        forceNumberOfDone();
        talayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                /*
                 * when tabLayout selected change, will take on the new list
                 * Accertamenti depend by the filter selected
                 */
                switch (tab.getPosition()) {
                    case 0:
                        filtriAccertamenti = FiltriAccertamenti.DA_EFFETTUARE;
                        break;
                    case 1:
                        filtriAccertamenti = FiltriAccertamenti.EFFETTUATI;
                        // Moving to the second tab while in incomplete mode leaves that mode;
                        // closeIncompleti resets the view-by choice, clears the extra, reloads and
                        // repaints the toolbar, and then the load below runs again.
                        if (getActivity().getIntent().getBooleanExtra("incompleti", false))
                            closeIncompleti();
                        break;
                }
                // Clearing the query with submit set to true resets the text of the previous
                // search before the new filter is loaded.
                if (searchInProgress)
                    searchView.setQuery("", true); // launch search text view to reset previous search

                detailToRemove = true;
                loadData(); // load filtered Accertamenti
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // The singleton Refresher and the activity's refreshListCallback both lead to refreshData,
        // so external edits reload the list without asking to remove the detail; the cast needs
        // the host to be an AccertamentiSplitActivity.
        Refresher.getInstance().setCallback(new RefreshCallback() {
            @Override
            public void refresh() {
                refreshData();
            }
        });
        // create callback to update list on edit
        ((AccertamentiSplitActivity) activity).refreshListCallback = new RefreshCallback() {
            @Override
            public void refresh() {
                refreshData();
            }
        };

        // load when request was Uncompleted
        if (getActivity().getIntent().getBooleanExtra("incompleti", false)) {
            // An activity started or switched into incomplete mode through the intent extra opens
            // straight on that list.
            loadAccertamentiIncompleti();
        }
        // download new accertamenti if is first after login
        if (!Login.isDownloadAccertamentiAfterLogin())
            openDialogDownloadAfterLogin();

        return view;
    }

    /**
     * Flips the flag and tells the adapter whether to show selection checks; called from the
     * multiple-selection menu item.
     */
    private void toggleSelectionMode() {
        selectionEnabled = !selectionEnabled;
        adapter.setSelectionCheck(selectionEnabled);
    }

    /**
     * Forces selection off; used after each load and after the selected ids are read.
     */
    private void disableSelectionMode() {
        selectionEnabled = false;
        adapter.setSelectionCheck(false);
    }

    /**
     * Counts come from full DB fetches for both filters, not from the adapter. In incomplete mode
     * tab 0 counts INCOMPLETI, e.g. 3 incomplete rows give the incompleti label followed by "
     * (3)". Because it runs at the end of loadData and on every adapter change, its tab-0 text
     * replaces the one loadData just set.
     */
    private void forceNumberOfDone() {
        FiltriAccertamenti accertamento = FiltriAccertamenti.DA_EFFETTUARE;

        int resId = R.string.accertamenti_da_effettuare;
        // When detached there is no intent to read, so tab 0 falls back to counting DA_EFFETTUARE.
        if (getActivity() != null) {
            if (getActivity().getIntent().getBooleanExtra("incompleti", false)) {
                resId = R.string.accertamenti_incompleti;
                accertamento = FiltriAccertamenti.INCOMPLETI;
            }
        }

        String daEffettuareText = Application.getStaticApplicationContext().getString(resId);
        // getTabAt(0) and getTabAt(1) are used without null checks, so the layout must hold at
        // least two tabs.
        talayout.getTabAt(0).setText(daEffettuareText + " (" + DBOperation.getInstance().fetchAccertamenti(accertamento).size() + ")");
        String effettuatiText = Application.getStaticApplicationContext().getString(R.string.accertamenti_effettuati);
        talayout.getTabAt(1).setText(effettuatiText + " (" + DBOperation.getInstance().fetchAccertamenti(FiltriAccertamenti.EFFETTUATI).size() + ")");
    }

    @Override
    protected void setupMultipleSelection() {
        // Only delegates to the template.
        super.setupMultipleSelection();
    }

    public void changeTab(int position) {
        // Selecting a tab that is not already selected fires onTabSelected and with it a load;
        // selecting the current one reaches only the empty onTabReselected.
        if (talayout != null)
            talayout.getTabAt(position).select();
    }

    /**
     * Override method to check , when search is called, if is in progress
     *
     * @param s string to search
     */
    @Override
    protected void search(String s) {
        super.search(s);
        // A null or empty query counts as no search.
        searchInProgress = s != null && !s.isEmpty();
    }

    /**
     * when data is refresh, also a new load must be launch.
     */
    @Override
    protected void refreshData() {
        // A refresh keeps the open detail, unlike tab, order and filter changes.
        detailToRemove = false;
        loadData();
    }

    public void loadAccertamentiIncompleti() {
        // The extra is what forceNumberOfDone and the tab listener read to know incomplete mode is
        // on.
        getActivity().getIntent().putExtra("incompleti", true);
        filtriAccertamenti = FiltriAccertamenti.INCOMPLETI;
        changeTab(0);
        // Keeps the "view by" dialog's checked row on the incomplete entry.
        viewByPos = 1;
        loadData();
        setToolbarColorAndTitle(getResources().getColor(R.color.deep_orange_500), "Accertamenti incompleti");
    }

    @Override
    protected void loadData() {
        // Fetches with the current filter; sorting and verbale-type choices live in Application
        // state, not here.
        list = DBOperation.getInstance().fetchAccertamenti(filtriAccertamenti);
        if (getActivity() != null) {
            // Any selection in progress is dropped, since the rows it pointed to may have changed;
            // skipped while detached.
            closeMultiSelection();
            disableSelectionMode();
        }
        String title = null;
        int tabIndex;

        // The label text is built from the fetched size, e.g. 5 rows on the second tab give the
        // effettuati label followed by " (5)".
        if (filtriAccertamenti.tabPosition == 0) {
            String titleText = Application.getStaticApplicationContext().getString(R.string.accertamenti_da_effettuare);
            title = titleText + " (" + (list.size()) + ")";
            Activity activity = getActivity();
            if (activity != null) {
                // Rebuilding the menu calls onCreateOptionsMenu again, which refreshes
                // incompletiItem.
                activity.invalidateOptionsMenu();
            }
            tabIndex = 0;
        } else {
            String titleText = Application.getStaticApplicationContext().getString(R.string.accertamenti_effettuati);
            title = titleText + " (" + (list.size()) + ")";
            if (list.size() > 0)
                if (getActivity() != null)
                    getActivity().invalidateOptionsMenu();
            // The "view by" choice only applies to the first tab, so it is hidden here.
            incompletiItem.setVisible(false);
            tabIndex = 1;
        }
        if (title != null) {
            if (talayout != null)
                talayout.getTabAt(tabIndex).setText(title);
        }
        // Tells the split activity about the reload, with detailToRemove saying whether the open
        // detail should go.
        if (getActivity() != null && getActivity() instanceof AccertamentiSplitActivity)
            ((AccertamentiSplitActivity) getActivity()).runCallback(detailToRemove);
        adapter.endInfiniteScroll();
        // The previous infinite-scroll state is ended before new data replaces the old.
        adapter.swapData(list);

        // Allows dragging up and down only; swipe directions are 0, so onSwiped is never
        // triggered.
        ItemTouchHelper.SimpleCallback simpleCallback =
                new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {

                    @Override
                    public boolean isLongPressDragEnabled() {
                        // Read on every touch, so the one attached helper follows later order
                        // changes. isCustomOrder is set at creation and from the order dialog.
                        return isCustomOrder;
                    }

                    @Override
                    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                        // Example: dragging row 2 over row 3 swaps them in the list, then saves
                        // every row's place as its drag position, so rows never moved keep theirs.
                        int from = viewHolder.getAdapterPosition();
                        int to = target.getAdapterPosition();
                        // from and to are adapter positions, which match indexes into list because
                        // swapData just received that list.
                        Collections.swap(list, from, to);

                        // Each row is saved through setAccertamentoDDPosition with its index in
                        // list, found by indexOf.
                        for (ListaAccertamentiViewModel accer : list)
                            DBOperation.getInstance().setAccertamentoDDPosition(accer.getPkAccertamento(),
                                    list.indexOf(accer));

                        adapter.notifyItemMoved(from, to);
                        // The adapter was already notified above; returning false means
                        // ItemTouchHelper does not call onMoved.
                        return false;
                    }

                    @Override
                    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                    }
                };

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleCallback);
        // With another order selected nothing is attached; the attached helper stays on the view
        // for later loads.
        if (Application.order == Order.CUSTOM && !isAlreadyAttach) {
            itemTouchHelper.attachToRecyclerView(recyclerView);
            isAlreadyAttach = true;
        }
        forceNumberOfDone();
    }

    @Override
    protected BaseAdapter<ListaAccertamentiViewModel> createAdapter() {
        // clickHandler comes from the template, which receives row clicks through this adapter.
        adapter = new AccertamentiAdapter(getActivity(), emptyView, clickHandler);
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                // Any full data change recounts both tabs from the DB.
                forceNumberOfDone();
            }
        });
        return adapter;
    }

    @Override
    protected boolean isGestureEnabled() {
        // Swipe and drag gestures of the template are off; reordering comes only from the helper
        // built in loadData.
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
    protected boolean isInfiniteScrollEnabled() {
        // Infinite scroll is off, so checkInfiniteScrollShouldStop and loadMore below do nothing.
        return false;
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    protected SwipeRefreshLayout getSwipeRefreshLayout() {
        // No SwipeRefreshLayout is used; reloads come from the callbacks instead.
        return null;
    }

    @Override
    protected String getFragmentTitle() {
        return getString(R.string.label_accertamenti);
    }

    @Override
    protected View getEmptyView() {
        return emptyView;
    }

    @Override
    protected int getSearchViewId() {
        return R.id.search;
    }

    @Override
    protected int getMenuResources() {
        return R.menu.search_accertamenti;
    }

    @Override
    protected boolean checkInfiniteScrollShouldStop(int offset, int limit) {
        return false;
    }

    @Override
    protected void loadMore(int offset, int limit) {

    }

    @Override
    protected void deleteFromDB(ListaAccertamentiViewModel item) {
        // not deleting accertamenti
    }

    @Override
    protected void deleteFromDB(List<ListaAccertamentiViewModel> items) {
        // not deleting accertamenti
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.order) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.orderby_title);
            String[] items = Order.getLabels();

            // When fewer than seven labels are offered, APPOINTMENT_ASC is swapped for DATE_ASC
            // before its position is used as the checked row.
            if (items.length < 7 && Application.order == Order.APPOINTMENT_ASC)
                Application.order = Order.DATE_ASC;

            builder.setSingleChoiceItems(items, Application.order.position, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The row index maps straight to an Order; isCustomOrder is updated so the
                    // drag callback follows the new order.
                    Application.order = Order.getOrder(which);
                    isCustomOrder = Application.order == Order.CUSTOM;
                    dialog.dismiss();
                    detailToRemove = true;
                    loadData();
                }
            });

            AlertDialog alertDialog = builder.create();
            alertDialog.show();
            return true;
        } else if (item.getItemId() == R.id.filter) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.filterby_title);
            String[] items = TipoVerbale.getLabels();
            // Checked flags are indexed by TipoVerbale.position, so each selected type shows
            // ticked.
            boolean[] checkeds = new boolean[items.length];
            for (TipoVerbale tipoVerbale : Application.tipiSelected) {
                checkeds[tipoVerbale.position] = true;
            }
            builder.setMultiChoiceItems(items, checkeds, new DialogInterface.OnMultiChoiceClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                    TipoVerbale tipoVerbale = TipoVerbale.getTipo(which);
                    // Each tick edits Application's filter at once; the list reloads only on OK,
                    // and closing the dialog another way keeps the edits without reloading.
                    Application.editFilter(tipoVerbale);
                }
            });

            builder.setPositiveButton(R.string.label_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    detailToRemove = true;
                    loadData();
                }
            });

            AlertDialog alertDialog = builder.create();
            alertDialog.show();
            return true;
        } else if (item.getItemId() == R.id.multiple_selection) {
            // Unlike the two dialog branches, this falls through to the template's handling below.
            toggleSelectionMode();
        } else if (item.getItemId() == R.id.viewby) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.viewby_title);
            String doneLabel = getString(R.string.accertamenti_da_effettuare);
            String unCompletedLabel = getString(R.string.accertamenti_incompleti);
            String[] items = new String[]{doneLabel, unCompletedLabel};
            // Choosing 0 leaves incomplete mode and choosing 1 enters it; both close the dialog
            // themselves.
            builder.setSingleChoiceItems(items, viewByPos, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    viewByPos = which;
                    switch (which) {
                        case 0:
                            closeIncompleti();
                            dialog.dismiss();
                            break;
                        case 1:
                            loadAccertamentiIncompleti();
                            dialog.dismiss();
                            break;
                    }
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
        // The order and filter branches return true before this; selection and "view by" still
        // reach the template.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume selects the tab of the current filter again.
        changeTab(filtriAccertamenti.tabPosition);
        // Each resume registers a fresh callback with the ListCallbackManager singleton, which
        // reloads while keeping the detail.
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
        if (filtriAccertamenti != null)
            outState.putInt("filtri_accertamenti_bundle_key", filtriAccertamenti.tabPosition);
        super.onSaveInstanceState(outState);
    }

    /**
     * Returns the primary keys in the adapter's selection order, e.g. selected rows with keys 7
     * and 12 give {7, 12}, then turns selection mode off.
     */
    public int[] getAdapterSelectItems() {
        List<ListaAccertamentiViewModel> list = adapter.getSelectedItems();
        int[] ids = new int[list.size()];
        int i = 0;
        for (ListaAccertamentiViewModel item : list) {
            int id = item.getPkAccertamento();
            ids[i] = id;
            i++;
        }
        disableSelectionMode();
        return ids;
    }

    public boolean isDaEffettuare() {
        // Compares only the tab position, so any filter on tab 0 counts as to-do.
        return filtriAccertamenti.tabPosition == 0;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        menu.findItem(R.id.multiple_selection);
        // Kept so loadData can hide the "view by" item on the second tab.
        incompletiItem = menu.findItem(R.id.viewby);
    }

    private void closeIncompleti() {
        viewByPos = 0;
        // On the second tab the filter is left as it is.
        if (talayout.getSelectedTabPosition() == 0)
            filtriAccertamenti = FiltriAccertamenti.DA_EFFETTUARE;
        getActivity().getIntent().putExtra("incompleti", false);

        loadData();
        // Restores the normal toolbar colour and title set aside by incomplete mode.
        setToolbarColorAndTitle(getResources().getColor(R.color.primary_color),
                "Accertamenti");
    }

    private void setToolbarColorAndTitle(int color, String title) {
        // The cast needs the host to be an AccertamentiSplitActivity.
        AccertamentiSplitActivity activity = (AccertamentiSplitActivity) getActivity();
        activity.getToolbar().setColorDefault(color);
        activity.getToolbar().setLeftColor(color);
        activity.setListTitle(title);
    }

    private void openDialogDownloadAfterLogin() {
        // The flag is set before the dialog appears, so declining it does not bring it back;
        // confirming runs downloadNewAccertamenti(false), and no listener is given for the other
        // choice.
        Login.setDownloadAccertamentiAfterLogin(true); // set already run after login, in this session
        AccertaDialog.show(activity, getString(R.string.download_after_login_msg), v -> {
            Operations operations = new Operations(activity);
            operations.downloadNewAccertamenti(false);
        }, null);
    }
}
