// Stand-in for the Google Play services host (com.google.android.gms): the service broker a GmsClient binds to (IGmsServiceBroker).
package stubs.gms;

import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * What a client gets from bindService on a Play services action: getService answers with the service binder and
 * the features this host offers (the client refuses calls that need a feature the host does not list).
 */
final class ServiceBroker extends HostBinder {
    private static final String CALLBACKS = "com.google.android.gms.common.internal.IGmsCallbacks";
    private static final int GET_SERVICE = 46;
    private static final int ON_POST_INIT_COMPLETE_WITH_CONNECTION_INFO = 3;

    private final IBinder service;
    private final Feature[] features;

    ServiceBroker(IBinder service, Feature... features) {
        super("com.google.android.gms.common.internal.IGmsServiceBroker");
        this.service = service;
        this.features = features;
    }

    @Override
    void call(int code, Parcel in, Parcel out) {
        if (code != GET_SERVICE) {
            throw unknown(code);
        }
        IBinder callbacks = in.readStrongBinder();
        notifyClient(callbacks, CALLBACKS, ON_POST_INIT_COMPLETE_WITH_CONNECTION_INFO, p -> {
            p.writeInt(0);
            p.writeStrongBinder(service);
            p.writeInt(1);
            int header = SafeParcelWriter.beginObjectHeader(p);
            SafeParcelWriter.writeBundle(p, 1, null, false);
            SafeParcelWriter.writeTypedArray(p, 2, features, 0, false);
            SafeParcelWriter.writeInt(p, 3, 0);
            SafeParcelWriter.writeParcelable(p, 4, null, 0, false);
            SafeParcelWriter.finishObjectHeader(p, header);
        });
    }
}
