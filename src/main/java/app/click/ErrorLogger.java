/*
 * Handles a Lottie load failure only by printing the throwable's stack trace; nothing is rethrown.
 */
package app.click;

import elvibex.office.viewer.filereader.produce.defaultreader.DefaultReaderGuideActivity;
import com.airbnb.lottie.LottieListener;

public final class ErrorLogger implements LottieListener<Throwable> {

    @Override
    public final void onResult(Throwable object) {
        Throwable it=(Throwable)object;
        DefaultReaderGuideActivity.Launcher launcher = DefaultReaderGuideActivity.LAUNCHER;
        it.printStackTrace();

    }

}
