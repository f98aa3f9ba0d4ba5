/*
 * Asks a remote tile provider for one tile. It writes x, y and zoom in that order under code 1 and
 * reads the reply as a Tile through ParcelHelper.readParcelable with Tile.CREATOR.
 */
package maps.model.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.model.Tile;

public final class TileProviderProxy extends RemoteProxy implements TileProviderDelegate {
	public TileProviderProxy(IBinder binder) {
		super(binder, "com.google.android.gms.maps.model.internal.ITileProviderDelegate");
	}

	public Tile getTile(int x, int y, int zoom) throws RemoteException {
		Parcel parcel = this.newRequestParcel();
		parcel.writeInt(x);
		parcel.writeInt(y);
		parcel.writeInt(zoom);
		Parcel reply = this.transactForReply(1, parcel);
		Tile tile = ParcelHelper.readParcelable(reply, Tile.CREATOR);
		reply.recycle();
		return tile;
	}
}
