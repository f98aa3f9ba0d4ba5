// Stand-in for the Google Play services host (com.google.android.gms): base of its binder services, speaking the AIDL wire protocol.
package stubs.gms;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;

import java.util.function.BiFunction;
import java.util.function.Consumer;

/**
 * One host-side AIDL object. The client libraries reach it through their own proxies (transact with an interface
 * token and a transaction code); {@link #call} answers one transaction after the "no exception" header.
 */
public abstract class HostBinder extends Binder implements IInterface {
    final String descriptor;

    HostBinder(String descriptor) {
        this.descriptor = descriptor;
        attachInterface(this, descriptor);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    /** Answers transaction {@code code}: reads its arguments from {@code in}, writes its result to {@code out}. */
    abstract void call(int code, Parcel in, Parcel out) throws RemoteException;

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code > 0xffffff) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(descriptor);
        Parcel out = reply != null ? reply : Parcel.obtain();
        int start = out.dataPosition();
        try {
            out.writeNoException();
            call(code, data, out);
        } catch (RuntimeException e) {
            out.setDataPosition(start);
            out.setDataSize(start);
            out.writeException(e);
        } finally {
            if (reply == null) {
                out.recycle();
            }
        }
        return true;
    }

    /**
     * Any transaction code a subclass does not handle fails on the client with this exception,
     * whereas the real Play services answers every call of its interfaces.
     */
    UnsupportedOperationException unknown(int code) {
        return new UnsupportedOperationException(descriptor + " transaction " + code + " is not part of the Play services stand-in");
    }

    static <T> T readParcelable(Parcel in, Parcelable.Creator<T> creator) {
        return in.readInt() != 0 ? creator.createFromParcel(in) : null;
    }

    static void writeParcelable(Parcel out, Parcelable value) {
        if (value == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            value.writeToParcel(out, 0);
        }
    }

    static boolean readBoolean(Parcel in) {
        return in.readInt() != 0;
    }

    static void writeBoolean(Parcel out, boolean value) {
        out.writeInt(value ? 1 : 0);
    }

    /** The object a client wrapped with ObjectWrapper (a LayoutInflater, a Point, a camera update, an icon, ...). */
    static Object unwrap(IBinder binder) {
        return binder == null ? null : ObjectWrapper.unwrap(IObjectWrapper.Stub.asInterface(binder));
    }

    static IBinder wrap(Object value) {
        return ObjectWrapper.wrap(value).asBinder();
    }

    /**
     * Reads field {@code id} of the SafeParcelable that starts at the parcel's position (after its non-null marker),
     * leaving the position where it was so that the parcelable's own CREATOR can read it whole.
     */
    static <T> T safeParcelField(Parcel in, int id, BiFunction<Parcel, Integer, T> reader) {
        int start = in.dataPosition();
        int end = SafeParcelReader.validateObjectHeader(in);
        T found = null;
        while (in.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(in);
            if (SafeParcelReader.getFieldId(header) == id) {
                found = reader.apply(in, header);
            } else {
                SafeParcelReader.skipUnknownField(in, header);
            }
        }
        in.setDataPosition(start);
        return found;
    }

    /** Calls a client-side callback (its AIDL stub) with transaction {@code code}; returns the reply, positioned after the exception header. */
    static Parcel callClient(IBinder target, String descriptor, int code, boolean oneway, Consumer<Parcel> args) {
        Parcel data = Parcel.obtain();
        Parcel reply = oneway ? null : Parcel.obtain();
        try {
            data.writeInterfaceToken(descriptor);
            args.accept(data);
            target.transact(code, data, reply, oneway ? IBinder.FLAG_ONEWAY : 0);
            if (reply != null) {
                reply.readException();
            }
            return reply;
        } catch (RemoteException e) {
            throw new IllegalStateException(descriptor + " callback failed", e);
        } finally {
            data.recycle();
        }
    }

    static void notifyClient(IBinder target, String descriptor, int code, Consumer<Parcel> args) {
        Parcel reply = callClient(target, descriptor, code, false, args);
        reply.recycle();
    }
}
