/*
 * Client-side proxy for the IDynamiteLoader binder interface that turns each call into a
 * transaction through the inherited v and C. Every method that takes arguments writes its wrapper
 * first, then the module name, then an int, and this order must match what the remote side reads.
 * The two int-returning calls use codes 3 and 5, the two wrapper-returning calls use codes 2 and
 * 4, and c uses code 6.
 */
package e.f.a.c.g;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class g extends e.f.a.c.i.e.b implements h {
    public g(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.dynamite.IDynamiteLoader");
    }

    @Override
    public final int A0(e.f.a.c.f.b wrapper, String moduleId, boolean requirePackageUpdate) throws RemoteException {
        Parcel data = v();
        e.f.a.c.i.e.c.b(data, wrapper);
        data.writeString(moduleId);
        // The boolean travels as an int, 1 for true and 0 for false.
        data.writeInt(requirePackageUpdate ? 1 : 0);
        Parcel reply = C(3, data);
        int readInt = reply.readInt();
        reply.recycle();
        return readInt;
    }

    @Override
    public final e.f.a.c.f.b C1(e.f.a.c.f.b wrapper, String moduleId, int minimumVersion) throws RemoteException {
        Parcel data = v();
        e.f.a.c.i.e.c.b(data, wrapper);
        data.writeString(moduleId);
        data.writeInt(minimumVersion);
        // The reply parcel goes straight to e.c.a.a.a.f, which builds the returned wrapper; this
        // method does not recycle the reply itself.
        return e.c.a.a.a.f(C(2, data));
    }

    @Override
    public final int L(e.f.a.c.f.b wrapper, String moduleId, boolean requirePackageUpdate) throws RemoteException {
        Parcel data = v();
        e.f.a.c.i.e.c.b(data, wrapper);
        data.writeString(moduleId);
        data.writeInt(requirePackageUpdate ? 1 : 0);
        Parcel reply = C(5, data);
        int readInt = reply.readInt();
        reply.recycle();
        return readInt;
    }

    @Override
    public final e.f.a.c.f.b U0(e.f.a.c.f.b wrapper, String moduleId, int minimumVersion) throws RemoteException {
        Parcel data = v();
        e.f.a.c.i.e.c.b(data, wrapper);
        data.writeString(moduleId);
        data.writeInt(minimumVersion);
        return e.c.a.a.a.f(C(4, data));
    }

    @Override
    public final int c() throws RemoteException {
        Parcel reply = C(6, v());
        int readInt = reply.readInt();
        reply.recycle();
        return readInt;
    }
}
