// Stand-in for Firebase App Check's token storage (renamed internals, written from app.tasks2.MultiTaskRunnable 2): nothing stores a token here.
package appcheck;

public class AppCheckToken {
    public final String token;

    private AppCheckToken(String token) {
        this.token = token;
    }

    public static AppCheckToken fromSerialized(String serialized) {
        return new AppCheckToken(serialized);
    }

    public static AppCheckToken fromString(String token) {
        return new AppCheckToken(token);
    }
}
