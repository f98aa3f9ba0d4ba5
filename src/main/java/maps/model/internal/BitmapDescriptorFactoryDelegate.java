/*
 * Contract for building bitmap descriptors from an asset, file, path, resource ID, Bitmap or float
 * value, or for the default marker; each returns an ObjectWrapper and declares RemoteException
 * because the implementation may be a Binder proxy.
 */
package maps.model.internal;

import android.graphics.Bitmap;
import android.os.IInterface;
import android.os.RemoteException;

import app.services.client.maps.wrapper.ObjectWrapper;

public interface BitmapDescriptorFactoryDelegate extends IInterface {
	ObjectWrapper fromAsset(String paramString) throws RemoteException;

	ObjectWrapper fromScale(float paramFloat) throws RemoteException;

	ObjectWrapper fromFile(String paramString) throws RemoteException;

	ObjectWrapper fromPath(String paramString) throws RemoteException;

	ObjectWrapper defaultMarker() throws RemoteException;

	ObjectWrapper fromResource(int paramInt) throws RemoteException;

	ObjectWrapper fromBitmap(Bitmap paramBitmap) throws RemoteException;
}
