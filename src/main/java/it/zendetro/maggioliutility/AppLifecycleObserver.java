/*
 * Keeps the background flag in MaggioliWS in step with the app's pause and resume events, and on
 * each resume re-applies the loader state recorded there by hiding or showing the WebService
 * dialog. The context passed to the constructor is the one the dialog is shown with.
 */
package it.zendetro.maggioliutility;

import android.content.Context;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import it.zendetro.maggioliutility.ws.MaggioliWS;
import it.zendetro.webservice.library.WebService;

public class AppLifecycleObserver implements LifecycleObserver {

    private static AppLifecycleObserver instance;

    private Context context;

    public AppLifecycleObserver(Context context){
        this.context = context;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onEnterForeground() {
        Log.d("LoaderLog","onEnterForeground: ");
        MaggioliWS.setAppInBackground(false);
        // OK only logs, leaving the dialog as it is; HIDE and SHOW act on it.
        switch (MaggioliWS.getLoaderState()){
            case HIDE:
                WebService.getInstance().hideDialog();
                break;
            case SHOW:
                WebService.getInstance().showDialog(context);
                break;
            case OK:
                Log.d("LoaderLog"," caso: ok");
                break;
        }

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onEnterBackground() {
        Log.d("LoaderLog","onEnterBackground: ");
        MaggioliWS.setAppInBackground(true);
    }
}
