/*
 * Shows the gallery as a grid inside a dialog, with an optional custom header inflated into the
 * top container. The column count comes from an integer resource when the view is built.
 * setNumColumns can change the count later and applies it at once if the grid already exists.
 * Tapping a cell passes the tapped item, its position and this fragment to
 * BSDUtility.handleClickItem.
 */
package it.zendetro.androidgallery;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;

/**
 * This class is dialog with gridview
 */
public class BSDImageGridDialogFragment extends BaseDialogFragment {

    private GridView gridView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_bsdimage_grid_dialog, container, false);

        // A titleLayout of -1 skips the custom header.
        if (titleLayout != -1) {
            FrameLayout topContainer = (FrameLayout) rootView.findViewById(R.id.top_container);
            inflater.inflate(titleLayout, topContainer);
        }

        gridView = (GridView) rootView.findViewById(R.id.gridview_image);
        // This resource value replaces any count given to setNumColumns before the view was
        // created.
        numColumns = getActivity().getResources().getInteger(R.integer.bsd_android_gallery_column);
        gridView.setNumColumns(numColumns);


        final BSDGridAdpater adapter = new BSDGridAdpater(getActivity());
        // Items are added in gallery order, so a grid position matches the item's index in
        // gallery.
        for (BSDImage image : gallery) {
            adapter.add(image);
        }
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                BSDImage bsaImage = adapter.getItem(i);
                BSDUtility.handleClickItem(getActivity(), bsaImage, i, BSDImageGridDialogFragment.this);
            }
        });
        return rootView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Removes the window's title area; a window feature has to be requested before the
        // dialog's content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    private int numColumns;

    public void setNumColumns(int numColumns) {
        this.numColumns = numColumns;
        if (gridView != null)
            gridView.setNumColumns(numColumns);
    }
}
