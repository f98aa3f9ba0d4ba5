/*
 * Client-side proxy for the IDynamiteLoaderV2 binder interface with two calls that differ only in
 * transaction code, 2 for v0 and 3 for x0. Each call writes the first wrapper, the module name,
 * the minimum version and then the second wrapper, and passes the reply to e.c.a.a.a.f to build
 * the returned wrapper.
 */
package e.f.a.c.g;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class i extends e.f.a.c.i.e.b implements j {
    public i(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.dynamite.IDynamiteLoaderV2");
    }

    @Override
    public final e.f.a.c.f.b v0(e.f.a.c.f.b wrapper, String moduleId, int minimumVersion, e.f.a.c.f.b loggerWrapper) throws RemoteException {
        Parcel data = v();
        e.f.a.c.i.e.c.b(data, wrapper);
        data.writeString(moduleId);
        data.writeInt(minimumVersion);
        e.f.a.c.i.e.c.b(data, loggerWrapper);
        return e.c.a.a.a.f(C(2, data));
    }

    @Override
    public final e.f.a.c.f.b x0(e.f.a.c.f.b wrapper, String moduleId, int minimumVersion, e.f.a.c.f.b loggerWrapper) throws RemoteException {
        Parcel data = v();
        e.f.a.c.i.e.c.b(data, wrapper);
        data.writeString(moduleId);
        data.writeInt(minimumVersion);
        e.f.a.c.i.e.c.b(data, loggerWrapper);
        return e.c.a.a.a.f(C(3, data));
    }
}
