/*
 * Builds the credits screen, which a subclass fills with its own background, logo and privacy
 * policy URL. The screen shows the app version and offers an email action and a privacy policy
 * link. On tablets it behaves as a dialog with a close button. On phones the close button is
 * hidden and a drawer button opens the host activity's drawer instead. When shown as a dialog,
 * onStart sizes its window.
 */
package it.zendetro.maggioliutility.base.credits;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import it.zendetro.maggioliutility.base.BaseDrawerActivity;
import it.zendetro.maggioliutility.smasini_library.ActionHelper;
import it.zendetro.maggioliutility.smasini_library.OtherUtility;
import it.zendetro.maggioliutility.utils.AppConfigurator;
import it.zendetro.maggioliutility.utils.DeviceInformation;
import it.zendetro.maggioliwebserver.R;

public abstract class BaseAboutFragment extends DialogFragment {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_info, container, false);

        ImageView backgrImage = (ImageView)view.findViewById(R.id.imageview_background_credit);
        // Each image resource comes from the subclass, so the same layout serves every app.
        backgrImage.setImageResource(getBackgroundRes());

        ImageView logo = (ImageView)view.findViewById(R.id.imageview_logo_credits);
        logo.setImageResource(getLogoRes());

        TextView app_version = (TextView)view.findViewById(R.id.textview_version);

        // The version is shown with a "v " prefix.
        app_version.setText(String.format("v %s", DeviceInformation.getInstance().getAppVersion()));

        view.findViewById(R.id.txt_email).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a mail intent with text formatted from credits_email_object and the
                // application name, an empty string and the credits_email resource.
                ActionHelper.intentMail(getActivity(), String.format(getString(R.string.credits_email_object), AppConfigurator.getInstance().getApplicationName()),
                        "", getString(R.string.credits_email));
            }
        });

        view.findViewById(R.id.txt_privacy_policy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionHelper.openUrl(getActivity(), getPrivacyPolicyUrl());
            }
        });

        ImageButton btn_drawer = (ImageButton)view.findViewById(R.id.btn_drawer);
        ImageButton btn_close_dialog = (ImageButton)view.findViewById(R.id.btn_info_dismiss);
        // The close icon is black when isMDesktop is true and white otherwise.
        btn_close_dialog.setColorFilter(AppConfigurator.getInstance().isMDesktop() ?
                Color.BLACK
                : Color.WHITE);

        // Tablets show this as a dialog with a close button, phones open the drawer instead
        if(OtherUtility.isTablet(getActivity())){
            btn_drawer.setVisibility(View.GONE);
            btn_close_dialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getDialog().dismiss();
                }
            });
        } else {
            // On phones only the drawer button is active; its click requires the host to be a
            // BaseDrawerActivity.
            btn_close_dialog.setVisibility(View.GONE);
            btn_drawer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((BaseDrawerActivity)(getActivity())).openDrawer();
                }
            });
        }

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog is null when the fragment is embedded rather than shown as a dialog, and then
        // no window sizing is done.
        if (getDialog() != null) {
            int width;
            int height;
            // Tablets let the window wrap its content, while phones get the fixed dialog_width and
            // dialog_height dimensions.
            if(OtherUtility.isTablet(getContext())){
                width = ViewGroup.LayoutParams.WRAP_CONTENT;
                height = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                width = getResources().getDimensionPixelSize(R.dimen.dialog_width);
                height = getResources().getDimensionPixelSize(R.dimen.dialog_height);
            }
            getDialog().getWindow().setLayout(width, height);

        }
    }

    /**
     * Opened through ActionHelper when the privacy policy text is tapped.
     */
    protected abstract String getPrivacyPolicyUrl();
    protected abstract int getBackgroundRes();
    protected abstract int getLogoRes();
}
