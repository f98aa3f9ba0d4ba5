/*
 * Binder proxy for the advertising-id service: getId sends transaction 1 and reads a string, and
 * D1 sends transaction 2 and reads a boolean. Both build a request with the interface token and
 * route it through v, which performs the call and hands back the reply.
 */
package e.f.a.c.i.a;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public final class d implements b, IInterface {
    public final IBinder a_6;
    public final String b;

    public d(IBinder remote) {
        this.a_6 = remote;
        this.b = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
    }

    @Override
    public final boolean D1(boolean flag) throws RemoteException {
        Parcel in = Parcel.obtain();
        in.writeInterfaceToken(this.b);
        int none = a.a;
        in.writeInt(1);
        Parcel out = v(2, in);
        // Any nonzero reply int is read as true.
        boolean bool = (out.readInt() != 0);
        out.recycle();
        return bool;
    }

    @Override
    public IBinder asBinder() {
        return a_6;
    }

    @Override
    public final String getId() throws RemoteException {
        Parcel in = Parcel.obtain();
        in.writeInterfaceToken(this.b);
        Parcel out = v(1, in);
        String id = out.readString();
        out.recycle();
        return id;
    }

    /**
     * Sends a synchronous transaction and returns the reply, which the caller must recycle. The
     * request is always recycled here, but the reply is recycled only when transact or
     * readException throws a RuntimeException. readException rethrows any error the remote side
     * recorded.
     */
    public final Parcel v(int code, Parcel in) {
        try {
            Parcel out = Parcel.obtain();
            try {
                a_6.transact(code, in, out, 0);
                out.readException();
            } catch (RuntimeException e) {
                recycleAndThrow(e, out);
            } finally {
                in.recycle();
            }
            return out;
        } catch (Throwable th) {
            // Any throwable, including a checked RemoteException from transact, is rethrown
            // without being wrapped.
            throw sneakyThrow((Throwable) th);
        }
    }

    // Rethrows without declaring the checked exception
    private final <T extends Throwable> RuntimeException sneakyThrow(Throwable th) throws T {
        throw (T) th;
    }

    private final <T extends Throwable> void recycleAndThrow(Throwable th, Parcel parcel) throws T {
        parcel.recycle();
        throw (T) th;
    }
}
