/*
 * Shows the list of signers that the host activity received as a parcelable array extra in its
 * intent, with no database, search, menu, paging or gestures. loadData and refreshData both hand
 * that same list to the FirmatariAdapter.
 */
package it.zendetro.accertamobile.fragments.Tessere;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.adapters.FirmatariAdapter;
import it.zendetro.maggioliutility.base.ListaTemplateFragment;
import it.zendetro.maggioliutility.smasini_library.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class ListaFirmatariFragment extends ListaTemplateFragment {

    private TextView emptyView;
    /**
     * Read once in onCreateView; the extra's key is a string resource, so the sender must use the
     * same resource.
     */
    private ArrayList list;
    private RecyclerView recyclerView;

    @Override
    protected void refreshData() {
        // Reloading never re-reads the intent; it swaps the same list into the adapter again.
        adapter.swapData(list);
    }

    @Override
    protected void loadData() {
        refreshData();
    }

    @Override
    protected BaseAdapter createAdapter() {
        // The empty view goes straight to the adapter, while getEmptyView below returns null to
        // the base class.
        adapter = new FirmatariAdapter(getActivity(), emptyView, clickHandler);
        return adapter;
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lista_firmatari_tessera, container, false);
        list = getActivity().getIntent().getParcelableArrayListExtra(getString(R.string.intent_lista_firmatari));
        emptyView = (TextView) view.findViewById(R.id.firmatari_empty_view);
        recyclerView = (RecyclerView) view.findViewById(R.id.lista_firmatari);
        // Called after list, emptyView and recyclerView are assigned, which refreshData,
        // createAdapter and getRecyclerView read.
        setup();
        return view;
    }

    @Override
    protected void deleteFromDB(Object object) {

    }

    @Override
    protected void deleteFromDB(List listaModelSelected) {

    }

    @Override
    protected View getEmptyView() {
        return null;
    }

    @Override
    protected String getFragmentTitle() {
        return "Lista Firmatari";
    }

    @Override
    protected int getMenuResources() {
        // A zero menu resource and search view id, consistent with isMenuEnabled returning false.
        return 0;
    }

    @Override
    protected int getSearchViewId() {
        return 0;
    }

    @Override
    protected SwipeRefreshLayout getSwipeRefreshLayout() {
        return null;
    }

    @Override
    protected boolean isGestureEnabled() {
        return false;
    }

    @Override
    protected boolean isInfiniteScrollEnabled() {
        return false;
    }

    @Override
    protected boolean isMenuEnabled() {
        return false;
    }

    @Override
    protected void loadMore(int page, int totalItemsCount) {

    }
}
