// Stand-in for Firebase App Check's token storage (renamed internals, written from app.tasks2.MultiTaskRunnable 2): nothing stores a token here.
package appcheck;

public class AppCheckClient {
    public TokenStore tokenStore;
    public AppCheckToken cachedToken;
}
