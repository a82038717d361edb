/*
 * Base for JSON POST operations: getParams builds the body from a token and mobileId, then lets
 * each subclass add its own fields through addParams. setHeaders adds the JSON content type and
 * the SMC protocol headers, and getUrlComplete appends "/askMessage" when SMAC is enabled. On
 * success the body is optionally Base64-decoded, then optionally gunzipped, parsed as JSON and
 * handed to doOnSuccess, unless it parses as an error payload. On failure, onFail builds a message
 * from the error body, else from the exception, else falls back to a generic string resource.
 */
package it.zendetro.maggioliutility.ws.operations;

import android.util.Base64;

import it.zendetro.maggioliutility.login.LoginHelper;
import it.zendetro.maggioliutility.smasini_library.GZipHelper;
import it.zendetro.maggioliutility.utils.AppConfigurator;
import it.zendetro.maggioliutility.utils.DeviceInformation;
import it.zendetro.maggioliutility.ws.ErrorResponse;
import it.zendetro.maggioliutility.ws.MaggioliWS;
import it.zendetro.maggioliwebserver.R;
import it.zendetro.webservice.library.MethodType;
import it.zendetro.webservice.library.Operation;
import it.zendetro.webservice.library.WebServiceTaskResult;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class MaggioliOperation extends Operation {

    /**
     * Sent as the Message-Class header; when null that header is left out.
     */
    protected String methodName;
    protected String methodVersion;


    /**
     * Subclasses set these to match the response encoding; onSuccess applies Base64 decoding first
     * and gunzip second.
     */
    protected boolean base64Encoded = false;
    protected boolean gzipCompressed = false;

    public MaggioliOperation(String methodClassName, String methodVersion) {
        this.methodName = methodClassName;
        this.methodVersion = methodVersion;
    }

    public MaggioliOperation(String methodClassName) {
        // The static version is read at construction time, so a later init call does not change an
        // already built operation.
        this(methodClassName, MaggioliWS.sicrawebServerVersion);
    }

    @Override
    public WebServiceTaskResult onFail(int statusCode, Throwable e, InputStream forignResponse) {
        try {
            // A non-empty body takes priority: if it is not a valid ErrorResponse, or is not JSON,
            // the exception is ignored and the generic message is returned.
            String fileResponse = readStringFromInputStream(forignResponse);
            if (fileResponse != null && !fileResponse.equals("")){
                JSONObject jsonObject = new JSONObject(fileResponse);
                ErrorResponse errorResponse = new ErrorResponse(jsonObject);
                if (errorResponse.isValid())
                    return WebServiceTaskResult.fail(errorResponse.getErrorMessage());
            }
            else if (e != null){
                String message = e.getLocalizedMessage();
                // An IOException cause whose message mentions "java.net" uses the connection-error
                // resource as a format pattern with the raw message as argument.
                if (e.getCause()!=null && e.getCause() instanceof IOException && message != null && message.contains("java.net")){
                    String error = AppConfigurator.getInstance().getContext().getString(R.string.connection_error_msg);
                    return WebServiceTaskResult.fail(String.format(error, message));
                }
                // The message may be null or, for a 404 from WebServiceSyncTask, empty.
                return WebServiceTaskResult.fail(message);
            }


        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        return WebServiceTaskResult.fail(AppConfigurator.getInstance().getContext().getString(R.string.generic_error_message));
    }

    @Override
    public WebServiceTaskResult onSuccess(int statusCode, InputStream forignResponse) {
        // data is filled only on the Base64 path; the gzip and plain branches below choose between
        // it and the raw stream with the same flag.
        byte[] data = null;
        if (base64Encoded) {
            data = Base64.decode(readStringFromInputStream(forignResponse), Base64.DEFAULT);
        }

        if (gzipCompressed) {
            String raw = base64Encoded ? GZipHelper.decompress(data) : GZipHelper.decompress(forignResponse);
            try {
                // The gzip path does not check for an ErrorResponse, so an error payload reaches
                // doOnSuccess; unparsable JSON yields the generic message.
                JSONObject jsonObject = new JSONObject(raw);
                return doOnSuccess(jsonObject);

            } catch (JSONException e) {
                e.printStackTrace();
                return WebServiceTaskResult.fail(AppConfigurator.getInstance().getContext().getString(R.string.generic_error_message));
            }
        }

        JSONObject jsonObject = readJSONObjectFromInputStream(base64Encoded ? new ByteArrayInputStream(data) : forignResponse);
        ErrorResponse errorResponse = new ErrorResponse(jsonObject);
        // A body matching the error shape becomes a failure even though the HTTP status was
        // accepted as valid.
        if (errorResponse.isValid()){
            return WebServiceTaskResult.fail(errorResponse.getErrorMessage());
        }

        return doOnSuccess(jsonObject);
    }

    public abstract WebServiceTaskResult doOnSuccess(JSONObject jsonObject);


    /**
     * Receives a map that already holds token and mobileId; whatever it returns, including
     * overwritten keys, becomes the full parameter set.
     */
    public abstract HashMap<String, Object> addParams(HashMap<String, Object> params);

    @Override
    public MethodType getMethodType() {
        return MethodType.POST;
    }

    @Override
    public HashMap<String, Object> getParams() {
        HashMap<String, Object> params = new HashMap<>();
        String token = LoginHelper.getInstance().getToken();
        params.put("token", token);
        params.put("mobileId", DeviceInformation.getInstance().getMobileId());
        return addParams(params);
    }

    @Override
    public HashMap<String, String> getHeaders() {
        return null;
    }

    @Override
    public String getUrlComplete(String url) {
        // With SMAC every operation posts to the same "/askMessage" endpoint and the message class
        // travels in a header instead.
        if (AppConfigurator.getInstance().isSmacEnabled()) {
            return url + "/askMessage";
        } else {
            return url;
        }
    }

    @Override
    protected String getCharset() {
        return "UTF-8";
    }

    @Override
    public HttpURLConnection setHeaders(HttpURLConnection connection) {
        // The base headers are applied first, so the properties added here come on top of them.
        HttpURLConnection localConnection = super.setHeaders(connection);
        localConnection.addRequestProperty("Content-type", "application/json");
        localConnection.addRequestProperty("Accept-Encoding", "");
        // The J2EE credentials and transaction ID are sent only when SMAC is disabled; the
        // remaining headers are sent in both modes.
        if (!AppConfigurator.getInstance().isSmacEnabled()) {
            localConnection.addRequestProperty("Maggioli-SMC-J2EE-Username", LoginHelper.getInstance().getJ2eeUsername());
            localConnection.addRequestProperty("Maggioli-SMC-J2EE-Password", LoginHelper.getInstance().getJ2eePassword());
            localConnection.addRequestProperty("Maggioli-SMC-Transaction-ID", "123123123123");
        }
        String pattern = "dd/MM/yyyy HH:mm:ss";
        // Formats with the device's default locale and time zone, day before month, on a 24-hour
        // clock.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        String date = simpleDateFormat.format(new Date());
        localConnection.addRequestProperty("Maggioli-SMC-Sent-Date", date);
        localConnection.addRequestProperty("Maggioli-SMC-Source-System", "APP");
        localConnection.addRequestProperty("Maggioli-SMC-Message-Handling", "synchronous");
        // methodVersion is null when the operation was built before MaggioliWS.init set the server
        // version.
        localConnection.addRequestProperty("Maggioli-SMC-Message-Version", methodVersion);
        if (methodName != null) {
            localConnection.addRequestProperty("Maggioli-SMC-Message-Class", methodName);
        }
        return localConnection;
    }
}
