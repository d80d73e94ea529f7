package progress;

/** Told a load's progress (0 to 100); app/callback/ListenerAdapter is one, beside the loading bar's own listener. */
public interface LoadProgressListener {
    void onProgress(int progress);
}
