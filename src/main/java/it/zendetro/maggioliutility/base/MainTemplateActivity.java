/*
 * Hosts a list fragment and shows the detail of a clicked item, with the layout chosen once in
 * onCreate from whether the device is a tablet. Every detail goes through replaceDetailFragment,
 * which counts the back-stack entries it adds in backStackCount. The back listener pops one entry
 * per back press while that count is positive, and removeAllDetail and deleteFromListItem reset it
 * to zero. The subclass supplies the list and the detail fragment for an item. The list's
 * action-mode delete runs only after a warning dialog is confirmed.
 */
package it.zendetro.maggioliutility.base;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import it.zendetro.maggioliutility.smasini_library.ColorUtility;
import it.zendetro.maggioliutility.smasini_library.DialogHelper;
import it.zendetro.maggioliutility.smasini_library.OtherUtility;
import it.zendetro.maggioliutility.utils.AppConfigurator;
import it.zendetro.maggioliwebserver.R;

/**
 * Activity twin of MainTemplateFragment: a list and the detail of the chosen item. On tablets
 * they sit side by side in list_container and detail_container; on phones both use
 * main_container, and the detail covers the list.
 */
public abstract class MainTemplateActivity<T> extends BaseDrawerActivity {

    private static final String DETAIL_FRAGMENT_TAG = "detail_fragment";

    /**
     * Counts the detail entries this activity has pushed. The back listener only consumes back
     * while this is above zero.
     */
    private int backStackCount = 0;
    /**
     * Set once in onCreate. It decides which containers replaceDetailFragment uses and whether a
     * detail always goes on the back stack.
     */
    private boolean mTwoPane = false;
    protected ListaTemplateFragment<T> listaFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        listaFragment = getListaFragment();
        listaFragment.setCallback(new ListaTemplateFragment.ListaCallback<T>() {
            @Override
            public void onClickItem(T item) {
                showDetail(item);
            }
        });

        // On phones the list takes main_container, the same container the details replace, so a
        // detail hides the list until it is popped.
        int listContainer;
        if (OtherUtility.isTablet(this)) {
            listContainer = R.id.list_container;
            mTwoPane = true;
        } else {
            listContainer = R.id.main_container;
            mTwoPane = false;
        }
        getSupportFragmentManager().beginTransaction().replace(listContainer, listaFragment).commit();

        setActionModeListener(new BaseDrawerActivity.ActionModeListener() {
            @Override
            public void onDeleteClick() {
                DialogHelper.warning(MainTemplateActivity.this, getString(R.string.waring_delete_title),
                        getString(R.string.warning_delete_msg), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Removes the selected rows only after the user confirms, then
                                // ends the action mode.
                                listaFragment.eliminaSelezionati();
                                finishActionMode();
                            }
                        }
                );
            }

            @Override
            public void onDestroyActionMode() {
                listaFragment.closeMultiSelection();
            }
        });

        setOnBackFragmentListener(new BaseDrawerActivity.OnBackFragmentListener() {
            @Override
            public boolean onBackPressed() {
                // Example: on a phone, showDetail followed by one more replaceDetailFragment
                // leaves the count at 2. Two back presses pop both details, and the third returns
                // false so the activity handles back itself.
                if (backStackCount > 0) {
                    goBackDetailFragment();
                    backStackCount--;
                    return true;
                }
                return false;
            }

            @Override
            public boolean handleIdClicked() {
                // Returns true whether or not a detail was open, after dropping any pushed
                // details.
                if (backStackCount > 0) {
                    removeAllDetail();
                }
                return true;
            }
        });
    }

    @Override
    protected int getMainLayout() {
        return R.layout.activity_main_template;
    }

    public void showDetail(T item) {
        // Clears earlier details first so the new one is not stacked on them. On phones it still
        // goes on the back stack, because replaceDetailFragment pushes there regardless of
        // addToBack.
        removeAllDetail();
        replaceDetailFragment(getDetailFragment(item), DETAIL_FRAGMENT_TAG, false);
    }

    /**
     * The list reloads its data from the store.
     */
    public void reloadList() {
        listaFragment.refreshData();
    }

    protected int getColorActionBarDetail() {
        return ColorUtility.getColor(AppConfigurator.getInstance().getColorResActionBarDetail(), this);
    }

    public void deleteFromListItem(T item) {
        if (mTwoPane) {
            removeDetail();
        } else {
            // Phones: pops every entry at once, leaving only the list in main_container. The
            // counter is zeroed to match before the item leaves the list.
            getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            backStackCount = 0;
        }
        listaFragment.deleteItemWithModel(item);
    }

    public void replaceDetailFragment(Fragment f, boolean addToBack) {
        replaceDetailFragment(f, null, addToBack);
    }

    public void replaceDetailFragment(Fragment f, String tag, boolean addToBack) {
        // A subclass may return null for an item, and then nothing changes.
        if (f == null) return;
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (mTwoPane) {
            if (tag != null && !tag.isEmpty()) {
                fragmentTransaction.replace(R.id.detail_container, f, tag);
            } else {
                fragmentTransaction.replace(R.id.detail_container, f);
            }
            if (addToBack) {
                backStackCount += 1;
                fragmentTransaction.addToBackStack(null);
            }
        } else {
            // On phones addToBack is ignored: the detail covers the list, so it must be poppable
            // to get back to the list.
            fragmentTransaction.replace(R.id.main_container, f).addToBackStack(null);
            backStackCount += 1;
        }
        // Allows state loss, so a replace after onSaveInstanceState goes through instead of
        // throwing.
        fragmentTransaction.commitAllowingStateLoss();
        toolbar.setRightColor(getColorActionBarDetail());
    }

    public void goBackDetailFragment() {
        getSupportFragmentManager().popBackStack();
    }

    public void removeAllDetail() {
        FragmentManager fm = getSupportFragmentManager();
        // popBackStack is asynchronous, so the entry count does not change during the loop. One
        // pop is queued for each entry present at the start.
        for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
            fm.popBackStack();
        }
        backStackCount = 0;
    }

    /**
     * Removes the detail found by DETAIL_FRAGMENT_TAG, which only two-pane replaces attach; on
     * phones pops the detail off the back stack, back to the list. Then resets the toolbar's right
     * title and colour to the normal action bar.
     */
    public void removeDetail() {
        Fragment detail = getSupportFragmentManager().findFragmentByTag(DETAIL_FRAGMENT_TAG);
        if (detail != null) {
            getSupportFragmentManager().beginTransaction().remove(detail).commit();
        }
        if (!mTwoPane) {
            removeAllDetail();
        }
        toolbar.setRightTitle("");
        toolbar.setRightColor(ColorUtility.getColor(AppConfigurator.getInstance().getColorResActionBar(), this));
    }

    protected abstract Fragment getDetailFragment(T item);
    protected abstract ListaTemplateFragment<T> getListaFragment();
}
