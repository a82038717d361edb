/*
 * Shows one gallery item at a time in an ImageSwitcher, with next and previous buttons that step
 * through the list and wrap around at both ends. The starting position comes from the fragment
 * arguments under the index_extra key and defaults to 0. Whenever the shown item changes, the
 * image, the title and the switcher's click listener are updated together, so a click always acts
 * on the item on screen. The title goes either to the dialog's own title or to a TextView inside
 * the custom header, depending on the inherited showTitle and titleLayout values.
 */
package it.zendetro.androidgallery;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

/**
 * This class is dialog with single image and button next/previous
 */
public class BSDImageSwitcherDialogFragment extends BaseDialogFragment {

    /**
     * Index into gallery of the item on screen, shared by both button listeners.
     */
    private int indexArray = 0;
    private ImageSwitcher imageSwitcher;
    /**
     * inflate with a root attaches the layout and returns that root, so this holds the top
     * container, which setTitle searches for the title view.
     */
    private View title;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_bsdimage_switcher_dialog, container, false);

        if (titleLayout != -1) {
            FrameLayout topContainer = (FrameLayout) rootView.findViewById(R.id.top_container);
            title = inflater.inflate(titleLayout, topContainer);
        }

        indexArray = getArguments().getInt(getString(R.string.index_extra), 0);


        final ImageButton nextImageButton = (ImageButton) rootView.findViewById(R.id.btn_next_image);
        final ImageButton prevImageButton = (ImageButton) rootView.findViewById(R.id.btn_prev_image);
        // The dark theme swaps in white arrow icons; the light theme keeps the layout's own icons.
        if (!lightTheme) {
            nextImageButton.setImageResource(R.drawable.ic_keyboard_arrow_right_white_24dp);
            prevImageButton.setImageResource(R.drawable.ic_keyboard_arrow_left_white_24dp);
        }

        imageSwitcher = (ImageSwitcher) rootView.findViewById(R.id.imageSwitcher);

        // Every view the switcher makes fills the switcher and shrinks the image to fit without
        // cropping it.
        imageSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                ImageView sw = new ImageView(getActivity());
                sw.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                sw.setLayoutParams(new ImageSwitcher.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));
                return sw;
            }
        });


        // With an empty gallery, nothing is shown and neither button gets a listener.
        if (gallery.size() > 0) {
            BSDImage bsaImage = gallery.get(indexArray);
            imageSwitcher.setImageDrawable(bsaImage.getImage(getActivity()));
            setTitle(gallery.get(indexArray).getImageTitle());
            setListener(gallery.get(indexArray));
            nextImageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    indexArray++;
                    // Wraps forward: with 3 items, index 2 becomes 3, which is past 2, so it
                    // resets to 0.
                    if (indexArray > gallery.size() - 1) {
                        indexArray = 0;
                    }
                    BSDImage bsaImage = gallery.get(indexArray);
                    imageSwitcher.setImageDrawable(bsaImage.getImage(getActivity()));
                    setTitle(bsaImage.getImageTitle());
                    setListener(bsaImage);
                }
            });

            prevImageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    indexArray--;
                    // Wraps backward: from index 0 the value becomes -1 and jumps to the last
                    // item, 2 for 3 items.
                    if (indexArray < 0) {
                        indexArray = gallery.size() - 1;
                    }
                    BSDImage bsaImage = gallery.get(indexArray);
                    imageSwitcher.setImageDrawable(bsaImage.getImage(getActivity()));
                    setTitle(bsaImage.getImageTitle());
                    setListener(bsaImage);
                }
            });
        }
        return rootView;

    }

    private void setListener(final BSDImage bsaImage) {
        // Every caller runs getImage on this item first, and getImage is what sets the clickable
        // flag.
        if (bsaImage.isClickable()) {
            imageSwitcher.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Forwards the click with position 0 and no fragment, where the grid passes
                    // its position and itself.
                    BSDUtility.handleClickItem(getActivity(), bsaImage, 0, null);
                }
            });
        } else {
            // Clearing the listener keeps a listener set for an earlier file item from firing on a
            // plain image.
            imageSwitcher.setOnClickListener(null);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        return dialog;
    }

    public void setTitle(String title) {
        // showTitle takes priority over the custom header; the header's TextView must use the id
        // android.R.id.title.
        if (showTitle) {
            getDialog().setTitle(title);
        } else if (titleLayout != -1) {
            // The dialog's views are searched first, then the saved header container.
            TextView tmpTitle = (TextView) getDialog().findViewById(android.R.id.title);
            if (tmpTitle != null) {
                tmpTitle.setText(title);
            } else {
                if (this.title != null) {
                    tmpTitle = (TextView) this.title.findViewById(android.R.id.title);
                    if (tmpTitle != null) {
                        tmpTitle.setText(title);
                    }
                }
            }
        }
    }
}
