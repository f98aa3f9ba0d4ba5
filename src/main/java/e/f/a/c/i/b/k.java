/*
 * Service client for the SMS retriever API. x gives the binder interface descriptor, y gives the
 * action used to reach the service, r turns the returned binder into a g, and t lists the features
 * from d.e. The constructor passes 126 together with its settings and callbacks to the base class.
 */
package e.f.a.c.i.b;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

public final class k extends e.f.a.c.e.m.f {
    public k(Context context, Looper looper, e.f.a.c.e.m.d clientSettings, e.f.a.c.e.l.i.d callbacks, e.f.a.c.e.l.i.i listener) {
        super(context, looper, 126, clientSettings, callbacks, listener);
    }

    @Override
    public final String x() {
        return "com.google.android.gms.auth.api.phone.internal.ISmsRetrieverApiService";
    }

    @Override
    public final String y() {
        return "com.google.android.gms.auth.api.phone.service.SmsRetrieverApiService.START";
    }

    // Uses the local interface when present, otherwise a proxy over the binder
    @Override
    public final IInterface r(IBinder iBinder) {
        IInterface iInterface = null;
        // A null binder yields null, and no proxy is built.
        if (iBinder == null) {
            return null;
        }
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.auth.api.phone.internal.ISmsRetrieverApiService");
        // A binder from the same process answers queryLocalInterface with the object itself, so
        // calls skip the Parcel round trip that i performs.
        if (queryLocalInterface instanceof e.f.a.c.i.b.g) {
            iInterface = (e.f.a.c.i.b.g) queryLocalInterface;
        } else {
            iInterface = new e.f.a.c.i.b.i(iBinder);
        }
        return iInterface;
    }

    @Override
    public final int h() {
        return 12451000;
    }

    @Override
    public final e.f.a.c.e.d[] t() {
        return e.f.a.c.i.b.d.e;
    }
}
