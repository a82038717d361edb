/*
 * Base for the two signature lists. It inflates one shared layout and gives its RecyclerView and
 * empty text to ListaTemplateFragment. It answers null, 0 or false for the swipe refresh, menu,
 * search, paging, gestures and title, so those features stay off. Subclasses supply only the empty
 * text, loadData, the adapter and the single-item deleteFromDB.
 */
package it.zendetro.maggioliutility.base.firme;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import it.zendetro.maggioliutility.base.ListaTemplateFragment;
import it.zendetro.maggioliwebserver.R;

import org.json.JSONObject;

import java.util.List;

/**
 * The lists of the signature dialogs (documents to sign, signature accounts): the fragment_lista_firme
 * layout with its empty text, multi-selection, no search, menu, gestures or paging.
 */
public abstract class ListaFirmeTemplateFragment extends ListaTemplateFragment<JSONObject> {

    private RecyclerView recyclerView;
    /**
     * Protected so subclasses can pass it to their adapter as the view shown when there are no
     * rows.
     */
    protected TextView emptyView;

    /** The text shown when the list is empty. */
    protected abstract int getEmptyText();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lista_firme, container, false);
        recyclerView = view.findViewById(R.id.recyclerview_lista_firme);
        emptyView = view.findViewById(R.id.textview_lista_firme_vuota);
        // getEmptyText is a subclass override called from onCreateView, so it must not depend on
        // state the subclass sets later.
        emptyView.setText(getEmptyText());
        // Called only after recyclerView and emptyView are assigned, since the getters below
        // return those two fields.
        setup();
        return view;
    }

    @Override
    public void refreshData() {
        // A refresh is a full reload through the subclass's loadData, with no offset.
        loadData();
    }

    @Override
    protected void deleteFromDB(List<JSONObject> items) {
        // The list delete loops over the single-item delete, so each subclass writes only the
        // one-item case.
        for (JSONObject item : items) deleteFromDB(item);
    }

    @Override
    protected boolean isMultiSelectionEnabled() {
        return true;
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
    protected String getFragmentTitle() {
        return null;
    }

    @Override
    protected SwipeRefreshLayout getSwipeRefreshLayout() {
        return null;
    }

    @Override
    protected int getMenuResources() {
        // 0 stands for no menu resource, matching isMenuEnabled returning false.
        return 0;
    }

    @Override
    protected int getSearchViewId() {
        return 0;
    }

    @Override
    protected boolean isInfiniteScrollEnabled() {
        return false;
    }

    @Override
    protected boolean isGestureEnabled() {
        return false;
    }

    @Override
    protected boolean isMenuEnabled() {
        return false;
    }

    @Override
    protected void loadMore(int offset, int limit) {
    }
}
