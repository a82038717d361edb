package it.zendetro.accertamobile.utils.enums;

import it.zendetro.accertamobile.R;

/**
 * User settings shown as switches in the settings dialog. switchId is the switch in
 * fragment_impostazioni, settingKeyId the preference key, msgId the confirmation message (one %s
 * for "abilitare"/"disabilitare").
 */
public enum SettingType {
    UPLOAD_LOG(R.id.switch_upload_log, R.string.file_log_upload_preference_key, R.string.setting_upload_log_msg),
    NOTE_ACCERTATORE(R.id.switch_note_accertatore, R.string.note_accertatore_preference_key, R.string.setting_note_accertatore_msg);

    public final int switchId;
    public final int settingKeyId;
    public final int msgId;

    SettingType(int switchId, int settingKeyId, int msgId) {
        this.switchId = switchId;
        this.settingKeyId = settingKeyId;
        this.msgId = msgId;
    }
}
