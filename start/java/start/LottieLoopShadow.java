package start;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.animation.ValueAnimator;
import android.view.Choreographer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowValueAnimator;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Robolectric repeats an endless animator once only, as its frames would run the clock on for ever in one idle. Lottie's
 * loops go on as on a device, a frame each 16 ms of the clock, so a screen waiting for a loop's repeat hears it.
 */
@Implements(className = LottieLoopShadow.LOTTIE_ANIMATOR, isInAndroidSdk = false)
public class LottieLoopShadow extends ShadowValueAnimator {
    static final String LOTTIE_ANIMATOR = "com.airbnb.lottie.utils.LottieValueAnimator";

    @RealObject
    private ValueAnimator animator;

    @Implementation
    @Override
    protected void setRepeatCount(int count) {
        reflector(Real.class, animator).setRepeatCount(count);
    }

    /** Lottie asks the Choreographer for the next frame at once; here it comes 16 ms of the clock later. */
    @Implementation
    protected void postFrameCallback() {
        LottieAnimator lottie = reflector(LottieAnimator.class, animator);
        if (lottie.isRunning()) {
            lottie.removeFrameCallback(false);
            Choreographer.getInstance().postFrameCallbackDelayed((Choreographer.FrameCallback) animator, 16);
        }
    }

    @ForType(ValueAnimator.class)
    interface Real {
        @Direct
        void setRepeatCount(int count);
    }

    @ForType(className = LOTTIE_ANIMATOR)
    interface LottieAnimator {
        boolean isRunning();

        void removeFrameCallback(boolean stopRunning);
    }
}
