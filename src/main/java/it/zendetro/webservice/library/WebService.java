package it.zendetro.webservice.library;

import android.content.Context;

/**
 * Shared configuration of the web-service calls: base URL and loader.
 */
public class WebService {

    private static WebService instance;

    private final String url;
    private final DialogInterface dialogInterface;

    private WebService(WebServiceBuilder builder) {
        // The handled URL, when given, takes the place of the production one.
        this.url = builder.baseUrlHandled != null ? builder.baseUrlHandled : builder.baseUrlProduction;
        this.dialogInterface = builder.dialogInterface;
    }

    public static void init(WebServiceBuilder builder) {
        instance = new WebService(builder);
    }

    public static WebService getInstance() {
        return instance;
    }

    public String getUrl() {
        return url;
    }

    public void showDialog(Context context) {
        if (dialogInterface != null) {
            dialogInterface.showDialog(context);
        }
    }

    public void hideDialog() {
        if (dialogInterface != null) {
            dialogInterface.hideDialog();
        }
    }
}
