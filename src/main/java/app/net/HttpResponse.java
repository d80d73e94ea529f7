/*
 * Holds the status code and body of one UrlRequest.execute call. The body is null when no stream
 * was read.
 */
package app.net;

public final class HttpResponse {
    public final int statusCode;
    public final String body;

    public HttpResponse(int statusCode, String body) {
        this.statusCode = statusCode;
        this.body = body;
    }
}
