/*
 * Receives a loaded Lottie composition, installs it on the stored animation view and then runs the
 * supplied action.
 */
package app.click;

import elvibex.office.viewer.filereader.produce.defaultreader.DefaultReaderGuideActivity;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieListener;

import com.airbnb.lottie.LottieAnimationView;

public final class CompositionListener implements LottieListener<LottieComposition> {
    public final LottieAnimationView animationView;
    public final GuideAnimationAction onLoaded;

    public CompositionListener(LottieAnimationView animationView,GuideAnimationAction onLoaded) {
        this.animationView=animationView;
        this.onLoaded=onLoaded;

    }
   @Override
   public final void onResult(LottieComposition object) {
        LottieComposition composition = (LottieComposition)object;
        DefaultReaderGuideActivity.Launcher launcher = DefaultReaderGuideActivity.LAUNCHER;
        // Set before onLoaded is invoked, so the action always runs after the view holds the new
        // composition.
        animationView.setComposition(composition);
        onLoaded.invoke();
    }

}
