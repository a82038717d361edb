/*
 * Hosts a list fragment and its detail views as child fragments of this fragment, in one pane on
 * phones and side by side on tablets. Tapping a list item clears any detail history and shows the
 * subclass's detail fragment for that item. Every detail added to the back stack raises
 * backStackCount, and the back listener installed on the drawer activity lowers it. This lets back
 * presses pop detail screens before the activity handles them. The activity's action-mode listener
 * is also wired so that a confirmed delete removes the selected list items.
 */
package it.zendetro.maggioliutility.base;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import it.zendetro.maggioliutility.smasini_library.ColorUtility;
import it.zendetro.maggioliutility.smasini_library.DialogHelper;
import it.zendetro.maggioliutility.smasini_library.OtherUtility;
import it.zendetro.maggioliutility.ui.CustomToolbar;
import it.zendetro.maggioliutility.utils.AppConfigurator;
import it.zendetro.maggioliwebserver.R;

/**
 * Subclasses supply the list fragment and build a detail fragment for each tapped item; T is the
 * item type the list and detail share.
 */
public abstract class MainTemplateFragment<T> extends Fragment {

    /**
     * Tag for the detail fragment opened from a list tap, so removeDetail can find it again in the
     * two-pane layout.
     */
    private static final String DETAIL_FRAGMENT_TAG = "detail_fragment";

    protected CustomToolbar toolbar;

    /**
     * Counts detail transactions this class has put on the child back stack; the back listener
     * pops only while it is above zero.
     */
    private int backStackCount = 0;
    /**
     * True on tablets; decides whether details go into detail_container beside the list or replace
     * the list in main_container.
     */
    private boolean mTwoPane = false;
    protected ListaTemplateFragment<T> listaFragment;

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_main_template, container, false);
        toolbar = getToolbar();
        listaFragment = getListaFragment();
        listaFragment.setCallback(new ListaTemplateFragment.ListaCallback<T>() {

            @Override
            public void onClickItem(T item) {
                // Clearing first keeps one detail per tap, so earlier details are not stacked
                // under the new one.
                removeAllDetail();
                // On phones the detail is still added to the back stack even though false is
                // passed, so back returns to the list.
                replaceDetailFragment(getDetailFragment(item), DETAIL_FRAGMENT_TAG, false);
            }
        });

        // On tablets the list and the detail are shown side by side
        int listContainer;
        // The tablet check picks the container for the list and sets mTwoPane, which every later
        // detail transaction reads.
        if(OtherUtility.isTablet(getActivity())){
            listContainer = R.id.list_container;
            mTwoPane = true;
        } else {
            listContainer = R.id.main_container;
            mTwoPane = false;
        }

        // Child fragment manager, so the list and detail transactions stay inside this fragment.
        getFrManager().beginTransaction().replace(listContainer, listaFragment).commit();
        ((BaseDrawerActivity) (getActivity())).setActionModeListener(new BaseDrawerActivity.ActionModeListener() {
            @Override
            public void onDeleteClick() {
                // A delete from the action bar first asks for confirmation; the selected items are
                // removed and action mode closed only on the positive click.
                DialogHelper.warning(getActivity(), getString(R.string.waring_delete_title),
                        getString(R.string.warning_delete_msg), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                listaFragment.eliminaSelezionati();
                                ((BaseDrawerActivity) (getActivity())).finishActionMode();
                            }
                        }
                );
            }

            @Override
            public void onDestroyActionMode() {

                // Leaving action mode also ends multi-selection in the list.
                listaFragment.closeMultiSelection();
            }
        });
		return view;
	}

    /**
     * The back listener is set only when this fragment becomes visible, so among pages the visible
     * one owns the activity's back handling.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser){
            ((BaseDrawerActivity)(getActivity())).setOnBackFragmentListener(new BaseDrawerActivity.OnBackFragmentListener() {
                @Override
                public boolean onBackPressed() {
                    // Example on a phone: tapping an item sets the count to 1, the first back pops
                    // the detail and lowers it to 0, and the next back returns false so the
                    // activity handles it.
                    if(backStackCount>0){
                        goBackDetailFragment();
                        backStackCount--;
                        return true;
                    }
                    return false;
                }

                @Override
                public boolean handleIdClicked() {
                    // The home/id click drops the whole detail history and reports it handled in
                    // all cases.
                    if(backStackCount>0){
                        removeAllDetail();
                    }
                    return true;
                }
            });
        }
    }

    /**
     * All transactions here use the child fragment manager, keeping the list and details nested in
     * this fragment.
     */
    private FragmentManager getFrManager() {

        return getChildFragmentManager();
    }

    protected int getColorActionBarDetail(){
        // Toolbar color used whenever a detail is shown, taken from the app configuration.
        return ColorUtility.getColor(AppConfigurator.getInstance().getColorResActionBarDetail(), getActivity());
    }



    /**
     * In two-pane mode only the tagged detail is removed. On phones the whole child back stack is
     * popped at once, inclusive, and the counter is reset, so the list is visible before the item
     * is deleted from it.
     */
    public void deleteFromListItem(T item){
        if (mTwoPane) {
            removeDetail();
        } else {
            getFrManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            backStackCount = 0;
        }
        listaFragment.deleteItemWithModel(item);

    }

    /**
     * Same as the three-argument form with no tag.
     */
    public void replaceDetailFragment(Fragment f, boolean addToBack){
        replaceDetailFragment(f, null, addToBack);
    }

    /**
     * Null fragments are ignored. In two-pane mode the tag and addToBack are honored. On phones
     * the tag is ignored and the detail always goes on the back stack, counting one more entry.
     */
    public void replaceDetailFragment(Fragment f, String tag, boolean addToBack){

        if(f==null) return;
        FragmentTransaction fragmentTransaction = getFrManager().beginTransaction();
        if (mTwoPane) {
            if(tag!=null && !tag.isEmpty()){
                fragmentTransaction = fragmentTransaction.replace(R.id.detail_container, f, tag);
            } else {
                fragmentTransaction = fragmentTransaction.replace(R.id.detail_container, f);
            }
            if(addToBack) {
                backStackCount+=1;
                fragmentTransaction = fragmentTransaction.addToBackStack(null);
            }
        } else {
            fragmentTransaction = fragmentTransaction.replace(R.id.main_container, f)
                    .addToBackStack(null);
            backStackCount+=1;
        }
        // Allowing state loss means a commit after the state has been saved does not throw, though
        // the change can be lost on restore.
        fragmentTransaction.commitAllowingStateLoss();
        // The right side of the toolbar takes the detail color whenever a detail is shown.
        toolbar.setRightColor(getColorActionBarDetail());

    }



    /**
     * Pops a single entry; the caller adjusts backStackCount.
     */
    public void goBackDetailFragment(){
        getFrManager().popBackStack();
    }

    public void removeAllDetail(){
        FragmentManager fm = getFrManager();
        // popBackStack is asynchronous, so the entry count read by the loop condition stays the
        // same while looping and one pop is queued per entry.
        for(int i=0; i<fm.getBackStackEntryCount();i++){
            fm.popBackStack();
        }
        backStackCount = 0;
    }

    public void removeDetail(){
        Fragment detail = getFrManager().findFragmentByTag(DETAIL_FRAGMENT_TAG);
        if(detail!=null){
            // Removal only hides the detail; it does not touch the back stack or backStackCount.
            getFrManager().beginTransaction().remove(detail).commit();
        }
        // Restores the empty right title and the normal action bar color that
        // replaceDetailFragment changed.
        toolbar.setRightTitle("");
        toolbar.setRightColor(ColorUtility.getColor(AppConfigurator.getInstance().getColorResActionBar(), getActivity()));
    }

    private CustomToolbar getToolbar(){
        // Requires the host activity to be a BaseDrawerActivity, as do the listener registrations
        // above.
        return ((BaseDrawerActivity) getActivity()).getToolbar();
    }

    /**
     * Called for each list tap; returning null leaves the current detail as it is, since
     * replaceDetailFragment ignores null.
     */
    protected abstract Fragment getDetailFragment(T item);
    protected abstract ListaTemplateFragment<T> getListaFragment();
}
