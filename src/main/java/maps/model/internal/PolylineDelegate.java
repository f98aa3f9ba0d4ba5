/*
 * Declares the operations on a polyline that lives behind a binder, so every call may fail with
 * RemoteException when the remote side is unreachable. Extending IInterface lets an implementation
 * hand back its binder. PolylineProxy implements it by turning each method into a numbered
 * transaction. The other code can then read or change points, stroke, caps, pattern, visibility,
 * z-order, clickability and tag, and can remove the line.
 */
package maps.model.internal;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.model.Cap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PatternItem;

import app.services.client.maps.wrapper.ObjectWrapper;

import java.util.List;

public interface PolylineDelegate extends IInterface {
	/**
	 * Compares identity with another delegate; the proxy sends the other delegate as a binder
	 * interface rather than comparing locally.
	 */
	boolean isSameAs(PolylineDelegate paramIPolylineDelegate) throws RemoteException;

	void setGeodesic(boolean paramBoolean) throws RemoteException;

	void setStrokeColor(int paramInt) throws RemoteException;

	void setStartCap(Cap paramCap) throws RemoteException;

	void setStrokeWidth(float paramFloat) throws RemoteException;

	Cap getStartCap() throws RemoteException;

	List<PatternItem> getPatternItems() throws RemoteException;

	void setPoints(List<LatLng> paramList) throws RemoteException;

	float getStrokeWidth() throws RemoteException;

	String getId() throws RemoteException;

	/**
	 * The tag travels as an ObjectWrapper, so any value must first be wrapped.
	 */
	void setTag(ObjectWrapper object) throws RemoteException;

	boolean isVisible() throws RemoteException;

	float getZIndex() throws RemoteException;

	void setZIndex(float paramFloat) throws RemoteException;

	ObjectWrapper getWrapper() throws RemoteException;

	void setClickable(boolean paramBoolean) throws RemoteException;

	void setColor(int paramInt) throws RemoteException;

	void setEndCap(Cap paramCap) throws RemoteException;

	void setStrokePattern(List<PatternItem> paramList) throws RemoteException;

	int getStrokeColor() throws RemoteException;

	/**
	 * In the proxy this reads the same float reply as getStrokeWidth.
	 */
	float getWidth() throws RemoteException;

	void remove() throws RemoteException;

	void setVisible(boolean paramBoolean) throws RemoteException;

	Cap getEndCap() throws RemoteException;

	boolean isGeodesic() throws RemoteException;

	boolean isClickable() throws RemoteException;

	/**
	 * Returns the joint type as a raw int code, not an enum.
	 */
	int getJointType() throws RemoteException;

	List<LatLng> getPoints() throws RemoteException;
}
