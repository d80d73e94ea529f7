package app.click;

import elvibex.office.viewer.filereader.produce.defaultreader.DefaultReaderGuideActivity;
import animation.ResultListener;

public final class ErrorLogger implements ResultListener {

    @Override
    public final void onResult(Object object) {
        Throwable it=(Throwable)object;
        DefaultReaderGuideActivity.Companion launcher = DefaultReaderGuideActivity.LAUNCHER;
        it.printStackTrace();

    }

}
