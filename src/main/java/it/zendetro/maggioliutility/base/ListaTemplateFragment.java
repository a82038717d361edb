/*
 * Subclasses supply the views, adapter, loading and deletion through abstract hooks, and setup()
 * wires them in a fixed order ending with loadData. Row clicks pass through clickHandler to the
 * ListaCallback. Selection counts go to the ActionModeInterface or the host drawer activity.
 * Deletes from swipe, selection or a host call reach deleteFromDB before the row leaves the
 * adapter. actionModeActive is shared by the selection listener and closeMultiSelection.
 */
package it.zendetro.maggioliutility.base;

import android.app.Activity;
import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import it.zendetro.maggioliutility.smasini_library.BaseAdapter;

import java.util.List;

/**
 * List screen: subclasses inflate their view, look up its parts and call setup(), which builds
 * the adapter, the optional pull-to-refresh, options menu with search, multi-selection, infinite
 * scroll and swipe-to-delete, and then loads the data. A click on a row goes to the ListaCallback.
 */
public abstract class ListaTemplateFragment<T> extends Fragment {

    /**
     * Rows asked for by each loadMore of the infinite scroll.
     */
    protected static final int PAGE_SIZE = 20;

    /**
     * Set in onAttach and again from getActivity in setup; the title, layout manager and drawer
     * action-mode paths use it.
     */
    protected Activity activity;
    protected BaseAdapter<T> adapter;
    protected BaseAdapter.OnClickHandler<T> clickHandler;
    protected SearchView searchView;

    private ListaCallback<T> callback;
    private ActionModeInterface actionModeInterface;
    /**
     * True between onActionModeActivate and onActionModeDeactivate; only the ActionModeInterface
     * path sets it.
     */
    private boolean actionModeActive = false;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof Activity) activity = (Activity) context;
    }

    /**
     * Needs the views in place, since getRecyclerView is used at once; each call adds another
     * scroll listener and touch helper.
     */
    protected void setup() {
        activity = getActivity();
        if (activity instanceof BaseDrawerActivity && getFragmentTitle() != null)
            ((BaseDrawerActivity) activity).setListTitle(getFragmentTitle());

        // Built before createAdapter so the subclass's adapter can take it; with no callback set,
        // a click does nothing.
        clickHandler = new BaseAdapter.OnClickHandler<T>() {
            @Override
            public void onClick(T item) {
                if (callback != null) callback.onClickItem(item);
            }
        };
        adapter = createAdapter();

        RecyclerView recyclerView = getRecyclerView();
        // A layout manager already set in the layout or by the subclass is kept.
        if (recyclerView.getLayoutManager() == null)
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        if (getEmptyView() != null) adapter.setEmptyView(getEmptyView());

        final SwipeRefreshLayout swipeRefreshLayout = getSwipeRefreshLayout();
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    refreshData();
                    // The spinner stops as soon as refreshData returns, whether or not its loading
                    // has finished.
                    swipeRefreshLayout.setRefreshing(false);
                }
            });
        }

        setHasOptionsMenu(isMenuEnabled());
        // These use the adapter, so they must follow createAdapter.
        if (isMultiSelectionEnabled()) setupMultipleSelection();
        if (isInfiniteScrollEnabled()) setupInfiniteScroll(recyclerView);
        if (isGestureEnabled()) setupGesture(recyclerView);

        // Data loads last, once the adapter, empty view and listeners are in place.
        loadData();
    }

    /**
     * A long click starts the selection; the count drives the action mode of the host drawer
     * activity, or the ActionModeInterface when one is set.
     */
    protected void setupMultipleSelection() {
        adapter.setMultiSelection(true);
        adapter.setOnSelectionChangeListener(new BaseAdapter.OnSelectionChangeListener() {
            @Override
            public void onSelectionChange(int selectedCount) {
                // An ActionModeInterface, when set, takes precedence. Otherwise the host drawer
                // activity gets every count and whether it is zero.
                if (actionModeInterface != null) {
                    // The interface hears about transitions only: counts 2, 3, 0 give activate,
                    // count 2, count 3, deactivate, count 0.
                    if (selectedCount > 0 && !actionModeActive) {
                        actionModeActive = true;
                        actionModeInterface.onActionModeActivate();
                    } else if (selectedCount == 0 && actionModeActive) {
                        actionModeActive = false;
                        actionModeInterface.onActionModeDeactivate();
                    }
                    actionModeInterface.onElementCountChange(selectedCount);
                } else if (activity instanceof BaseDrawerActivity) {
                    ((BaseDrawerActivity) activity).changeActionMode(selectedCount == 0);
                    ((BaseDrawerActivity) activity).changeActionModeTitle(selectedCount);
                }
            }
        });
    }

    /**
     * Near the end of the list asks loadMore(offset, PAGE_SIZE) until checkInfiniteScrollShouldStop
     * says so; the subclass calls adapter.endInfiniteScroll() when the rows are in.
     */
    private void setupInfiniteScroll(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls count, and only with a LinearLayoutManager
                // (GridLayoutManager included), which can report the last visible row.
                if (dy <= 0 || !(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) return;
                int lastVisible = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                int count = adapter.getItemCount();
                // With 20 rows and row 19 visible, this starts the loading state and calls
                // loadMore(20, 20). isInfiniteScrollLoading blocks repeats until
                // endInfiniteScroll.
                if (!adapter.isInfiniteScrollLoading() && lastVisible >= count - 1
                        && !checkInfiniteScrollShouldStop(count, PAGE_SIZE)) {
                    adapter.startInfiniteScroll();
                    loadMore(count, PAGE_SIZE);
                }
            }
        });
    }

    /**
     * A swipe to either side deletes the row.
     */
    private void setupGesture(RecyclerView recyclerView) {
        // Drag directions 0 and onMove returning false leave reordering off; only horizontal
        // swipes act.
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
                int position = viewHolder.getAdapterPosition();
                // NO_POSITION means the holder no longer maps to a row, so nothing is deleted.
                if (position == RecyclerView.NO_POSITION) return;
                // Same path as a host's delete: store first, then the adapter.
                deleteItemWithModel(adapter.getItem(position));
            }
        }).attachToRecyclerView(recyclerView);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // A zero menu resource inflates nothing; a zero search id skips the search view.
        if (getMenuResources() != 0) inflater.inflate(getMenuResources(), menu);
        if (getSearchViewId() != 0) {
            MenuItem item = menu.findItem(getSearchViewId());
            // Only an action view that is an androidx SearchView gets the listener; otherwise
            // searchView keeps its earlier value.
            if (item != null && item.getActionView() instanceof SearchView) {
                searchView = (SearchView) item.getActionView();
                searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        search(query);
                        return true;
                    }

                    @Override
                    public boolean onQueryTextChange(String newText) {
                        // Each text change filters at once, and submit filters again with the
                        // final text; returning true marks both handled.
                        search(newText);
                        return true;
                    }
                });
            }
        }
    }

    /**
     * Overridable; the default hands the query to the adapter's filter.
     */
    protected void search(String s) {
        adapter.filter(s);
    }

    public void setCallback(ListaCallback<T> callback) {
        this.callback = callback;
    }

    public void setActionModeInterface(ActionModeInterface actionModeInterface) {
        this.actionModeInterface = actionModeInterface;
    }

    /**
     * Deletes the selected rows from the store and from the list.
     */
    public void eliminaSelezionati() {
        // Store first, then the list: if deleteFromDB throws, no row leaves the adapter.
        List<T> selected = adapter.getSelectedItems();
        deleteFromDB(selected);
        for (T item : selected) {
            adapter.removeItem(item);
        }
    }

    public void closeMultiSelection() {
        // Whether or not clearSelection already reported zero to the selection listener, the flag
        // lets onActionModeDeactivate run at most once.
        if (adapter != null) adapter.clearSelection();
        if (actionModeActive) {
            actionModeActive = false;
            if (actionModeInterface != null) actionModeInterface.onActionModeDeactivate();
        }
    }

    public void deleteItemWithModel(T item) {
        deleteFromDB(item);
        adapter.removeItem(item);
    }

    protected boolean isMultiSelectionEnabled() {
        return false;
    }

    /**
     * Receives the current item count as offset and PAGE_SIZE as limit; returning true stops
     * further loadMore calls.
     */
    protected boolean checkInfiniteScrollShouldStop(int offset, int limit) {
        return false;
    }

    protected abstract RecyclerView getRecyclerView();
    /**
     * May return null to skip pull-to-refresh.
     */
    protected abstract SwipeRefreshLayout getSwipeRefreshLayout();
    protected abstract String getFragmentTitle();
    protected abstract int getMenuResources();
    protected abstract int getSearchViewId();
    protected abstract void refreshData();
    protected abstract void loadData();
    protected abstract boolean isInfiniteScrollEnabled();
    protected abstract boolean isGestureEnabled();
    protected abstract boolean isMenuEnabled();
    /**
     * offset is the item count at the moment the end of the list was reached.
     */
    protected abstract void loadMore(int offset, int limit);
    protected abstract BaseAdapter<T> createAdapter();
    protected abstract void deleteFromDB(T item);
    protected abstract void deleteFromDB(List<T> items);
    /**
     * May return null for no empty view.
     */
    protected abstract View getEmptyView();

    public interface ListaCallback<T> {
        void onClickItem(T item);
    }

    /**
     * Set before selecting to get one activate and one deactivate per selection run, plus every
     * count change.
     */
    public interface ActionModeInterface {
        void onElementCountChange(int selected);
        void onActionModeActivate();
        void onActionModeDeactivate();
    }
}
