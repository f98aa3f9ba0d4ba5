/*
 * Runs on the Timer's own thread when a page has not finished in time: clears activity.timer,
 * shows the operation-failed error and finishes the activity.
 */
package e.h.a;

import sdk.payments.core.SdkUtils;
import com.fenlalio.mobilepaymentssdk.Secure3DActivity;

import java.util.TimerTask;

public class Secure3DTimeout extends TimerTask {

    public final Secure3DActivity activity;

    public Secure3DTimeout(Secure3DActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.timer = null;
        SdkUtils.showError(activity,
                activity.getString(StringIds.operation_failed));
        activity.finish();
    }
}
