/*
 * Base for the proxies. It holds the remote IBinder and the descriptor, starts each request parcel
 * with the interface token, and makes synchronous calls with flags 0.
 */
package maps.model.internal;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteProxy implements IInterface {
	public final IBinder binder;
	public final String interfaceDescriptor;

	public RemoteProxy(IBinder binder, String interfaceDescriptor) {
		super();
		this.binder = binder;
		this.interfaceDescriptor = interfaceDescriptor;
	}

	public final Parcel transactForReply(int code, Parcel returnParcel)
			throws RemoteException {
		Parcel data = returnParcel;
		// The caller owns the returned reply and must recycle it after reading; the request is
		// always recycled here.
		Parcel reply = Parcel.obtain();

		try {
			this.binder.transact(code, data, reply, 0);
			// Rethrows an exception that the remote side recorded in the reply header.
			reply.readException();
		} catch (RuntimeException e1) {
			// A runtime failure releases the reply before rethrowing, because the caller never
			// receives it.
			reply.recycle();

			throw e1;
		} finally {
			data.recycle();
		}

		return reply;
	}

	public final void transact(int code, Parcel data) throws RemoteException {
		Parcel reply = Parcel.obtain();

		try {
			this.binder.transact(code, data, reply, 0);
			reply.readException();
		} finally {
			// Both parcels are released here, so the caller must not use data after the call.
			data.recycle();
			reply.recycle();
		}
	}

	public IBinder asBinder() {
		return binder;
	}

	public final Parcel newRequestParcel() {
		Parcel parcel = Parcel.obtain();
		parcel.writeInterfaceToken(interfaceDescriptor);
		return parcel;
	}
}
