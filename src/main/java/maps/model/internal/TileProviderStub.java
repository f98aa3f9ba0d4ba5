/*
 * Base for local tile providers exposed over Binder. asInterface turns an IBinder into a
 * TileProviderDelegate, and dispatchTransaction unpacks code 1 into a getTile call and writes the
 * result.
 */
package maps.model.internal;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public abstract class TileProviderStub extends BinderStub implements
		TileProviderDelegate {
	public TileProviderStub() {
		super("com.google.android.gms.maps.model.internal.ITileProviderDelegate");
	}

	public static TileProviderDelegate asInterface(IBinder binder) {
		// A null binder yields null rather than a proxy.
		if (binder == null) {
			return null;
		} else {
			IInterface localInterface = binder
					.queryLocalInterface("com.google.android.gms.maps.model.internal.ITileProviderDelegate");
			// Within the same process, the local object is returned directly; otherwise calls go
			// through a TileProviderProxy.
			return (localInterface instanceof TileProviderDelegate) ? (TileProviderDelegate) localInterface
					: new TileProviderProxy(binder);
		}
	}

	public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		switch (code) {
		case 1:
			// Java evaluates arguments left to right, so the three ints are read in the x, y, zoom
			// order that the proxy writes them.
			Parcelable tile = this.getTile(data.readInt(), data.readInt(), data.readInt());
			reply.writeNoException();
			ClassLoader classLoader = ParcelHelper.classLoader;

			// A leading 0 marks a missing tile, 1 is followed by the tile itself.
			if (tile == null) {
				reply.writeInt(0);
			} else {
				reply.writeInt(1);
				// Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, which marks the tile as a
				// return value.
				tile.writeToParcel(reply, 1);
			}

			return true;
		default:
			// Unknown codes return false, so onTransact reports them as unhandled.
			return false;
		}
	}
}
