/*
 * Drives the license screen: it loads the stored license in the background, then shows either a
 * request form or a viewer for the existing license. A loader fetches LicenseData, and
 * onLoadFinished passes it to setUpData, which picks the mode and wires the floating buttons and
 * footer. In request mode a pager holds a user-data page and, when the invoice box is ticked, an
 * invoice page; LicensePagerAdapter reads their fields back into a RequireLicenseData. Require and
 * recovery tasks report through a listener on the License instance, show a message, then call
 * start() again so the screen rebuilds from fresh data.
 */
package com.dalnedor.android.namirialfeagui.license;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.dalnedor.android.namirialfea.license.License;
import com.dalnedor.android.namirialfea.license.LicenseData;
import com.dalnedor.android.namirialfeagui.R;
import com.dalnedor.android.namirialfeagui.dialog.ProgressDialog;
import com.dalnedor.android.namirialfeagui.message.Message;
import com.dalnedor.android.utils.Android;
import com.dalnedor.android.utils.Strings;

import java.util.ArrayList;

public class LicenseActivity extends AppCompatActivity implements
        LoaderManager.LoaderCallbacks<LicenseData> {

    /**
     * Tag under which the viewer fragment is added, so the recovery click handler can find it
     * again.
     */
    private static final String TAG_MAINFRAGMENT = "main_fragment";

    // Message colours (ARGB)
    private static final int COLOR_SUCCESS = -16737844;
    private static final int COLOR_ERROR = -48060;

    /**
     * Kept so that showProgress does not stack a second dialog over one already showing, and so
     * hideProgress can dismiss it.
     */
    private AppCompatDialog mProgressDialog;
    private Toolbar mToolbar;
    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    private LicenseActivity.LicensePagerAdapter mLicensePagerAdapter;
    private FloatingActionButton mFabRequire;
    private FloatingActionButton mFabRecovery;
    private View mMainContainer;
    private CheckBox mCbAgree;
    private CheckBox mCbInvoice;
    private Button mButtonPick;
    /**
     * Raw text of the picked license file, not just the extracted code; setUpPromoCode and
     * onClickRequireAction parse it again each time. It is saved in onSaveInstanceState and
     * restored in onCreate so it survives recreation.
     */
    private String mPromoCode = "";
    private TextView mTvPromoCode;
    /**
     * Request code passed to the file picker and matched in onActivityResult.
     */
    private static final int REQUEST_CODE_PICKFILE = 123;
    private View mPromoCodeFooterContainer;
    private View mLicenseFooter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_license);

        mToolbar = findViewById(R.id.license_toolbar);
        setSupportActionBar(mToolbar);

        mViewPager = findViewById(R.id.license_container);
        mTabLayout = findViewById(R.id.license_tabs);
        mFabRequire = findViewById(R.id.license_fab_require);
        mFabRecovery = findViewById(R.id.license_fab_recovery);
        mMainContainer = findViewById(R.id.main_container);
        mCbInvoice = findViewById(R.id.fragment_license_require_footer_enabled_invoice);
        mCbAgree = findViewById(R.id.fragment_license_require_footer_privacy);
        mButtonPick = findViewById(R.id.fragment_license_require_footer_promocode_button);
        mTvPromoCode = findViewById(R.id.fragment_license_require_footer_promocode);
        mLicenseFooter = findViewById(R.id.license_footer);
        mPromoCodeFooterContainer = findViewById(R.id.fragment_license_require_footer_promocode_container);

        // The key matches the one written in onSaveInstanceState, and the default keeps mPromoCode
        // non-null when the key is missing.
        if (savedInstanceState != null) {
            mPromoCode = savedInstanceState.getString("mPromoCode", "");
        }

        // No views are filled in here; the layout is configured only once the loader delivers data
        // to setUpData.
        start();
    }

    /**
     * Switches the whole screen between two modes. Request mode shows tabs, pager, footer and the
     * require button; viewer mode shows the main container and the recovery button. Each call to
     * this method builds a fresh pager adapter with one page, so any invoice page and typed values
     * are dropped when data is reloaded.
     */
    private void setUpData(LicenseData data) {
        // No license yet: show the request form, otherwise show the license viewer
        boolean showTemplate = data == null || data.isEmpty();

        mTabLayout.setVisibility(showTemplate ? View.VISIBLE : View.GONE);
        mViewPager.setVisibility(showTemplate ? View.VISIBLE : View.GONE);

        mLicenseFooter.setVisibility(showTemplate ? View.VISIBLE : View.GONE);
        mMainContainer.setVisibility(showTemplate ? View.GONE : View.VISIBLE);


        // Only one floating button is visible at a time, matching the mode.
        if (showTemplate) {
            mFabRequire.show();
            mFabRecovery.hide();
        } else {
            mFabRequire.hide();
            mFabRecovery.show();
        }

        if (showTemplate) {
            mLicensePagerAdapter = new LicenseActivity.LicensePagerAdapter(this, this.getSupportFragmentManager());
            // Starts with the user page only; the invoice checkbox listener raises this to 2.
            mLicensePagerAdapter.pageCount = 1;
            mViewPager.setAdapter(mLicensePagerAdapter);
            // Ties tab titles to the pager; getPageTitle supplies the labels.
            mTabLayout.setupWithViewPager(mViewPager);

            mFabRequire.setOnClickListener(onClickRequireLicense);


            //FOOTER [STARTS]
            mCbInvoice.setOnCheckedChangeListener(onInvoiceCheckedChangeListener);
            mButtonPick.setOnClickListener(onClickPickLicenseFile);
            // Restores the footer from mPromoCode, which matters after recreation when a file was
            // already picked.
            setUpPromoCode();

            mPromoCodeFooterContainer.setVisibility(isPromoCodePickerVisible() ? View.VISIBLE : View.GONE);
            //FOOTER [ENDS]
        } else {
            LicenseViewerFragment fragment = new LicenseViewerFragment();
            fragment.setData(data);
            // commitAllowingStateLoss is used because this runs from onLoadFinished, which can
            // arrive after the activity state was saved; a plain commit would throw
            // IllegalStateException then.
            this.getSupportFragmentManager().beginTransaction().replace(R.id.main_container, fragment, TAG_MAINFRAGMENT).commitAllowingStateLoss();

            mFabRecovery.setOnClickListener(onClickRecoveryLicense);
        }


    }

    /**
     * Hook that subclasses can override to hide the promo-code footer container in request mode.
     */
    protected boolean isPromoCodePickerVisible() {
        return true;
    }

    private View.OnClickListener onClickRequireLicense = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onClickRequireAction(view);
        }
    };

    /**
     * Asks the viewer fragment for its promo code and starts recovery with it; if the fragment is
     * not found under the tag, the click does nothing.
     */
    private View.OnClickListener onClickRecoveryLicense = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_MAINFRAGMENT);
            if (fragment != null && fragment instanceof LicenseViewerFragment) {
                String promoCode = ((LicenseViewerFragment) fragment).getPromoCode();
                recoveryLicense(promoCode);
            }
        }
    };

    private View.OnClickListener onClickPickLicenseFile = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Below KitKat the click has no effect, so no file can be picked there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                com.dalnedor.android.utils.Android.pickFile(LicenseActivity.this, REQUEST_CODE_PICKFILE, null, "License file");
            }
        }
    };

    /**
     * Marks errors on the pick button and the agree checkbox, then returns true only when the data
     * accepts the invoice setting and the agree box is ticked. The empty promo-code check only
     * sets the button error; it does not change the returned value.
     */
    protected final boolean isDataUserInvoiceValid(License.RequireLicenseData data) {
        if (mPromoCode == null || mPromoCode.equals("")) {
            mButtonPick.setError(getString(R.string.required));
        } else {
            mButtonPick.setError(null);
        }

        boolean isAgree = mCbAgree.isChecked();
        boolean isInvoiceEnabled = mCbInvoice.isChecked();

        if (!isAgree) {
            mCbAgree.setError(getString(R.string.required));
        } else {
            mCbAgree.setError(null);
        }

        return data.isDataUserInvoiceValid(isInvoiceEnabled) && isAgree;
    }

    /**
     * Delegates to the adapter, which builds the data from the current pages and marks empty
     * required fields as it reads them.
     */
    protected final License.RequireLicenseData getRequireLicenseData() {
        return this.mLicensePagerAdapter.getRequireLicenseData();
    }

    /**
     * Order matters: the form is read first (setting field errors), then user and invoice checks
     * run, then the promo code from the picked file is applied, and only then is the full data
     * validated. Any failed step falls through to the "Not valid" snackbar.
     */
    protected void onClickRequireAction(View view) {
        License.RequireLicenseData data = getRequireLicenseData();
        if (isDataUserInvoiceValid(data)) {
            boolean dataInvoiceEnabled = mCbInvoice.isChecked();
            data.setPromoCodeFromLicenseString(mPromoCode, false);

            // The invoice flag is read again from the checkbox so validation matches the page
            // count the user sees.
            if (data.isDataValid(dataInvoiceEnabled)) {
                requireLicense(data);
                return;
            }
        }

        Snackbar.make(view, "Not valid", Snackbar.LENGTH_LONG).show();
    }

    /**
     * Toggling invoice changes the page count; notifyDataSetChanged makes the adapter ask
     * getItemPosition, which drops the invoice fragment when the count goes back to 1. The tabs
     * are re-linked so their number follows the pages.
     */
    CompoundButton.OnCheckedChangeListener onInvoiceCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            mLicensePagerAdapter.pageCount = isChecked ? 2 : 1;
            mLicensePagerAdapter.notifyDataSetChanged();
            mTabLayout.setupWithViewPager(mViewPager);

        }
    };

    /**
     * initLoader calls this only when no loader with id 0 exists, so the progress dialog is shown
     * on the first load; later start() calls reuse the loader and reload without it.
     */
    @Override
    public Loader<LicenseData> onCreateLoader(int id, Bundle bundle) {
        showProgress();
        return new AsyncTaskLoader<LicenseData>(this) {
            @Override
            public LicenseData loadInBackground() {
                // Runs off the main thread; the result arrives in onLoadFinished on the main
                // thread.
                return License.getInstance(getContext()).getLicenseData();
            }

            @Override
            public void cancelLoadInBackground() {
                super.cancelLoadInBackground();
            }
        };
    }

    /**
     * Hides the progress started in onCreateLoader and rebuilds the UI from the result, which may
     * be null.
     */
    @Override
    public void onLoadFinished(Loader<LicenseData> loader, LicenseData data) {
        hideProgress();
        setUpData(data);
    }

    /**
     * Nothing to clear here: the activity keeps no field referencing the loaded data.
     */
    @Override
    public void onLoaderReset(Loader<LicenseData> loader) {

    }

    /**
     * initLoader alone would hand back the cached result of an existing loader; forceLoad makes
     * every call fetch the license again, which is what refreshes the screen after a require or
     * recovery task.
     */
    private void start() {
        this.getSupportLoaderManager().initLoader(0, null, this).forceLoad();
    }

    /**
     * Keeps the screen on and pins orientation while work runs; hideProgress undoes both, so the
     * two calls must be paired.
     */
    protected final void showProgress() {
        Android.setKeepScreenOn(this);
        Android.lockOrientation(this);

        if (mProgressDialog == null || !mProgressDialog.isShowing())
            mProgressDialog = ProgressDialog.show(this);
    }

    protected final void hideProgress() {
        if (mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.dismiss();

        Android.unlockOrientation(this);
        Android.clearKeepScreenOn(this);
    }

    /**
     * The end listener is set before the task starts so its result is not missed. On end the
     * progress is hidden, a message is shown, and start() reloads the license so a successful
     * request switches the screen to viewer mode.
     */
    protected void requireLicense(License.RequireLicenseData data) {
        showProgress();

        License license = License.getInstance(this);
        license.setOnLicenseTaskEndListener(new License.OnLicenseTaskEndListener() {
            @Override
            public void onLicenseTaskEnd(License.LicenseTaskEndStatus status) {
                hideProgress();
                // The default text prefixes the status value, for example value 3 with message "X"
                // gives "(3) X"; success cases replace it with the bare message.
                Message.MessageDispatcher message = Message.createTmp(mFabRequire, "(" + status.getValue() + ") " + status.getMessage());

                switch (status) {
                    case OK:
                    case LICENSE_RECOVERED:
                        message.setMessage(status.getMessage());
                        message.setType(COLOR_SUCCESS);
                        break;
                    default:
                        message.setType(COLOR_ERROR);
                }
                message.show();


                start();
            }
        });

        license.requireLicense(data);

    }

    /**
     * Same flow as requireLicense but starts a recovery with the promo code taken from the viewer
     * fragment; the result message is anchored to the require button view.
     */
    protected void recoveryLicense(String string) {
        showProgress();
        License license = License.getInstance(this);
        license.setOnLicenseTaskEndListener(new License.OnLicenseTaskEndListener() {
            @Override
            public void onLicenseTaskEnd(License.LicenseTaskEndStatus status) {
                hideProgress();
                Message.MessageDispatcher message = Message.createTmp(mFabRequire, "(" + status.getValue() + ") " + status.getMessage());

                switch (status) {
                    case OK:
                    case LICENSE_RECOVERED:
                        message.setMessage(status.getMessage());
                        message.setType(COLOR_SUCCESS);
                        break;
                    default:
                        message.setType(COLOR_ERROR);
                }
                message.show();


                start();
            }
        });

        license.recoveryLicense(string);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stored so onCreate can restore the picked file text after recreation.
        outState.putString("mPromoCode", mPromoCode);
        super.onSaveInstanceState(outState);
    }

    /**
     * Parses the picked text into a throwaway RequireLicenseData. The invoice box is ticked
     * whenever the parsed data carries invoice fields, even if the result is not OK, which also
     * makes the listener add the invoice page. Only an OK result stores the text and pushes the
     * data into the open pages; otherwise an error message with the result text is shown.
     */
    protected void setPromoCode(String promoCode) {
        // Null or empty input is ignored, leaving the current code untouched.
        if (promoCode == null || promoCode.equals("")) return;

        License.RequireLicenseData data = new License.RequireLicenseData();
        License.RequireLicenseData.PromoCodeFromLicenseResult result = data.setPromoCodeFromLicenseString(promoCode);
        if (data.hasInvoiceData()) {
            mCbInvoice.setChecked(true);
        }

        if (result == License.RequireLicenseData.PromoCodeFromLicenseResult.OK) {
            mPromoCode = promoCode;
            // Only pages already instantiated by the adapter receive the data; pages created later
            // start empty.
            mLicensePagerAdapter.setRequireLicenseData(data);
            setUpPromoCode();
        } else {
            Message.createTmp(mFabRequire, result.getMessage()).setType(COLOR_ERROR).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (REQUEST_CODE_PICKFILE == requestCode && resultCode == RESULT_OK) {
            // Stays empty below Jelly Bean, so the length check below skips the result there.
            byte[] bytes = new byte[0];
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                bytes = com.dalnedor.android.utils.Android.pickFileHandleResult(this, data);
            }

            if (bytes != null && bytes.length > 0) {
                // Decoded with the platform default charset.
                String s = new String(bytes);
                setPromoCode(s);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Parses mPromoCode into a throwaway RequireLicenseData just to test it and extract the code.
     * On OK the extracted code is shown and the pick button becomes INVISIBLE, which keeps its
     * layout space; otherwise the text is hidden and the button shown again.
     */
    private void setUpPromoCode() {
        final License.RequireLicenseData data = new License.RequireLicenseData();
        boolean valid = data.setPromoCodeFromLicenseString(mPromoCode) == License.RequireLicenseData.PromoCodeFromLicenseResult.OK;

        mTvPromoCode.setText(data.getPromoCode());
        mTvPromoCode.setVisibility(valid ? View.VISIBLE : View.GONE);
        mButtonPick.setVisibility(valid ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Pages for request mode: position 0 is the user form and position 1 the invoice form. It also
     * keeps the fragments it has instantiated so it can read their fields and fill them.
     */
    public static class LicensePagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Public so the activity can set it directly; it must be followed by notifyDataSetChanged
         * for the pager to notice.
         */
        public int pageCount = 1;
        /**
         * Instantiated fragments indexed by position; getRequireLicenseData and
         * setRequireLicenseData only see fragments in this list.
         */
        ArrayList<Fragment> fragments = new ArrayList<>(2);

        private Context mContext;

        public LicensePagerAdapter(Context context, FragmentManager fm) {
            super(fm);

            mContext = context;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The cast assumes every page is a LicenseFragment, which holds for both types
            // returned by getItem.
            LicenseFragment fragment = (LicenseFragment) super.instantiateItem(container, position);
            fragments.add(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The size check keeps a destroy call for a position not in the list from throwing.
            if (fragments.size() > position) {
                fragments.remove(position);
            }

            super.destroyItem(container, position, object);
        }

        /**
         * Called on notifyDataSetChanged. Returning POSITION_NONE for the invoice fragment when
         * only one page is wanted makes the pager destroy it; every other page stays where it is.
         */
        @Override
        public int getItemPosition(Object object) {
            if (object instanceof LicenseRequireInvoiceFragment && pageCount == 1) {
                return POSITION_NONE;
            } else {
                return POSITION_UNCHANGED;
            }
        }

        /**
         * Passes the parsed data to each instantiated page that is a LicenseRequireFragment; does
         * nothing when no pages exist.
         */
        public void setRequireLicenseData(License.RequireLicenseData data) {
            if (fragments == null) return;

            for (Fragment fragment : fragments) {
                if (fragment instanceof LicenseRequireFragment) {
                    ((LicenseRequireFragment) fragment).setRequireLicenseData(data);
                }
            }
        }

        /**
         * Builds a new RequireLicenseData from the instantiated pages, reading their views
         * directly, and sets or clears "required" errors on the fields as a side effect. With no
         * pages instantiated it returns empty data.
         */
        public License.RequireLicenseData getRequireLicenseData() {
            final License.RequireLicenseData data = new License.RequireLicenseData();

            if (fragments == null) return data;

            for (Fragment fragment : fragments) {
                if (fragment instanceof LicenseRequireUserFragment) {
                    LicenseRequireUserFragment userFragment = (LicenseRequireUserFragment) fragment;

                    //SETTING ERROR ---------------------------------------------------------------
                    String name = userFragment.tiUserName.getEditText().getText().toString();
                    // Name and surname are each required; an empty value only shows an error here,
                    // and the data is still built.
                    if (name == null || name.equals(""))
                        userFragment.tiUserName.setError(mContext.getResources().getString(R.string.required));
                    else
                        userFragment.tiUserName.setError(null);
                    String surname = userFragment.tiUserSurname.getEditText().getText().toString();
                    if (surname == null || surname.equals("")) {
                        userFragment.tiUserSurname.setError(mContext.getResources().getString(R.string.required));
                    } else {
                        userFragment.tiUserSurname.setError(null);
                    }

                    String address = userFragment.tiUserResidenceAddress.getEditText().getText().toString();
                    String city = userFragment.tiUserResidenceCity.getEditText().getText().toString();
                    String province = userFragment.tiUserResidenceProvince.getEditText().getText().toString();
                    String country = userFragment.tiUserResidenceCountry.getEditText().getText().toString();
                    String zipCode = userFragment.tiUserResidenceZipCode.getEditText().getText().toString();
                    String socialNumber = userFragment.tiUserSocialNumber.getEditText().getText().toString();
                    String phoneNumber = userFragment.tiUserPhoneNumber.getEditText().getText().toString();
                    String company = userFragment.tiUserCompany.getEditText().getText().toString();
                    String companyVat = userFragment.tiUserCompanyVat.getEditText().getText().toString();
                    String email = userFragment.tiUserEmail.getEditText().getText().toString();
                    String pec = userFragment.tiUserPec.getEditText().getText().toString();


                    // At least one of e-mail and PEC is required
                    if ((email == null || email.equals("")) && (pec == null || pec.equals(""))) {
                        if (email == null || email.equals("")) {
                            userFragment.tiUserEmail.setError(mContext.getResources().getString(R.string.required_once));
                        }
                        if (pec == null || pec.equals("")) {
                            userFragment.tiUserPec.setError(mContext.getResources().getString(R.string.required_once));
                        }
                    } else {
                        userFragment.tiUserEmail.setError(null);
                        userFragment.tiUserPec.setError(null);
                    }


                    //SETTING VALUES------------------------------------------------------------------------
                    if (Strings.isNotNullOrEmptyAND(name, surname)) {
                        data.setUserName(name + " " + surname);
                    }

                    // These fields are copied as typed, including empty strings; their validation
                    // is left to the data checks in the activity.
                    data.setUserResidenceAddress(address);
                    data.setUserResidenceCity(city);
                    data.setUserResidenceProvince(province);
                    data.setUserResidenceCountry(country);
                    data.setUserResidenceZipCode(zipCode);
                    data.setUserSocialNumber(socialNumber);
                    data.setUserTels(phoneNumber);
                    data.setUserCompanyName(company);
                    data.setUserCompanyVAT(companyVat);
                    data.setUserMailAddress(email);
                    data.setUserMailPECAddress(pec);
                } else if (fragment instanceof LicenseRequireInvoiceFragment) {
                    LicenseRequireInvoiceFragment invoiceFragment = (LicenseRequireInvoiceFragment) fragment;

                    String value;

                    value = invoiceFragment.tiInvoiceName.getEditText().getText().toString();
                    // Every invoice field follows the same pattern: mark it required when the
                    // check fails, clear the error otherwise, and store the value either way.
                    if (!Strings.isNotNullOrEmptyAND(value)) {
                        invoiceFragment.tiInvoiceName.setError(mContext.getResources().getString(R.string.required));
                    } else {
                        invoiceFragment.tiInvoiceName.setError(null);
                    }
                    data.setInvoiceName(value);

                    value = invoiceFragment.tiInvoiceVat.getEditText().getText().toString();
                    if (!Strings.isNotNullOrEmptyAND(value)) {
                        invoiceFragment.tiInvoiceVat.setError(mContext.getResources().getString(R.string.required));
                    } else {
                        invoiceFragment.tiInvoiceVat.setError(null);
                    }
                    data.setInvoiceVAT(value);

                    value = invoiceFragment.tiInvoiceAddress.getEditText().getText().toString();
                    if (!Strings.isNotNullOrEmptyAND(value)) {
                        invoiceFragment.tiInvoiceAddress.setError(mContext.getResources().getString(R.string.required));
                    } else {
                        invoiceFragment.tiInvoiceAddress.setError(null);
                    }
                    data.setInvoiceAddress(value);

                    value = invoiceFragment.tiInvoiceZipCode.getEditText().getText().toString();
                    if (!Strings.isNotNullOrEmptyAND(value)) {
                        invoiceFragment.tiInvoiceZipCode.setError(mContext.getResources().getString(R.string.required));
                    } else {
                        invoiceFragment.tiInvoiceZipCode.setError(null);
                    }
                    data.setInvoiceZipCode(value);

                    value = invoiceFragment.tiInvoiceCountry.getEditText().getText().toString();
                    if (!Strings.isNotNullOrEmptyAND(value)) {
                        invoiceFragment.tiInvoiceCountry.setError(mContext.getResources().getString(R.string.required));
                    } else {
                        invoiceFragment.tiInvoiceCountry.setError(null);
                    }
                    data.setInvoiceCountry(value);

                    value = invoiceFragment.tiInvoiceProvince.getEditText().getText().toString();
                    if (!Strings.isNotNullOrEmptyAND(value)) {
                        invoiceFragment.tiInvoiceProvince.setError(mContext.getResources().getString(R.string.required));
                    } else {
                        invoiceFragment.tiInvoiceProvince.setError(null);
                    }
                    data.setInvoiceProvince(value);

                    value = invoiceFragment.tiInvoiceCity.getEditText().getText().toString();
                    if (!Strings.isNotNullOrEmptyAND(value)) {
                        invoiceFragment.tiInvoiceCity.setError(mContext.getResources().getString(R.string.required));
                    } else {
                        invoiceFragment.tiInvoiceCity.setError(null);
                    }
                    data.setInvoiceCity(value);


                    value = invoiceFragment.tiInvoiceEmailPec.getEditText().getText().toString();
                    if (!Strings.isNotNullOrEmptyAND(value)) {
                        invoiceFragment.tiInvoiceEmailPec.setError(mContext.getResources().getString(R.string.required));
                    } else {
                        invoiceFragment.tiInvoiceEmailPec.setError(null);
                    }
                    data.setInvoiceMailPEC(value);

                    value = invoiceFragment.tiInvoicePhoneNumber.getEditText().getText().toString();
                    if (!Strings.isNotNullOrEmptyAND(value)) {
                        invoiceFragment.tiInvoicePhoneNumber.setError(mContext.getResources().getString(R.string.required));
                    } else {
                        invoiceFragment.tiInvoicePhoneNumber.setError(null);
                    }
                    data.setInvoiceTels(value);
                }
            }
            return data;
        }

        @Override
        public Fragment getItem(int position) {
            // Fresh fragments are returned here; the pager calls this only for positions it has no
            // saved fragment for.
            if (position == 0) return new LicenseRequireUserFragment();
            else {
                return new LicenseRequireInvoiceFragment();
            }
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles follow the same position rule as getItem: 0 is the user page, anything else
            // the invoice page.
            if (position == 0) {
                return mContext.getResources().getString(R.string.fragment_license_require_user_title);
            } else {
                return mContext.getResources().getString(R.string.fragment_license_require_invoice_title);
            }
        }


    }

}
