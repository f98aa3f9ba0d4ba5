/*
 * Binder proxy for the SMS retriever service. B0 writes the interface token, a package string and
 * the callback binder, sends transaction 2 and waits for the reply; readException rethrows remote
 * errors, and both parcels are recycled whatever happens.
 */
package e.f.a.c.i.b;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public final class i implements g, IInterface {
    public final IBinder a;
    public final String b;

    public i(IBinder remote) {
        this.a = remote;
        this.b = "com.google.android.gms.auth.api.phone.internal.ISmsRetrieverApiService";
    }

    @Override
    public final void B0(String callerPackage, h callback) throws RemoteException {
        Parcel in = Parcel.obtain();
        in.writeInterfaceToken(this.b);
        in.writeString(callerPackage);
        int ignored = f.a;
        // The callback must be an a instance, which is itself the Binder written here; any other h
        // fails the cast.
        in.writeStrongBinder((a) callback);
        Parcel out = Parcel.obtain();
        try {
            this.a.transact(2, in, out, 0);
            out.readException();
        } finally {
            in.recycle();
            out.recycle();
        }
    }

    @Override
    public IBinder asBinder() {
        return this.a;
    }
}
