/*
 * Binds BSDImage items to grid cells inflated from the thumb layout, showing each item's drawable
 * and title. getView reuses a recycled row when one is offered and otherwise inflates a new one.
 * It stores a ViewHolderInfo in the row's tag so that later binds skip the view lookups.
 */
package it.zendetro.androidgallery;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * This class is useful to set adapter for custom layout
 */
class BSDGridAdpater extends ArrayAdapter<BSDImage> {

    private Activity context;

    public BSDGridAdpater(Activity context) {
        super(context, R.layout.thumb);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolderInfo holderInfo = null;
        if (row == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            row = inflater.inflate(R.layout.thumb, parent, false);
            ViewHolderInfo holder = new ViewHolderInfo(row);
            row.setTag(holder);
        }

        // Fresh and recycled rows both take their holder from the tag; a row whose tag is not a
        // ViewHolderInfo is returned without binding.
        if (holderInfo == null && row != null) {
            Object tag = row.getTag();
            if (tag instanceof ViewHolderInfo) {
                holderInfo = (ViewHolderInfo) tag;
            }
        }
        BSDImage bsaImage = getItem(position);
        if (bsaImage != null && holderInfo != null) {
            // getImage may load or decode the picture again on every bind, since BSDImage keeps a
            // ready drawable only when one was given through setDrawable.
            holderInfo.icon.setImageDrawable(bsaImage.getImage(context));
            holderInfo.title.setText(bsaImage.getImageTitle());
        }

        return row;
    }

    class ViewHolderInfo {
        private final TextView title;
        private final ImageView icon;

        public ViewHolderInfo(View row) {
            title = (TextView) row.findViewById(R.id.textview_title);
            icon = (ImageView) row.findViewById(R.id.imageview_thumb);
        }
    }
}
