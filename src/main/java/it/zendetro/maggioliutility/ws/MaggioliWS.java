/*
 * Sets up the shared WebService with one base URL and a dialog hook that shows or hides a loading
 * overlay around requests. While the app is flagged as in background, the hook leaves the UI alone
 * and only records the skipped action in loaderState, which callers read through getLoaderState.
 * The version string given to init becomes the default message version for operations built
 * without one. An operation constructed before init therefore carries a null version.
 */
package it.zendetro.maggioliutility.ws;

import android.content.Context;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import it.zendetro.maggioliwebserver.R;
import it.zendetro.webservice.library.DialogInterface;
import it.zendetro.webservice.library.WebService;
import it.zendetro.webservice.library.WebServiceBuilder;

import loaderutility.mkloader.utils.CustomLoaderConfig;

public class MaggioliWS {

    /**
     * Defaults to false and is changed only through setAppInBackground; both dialog callbacks read
     * it on every call.
     */
    private static boolean isAppInBackground;
    /**
     * OK means the last show or hide reached the loader; SHOW or HIDE means that request arrived
     * while in background and was not applied.
     */
    private static LoaderState loaderState = LoaderState.OK;

    public static void setAppInBackground(boolean isAppInBackground) {
        MaggioliWS.isAppInBackground = isAppInBackground;
    }

    public enum LoaderState{
        HIDE,
        SHOW,
        OK
    }

    /**
     * Written by init and read by the single-argument MaggioliOperation constructor.
     */
    public static String sicrawebServerVersion;

    public static void init(Context context, String url, String sicrawebServerVersion) {
        MaggioliWS.sicrawebServerVersion = sicrawebServerVersion;
        WebServiceBuilder builder = new WebServiceBuilder(context);
        builder.setBaseUrlProduction(url)
                .setBaseUrlHandled(url)
                .setDialogInterface(new DialogInterface() {
                    @Override
                    public void showDialog(Context context) {
                        // With a null context nothing is shown and loaderState keeps its previous
                        // value.
                        if (context!=null){
                            if (isAppInBackground){
                                Log.d("LoaderLog","showDialog: isAppInBack ");
                                loaderState = LoaderState.SHOW;
                            }else {
                                Log.d("LoaderLog","showDialog: ok ");
                                // The context must be an AppCompatActivity, otherwise this cast
                                // throws ClassCastException.
                                FragmentManager fm = ((AppCompatActivity) context).getSupportFragmentManager();
                                CustomLoaderConfig.getInstance().showCustomLoader(fm,context.getString(R.string.loading));
                                loaderState = LoaderState.OK;
                            }

                        }
                    }

                    @Override
                    public void hideDialog() {
                        // Unlike showDialog there is no context here, so the hide path has no null
                        // check.
                        if (isAppInBackground){
                            loaderState = LoaderState.HIDE;
                            Log.d("LoaderLog","hideDialog: isAppInBack ");
                        }else {
                            CustomLoaderConfig.getInstance().hideLoader();
                            loaderState = LoaderState.OK;
                            Log.d("LoaderLog","hideDialog: ok ");
                        }

                    }
                });
        WebService.init(builder);
    }

    public static LoaderState getLoaderState() {
        return loaderState;
    }
}
