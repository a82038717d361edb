/*
 * Lists the locally stored user accounts in a RecyclerView on top of ListaTemplateFragment, with
 * paging, menu, gestures, search, swipe refresh and empty view switched off or left empty.
 * onCreateView inflates the layout, keeps the recycler view and floating button in fields, and
 * then calls the base setup(). loadData and refreshData both hand every user returned by
 * UtenteService to the adapter. The add button, wired in onStart, goes on to login only when
 * nothing local still waits to be sent.
 */
package it.zendetro.accertamobile.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.adapters.AccountaAdapterAccerta;
import it.zendetro.accertamobile.database.DBOperation;
import it.zendetro.accertamobile.utils.dialog.AccertaDialog;
import it.zendetro.idlehandler.IdleTimer;
import it.zendetro.maggioliutility.base.BaseDrawerActivity;
import it.zendetro.maggioliutility.base.ListaTemplateFragment;
import it.zendetro.maggioliutility.db.services.users.UtenteService;
import it.zendetro.maggioliutility.db.viewmodels.UtenteViewModel;
import it.zendetro.maggioliutility.login.LoginListener;
import it.zendetro.maggioliutility.smasini_library.BaseAdapter;
import it.zendetro.maggioliutility.utils.AppConfigurator;

import java.util.List;

public class ListaAccountAccertaFragment extends ListaTemplateFragment<UtenteViewModel> {

    FloatingActionButton floatingActionButton;
    protected RecyclerView recyclerView;
    IdleTimer idleTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_lista_account_accerta, container, false);
        // Both views are stored in fields before setup() runs, so the getters can return them from
        // then on.
        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerview_account_accerta);
        floatingActionButton = v.findViewById(R.id.fab_add_account);
        setup();
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs on every onStart, but setOnClickListener replaces any earlier listener, so
        // only one handler is active.
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new account can be added only when all local data has been synchronized
                if (!DBOperation.getInstance().isSomethingToUp() && DBOperation.getInstance().areAllAccertamentiUploaded()) {
                    login();
                } else {
                    // A pending upload or any accertamento not yet uploaded blocks login and shows
                    // the need-sync message instead.
                    AccertaDialog.show(getActivity(), getActivity().getResources().getString(R.string.operation_not_allowed_need_sync), null, null);
                }
            }
        });
    }

    public void login(){
        // Login is delegated to the listener registered on AppConfigurator; when none is
        // registered, the press does nothing.
        LoginListener loginListener = AppConfigurator.getInstance().getLoginListener();
        if(loginListener != null){
            loginListener.goToLoginFromUserList(getActivity());
        }
    }

    @Override
    protected int getMenuResources() {
        // 0 is not a valid resource id, so no menu resource is supplied.
        return 0;
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    protected SwipeRefreshLayout getSwipeRefreshLayout() {
        // No swipe-refresh view is provided, so null is returned.
        return null;
    }

    @Override
    protected String getFragmentTitle() {
        return getString(R.string.gestione_account_title);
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
    protected boolean isGestureEnabled() {
        return false;
    }

    @Override
    protected void loadData() {
        refreshData();
    }

    @Override
    protected void refreshData() {
        // Each refresh builds a new UtenteService and passes the whole user list to swapData in
        // one call, without paging.
        UtenteService service = new UtenteService();
        this.adapter.swapData(service.getUtenti());
    }

    @Override
    protected boolean checkInfiniteScrollShouldStop(int totalItemsCount, int data) {
        // Infinite scroll is disabled, so this never requests a stop.
        return false;
    }

    @Override
    protected int getSearchViewId() {
        return 0;
    }

    @Override
    protected void loadMore(int page, int totalItemsCount) {

    }

    @Override
    protected BaseAdapter<UtenteViewModel> createAdapter() {
        // clickHandler comes from the base class. The cast requires the hosting activity to be a
        // BaseDrawerActivity; any other activity throws ClassCastException here.
        return new AccountaAdapterAccerta((BaseDrawerActivity) getActivity(), clickHandler);
    }

    @Override
    protected void deleteFromDB(UtenteViewModel item) {

    }

    @Override
    protected void deleteFromDB(List<UtenteViewModel> toDelete) {

    }

    @Override
    protected View getEmptyView() {
        return null;
    }
}
