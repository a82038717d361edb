/*
 * Collects the production URL, the optional handled URL and the loader callback through chained
 * setters that each return the same builder. WebService.init then reads these package-visible
 * fields directly, and uses the handled URL whenever it is set.
 */
package it.zendetro.webservice.library;

import android.content.Context;

/**
 * Configuration handed to WebService.init.
 */
public class WebServiceBuilder {

    Context context;
    String baseUrlProduction;
    String baseUrlHandled;
    DialogInterface dialogInterface;

    public WebServiceBuilder(Context context) {
        this.context = context;
    }

    public WebServiceBuilder setBaseUrlProduction(String baseUrlProduction) {
        this.baseUrlProduction = baseUrlProduction;
        return this;
    }

    public WebServiceBuilder setBaseUrlHandled(String baseUrlHandled) {
        this.baseUrlHandled = baseUrlHandled;
        return this;
    }

    public WebServiceBuilder setDialogInterface(DialogInterface dialogInterface) {
        this.dialogInterface = dialogInterface;
        return this;
    }
}
