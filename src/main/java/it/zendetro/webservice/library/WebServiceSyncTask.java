/*
 * Runs an Operation synchronously on the calling thread and returns a WebServiceTaskResult in
 * three ways. getResult uses the connection the operation builds itself, getResultHttpClient posts
 * the parameters as a URL-encoded form, and getResultUploading posts the operation's HttpEntity
 * with its headers. In the first two, a status in validStatusCodes goes to onSuccess, any other
 * status to onFail with the response body, and a thrown exception to onFail with status -1.
 * getResultUploading passes any response text to onSuccess(String). Only getResult updates the
 * cache of Cachable operations, and every client or connection is closed or shut down in a finally
 * block.
 */
package it.zendetro.webservice.library;

import android.os.Build;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.StatusLine;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.entity.UrlEncodedFormEntity;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.impl.client.CloseableHttpClient;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.impl.client.HttpClientBuilder;
import cz.msebera.android.httpclient.message.BasicNameValuePair;
import cz.msebera.android.httpclient.util.EntityUtils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class WebServiceSyncTask {

    public WebServiceTaskResult getResultHttpClient(Operation operation){
        HttpClient httpClient;
        // From KitKat on, a builder-made client is used, which is a CloseableHttpClient and is
        // closed below; older devices use DefaultHttpClient, which that close step skips.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            httpClient = HttpClientBuilder.create().build();
        }
        else {
            httpClient = new DefaultHttpClient();
        }
        // The target is the shared base URL passed through getUrlComplete, so an operation can
        // append its own path.
        HttpPost httpPost = new HttpPost(operation.getUrlComplete(WebService.getInstance().getUrl()));
        HashMap<String, Object> params = operation.getParams();
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        for (Map.Entry<String, Object> stringObjectEntry : params.entrySet()) {
            Map.Entry pair = (Map.Entry) stringObjectEntry;
            // Each parameter value is cast to String; this loop runs before the try, so a
            // non-String value throws to the caller instead of reaching onFail.
            nameValuePairs.add(new BasicNameValuePair((String) pair.getKey(), (String) pair.getValue()));
        }
        WebServiceTaskResult result;
        try
        {
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse execute = httpClient.execute(httpPost);
            StatusLine statusLine = execute.getStatusLine();
            int statusCode = statusLine.getStatusCode();
            if (operation.validStatusCodes().contains(statusCode))
            {
                result = operation.onSuccess(statusCode, execute.getEntity().getContent());

            }
            else
            {
                Throwable err = null;
                // Only a 404 gives onFail a non-null Throwable, with an empty message; other
                // rejected statuses pass null and leave onFail to rely on the body.
                if (statusCode == 404)
                {
                    err = new Throwable("");
                }
                result = operation.onFail(statusCode, err, execute.getEntity().getContent());
            }


        }
        catch (Throwable err)
        {

            // -1 marks an exception rather than an HTTP status, and no body stream is available.
            result = operation.onFail(-1, err, null);
        }
        finally
        {
            if (httpClient instanceof CloseableHttpClient)
            {
                try
                {
                    ((CloseableHttpClient) httpClient).close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return result;

    }

    public WebServiceTaskResult getResult(Operation operation) {
        WebServiceTaskResult result;
        HttpURLConnection urlConnection = null;
        try {
            urlConnection = operation.buildUrlConnection();
            urlConnection.connect();

            // Boxed as Integer to match the element type used by validStatusCodes().contains.
            Integer statusCode = urlConnection.getResponseCode();
            if (operation.validStatusCodes().contains(statusCode)) {
                BufferedInputStream inputStream = new BufferedInputStream(urlConnection.getInputStream());
                result = operation.onSuccess(statusCode, inputStream);
            } else {
                Throwable err = null;
                if (statusCode == 404) {
                    err = new Throwable("");
                }

                InputStream forignResponse = null;
                // getErrorStream returns null when the server sent no error body, so onFail must
                // accept a null stream.
                forignResponse = urlConnection.getErrorStream();


                result = operation.onFail(statusCode, err, forignResponse);
            }

            // The cache is written only after a successful, error-free result, and only on this
            // path.
            if (operation instanceof Cachable) {
                if (result != null) {
                    if (result.isCompletedWithoutError()) {
                        ((Cachable) operation).setCacheData();
                    }
                }

            }

        } catch (Throwable t) {

            InputStream forignResponse = null;
            if (urlConnection != null)
                forignResponse = urlConnection.getErrorStream();

            result = operation.onFail(-1, t, forignResponse);
        } finally {
            if (urlConnection != null) {
                // Disconnect runs on success, failure and exception alike.
                urlConnection.disconnect();
            }
        }
        return result;
    }


    /**
     * Unlike the other two methods, this one never checks the status code and passes the raw body
     * text to onSuccess(String).
     */
    public WebServiceTaskResult getResultUploading(Operation operation){
        String json = "";
        HttpResponse response = null;
        String url = operation.getUrlComplete(WebService.getInstance().getUrl());
        HttpPost httpPost = new HttpPost(url);
        HttpEntity httpEntity = operation.getHttpEntity();
        httpPost.setEntity(httpEntity);
        HashMap<String, String> headers = operation.getHeaders();
        if (headers != null)
        {
            // headers are consumed from the map as they are applied
            for (Iterator<Map.Entry<String, String>> iterator = headers.entrySet().iterator(); iterator.hasNext();)
            {
                Map.Entry<String, String> entry = iterator.next();
                httpPost.setHeader(entry.getKey().toString(), entry.getValue().toString());
                iterator.remove();
            }

        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            CloseableHttpClient httpClient = null;

            try
            {
                httpClient = HttpClientBuilder.create().build();
                response = httpClient.execute(httpPost);
                json = EntityUtils.toString(response.getEntity());
            }
            catch (IOException e){
                e.printStackTrace();
            }
            finally
            {
                try
                {
                    if(httpClient != null)
                    {
                        httpClient.close();
                    }
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        else {
            HttpClient httpClient = new DefaultHttpClient();
            try {
                response = httpClient.execute(httpPost);
                json = EntityUtils.toString(response.getEntity());
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The legacy client is not closeable, so its connection manager is shut down
                // instead.
                httpClient.getConnectionManager().shutdown();
            }
        }
        // Any HTTP response counts as success here, including error statuses, since only a missing
        // response leads to a failure.
        if (response != null)
            return operation.onSuccess(json);
        else
            return WebServiceTaskResult.fail("Error");
    }
}
