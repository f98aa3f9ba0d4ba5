/*
 * Client side of the bitmap descriptor factory. Every method opens a request with the interface
 * token, writes its one argument if it has one, makes a synchronous call with its own code, and
 * passes the reply to WrapperUtils.wrap to get the returned wrapper. The codes are 1 resource, 2
 * asset, 3 path, 4 default marker, 5 scale, 6 bitmap and 7 file, and they must match the remote
 * side.
 */
package maps.model.internal;

import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import app.common.binder.util.WrapperUtils;
import app.services.client.maps.wrapper.ObjectWrapper;

public final class BitmapDescriptorFactoryProxy extends RemoteProxy implements BitmapDescriptorFactoryDelegate {
	public BitmapDescriptorFactoryProxy(IBinder binder) {
		super(binder, "com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
	}

	public ObjectWrapper fromAsset(String assetPath) throws RemoteException {
		Parcel parcel = this.newRequestParcel();
		parcel.writeString(assetPath);
		// transactForReply recycles the request and rethrows any remote exception before the
		// wrapper is read.
		Parcel reply = this.transactForReply(2, parcel);
		ObjectWrapper wrapper = WrapperUtils.wrap(reply);
		return wrapper;
	}

	public ObjectWrapper fromScale(float scale) throws RemoteException {
		Parcel parcel = this.newRequestParcel();
		parcel.writeFloat(scale);
		Parcel reply = this.transactForReply(5, parcel);
		ObjectWrapper scaledWrapper = WrapperUtils.wrap(reply);
		return scaledWrapper;
	}

	public ObjectWrapper fromFile(String filePath) throws RemoteException {
		Parcel parcel = this.newRequestParcel();
		parcel.writeString(filePath);
		Parcel reply = this.transactForReply(7, parcel);
		ObjectWrapper wrapper = WrapperUtils.wrap(reply);
		return wrapper;
	}

	public ObjectWrapper fromPath(String path) throws RemoteException {
		Parcel parcel = this.newRequestParcel();
		parcel.writeString(path);
		Parcel reply = this.transactForReply(3, parcel);
		ObjectWrapper wrapper = WrapperUtils.wrap(reply);
		return wrapper;
	}

	public ObjectWrapper defaultMarker() throws RemoteException {
		Parcel parcel = this.newRequestParcel();
		// The request holds only the interface token.
		Parcel reply = this.transactForReply(4, parcel);
		ObjectWrapper wrapper = WrapperUtils.wrap(reply);
		return wrapper;
	}

	public ObjectWrapper fromResource(int resId) throws RemoteException {
		Parcel parcel = this.newRequestParcel();
		parcel.writeInt(resId);
		Parcel reply = this.transactForReply(1, parcel);
		ObjectWrapper wrapper = WrapperUtils.wrap(reply);
		return wrapper;
	}

	public ObjectWrapper fromBitmap(Bitmap bitmap) throws RemoteException {
		Parcel parcel = this.newRequestParcel();
		// The Bitmap is written through ParcelHelper.writeParcelable, while the other arguments
		// here use direct Parcel writes.
		ParcelHelper.writeParcelable(parcel, bitmap);
		Parcel reply = this.transactForReply(6, parcel);
		ObjectWrapper wrapper = WrapperUtils.wrap(reply);
		return wrapper;
	}
}
