/*
 * Posts a bid request built by BidRequestBuilder to a fixed HTTPS endpoint and reports the outcome
 * through BidCallback. The JSON string is written as the POST body. On HTTP 200 the whole response
 * is read and parsed as JSON, and its data field goes to onBidLoaded when status is "200" and data
 * is non-empty. Other codes, other statuses, empty data, bad JSON and anything thrown inside the
 * try are sent to onBidFailed. Both callbacks run on whatever thread calls run().
 */
package ads.bidding;

import app.media.AppUtils;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.internal.ads.jb_2;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public final class BidRequestTask implements Runnable {

    public final Context context;
    public final String placementId;
    public final AdFormat format;
    public final BidCallback callback;

    public BidRequestTask(final Context context, final String placementId, final AdFormat format, final BidCallback callback) {
        this.context = context;
        this.placementId = placementId;
        this.format = format;
        this.callback = callback;
    }

    @Override
    public final void run() {
        final Context context = this.context;
        final BidCallback callback = this.callback;
        OutputStream outputStream = null;
        InputStreamReader reader = null;

        try {
            HttpURLConnection connection = (HttpURLConnection) (new URL("https://bid-api.example/get_bid")).openConnection();
            connection.setDoOutput(true);
            connection.setDoInput(true);
            // Connect and read both time out after 10 s. The resulting exception lands in the
            // catch below and is reported as a network failure.
            connection.setConnectTimeout(10_000);
            connection.setReadTimeout(10_000);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setRequestProperty("Charset", "utf-8");
            outputStream = connection.getOutputStream();

            // The request is built after the output stream is opened. A JSONException from the
            // builder falls into the generic catch and is reported as "network request exception".
            String request = BidRequestBuilder.buildBidRequest(context, placementId, format);
            AppUtils.getInstance().getClass();
            AppUtils.logMessage(request);
            // getBytes() encodes the body in the platform default charset.
            outputStream.write(request.getBytes());

            int responseCode = connection.getResponseCode();
            // Any code other than 200 fails without reading the body. For example, 204 gives
            // "responseCode != 200 204".
            if (200 != responseCode) {
                callback.onBidFailed("responseCode != 200 " + responseCode);
            } else {
                reader = new InputStreamReader(connection.getInputStream());
                char[] buffer = new char[2048];
                StringBuffer response = new StringBuffer();

                int read;
                while ((read = reader.read(buffer)) != -1) {
                    response.append(buffer, 0, read);
                }

                AppUtils.getInstance().getClass();
                AppUtils.logMessage(response.toString());

                try {
                    JSONObject json = new JSONObject(response.toString());
                    String status = json.optString("status", "");
                    // optString turns a numeric status of 200 into "200", so that also counts as
                    // success. Any other status goes to the failure message built from status and
                    // message.
                    if (status.equals("200")) {
                        String data = json.optString("data", "");
                        if (!TextUtils.isEmpty(data)) {
                            callback.onBidLoaded(new jb_2(data));
                        } else {
                            callback.onBidFailed("Can't get data from response.");
                        }
                    } else {
                        // For example, {"status":"500","message":"busy"} produces
                        // "status:500#message:busy".
                        callback.onBidFailed("status:" + status + "#message:" + json.optString("message", ""));
                    }
                } catch (JSONException e) {
                    callback.onBidFailed("response json exception:" + e.getMessage());
                }
            }

            // disconnect is reached only on the normal path. After an exception, only the streams
            // are closed, in finally.
            connection.disconnect();
        } catch (Throwable t) {
            callback.onBidFailed("network request exception");
            AppUtils.getInstance().getClass();
            AppUtils.reportException(t);
        } finally {
            // The streams are closed whether or not the request succeeded. Errors from closing are
            // printed and swallowed.
            try {
                if (outputStream != null) {
                    outputStream.flush();
                    outputStream.close();
                }

                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
