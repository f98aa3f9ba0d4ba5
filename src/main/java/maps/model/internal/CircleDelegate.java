/*
 * Contract for operations on a circle map object, such as radius, z-index, visibility, stroke
 * color, clickability and removal; every method declares RemoteException so a Binder-backed
 * implementation can report a failed call.
 */
package maps.model.internal;

import android.os.IInterface;
import android.os.RemoteException;

public interface CircleDelegate extends IInterface {
	void clearCache() throws RemoteException;

	boolean isGeodesic() throws RemoteException;

	void setZIndex(float paramFloat) throws RemoteException;

	float getZIndex() throws RemoteException;

	boolean isSameAs(CircleDelegate other) throws RemoteException;

	void remove() throws RemoteException;

	float getRadius() throws RemoteException;

	void setRadius(float radius) throws RemoteException;

	String getId() throws RemoteException;

	boolean isVisible() throws RemoteException;

	int getStrokeColor() throws RemoteException;

	void setClickable(boolean clickable) throws RemoteException;

	void setVisible(boolean visible) throws RemoteException;
}
