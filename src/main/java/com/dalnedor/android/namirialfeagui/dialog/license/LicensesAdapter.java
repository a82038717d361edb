/*
 * Binds a list of licenses to rows that show the license code, the holder and a test marker, and
 * reports row taps to a listener. The list and listener are stored at construction and kept by
 * reference. Each ViewHolder sets its own click handler, which looks up the license by the
 * holder's current adapter position.
 */
package com.dalnedor.android.namirialfeagui.dialog.license;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnedor.android.namirialfea.license.multilicense.License;
import com.dalnedor.android.namirialfeagui.R;

import java.util.List;

public class LicensesAdapter extends RecyclerView.Adapter<LicensesAdapter.ViewHolder> {

    /**
     * Kept by reference; changes to the caller's list appear only after a notify call.
     */
    private List<License> mLicenses;
    private OnLicensesListner mListner;

    public LicensesAdapter(List<License> licenses, OnLicensesListner listner) {
        this.mLicenses = licenses;
        this.mListner = listner;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_license, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull LicensesAdapter.ViewHolder holder, int position) {
        License license = mLicenses.get(position);
        // Labels are fixed strings joined with the license values, not string resources.
        holder.mTextViewLicense.setText("CODICE LICENZA: " + license.getLicenseCode());
        holder.mTextViewUsername.setText("INTESTATARIO: " + license.getUserName());
        // Visibility is set in both branches because a recycled row keeps the visibility of the
        // license it showed last.
        if (license.isTest()) {
            holder.mTextViewTest.setVisibility(View.VISIBLE);
            holder.mTextViewTest.setText("TEST");
        }
        else
            holder.mTextViewTest.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return mLicenses.size();
    }

    /**
     * Inner class so its click handler can reach mLicenses and mListner.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private final View mRootView;
        private final TextView mTextViewLicense;
        private final TextView mTextViewUsername;
        private final TextView mTextViewTest;

        ViewHolder(View rootView) {
            super(rootView);
            this.mRootView = rootView;
            this.mTextViewLicense = rootView.findViewById(R.id.dialog_text_license_code);
            this.mTextViewUsername = rootView.findViewById(R.id.dialog_text_license_user);
            this.mTextViewTest = rootView.findViewById(R.id.dialog_text_test);
            // The listener is set once per holder, not on each bind, so it reads the position when
            // the tap happens.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // getAdapterPosition returns -1 (NO_POSITION) while a row is being removed or
                    // is not yet bound; such taps are ignored.
                    if (position > -1) {
                        License license = mLicenses.get(position);
                        mListner.onClick(license);
                    }
                }
            });
        }

    }

    public interface OnLicensesListner {
        void onClick(License license);
    }
}
