package it.zendetro.maggioliutility.base.firme;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import it.zendetro.maggioliutility.base.BaseDrawerActivity;
import it.zendetro.maggioliutility.base.ListaTemplateFragment;
import it.zendetro.maggioliutility.base.dialogs.BaseDialogFragment;
import it.zendetro.maggioliutility.smasini_library.BaseAdapter;
import it.zendetro.maggioliutility.smasini_library.DialogHelper;
import it.zendetro.maggioliutility.utils.FileHelper;
import it.zendetro.maggioliwebserver.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The signature files kept in the app folder (firme). A long press selects them; the extra
 * button, like the action mode button, deletes the selected ones.
 */
public class ListaFirmeDialogFragment extends BaseDialogFragment {

    private FirmeFragment listaFragment;

    @Override
    protected String getTitle() {
        return getString(R.string.lista_firme_title);
    }

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_lista_firme_dialog;
    }

    @Override
    public View initializeView(View v) {
        listaFragment = new FirmeFragment();
        getChildFragmentManager().beginTransaction().replace(R.id.lista_firme_container, listaFragment).commit();
        if (getShowsDialog()) setupActionMode(listaFragment);
        actionModeListener = new ActionModeListener() {
            @Override
            public void onButtonClick() {
                eliminaSelezionate();
            }

            @Override
            public int getActionModeButtonRes() {
                return R.drawable.ic_delete_white_24dp;
            }

            @Override
            public void endSelection() {
                listaFragment.closeMultiSelection();
            }
        };
        return v;
    }

    @Override
    public boolean additionButtonEnable() {
        return true;
    }

    @Override
    public int getAdditionalButtonResource() {
        return R.drawable.ic_delete_white_24dp;
    }

    @Override
    protected void addtionalFeatureClick() {
        eliminaSelezionate();
    }

    @Override
    protected boolean isFirmeActivity() {
        return true;
    }

    private void eliminaSelezionate() {
        if (listaFragment.getSelectedCount() == 0) {
            DialogHelper.alert(getActivity(), getTitle(), getString(R.string.lista_firme_nessuna_selezione));
            return;
        }
        DialogHelper.warning(getActivity(), getString(R.string.waring_delete_title), getString(R.string.warning_delete_msg),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listaFragment.eliminaSelezionati();
                        if (getShowsDialog()) closeActionMode();
                        else ((BaseDrawerActivity) getActivity()).changeActionMode(true);
                    }
                });
    }

    /**
     * The files of FileHelper's folder "firme".
     */
    public static class FirmeFragment extends ListaTemplateFragment<File> {

        private RecyclerView recyclerView;
        private TextView emptyView;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_lista_firme, container, false);
            recyclerView = view.findViewById(R.id.recyclerview_lista_firme);
            emptyView = view.findViewById(R.id.textview_lista_firme_vuota);
            emptyView.setText(R.string.lista_firme_vuota);
            setup();
            return view;
        }

        int getSelectedCount() {
            return adapter == null ? 0 : adapter.getSelectedItemsCount();
        }

        private File getFolder() {
            return new File(FileHelper.getInstance().getDirectoryPath(), "firme");
        }

        @Override
        protected void loadData() {
            List<File> files = new ArrayList<>();
            File[] list = getFolder().listFiles();
            if (list != null) files.addAll(Arrays.asList(list));
            adapter.swapData(files);
        }

        @Override
        protected void refreshData() {
            loadData();
        }

        @Override
        protected BaseAdapter<File> createAdapter() {
            return new BaseAdapter<File>(getActivity(), emptyView, clickHandler, R.layout.item_firma) {
                @Override
                public void onBindCustomViewHolder(ViewHolder holder, int position, File file) {
                    ((TextView) holder.itemView.findViewById(R.id.textview_firma_titolo)).setText(file.getName());
                    ((TextView) holder.itemView.findViewById(R.id.textview_firma_descrizione)).setText(
                            android.text.format.DateFormat.format("dd/MM/yyyy HH:mm", file.lastModified()));
                }

                @Override
                public ViewHolder getViewHolder(View view) {
                    return new ViewHolder(view);
                }
            };
        }

        @Override
        protected void deleteFromDB(File item) {
            item.delete();
        }

        @Override
        protected void deleteFromDB(List<File> items) {
            for (File file : items) file.delete();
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
}
