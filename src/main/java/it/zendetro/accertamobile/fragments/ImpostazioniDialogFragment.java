/*
 * Settings dialog with two switches, UPLOAD_LOG and NOTE_ACCERTATORE, each mapped through
 * SettingType to a switch view, a stored preference key and a message. initializeView first sets
 * every switch from its stored preference and then attaches click handlers. Each handler asks for
 * confirmation. Only a confirmed choice is saved through Login, while cancelling puts the switch
 * back.
 */
package it.zendetro.accertamobile.fragments;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import com.afollestad.materialdialogs.MaterialDialog;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.utils.Login;
import it.zendetro.accertamobile.utils.enums.SettingType;
import it.zendetro.maggioliutility.base.dialogs.BaseSettingsDialogFragment;

public class ImpostazioniDialogFragment extends BaseSettingsDialogFragment {

    @Override
    public View initializeView(View view) {
        setInitialValue(SettingType.UPLOAD_LOG, view);
        setInitialValue(SettingType.NOTE_ACCERTATORE, view);
        setListener(SettingType.UPLOAD_LOG, view);
        setListener(SettingType.NOTE_ACCERTATORE, view);
        return view;
    }

    /**
     * The switch opens showing the saved value; the inflated view must contain
     * settingType.switchId.
     */
    private void setInitialValue(SettingType settingType, View view) {
        SwitchCompat switchToSet = view.findViewById(settingType.switchId);
        switchToSet.setChecked(Login.isSettingPreference(settingType.settingKeyId));
    }

    /**
     * Method that handles click on the switch, asking for confirmation before saving the new value
     * and restoring the previous state if the user cancels
     */
    private void setListener(final SettingType settingType, View view) {
        final SwitchCompat switchToSet = view.findViewById(settingType.switchId);
        switchToSet.setOnClickListener(clickedView -> {
            // When the click listener runs, the switch has already toggled, so checked is the
            // proposed new value and not the saved one.
            final boolean checked = switchToSet.isChecked();
            // This verb is formatted into the setting's message; for example, turning a switch on
            // puts abilitare in the text.
            String actionMsg = (checked ? "abilitare" : "disabilitare");
            new MaterialDialog.Builder(getContext())
                    .title("Attenzione!")
                    .content(String.format(getString(settingType.msgId), actionMsg))
                    .positiveText(getString(R.string.label_conferma))
                    .neutralText(getString(R.string.label_annulla))
                    .onPositive((dialog, which) -> Login.setSettingPreference(settingType.settingKeyId, checked))
                    .onNeutral((dialog, which) -> switchToSet.setChecked(!checked))
                    .cancelListener(dialog -> switchToSet.setChecked(!checked))
                    .build().show();
        });
    }

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_impostazioni;
    }
}
