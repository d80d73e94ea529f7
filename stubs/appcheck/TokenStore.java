// Stand-in for Firebase App Check's token storage (renamed internals, written from app.tasks2.MultiTaskRunnable 2): nothing stores a token here.
package appcheck;

import android.content.SharedPreferences;

import provider.ValueProvider;

public class TokenStore {
    public static final Logger logger = new Logger();
    public ValueProvider<SharedPreferences> preferences;

    public enum TokenType { DEFAULT_APP_CHECK_TOKEN, UNKNOWN_APP_CHECK_TOKEN }

    public static class Logger {
        public final Object tag = "TokenStore";
    }
}
