/*
 * Results list built on a shared list template. onCreateView picks the data source from an intent
 * flag, finds the views and calls the template's setup. The overrides supply the adapter, the
 * recycler view and the data. When the flag is true, the recent lookups are converted with
 * Utility.mapSoggetti; when false, the search results stored by the search dialog are used. The
 * menu, search view, swipe refresh, infinite scroll, gestures and deletion are switched off or
 * left empty.
 */
package it.zendetro.accertamobile.fragments.Visura;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.adapters.RisultatiVisuraAdapter;
import it.zendetro.accertamobile.models.RicercaSoggettiVisura;
import it.zendetro.accertamobile.utils.Utility;
import it.zendetro.maggioliutility.base.ListaTemplateFragment;
import it.zendetro.maggioliutility.smasini_library.BaseAdapter;

import java.util.List;

public class RisultatiVisuraFragments extends ListaTemplateFragment<RicercaSoggettiVisura>
{
    /**
     * Created in createAdapter; refreshData uses it, so createAdapter must run first.
     */
    RisultatiVisuraAdapter adapter;
    TextView empityView;
    /**
     * Refers to the list held in ListaVisure and may be null if nothing was stored.
     */
    List<RicercaSoggettiVisura> results;
    RecyclerView recyclerView;
    boolean recentSearch;
    Intent intent;



    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.activity_risultati_visura, container, false);

        intent = getActivity().getIntent();
        // Read under the bool_variables resource key; a missing extra defaults to false, which
        // selects the search results.
        recentSearch = intent.getBooleanExtra(getResources().getString(R.string.bool_variables), false);

            if(recentSearch)
            {
                results = Utility.mapSoggetti(ListaVisure.getInstance().getVisureRecenti());
            }
            else
                {
                    results = ListaVisure.getInstance().getVisure();
                }


        // The empty view is handed to the adapter, while getEmptyView returns null.
        empityView = (TextView)view.findViewById(R.id.empty_view);
        recyclerView = (RecyclerView)view.findViewById(R.id.recyclerview_risultati_visura);

        // The views, results and recentSearch must be set before setup, because the overrides read
        // these fields.
        setup();

        return view;
    }

    @Nullable
    @Override
    protected View getEmptyView() {
        return null;
    }

    @Nullable
    @Override
    protected SwipeRefreshLayout getSwipeRefreshLayout() {
        return null;
    }

    @Override
    protected void refreshData() {
        // Replaces the adapter's contents with the whole list at once, with no paging.
        adapter.swapData(results);
    }

    @Override
    protected void loadData() {
        // Loading and refreshing do the same thing, since the data is already in memory.
        refreshData();
    }

    @Override
    protected String getFragmentTitle() {
        return "Lista Visure";
    }

    @Override
    protected int getMenuResources() {
        return 0;
    }

    @Override
    protected int getSearchViewId() {
        return 0;
    }

    @Nullable
    @Override
    protected BaseAdapter<RicercaSoggettiVisura> createAdapter() {
        // recentSearch is passed so the adapter can tell the two data sources apart; clickHandler
        // comes from the template.
        adapter = new RisultatiVisuraAdapter(getActivity(), empityView, clickHandler, recentSearch);
        return adapter;
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    protected boolean isMenuEnabled() {
        return false;
    }

    @Override
    protected boolean isInfiniteScrollEnabled() {
        return false;
    }

    @Override
    protected boolean isGestureEnabled() {
        return false;
    }

    /**
     * Left empty because infinite scroll is disabled above.
     */
    @Override
    protected void loadMore(int page, int itemsCount) {

    }

    @Override
    protected void deleteFromDB(RicercaSoggettiVisura item) {

    }

    @Override
    protected void deleteFromDB(List<RicercaSoggettiVisura> items) {

    }

    @Override
    protected boolean checkInfiniteScrollShouldStop(int page, int itemsCount) {
        return false;
    }
}
