/*
 * Shows the details of one signed signature field of a PDF in four tabs: general info, signer,
 * root authority and the signature's graphic. The PDF path, password, chosen field name and list
 * of signed fields come from the intent extras on first start and from the saved state after
 * recreation, with the fields carried as serialized strings. onCreate picks the field whose name
 * matches and stores it in a static, which the four static nested fragments read in their
 * onCreateView, so the selection must be made before the pager creates them. The floating button
 * closes the screen.
 */
package com.dalnedor.android.namirialfeagui.pdf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.dalnedor.android.namirialfea.DalnedorFEAData;
import com.dalnedor.android.namirialfeagui.R;
import com.dalnedor.android.utils.Dates;
import com.dalnedor.android.utils.Dimension;

import java.io.File;
import java.util.ArrayList;

public class SignedSignatureActivity extends AppCompatActivity {

    /**
     * The same keys serve for intent extras and saved state, so setData reads both sources in one
     * way.
     */
    public static final String KEY_PDF = "key_pdf";

    public static final String KEY_PASSWORD = "key_password";

    public static final String KEY_SIGNATURENAME = "key_signaturename";

    private SectionsPagerAdapter mSectionsPagerAdapter;

    private ViewPager mViewPager;

    /**
     * Static so the static nested fragments can open the PDF; the values are shared by all
     * instances of this activity.
     */
    private static String mPdf = "";

    private static String mPassword = "";

    private String mSignatureName = "";

    /**
     * Cleared in onCreate, then assigned only when a field name matches.
     */
    private static DalnedorFEAData.SignatureFieldSigned mSignedSignature;

    /**
     * Filled by setData; the selected signature is taken from these entries by name.
     */
    private ArrayList<DalnedorFEAData.SignatureFieldSigned> mSignedSignatureFields;

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // Saves the same keys that setData reads, so after recreation onCreate takes its else
        // branch and restores from here.
        outState.putString(KEY_PDF, mPdf);
        outState.putString(KEY_PASSWORD, mPassword);

        outState.putString(KEY_SIGNATURENAME, mSignatureName);

        ArrayList<String> asData =  new ArrayList<>();

        // A Bundle holds these fields only as a string list, so each is stored as its serialize()
        // string and parsed back by setData.
        for(DalnedorFEAData.SignatureFieldSigned se : mSignedSignatureFields)
        {
            asData.add(se.serialize());
        }

        outState.putStringArrayList("signedSignatureFields", asData);

        super.onSaveInstanceState(outState);
    }

    /**
     * Fills the fields from the intent extras or a saved state. A null bundle leaves all fields as
     * they were; missing strings become empty, and a missing list yields an empty list.
     */
    private void setData(Bundle bundle)
    {
        if(bundle != null)
        {
            mPdf = bundle.getString(KEY_PDF, "");

            mPassword = bundle.getString(KEY_PASSWORD, "");

            mSignatureName = bundle.getString(KEY_SIGNATURENAME, "");

            ArrayList<DalnedorFEAData.SignatureFieldSigned> tmpObjects = new ArrayList<>();

            ArrayList<String> asData = bundle.getStringArrayList("signedSignatureFields");

            if(asData != null) {

                for (String singleData : asData) {

                    // deserialize runs on a fresh instance and its return value, which may be
                    // null, is what is kept.
                    DalnedorFEAData.SignatureFieldSigned sigSerialized = new DalnedorFEAData.SignatureFieldSigned().deserialize(singleData);

                    // Entries that fail to deserialize are dropped, so the list can be shorter
                    // than the saved one.
                    if (sigSerialized != null) {

                        tmpObjects.add(sigSerialized);
                    }

                }
            }

            mSignedSignatureFields = tmpObjects;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signed_signature);

        // First start reads the intent extras; after recreation the state written by
        // onSaveInstanceState is used instead.
        if(savedInstanceState == null)
        {
            Intent intent = getIntent();

            if(intent != null) {

                Bundle bundle = intent.getExtras();

                setData(bundle);
            }
        }
        else {
            setData(savedInstanceState);
        }

        // The static outlives earlier instances; clearing it keeps an old selection from showing
        // when no field matches.
        mSignedSignature = null;

        // A match is sought only with a non-empty PDF path and field name; an empty password is
        // accepted but null is not. The first field whose name equals the requested one is taken.
        if(mPdf != null && !mPdf.equals("") && mPassword != null && mSignatureName != null && !mSignatureName.equals("") && mSignedSignatureFields != null)
        {
            for(DalnedorFEAData.SignatureFieldSigned signature : mSignedSignatureFields)
            {
                if(signature.name.equals(mSignatureName))
                {
                    mSignedSignature = signature;
                    break;
                }
            }
        }

        // With no match the window title is left unchanged.
        if(mSignedSignature != null) {

           setTitle(mSignedSignature.name);
        }

        // Create the adapter that will return a fragment for each of the four
        // sections of the activity.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        mViewPager = (ViewPager) findViewById(R.id.container);
        // The pages read mSignedSignature, which is already set at this point.
        mViewPager.setAdapter(mSectionsPagerAdapter);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);

        tabLayout.setupWithViewPager(mViewPager);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // On tablets the window wraps its content's width and is 575 dp tall.
        if(Dimension.isTablet(this)) {

            int height =  Dimension.getPixelFromDP(this, 575);

            getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, height);
        }
    }

    /**
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Builds each page on demand by position; getCount returns 4, so positions 0 to 3 match
         * the cases here.
         */
        @Override
        public Fragment getItem(int position) {

            Fragment fragment = null;

            switch (position)
            {
                case 0:
                    fragment = SignatureSignedFragmentInfo.newInstance();
                    break;
                case 1:
                    fragment = SignatureSignedFragmentUser.newInstance();
                    break;
                case 2:
                    fragment = SignatureSignedFragmentAuthority.newInstance();
                    break;
                case 3:
                    fragment = SignatureSignedFragmentGraphic.newInstance();
                    break;
            }

            // getItem is called to instantiate the fragment for the given page.
            return fragment;

        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Tab titles follow the same position order as getItem.
            switch (position) {
                case 0:
                    return getString(R.string.activity_signedsignature_section_info);
                case 1:
                    return getString(R.string.activity_signedsignature_section_user);
                case 2:
                    return getString(R.string.activity_signedsignature_section_root);
                case 3:
                    return getString(R.string.activity_signedsignature_section_graphic);
            }

            return null;
        }

        @Override
        public int getCount() {

            return 4;
        }
    }

    /**
     * Tab 0: name, date, contact, reason, location, hash and certificate data of the selected
     * field.
     */
    public static class SignatureSignedFragmentInfo extends Fragment
    {
        public static SignatureSignedFragmentInfo newInstance()
        {
            SignatureSignedFragmentInfo sf = new SignatureSignedFragmentInfo();

            return sf;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            View view = inflater.inflate(R.layout.fragment_signed_signature_info, container, false);

            TextView name = (TextView)view.findViewById(R.id.activity_signedsignature_info_name);
            TextView date = (TextView)view.findViewById(R.id.activity_signedsignature_info_date);
            TextView contactInfo = (TextView)view.findViewById(R.id.activity_signedsignature_info_contactinfo);
            TextView reason = (TextView)view.findViewById(R.id.activity_signedsignature_info_reason);
            TextView location = (TextView)view.findViewById(R.id.activity_signedsignature_info_location);
            TextView hashAlgorithm = (TextView)view.findViewById(R.id.activity_signedsignature_info_hashalgoritm);
            TextView coverWholeDoc = (TextView)view.findViewById(R.id.activity_signedsignature_info_coverwholedocument);
            TextView coverPartDoc = (TextView)view.findViewById(R.id.activity_signedsignature_info_coverpartdocument);
            TextView certAlgo = (TextView)view.findViewById(R.id.activity_signedsignature_info_cert_algorithm);
            TextView certValidity = (TextView)view.findViewById(R.id.activity_signedsignature_info_cert_date_validity);

            TextView valid = (TextView)view.findViewById(R.id.activity_signedsignature_info_valid);
            TextView notValid = (TextView)view.findViewById(R.id.activity_signedsignature_info_notvalid);

            // Without a selected signature the layout is returned with its default contents.
            if(mSignedSignature != null)
            {
                name.setText(mSignedSignature.name);
                // Formats as day/month/year - hours:minutes.
                date.setText(Dates.getStringFromCalendar(mSignedSignature.date, "dd/MM/yyyy - HH:mm", false));
                contactInfo.setText(mSignedSignature.contactInfo);
                reason.setText(mSignedSignature.reason);
                location.setText(mSignedSignature.location);
                hashAlgorithm.setText(mSignedSignature.hashAlgorithm);
                certAlgo.setText(mSignedSignature.certAlgorithm);
                certValidity.setText(getString(R.string.activity_signedsignature_info_cert_date_validity_from_to, Dates.getStringFromDate(mSignedSignature.certNotBefore, "dd/MM/yyyy"), Dates.getStringFromDate(mSignedSignature.certNotAfter, "dd/MM/yyyy")));

                // Exactly one label of each pair is shown: whole versus partial coverage, and
                // valid versus not valid.
                coverWholeDoc.setVisibility(mSignedSignature.coverWholeDocument ? View.VISIBLE : View.GONE);
                coverPartDoc.setVisibility(!mSignedSignature.coverWholeDocument ? View.VISIBLE : View.GONE);

                valid.setVisibility(mSignedSignature.valid ? View.VISIBLE : View.GONE);
                notValid.setVisibility(mSignedSignature.valid ? View.GONE : View.VISIBLE);
            }
            return view;
        }
    }

    /**
     * Tab 1: the certificate's subject, with name, organization, serial number and state.
     */
    public static class SignatureSignedFragmentUser extends Fragment
    {
        public static SignatureSignedFragmentUser newInstance()
        {
            SignatureSignedFragmentUser sf = new SignatureSignedFragmentUser();

            return sf;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            View view = inflater.inflate(R.layout.fragment_signed_signature_user, container, false);

            TextView name = (TextView)view.findViewById(R.id.activity_signedsignature_user_name);
            TextView organizzation = (TextView)view.findViewById(R.id.activity_signedsignature_user_organizzation);
            TextView serialNumber = (TextView)view.findViewById(R.id.activity_signedsignature_user_serialnumber);
            TextView state = (TextView)view.findViewById(R.id.activity_signedsignature_user_state);

            if(mSignedSignature != null)
            {
                name.setText(mSignedSignature.certUserName);
                organizzation.setText(mSignedSignature.certUserOrganization);
                serialNumber.setText(mSignedSignature.certUserSerialNumber);
                state.setText(mSignedSignature.certUserState);
            }

            return view;
        }
    }

    /**
     * Tab 2: the certificate's root authority, with name, organization, unit and state.
     */
    public static class SignatureSignedFragmentAuthority extends Fragment
    {
        public static SignatureSignedFragmentAuthority newInstance()
        {
            SignatureSignedFragmentAuthority sf = new SignatureSignedFragmentAuthority();

            return sf;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            View view = inflater.inflate(R.layout.fragment_signed_signature_authority, container, false);

            TextView name = (TextView)view.findViewById(R.id.activity_signedsignature_authority_name);
            TextView organizzation = (TextView)view.findViewById(R.id.activity_signedsignature_authority_organizzation);
            TextView unity = (TextView)view.findViewById(R.id.activity_signedsignature_authority_unity);
            TextView state = (TextView)view.findViewById(R.id.activity_signedsignature_authority_state);

            if(mSignedSignature != null)
            {
                name.setText(mSignedSignature.certRootAuthority);
                organizzation.setText(mSignedSignature.certRootOrganization);
                unity.setText(mSignedSignature.certRootOrganizationUnity);
                state.setText(mSignedSignature.certRootState);
            }
            return view;
        }
    }

    /**
     * Tab 3: the signature's appearance taken from the PDF.
     */
    public static class SignatureSignedFragmentGraphic extends Fragment
    {
        public static SignatureSignedFragmentGraphic newInstance()
        {
            SignatureSignedFragmentGraphic sf = new SignatureSignedFragmentGraphic();

            return sf;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            View view = inflater.inflate(R.layout.fragment_signed_signature_graphic, container, false);

            ImageView signatureAsImage = (ImageView) view.findViewById(R.id.activity_signedsignature_graphic_imageview);

            if(mSignedSignature != null)
            {
                // Renders the named signature from the PDF file at 800x800 pixels during view
                // creation; a null result leaves the image view empty.
                Bitmap bitmap = PDFUtils.getSignatureImageFromPDF(new File(mPdf), mPassword, mSignedSignature.name, 800, 800);

                if(bitmap != null) {

                    int width = signatureAsImage.getWidth();
                    int height = signatureAsImage.getHeight();

                    signatureAsImage.setImageBitmap(bitmap);
                }
            }

            return view;
        }
    }
}
