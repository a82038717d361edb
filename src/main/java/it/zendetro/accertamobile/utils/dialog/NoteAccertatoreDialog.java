/*
 * Edits the inspector notes of one accertamento stored through DBOperation. The saved note is
 * loaded once and serves as the original for undo and for change checks. Copy and delete are
 * enabled only while there is text, and undo only while the text differs from the original. Save
 * writes the text and closes the dialog.
 */
package it.zendetro.accertamobile.utils.dialog;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.database.DBOperation;

public class NoteAccertatoreDialog {

	public static void show(final Activity activity, final int idAccertamento) {
		final MaterialDialog dialog = new MaterialDialog.Builder(activity).titleColorRes(R.color.primary_color)
				.titleGravity(GravityEnum.CENTER).customView(R.layout.popup_note_accertatore, false)
				.title("Aggiungi Nota")
				.build();

		dialog.setCanceledOnTouchOutside(false);

		View view = dialog.getCustomView();

		Button okSave = view.findViewById(R.id.ok_save_button);
		final EditText editText = view.findViewById(R.id.edittext_note_accertatore);
		final ImageButton undoBtn = view.findViewById(R.id.undo_btn);
		final ImageButton deleteBtn = view.findViewById(R.id.delete_note_btn);
		final ImageButton copyBtn = view.findViewById(R.id.copy_btn);
		// Read once; undo and the unchanged check both compare against this value, not the
		// database.
		final String noteAccertatore = DBOperation.getInstance().fetchAccertamento(idAccertamento).getNoteAccertatore();

		editText.setText(noteAccertatore);
		boolean isEmpty = (noteAccertatore == null || noteAccertatore.isEmpty());
		setImageButtonState(copyBtn, !isEmpty);
		setImageButtonState(deleteBtn, !isEmpty);
		// Undo starts disabled because nothing has been edited yet.
		setImageButtonState(undoBtn, false);

		undoBtn.setOnClickListener(v -> {
			editText.setText(noteAccertatore);
			if (noteAccertatore != null) {
				editText.setSelection(noteAccertatore.length());
			}
		});


		deleteBtn.setOnClickListener(v -> {
			editText.setText("");
		});

		copyBtn.setOnClickListener(v -> {
			ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clip = ClipData.newPlainText("Note Accertatore", editText.getText().toString());
			clipboard.setPrimaryClip(clip);
			Toast.makeText(activity, "Note accertatore copiate", Toast.LENGTH_SHORT).show();
		});

		okSave.setOnClickListener(v -> {
			// Writes the text even when unchanged; only the button label differs.
			DBOperation.getInstance().setNoteAccertatore(idAccertamento, editText.getText().toString());
			dialog.dismiss();
		});

		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				boolean isEmpty = (s.toString().isEmpty());
				// With a null original, empty text counts as unchanged; with original "abc",
				// typing "abcd" enables undo and shows the save label, and deleting back to "abc"
				// restores the ok label.
				boolean isUnchanged = noteAccertatore == null ? isEmpty : s.toString().contentEquals(noteAccertatore);

				setImageButtonState(copyBtn, !isEmpty);
				setImageButtonState(deleteBtn, !isEmpty);
				setImageButtonState(undoBtn, !isUnchanged);

				okSave.setText(isUnchanged ? activity.getString(R.string.ok) : activity.getString(R.string.save_btn_accessibility));
			}
		});

		dialog.show();
	}

	private static void setImageButtonState(final ImageButton button, boolean enabled) {
		// Disabled buttons are drawn light grey and enabled ones black.
		button.setColorFilter(enabled ? Color.BLACK : Color.LTGRAY);
		button.setEnabled(enabled);
	}

}
