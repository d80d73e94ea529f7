/*
 * Builds an HTTPS GET URL from a base URL and a map of query parameters, sends it with any added
 * headers, and returns the status code and UTF-8 body as an HttpResponse. appendQuery encodes the
 * parameter values and joins them onto the base URL. execute calls it, opens the connection,
 * applies the headers, reads the whole body, and closes the stream and connection in a finally
 * block.
 */
package app.net;

import app.ads.ImageDecoder2;
import app.text.TextConcat;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public final class UrlRequest {
    public final String url;
    public final HashMap params;
    public final HashMap headers;

    /**
     * The filename map holds the query parameters. headers starts empty and is filled through
     * addHeader before execute is called.
     */
    public UrlRequest(String url, HashMap filename) {
        this.url = url;
        this.params = filename;
        headers = new HashMap();
    }

    public static String appendQuery(String url, HashMap filename) throws UnsupportedEncodingException {
        StringBuilder builder = new StringBuilder();
        Iterator iterator = filename.entrySet().iterator();
        // The first entry is written without a leading &, later ones with one, in the map's
        // iteration order. Keys are appended as they are and only values are URL-encoded. A null
        // value gives an empty value.
        Map.Entry firstEntry = (Map.Entry) iterator.next();
        builder.append((String) firstEntry.getKey());
        builder.append("=");
        builder.append(firstEntry.getValue() != null ? URLEncoder.encode((String) firstEntry.getValue(), "UTF-8") : "");
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            builder.append("&");
            builder.append((String) entry.getKey());
            builder.append("=");
            builder.append(entry.getValue() != null ? URLEncoder.encode((String) entry.getValue(), "UTF-8") : "");
        }

        String query = builder.toString();
        // For a base of api/x?a=1 and params {b: "c d"}, the query b=c+d produces api/x?a=1&b=c+d.
        // A base that already ends in & gets no extra &, and a base without ? gets ?b=c+d.
        if (query.isEmpty()) {
            query = url;
        } else if (url.contains("?")) {
            if (!url.endsWith("&")) {
                query = "&".concat(query);
            }

            query = TextConcat.concat(url, query);
        } else {
            query = ImageDecoder2.concat3(url, "?", query);
        }

        return query;
    }

    public final void addHeader(String key, String value) {
        headers.put(key, value);
    }

    public final HttpResponse execute() throws IOException {
        HttpsURLConnection connection = null;
        InputStream inputStream = null;
        String responseBody = null;
        int responseCode;

        try {
            String requestUrl = appendQuery(this.url, this.params);
            String message = "GET Request URL: " + requestUrl;
            // The full URL is logged only when verbose logging is enabled for the
            // FirebaseCrashlytics tag.
            if (Log.isLoggable("FirebaseCrashlytics", 2)) {
                Log.v("FirebaseCrashlytics", message, null);
            }

            URL url = new URL(requestUrl);
            // The cast requires an https URL. Any other scheme fails here with a
            // ClassCastException.
            connection = (HttpsURLConnection) url.openConnection();
            connection.setReadTimeout(10000);
            connection.setConnectTimeout(10000);
            connection.setRequestMethod("GET");
            // Headers are added in the map's iteration order before connect, since request
            // properties cannot be set after connecting.
            Iterator iterator = this.headers.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry header = (Map.Entry) iterator.next();
                connection.addRequestProperty((String) header.getKey(), (String) header.getValue());
            }

            connection.connect();
            responseCode = connection.getResponseCode();
            // For error statuses, getInputStream throws an IOException, which propagates out of
            // execute after the finally cleanup.
            inputStream = connection.getInputStream();
            if (inputStream != null) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                char[] buffer = new char[8192];
                StringBuilder builder = new StringBuilder();
                int bytesRead;
                while ((bytesRead = reader.read(buffer)) != -1) {
                    builder.append(buffer, 0, bytesRead);
                }
                responseBody = builder.toString();
            }
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
            if (connection != null) {
                connection.disconnect();
            }
        }

        return new HttpResponse(responseCode, responseBody);
    }
}
