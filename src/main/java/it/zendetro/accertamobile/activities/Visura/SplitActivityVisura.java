/*
 * Shows visura search results in a list and detail layout: RisultatiVisuraFragments is the list,
 * and each detail is a DettaglioVisuraFragment built from a person id. createDetail stores the id
 * it was given in idPersonaSplit. onSaveInstanceState saves that id together with the result list
 * held by the ListaVisure singleton, and onCreate uses both to rebuild the screen after a restart.
 * The activity also owns a storage-permission helper, which fragments reach through
 * setPermissionListener and askPermission.
 */
package it.zendetro.accertamobile.activities.Visura;

import android.Manifest;
import android.graphics.Color;
import android.os.Bundle;
import android.os.PersistableBundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.activities.Root.BaseMainTemplateActivity;
import it.zendetro.accertamobile.database.DBOperation;
import it.zendetro.accertamobile.fragments.Visura.DettaglioVisuraFragment;
import it.zendetro.accertamobile.fragments.Visura.ListaVisure;
import it.zendetro.accertamobile.fragments.Visura.RisultatiVisuraFragments;
import it.zendetro.accertamobile.models.RicercaSoggettiVisura;
import it.zendetro.accertamobile.models.VisuraRecente;
import it.zendetro.maggioliutility.base.ListaTemplateFragment;
import it.zendetro.maggioliutility.smasini_library.PermissionHelper;

import java.util.ArrayList;

public class SplitActivityVisura extends BaseMainTemplateActivity<RicercaSoggettiVisura> {
    private PermissionHelper permissionHelper;
    private int idPersonaSplit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // After the process was killed the holder is empty: the results come back from the saved
        // state and the recent visure from the database, as openVisureRecenti reads them.
        if (savedInstanceState != null) {
            ListaVisure.getInstance().setVisure(savedInstanceState.getParcelableArrayList("visure_split_key"));
            ListaVisure.getInstance().setVisureRecenti((ArrayList<VisuraRecente>) DBOperation.getInstance().fetchVisureRecenti(false));
        }
        // The base class is given null even when state exists, so it gets no saved state from here
        // and the detail is rebuilt just below.
        super.onCreate(null);

        // Only the id is put into the new item, because getDetailFragment and createDetail read
        // nothing else from it.
        if(savedInstanceState != null && savedInstanceState.containsKey("id_persona_split_key")){
            RicercaSoggettiVisura item = new RicercaSoggettiVisura();
            item.setIdPersona(savedInstanceState.getInt("id_persona_split_key"));
            showDetail(item);
        }

        // Fragments can call setPermissionListener or askPermission only after this line, since
        // permissionHelper is null until it runs.
        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        permissionHelper = new PermissionHelper(this, permissions);
    }

    /**
     * This entry point receives a PersistableBundle and builds the same storage-permission helper
     * as onCreate(Bundle).
     */
    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        permissionHelper = new PermissionHelper(this, permissions);
    }

    public void setPermissionListener(PermissionHelper.PermissionListener listener) {
        permissionHelper.setPermissionListener(listener);
    }

    public void askPermission() {
        permissionHelper.askPermissions();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The helper gets the permission result after the platform handling, so it can call the
        // listener a fragment registered.
        permissionHelper.onPermissionAccepted(requestCode, permissions, grantResults);
    }

    @Override
    protected ListaTemplateFragment<RicercaSoggettiVisura> getListaFragment() {
        return new RisultatiVisuraFragments();
    }

    @Override
    protected int getColorActionBarDetail(){
        return Color.parseColor("#0081A1");
    }

    private Fragment createDetail(int id_persona){
        DettaglioVisuraFragment fragment = new DettaglioVisuraFragment();
        Bundle args = new Bundle();
        args.putInt(getString(R.string.id_persona_extra), id_persona);
        fragment.setArguments(args);

        // Every detail, whether opened from a list item or through createAndLoadDetail, records
        // its id here, so the state saved next is always the last detail shown.
        idPersonaSplit = id_persona;

        return fragment;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Zero is treated as "no detail shown", so a detail for id 0 is not restored after
        // recreation.
        if(idPersonaSplit != 0)
            outState.putInt("id_persona_split_key", idPersonaSplit);
        // The current results are saved so onCreate can put them back into ListaVisure when the
        // singleton has been emptied.
        outState.putParcelableArrayList("visure_split_key", ListaVisure.getInstance().getVisure());

        super.onSaveInstanceState(outState);
    }

    /**
     * Opens a detail from a bare id when there is no RicercaSoggettiVisura item, using the same
     * fragment as a list selection.
     */
    public void createAndLoadDetail(int itemId) {
        replaceDetailFragment(createDetail(itemId), true);
    }

    @Override
    protected Fragment getDetailFragment(RicercaSoggettiVisura item) {
        return createDetail(item.getIdPersona());
    }
}
