/*
 * Notifications screen built on the shared list/detail template. It supplies the list fragment, a
 * fixed detail action bar colour, and a detail fragment built from the selected model.
 * getDetailFragment remembers that model and installs a callback. Fragments can then call
 * runCallback to close the detail when passed true, or refreshDetail to show the same notification
 * again.
 */
package it.zendetro.accertamobile.activities;

import android.graphics.Color;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.activities.Root.BaseMainTemplateActivity;
import it.zendetro.accertamobile.fragments.Notifiche.DettaglioNotificheFragment;
import it.zendetro.accertamobile.fragments.Notifiche.ListaNotificheFragment;
import it.zendetro.accertamobile.interfaces.CustomCallback;
import it.zendetro.accertamobile.viewmodels.ListaNotificheViewModel;
import it.zendetro.maggioliutility.base.ListaTemplateFragment;

public class NotificheActivity extends BaseMainTemplateActivity<ListaNotificheViewModel> {
    private CustomCallback callback;
    private ListaNotificheViewModel model;


    @Override
    protected void onStart() {
        super.onStart();
        // Marks the notifications entry as selected in the menu each time the screen starts.
        checkItem(R.id.menu_notifiche);
    }

    @Override
    protected ListaTemplateFragment<ListaNotificheViewModel> getListaFragment() {
        return  new ListaNotificheFragment();
    }

    @Override
    protected int getColorActionBarDetail(){
        return  Color.parseColor("#0081A1");
    }

    @Override
    protected Fragment getDetailFragment(ListaNotificheViewModel model) {
        this.model = model;
        DettaglioNotificheFragment fragment = new DettaglioNotificheFragment();
        Bundle args = new Bundle();
        callback = new CustomCallback() {
            @Override
            public void run(boolean toDo) {
                if(toDo)
                    removeDetail();
            }
        };
        // The detail fragment receives only the notification id through its arguments.
        args.putInt(getString(R.string.numero_notifica_key), model.getIdNotifica());
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Does nothing until a detail has been built, since callback is set only in getDetailFragment.
     */
    public void runCallback(boolean toDo) {
        if(callback != null)
            callback.run(toDo);
    }
    /**
     * Reuses the last model given to getDetailFragment; before any detail exists, model is null.
     */
    public void refreshDetail() {
        super.showDetail(model);
    }
}
