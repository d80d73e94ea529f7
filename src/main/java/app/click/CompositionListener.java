package app.click;

import elvibex.office.viewer.filereader.produce.defaultreader.DefaultReaderGuideActivity;
import animation.AnimationComposition;
import animation.ResultListener;

import com.airbnb.lottie.LottieAnimationView;

public final class CompositionListener implements ResultListener {
    public final LottieAnimationView animationView;
    public final GuideAnimationAction onLoaded;

    public CompositionListener(LottieAnimationView animationView,GuideAnimationAction onLoaded) {
        this.animationView=animationView;
        this.onLoaded=onLoaded;

    }
   @Override
   public final void onResult(Object object) {
        AnimationComposition composition = (AnimationComposition)object;
        DefaultReaderGuideActivity.Companion launcher = DefaultReaderGuideActivity.LAUNCHER;
        animationView.setComposition(composition);
        onLoaded.invoke();
    }

}
