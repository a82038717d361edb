/*
 * Runs the home screen: a grid of module buttons, with each of the visure, accertamenti, notifiche
 * and consegna tessere buttons greyed out when Login reports no permission for it, and one shared
 * click listener that opens screens or dialogs or starts upload and download runs on an Operations
 * helper. Two OperazioneStatus objects made in onCreate hold the accertamenti and notifiche
 * choices. They are shared by reference with the upload and download option dialogs, whose OK
 * buttons call back into this activity through OperationOptionDialogListener. The operations field
 * is assigned on each tap handled by the shared listener, and the dialog callbacks read it, so
 * they rely on that tap having happened first. Taps on demografico and affari generali show or
 * hide related buttons together with their connector lines.
 */
package it.zendetro.accertamobile.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.activities.Accertamenti.AccertamentiSplitActivity;
import it.zendetro.accertamobile.activities.Root.BaseActivity;
import it.zendetro.accertamobile.fragments.Visura.VisuraRicercaFragment;
import it.zendetro.accertamobile.interfaces.OperationOptionDialogListener;
import it.zendetro.accertamobile.utils.Application;
import it.zendetro.accertamobile.utils.HomeCustomButton;
import it.zendetro.accertamobile.utils.Login;
import it.zendetro.accertamobile.utils.Operations;
import it.zendetro.accertamobile.utils.dialog.AccertaDialog;

public class HomeActivity extends BaseActivity implements OperationOptionDialogListener<OperazioneStatus> {
    HomeCustomButton visure;
    private HomeCustomButton accertamenti;
    private HomeCustomButton notifiche;
    private HomeCustomButton tessere;
    private HomeCustomButton demografico;
    private HomeCustomButton affariGenerali;

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Replaced on every tap handled by the shared listener; both dialog callbacks read it, and
     * they are reached only from dialogs opened inside that listener after the assignment.
     */
    Operations operations;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        checkItem(R.id.menu_home);

        this.visure = (HomeCustomButton) findViewById(R.id.btn_home_visure);
        this.accertamenti = (HomeCustomButton) findViewById(R.id.btn_home_accertamenti);
        HomeCustomButton scarica = (HomeCustomButton) findViewById(R.id.btn_home_scarica_tutto);
        HomeCustomButton carica = (HomeCustomButton) findViewById(R.id.btn_home_carica_tutto);
        this.notifiche = (HomeCustomButton) findViewById(R.id.btn_home_notifiche);
        this.tessere = (HomeCustomButton) findViewById(R.id.btn_home_consegna_tessere);
        this.demografico = (HomeCustomButton) findViewById(R.id.btn_home_demografico);
        this.affariGenerali = (HomeCustomButton) findViewById(R.id.btn_home_affari_generali);

        // Each tap flips accertamenti and tessere between visible and hidden, so a second tap
        // shows them again along with their connector lines.
        demografico.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleViewVisibility(accertamenti, View.INVISIBLE);
                toggleViewVisibility(tessere, View.INVISIBLE);
            }
        });

        // Flips notifiche and its connector line in the same way.
        affariGenerali.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleViewVisibility(notifiche, View.INVISIBLE);
            }
        });

        // With auto sync on, a send starts each time the activity is created, with false as the
        // argument; a manual carica passes true.
        if (Login.isAutoSyncEnabled()) {
            new Operations(HomeActivity.this).sendAll(false);
        }

        // Both start enabled and stay shared by reference with the option dialogs and callbacks,
        // so a choice made in one dialog carries over to later taps in this activity instance.
        final OperazioneStatus accertamentiEnabled = new OperazioneStatus(getString(R.string.menu_accertamenti), true);
        final OperazioneStatus notificheEnabled = new OperazioneStatus(getString(R.string.menu_notifiche), true);

        // A missing permission greys out the button and clears its status flag; the carica and
        // scarica branches still check Login directly rather than these flags.
        if (!Login.isAccertamentiPermission()) {
            deactivate(this.accertamenti);
            accertamentiEnabled.setEnabled(false);
        }
        if (!Login.isNotifichePermission()) {
            deactivate(this.notifiche);
            notificheEnabled.setEnabled(false);
        }
        // Tessere and visure have no status object, so only the button is deactivated.
        if (!Login.isConsegnaTesserePermission())
            deactivate(this.tessere);
        if (!Login.isVisurePermission())
            deactivate(this.visure);

        // One listener serves six buttons and dispatches on view id; a button that deactivate has
        // switched off shows the modulo_non_attivo message with the button's text instead.
        View.OnClickListener buttonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operations=new Operations(HomeActivity.this);
                Intent i = null;
                HomeCustomButton button = (HomeCustomButton) v;
                if (button.isFunctionActive()) {
                    switch (v.getId()) {
                        // Visure opens a dialog fragment, so i stays null and no activity is
                        // started.
                        case R.id.btn_home_visure:
                            VisuraRicercaFragment visuraRicercaFragment = new VisuraRicercaFragment();

                            visuraRicercaFragment.show(getSupportFragmentManager(), visuraRicercaFragment.getClass().getCanonicalName());
                            break;
                        case R.id.btn_home_accertamenti:
                            i = new Intent(HomeActivity.this, AccertamentiSplitActivity.class);
                            break;
                        // With both permissions the user picks in a dialog; with only one
                        // permission that upload runs directly; with neither, nothing happens.
                        case R.id.btn_home_carica_tutto:
                            if (Login.isAccertamentiPermission() && Login.isNotifichePermission()) {
                                showCaricaOptionDialog(HomeActivity.this, notificheEnabled, accertamentiEnabled);
                            } else if (Login.isAccertamentiPermission() && !Login.isNotifichePermission()) {
                                operations.sendAll(true);
                            } else if (!Login.isAccertamentiPermission() && Login.isNotifichePermission()) {
                                operations.sendNotifiche();
                            }
                            break;
                        // Mirrors carica, but each download reports false when it is not allowed,
                        // which shows the need-sync message. In the notifiche-only branch the
                        // argument isAccertamentiPermission() is always false.
                        case R.id.btn_home_scarica_tutto:
                            if (Login.isAccertamentiPermission() && Login.isNotifichePermission()) {
                                showScaricaOptionDialog(HomeActivity.this, notificheEnabled, accertamentiEnabled);
                            } else if (Login.isAccertamentiPermission() && !Login.isNotifichePermission()) {
                                if (!operations.downloadAndUpdateAccertamenti()) {
                                    AccertaDialog.show(HomeActivity.this, getResources().getString(R.string.operation_not_allowed_need_sync), null, null);
                                }
                            } else if (!Login.isAccertamentiPermission() && Login.isNotifichePermission()) {
                                if (!operations.downloadNotificheandEsiti(Login.isAccertamentiPermission())) {
                                    AccertaDialog.show(HomeActivity.this, getResources().getString(R.string.operation_not_allowed_need_sync), null, null);
                                }
                            }


                            break;
                        case R.id.btn_home_notifiche:
                            i = new Intent(HomeActivity.this, NotificheActivity.class);
                            break;
                        case R.id.btn_home_consegna_tessere:
                            i = new Intent(HomeActivity.this, CodiceTesseraActivity.class);
                            break;
                    }
                } else
                    AccertaDialog.show(HomeActivity.this, getString(R.string.modulo_non_attivo, button.getText()), null, null);


                // Only the accertamenti, notifiche and tessere cases set an intent.
                if (i != null)
                    startActivity(i);
            }
        };

        visure.setOnClickListener(buttonClickListener);
        accertamenti.setOnClickListener(buttonClickListener);
        scarica.setOnClickListener(buttonClickListener);
        carica.setOnClickListener(buttonClickListener);
        notifiche.setOnClickListener(buttonClickListener);
        tessere.setOnClickListener(buttonClickListener);

    }

    @Override
    public void onBackPressed() {
        // Leaving home needs confirmation: the default back handling runs only from the dialog's
        // confirm listener.
        AccertaDialog.show(this, getString(R.string.back_pressed_home_msg), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeActivity.super.onBackPressed();
            }
        }, null);
    }


    /**
     * Marks the button inactive so the shared listener rejects it, and restyles it. API 23 and
     * later reads the colours through Context.getColor, while older versions use
     * Resources.getColor with a different text colour resource. The padding values are in pixels.
     */
    private void deactivate(HomeCustomButton button) {
        button.setFunctionActive(false);
        int color = 0;
        int bkColor = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            color = getColor(R.color.fade_black);
            bkColor = getColor(R.color.fade_gray);
        } else {
            color = getResources().getColor(R.color.home_button_text_selector);
            bkColor = getResources().getColor(R.color.fade_gray);
        }

        button.setBackgroundColor(bkColor);

        button.setTextColor(color);
        button.setPadding(0, 20, 0, 20);
    }

    @Override
    protected int getMainLayout() {
        // The same isTablet test in toggleViewVisibility picks constraints that match the chosen
        // layout.
        if (Application.isTablet())
            return R.layout.activity_home_tablet;
        return R.layout.activity_home;
    }


    /**
     * Single choice preselects index 1, accertamenti, and clears the notifiche flag to match.
     * onUploadDialogDismiss reads only the notifiche flag. If the user presses OK without changing
     * the selection, notifiche stays false and sendAll(true) runs; picking item 0 sets it true and
     * runs sendNotifiche.
     */
    private void showCaricaOptionDialog(Context context, final OperazioneStatus optionNotifiche, final OperazioneStatus optionAccertamenti) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Seleziona cosa caricare");

        String[] items = {optionNotifiche.getName(), optionAccertamenti.getName()};
        optionNotifiche.setEnabled(false);
        // Index 0 is notifiche and 1 is accertamenti, following the order of items.
        builder.setSingleChoiceItems(items, 1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                optionNotifiche.setEnabled(which == 0);

                optionAccertamenti.setEnabled(which == 1);


            }
        });
        // The cast works because the caller passes HomeActivity.this as context.
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((OperationOptionDialogListener) context).onUploadDialogDismiss(optionNotifiche, optionAccertamenti);
                dialog.dismiss();
            }
        });
        builder.create().show();

    }

    @Override
    public void onUploadDialogDismiss(OperazioneStatus optionNotifiche, OperazioneStatus optionAccertamenti) {
        if (optionNotifiche.isEnabled())
            operations.sendNotifiche();
        else
            operations.sendAll(true);
    }


    /**
     * Multi choice starts from the current flags, so the previous selection is shown checked. The
     * flags change only on OK, so dismissing the dialog leaves them as they were.
     */
    private static void showScaricaOptionDialog(Context context, final OperazioneStatus optionNotifiche, final OperazioneStatus optionAccertamenti) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Seleziona cosa scaricare");

        String[] items = {optionNotifiche.getName(), optionAccertamenti.getName()};
        // The listener writes into this final array, and OK copies it back to the status objects.
        final boolean[] selected = {optionNotifiche.isEnabled(), optionAccertamenti.isEnabled()};
        builder.setMultiChoiceItems(items, selected, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                selected[which] = isChecked;
            }
        });
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                optionNotifiche.setEnabled(selected[0]);
                optionAccertamenti.setEnabled(selected[1]);

                ((OperationOptionDialogListener) context).onDialogDismiss(optionNotifiche, optionAccertamenti);
                dialog.dismiss();
            }
        });
        builder.create().show();

    }


    /**
     * Both downloads may run. Notifiche receives true only when accertamenti is not selected; with
     * both checked, downloadNotificheandEsiti(false) runs, then downloadAndUpdateAccertamenti().
     * Each refusal shows its own need-sync message, so two dialogs can appear.
     */
    @Override
    public void onDialogDismiss(OperazioneStatus optionNotifiche, OperazioneStatus optionAccertamenti) {

        if (optionNotifiche.isEnabled() && !operations.downloadNotificheandEsiti(!optionAccertamenti.isEnabled())) {
            AccertaDialog.show(HomeActivity.this, getResources().getString(R.string.operation_not_allowed_need_sync), null, null);
        }

        if (optionAccertamenti.isEnabled() && !operations.downloadAndUpdateAccertamenti()) {
            AccertaDialog.show(HomeActivity.this, getResources().getString(R.string.operation_not_allowed_need_sync), null, null);
        }
    }


    /**
     * Handles the accertamenti, tessere and notifiche buttons, which are the three passed by the
     * click listeners above. It constrains a connector line between that button and demografico or
     * affari generali, then flips visibility.
     */
    private void toggleViewVisibility(View v, int invisibile) {
        View line = null;
        // Width and height 0 mean match-constraint in ConstraintLayout, so the line stretches
        // between its anchors less the margins. Half-size margins put its corners at button
        // centres. For example, a 200x100 accertamenti on tablet gives topMargin 50 and leftMargin
        // 100, placing the line's top-left corner at that button's centre.
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(0, 0);
        switch (v.getId()) {

            case R.id.btn_home_accertamenti:
                line = findViewById(R.id.home_accertamenti_demografici_line);
                if (Application.isTablet()) {
                    params.topMargin = v.getHeight() / 2;
                    params.rightMargin = demografico.getWidth() / 2;
                    params.leftMargin = v.getWidth() / 2;
                    params.bottomMargin = demografico.getHeight() / 2;

                    params.topToTop = accertamenti.getId();
                    params.startToStart = params.topToTop;

                    params.bottomToBottom = demografico.getId();
                    params.endToEnd = params.bottomToBottom;
                } else {
                    params.topMargin = demografico.getHeight() / 2;
                    params.rightMargin = demografico.getWidth() / 2;
                    params.leftMargin = accertamenti.getWidth() / 2;
                    params.bottomMargin = accertamenti.getHeight() / 2;

                    params.topToTop = demografico.getId();
                    params.endToEnd = params.topToTop;

                    params.startToStart = accertamenti.getId();
                    params.bottomToBottom = params.startToStart;
                }
                break;
            case R.id.btn_home_consegna_tessere:
                line = findViewById(R.id.home_tessere_demografici_line);
                if (Application.isTablet()) {
                    params.topMargin = demografico.getHeight() / 2;
                    params.rightMargin = demografico.getWidth() / 2;
                    params.leftMargin = v.getWidth() / 2;
                    params.bottomMargin = v.getHeight() / 2;

                    params.topToTop = demografico.getId();
                    params.endToEnd = params.topToTop;

                    params.bottomToBottom = tessere.getId();
                    params.startToStart = params.bottomToBottom;

                } else {
                    params.topMargin = demografico.getHeight() / 2;
                    params.leftMargin = demografico.getWidth() / 2;
                    params.rightMargin = tessere.getWidth() / 2;
                    params.bottomMargin = tessere.getHeight() / 2;


                    params.topToTop = demografico.getId();
                    params.startToStart = params.topToTop;

                    params.endToEnd = tessere.getId();
                    params.bottomToBottom = params.endToEnd;
                }
                break;

            case R.id.btn_home_notifiche:

                line = findViewById(R.id.home_affari_generali_notifiche_line);
                if (Application.isTablet()) {
                    params.topMargin = v.getHeight() / 2;
                    params.rightMargin = v.getWidth() / 2;
                    params.leftMargin = affariGenerali.getWidth() / 2;
                    params.bottomMargin = affariGenerali.getHeight() / 2;
                    params.topToTop = notifiche.getId();
                    params.endToEnd = params.topToTop;

                    params.bottomToBottom = affariGenerali.getId();
                    params.startToStart = params.bottomToBottom;
                } else {
                    params.topMargin = affariGenerali.getHeight() / 2;
                    params.leftMargin = affariGenerali.getWidth() / 2;
                    params.rightMargin = notifiche.getWidth() / 2;
                    params.bottomMargin = notifiche.getHeight() / 2;

                    params.topToTop = affariGenerali.getId();
                    params.startToStart = params.topToTop;

                    params.endToEnd = notifiche.getId();
                    params.bottomToBottom = params.endToEnd;

                }
                break;
        }
        line.setLayoutParams(params);

        // On Lollipop and later the background becomes the circle drawable, tinted with the colour
        // the button's getBackgroundColor returns.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Drawable myIcon = getDrawable(R.drawable.circle);
            myIcon.setColorFilter(((HomeCustomButton) v).getBackgroundColor(), PorterDuff.Mode.SRC_ATOP);
            v.setBackground(myIcon);
        }

        // A hidden button becomes visible; a visible one takes the passed value.
        if (v.getVisibility() == View.GONE || v.getVisibility() == View.INVISIBLE)
            v.setVisibility(View.VISIBLE);
        else v.setVisibility(invisibile);

        // Keeps the line's visibility the same as the button's.
        line.setVisibility(v.getVisibility());
    }


}
