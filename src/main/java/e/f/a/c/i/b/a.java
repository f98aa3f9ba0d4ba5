/*
 * Binder stub that receives a status callback. Codes above 0xffffff fall through to Binder's own
 * handling, while lower codes must carry this object's interface token. Code 1 reads a Status if
 * its leading int is nonzero, or null otherwise, and passes it with null and the listener's field
 * a to B1; any other code returns false.
 */
package e.f.a.c.i.b;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

public class a extends Binder implements IInterface {

    public a(String descriptor) {
        attachInterface(this, descriptor);
    }

    @Override
    public boolean onTransact(int code, Parcel src, Parcel target, int flags) throws RemoteException {
        if (code > 0xffffff) {
            if (super.onTransact(code, src, target, flags)) {
                return true;
            }
        } else {
            src.enforceInterface(getInterfaceDescriptor());
        }
        j listener = (j) this;
        if (code == 1) { // status callback
            int ignored = f.a;
            m.e0.b.B1((src.readInt() != 0 ? Status.CREATOR.createFromParcel(src) : null), null, ((e_2) listener).a);
            return true;
        }
        return false;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
