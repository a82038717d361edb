/*
 * Shows the locally stored user accounts in a list and lets the user start a new login from a
 * floating button. It plugs into ListaTemplateFragment by supplying the inflated RecyclerView, an
 * AccountAdapter and a loadData that hands every user read from UtenteService to the adapter. A
 * refresh simply reloads the same data. Swipe refresh, menu, search, gestures, infinite scroll and
 * the empty view are all switched off. The recyclerView field is assigned in onCreateView before
 * setup() is called, and getRecyclerView returns that field.
 */
package it.zendetro.maggioliutility.login.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import it.zendetro.maggioliutility.base.ListaTemplateFragment;
import it.zendetro.maggioliutility.db.services.users.UtenteService;
import it.zendetro.maggioliutility.db.viewmodels.UtenteViewModel;
import it.zendetro.maggioliutility.login.LoginListener;
import it.zendetro.maggioliutility.login.adapters.AccountAdapter;
import it.zendetro.maggioliutility.smasini_library.BaseAdapter;
import it.zendetro.maggioliutility.utils.AppConfigurator;
import it.zendetro.maggioliwebserver.R;

import java.util.List;

public class ListaAccountFragment extends ListaTemplateFragment<UtenteViewModel> {

    protected RecyclerView recyclerView;
    
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lista_account, container, false);
        recyclerView = view.findViewById(R.id.recycler_view_account);
        FloatingActionButton fab = view.findViewById(R.id.add_account_button);
        // When AppConfigurator reports isMDesktop the black add icon is used, otherwise the white
        // one.
        fab.setImageResource(AppConfigurator.getInstance().isMDesktop() ? R.drawable.ic_add_black_24dp : R.drawable.ic_add_white_24dp);
        // The same button is looked up again by id to attach the handler; a tap starts the login
        // flow through login().
        view.findViewById(R.id.add_account_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        setup();

        return view;
    }

    /**
     * Delegates to the app-wide LoginListener; when none is configured, tapping the add button
     * does nothing.
     */
    public void login() {
        LoginListener listener = AppConfigurator.getInstance().getLoginListener();
        if (listener != null) {
            listener.goToLoginFromUserList(getActivity());
        }
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    protected String getFragmentTitle() {
        return getString(R.string.gestione_account_title);
    }

    @Override
    protected int getMenuResources() {
        // Returns 0 and isMenuEnabled returns false, so this list gets no menu.
        return 0;
    }

    @Override
    protected SwipeRefreshLayout getSwipeRefreshLayout() {
        // This screen has no swipe-to-refresh layout; refreshData still reloads through loadData.
        return null;
    }

    @Override
    protected void refreshData() {
        loadData();
    }

    @Override
    protected void loadData() {
        UtenteService service = new UtenteService();
        // The full list from getUtenti replaces the adapter contents in one swap, with no paging,
        // since infinite scroll is disabled and loadMore does nothing.
        adapter.swapData(service.getUtenti());
    }

    @Override
    protected boolean checkInfiniteScrollShouldStop(int firstVisibleItem, int visibleItemCount) {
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

    @Override
    protected boolean isMenuEnabled() {
        return false;
    }

    @Override
    protected int getSearchViewId() {
        return 0;
    }

    @Override
    protected void loadMore(int offset, int limit) {

    }

    @Override
    protected BaseAdapter<UtenteViewModel> createAdapter() {
        // clickHandler comes from the template; the cast needs the host activity to be an
        // AppCompatActivity, or a ClassCastException is thrown.
        return new AccountAdapter((AppCompatActivity) getActivity(), clickHandler);
    }

    @Override
    protected void deleteFromDB(UtenteViewModel item) {

    }

    @Override
    protected void deleteFromDB(List<UtenteViewModel> items) {

    }

    @Override
    protected View getEmptyView() {
        return null;
    }
}
