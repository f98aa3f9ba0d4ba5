/*
 * Contract for a marker map object, covering position, visibility, alpha, z-index, draw order,
 * rotation, icon, tag and pattern items. Every method declares RemoteException so an
 * implementation backed by Binder can report a failed call. MarkerStub is an abstract
 * implementation of it.
 */
package maps.model.internal;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PatternItem;

import app.services.client.maps.wrapper.ObjectWrapper;

import java.util.List;

public interface MarkerDelegate extends IInterface {
	double getLatitudeValue() throws RemoteException;

	void remove() throws RemoteException;

	List<PatternItem> getPatternItems() throws RemoteException;

	void setPatternSelector(List<PatternItem> patternItems) throws RemoteException;

	LatLng getPosition() throws RemoteException;

	void setDraggable(boolean paramBoolean) throws RemoteException;

	int getInfoWindowAnchorX() throws RemoteException;

	int getInfoWindowAnchorY() throws RemoteException;

	String getId() throws RemoteException;

	/**
	 * The tag crosses as an ObjectWrapper, the same type that getWrapper returns.
	 */
	void setTag(ObjectWrapper object) throws RemoteException;

	/**
	 * Draw order is an int, kept apart from the float z-index below.
	 */
	int getDrawOrderValue() throws RemoteException;

	boolean isVisible() throws RemoteException;

	void setIconResource(int paramInt) throws RemoteException;

	void setDrawOrder(int paramInt) throws RemoteException;

	float getAlpha() throws RemoteException;

	void setPosition(LatLng paramLatLng) throws RemoteException;

	float getZIndex() throws RemoteException;

	void setZIndex(float paramFloat) throws RemoteException;

	ObjectWrapper getWrapper() throws RemoteException;

	void setRotation(double paramFloat) throws RemoteException;

	boolean isSameAs(MarkerDelegate other) throws RemoteException;

	void setAlpha(float paramFloat) throws RemoteException;

	boolean isInfoWindowShown() throws RemoteException;

	void setVisible(boolean paramBoolean) throws RemoteException;
}
