/*
 * Base Binder object for serving calls from other processes: onTransact hands system codes to
 * Binder, checks the caller's interface token for all other codes, then passes them to
 * dispatchTransaction, which subclasses override.
 */
package maps.model.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class BinderStub extends Binder implements IInterface
{
	private static BinderStubConfig sharedInstance;

	public BinderStub(String descriptor)
	{
		// Registers this object under the descriptor, so queryLocalInterface can return it
		// directly within the same process.
		this.attachInterface(this, descriptor);
	}

	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException
	{
		boolean b;
		// Codes above the last user transaction are left to Binder itself.
		if(code > 16777215)
		{
			b = super.onTransact(code,data,reply,flags);
		}
		else
		{
			// Throws SecurityException when the request's token differs from this object's
			// descriptor.
			data.enforceInterface(getInterfaceDescriptor());
			b = false;
		}
		if(b)
				return true;
		return dispatchTransaction(code,data,reply,flags);
	}

	public IBinder asBinder() {
		return this;
	}

	public boolean dispatchTransaction(int code, Parcel data, Parcel reply,
			int flags) throws RemoteException
			{
		throw null;
			}
}
