package it.zendetro.maggioliutility.base.credits;

import android.os.Bundle;
import android.view.View;

import it.zendetro.maggioliutility.base.BaseDrawerActivity;
import it.zendetro.maggioliutility.utils.AppConfigurator;
import it.zendetro.maggioliwebserver.R;

/**
 * Credits on phones: the configured BaseAboutFragment full screen, with the drawer. The fragment
 * has its own drawer button, so the toolbar is hidden.
 */
public class AboutActivity extends BaseDrawerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appbar.setVisibility(View.GONE);
        BaseAboutFragment aboutFragment = AppConfigurator.getInstance().getBaseAboutFragment();
        if (aboutFragment != null && savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.about_container, aboutFragment).commit();
        }
    }

    @Override
    protected int getMainLayout() {
        return R.layout.activity_about;
    }
}
