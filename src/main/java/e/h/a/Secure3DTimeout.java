package e.h.a;

import com.google.common.base.Predicates;
import com.fenlalio.mobilepaymentssdk.Secure3DActivity;

import java.util.TimerTask;

public class Secure3DTimeout extends TimerTask {

    public final Secure3DActivity activity;

    public Secure3DTimeout(Secure3DActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.routeFetchPending = null;
        Predicates.R2(activity,
                activity.getString(StringIds.operation_failed));
        activity.finish();
    }
}
