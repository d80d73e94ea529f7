/*
 * Stores a token string and reports a timestamp as a long.
 */
package app.request;

public interface Session {
    void setToken(String token);

    long getTimestamp();
}
