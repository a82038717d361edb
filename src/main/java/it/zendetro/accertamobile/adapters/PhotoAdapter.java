/*
 * Shows photo files from a list of paths as a gallery and loads each image from disk with Picasso.
 * A long press asks for confirmation in an AccertaDialog. If the user confirms, the row's position
 * is passed to the delete delegate, and the list itself is not changed here.
 */
package it.zendetro.accertamobile.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.interfaces.DelegateDeletePhoto;
import it.zendetro.accertamobile.utils.dialog.AccertaDialog;

import java.io.File;
import java.util.List;

public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.MyViewHolder> {
    /**
     * Stored as passed; getItemCount and binding read it directly, so the caller must notify the
     * adapter before its changes show.
     */
    private List<String> list;
    private Activity act;
    private DelegateDeletePhoto delegate;

    public PhotoAdapter(List<String> list, Activity act, DelegateDeletePhoto delegate) {
        this.list = list;
        this.act = act;
        this.delegate = delegate;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(this.act).inflate(R.layout.photo_item, parent, false);

        MyViewHolder viewHolder = new MyViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Each entry is a file path, wrapped in a File so Picasso can load it into the image view.
        String photoUrl = this.list.get(position);

        Picasso.with(act).load(new File(photoUrl)).into(holder.image);

        // The position is kept as the view's tag because the long-click listener is set only once
        // per holder and must know which photo it is on.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return this.list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        public MyViewHolder(View itemView) {
            super(itemView);

            // Lets the long press give a haptic cue.
            itemView.setHapticFeedbackEnabled(true);

            image = (ImageView) itemView.findViewById(R.id.image_photo_gallery_item);

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {

                    // Reads the position from the tag at press time, since a holder is reused
                    // across positions.
                    final int pos = (int) view.getTag();

                    AccertaDialog.show(act, "Vuoi eliminare questa foto?", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // With a null delegate, confirming does nothing.
                            if (delegate != null) {
                                delegate.deletePhoto(pos);
                            }
                        }
                    }, null);

                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
        }
    }
}
