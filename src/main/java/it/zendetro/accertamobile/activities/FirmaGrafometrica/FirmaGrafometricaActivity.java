/*
 * Shows a PDF through the inherited viewer and locks the screen to the configured orientation in
 * both onCreate variants. When the action starts, it opens the inherited wizard with a single step
 * named Sign.
 */
package it.zendetro.accertamobile.activities.FirmaGrafometrica;

import android.os.Bundle;
import android.os.PersistableBundle;

import com.dalnedor.android.namirialfeagui.pdf.PDFViewerActivity;

import it.zendetro.maggioliutility.utils.AppConfigurator;
import it.zendetro.maggioliutility.utils.OrientationHelper;

public class FirmaGrafometricaActivity extends PDFViewerActivity {

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        OrientationHelper.lockOrientation(this, AppConfigurator.getInstance().getOrientation());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OrientationHelper.lockOrientation(this, AppConfigurator.getInstance().getOrientation());
    }

    @Override
    public void startAction() {
        super.startAction();
        // The two arrays pair by index, so this wizard has exactly one step, "Sign", with its flag
        // set to false.
        startWizard(new String[]{"Sign"},new boolean[]{false});
    }
}
