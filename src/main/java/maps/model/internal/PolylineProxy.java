/*
 * Sends polyline calls across a binder, one numbered transaction per method. Each method takes a
 * fresh request parcel from newRequestParcel and writes its arguments in order. Methods with no
 * result send it with transact. Methods with a result use transactForReply, read the reply and
 * usually recycle it. The code and the order and type of each written or read value must match
 * what the remote side expects for that code, or data is misread. The binder and descriptor passed
 * to the constructor are the only state, held by RemoteProxy.
 */
package maps.model.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.model.Cap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PatternItem;

import app.common.binder.util.WrapperUtils;
import app.services.client.maps.wrapper.ObjectWrapper;

import java.util.ArrayList;
import java.util.List;

public final class PolylineProxy extends RemoteProxy implements PolylineDelegate {
	/**
	 * The descriptor given to the base must match the one the remote stub checks for this
	 * interface.
	 */
	public PolylineProxy(IBinder binder) {
		super(binder, "com.google.android.gms.maps.model.internal.IPolylineDelegate");
	}

	public void setGeodesic(boolean geodesic) throws RemoteException {
		Parcel parcel = this.newRequestParcel();
		ClassLoader classLoader = ParcelHelper.classLoader;
		// Booleans travel as an int, 1 for true and 0 for false, matching the nonzero checks in
		// the getters.
		parcel.writeInt(geodesic ? 1 : 0);
		this.transact(13, parcel);
	}

	public void setStrokeColor(int color) throws RemoteException {
		Parcel parcel = this.newRequestParcel();
		parcel.writeInt(color);
		this.transact(7, parcel);
	}

	public void setStartCap(Cap startCap) throws RemoteException {
		Parcel parcel = this.newRequestParcel();
		// The cap is written through ParcelHelper; getStartCap reads it back under code 20 with
		// Cap.CREATOR.
		ParcelHelper.writeParcelable(parcel, startCap);
		this.transact(19, parcel);
	}

	public boolean isSameAs(PolylineDelegate other) throws RemoteException {
		Parcel parcel = this.newRequestParcel();
		// The other delegate is sent as its binder, so the remote side decides identity. A reply
		// int of 1 gives true and 0 gives false.
		ParcelHelper.writeInterface(parcel, other);
		Parcel reply = this.transactForReply(15, parcel);
		boolean isSame = reply.readInt() != 0;
		// The reply is recycled only after its value is copied into a local, since a recycled
		// parcel may be reused.
		reply.recycle();
		return isSame;
	}

	public void setStrokeWidth(float width) throws RemoteException {
		Parcel parcel = this.newRequestParcel();
		parcel.writeFloat(width);
		this.transact(5, parcel);
	}

	public Cap getStartCap() throws RemoteException {
		Parcel reply = this.transactForReply(20, this.newRequestParcel());
		// Rebuilds the Cap from the reply using its CREATOR.
		Cap startCap = ParcelHelper.readParcelable(reply, Cap.CREATOR);
		reply.recycle();
		return startCap;
	}

	public List<PatternItem> getPatternItems() throws RemoteException {
		Parcel reply = this.transactForReply(26, this.newRequestParcel());
		// createTypedArrayList builds a new list, so recycling the reply afterwards leaves the
		// returned items intact.
		List<PatternItem> items = reply.createTypedArrayList(PatternItem.CREATOR);
		reply.recycle();
		return items;
	}

	public float getZIndex() throws RemoteException {
		Parcel reply = this.transactForReply(10, this.newRequestParcel());
		float zIndex = reply.readFloat();
		reply.recycle();
		return zIndex;
	}

	public void setZIndex(float zIndex) throws RemoteException {
		Parcel parcel = this.newRequestParcel();
		parcel.writeFloat(zIndex);
		this.transact(9, parcel);
	}

	public ObjectWrapper getWrapper() throws RemoteException {
		Parcel reply = this.transactForReply(28, this.newRequestParcel());
		// The wrapper is built straight from the reply parcel.
		ObjectWrapper wrapper = WrapperUtils.wrap(reply);
		return wrapper;
	}

	public float getStrokeWidth() throws RemoteException {
		Parcel reply = this.transactForReply(6, this.newRequestParcel());
		float strokeWidth = reply.readFloat();
		reply.recycle();
		return strokeWidth;
	}

	public String getId() throws RemoteException {
		Parcel reply = this.transactForReply(2, this.newRequestParcel());
		String id = reply.readString();
		reply.recycle();
		return id;
	}

	public void setTag(ObjectWrapper tag) throws RemoteException {
		Parcel parcel = this.newRequestParcel();
		// The tag wrapper is written as a binder interface.
		ParcelHelper.writeInterface(parcel, tag);
		this.transact(27, parcel);
	}

	public boolean isVisible() throws RemoteException {
		Parcel reply = this.transactForReply(12, this.newRequestParcel());
		ClassLoader classLoader = ParcelHelper.classLoader;
		boolean visible = reply.readInt() != 0;
		reply.recycle();
		return visible;
	}

	public boolean isClickable() throws RemoteException {
		Parcel reply = this.transactForReply(18, this.newRequestParcel());
		ClassLoader classLoader = ParcelHelper.classLoader;
		boolean clickable = reply.readInt() != 0;
		reply.recycle();
		return clickable;
	}

	public void setClickable(boolean clickable) throws RemoteException {
		Parcel parcel = this.newRequestParcel();
		ClassLoader classLoader = ParcelHelper.classLoader;
		parcel.writeInt(clickable ? 1 : 0);
		this.transact(17, parcel);
	}

	/**
	 * Sends code 7 with one int, the same request setStrokeColor sends.
	 */
	public void setColor(int color) throws RemoteException {
		Parcel parcel = this.newRequestParcel();
		parcel.writeInt(color);
		this.transact(7, parcel);
	}

	public void setEndCap(Cap endCap) throws RemoteException {
		Parcel parcel = this.newRequestParcel();
		ParcelHelper.writeParcelable(parcel, endCap);
		this.transact(21, parcel);
	}

	public void setStrokePattern(List<PatternItem> pattern) throws RemoteException {
		Parcel parcel = this.newRequestParcel();
		// writeTypedList writes the count then each item; a null list is written as count -1.
		parcel.writeTypedList(pattern);
		this.transact(25, parcel);
	}

	public int getStrokeColor() throws RemoteException {
		Parcel reply = this.transactForReply(8, this.newRequestParcel());
		int strokeColor = reply.readInt();
		reply.recycle();
		return strokeColor;
	}

	/**
	 * Sends code 6 and reads one float, as getStrokeWidth does.
	 */
	public float getWidth() throws RemoteException {
		Parcel reply = this.transactForReply(6, this.newRequestParcel());
		float width = reply.readFloat();
		reply.recycle();
		return width;
	}

	public void remove() throws RemoteException {
		// Removal carries no arguments, only the empty request parcel under code 1.
		this.transact(1, this.newRequestParcel());
	}

	public void setVisible(boolean visible) throws RemoteException {
		Parcel parcel = this.newRequestParcel();
		ClassLoader classLoader = ParcelHelper.classLoader;
		parcel.writeInt(visible ? 1 : 0);
		this.transact(11, parcel);
	}

	public Cap getEndCap() throws RemoteException {
		Parcel reply = this.transactForReply(22, this.newRequestParcel());
		Cap endCap = ParcelHelper.readParcelable(reply, Cap.CREATOR);
		reply.recycle();
		return endCap;
	}

	public boolean isGeodesic() throws RemoteException {
		Parcel reply = this.transactForReply(14, this.newRequestParcel());
		ClassLoader classLoader = ParcelHelper.classLoader;
		boolean geodesic = reply.readInt() != 0;
		reply.recycle();
		return geodesic;
	}

	public int getJointType() throws RemoteException {
		Parcel reply = this.transactForReply(24, this.newRequestParcel());
		int jointType = reply.readInt();
		reply.recycle();
		return jointType;
	}

	public void setPoints(List<LatLng> points) throws RemoteException {
		Parcel parcel = this.newRequestParcel();
		// Points go as a typed list: the count, then each LatLng in order, so order is kept.
		parcel.writeTypedList(points);
		this.transact(3, parcel);
	}

	public List<LatLng> getPoints() throws RemoteException {
		Parcel reply = this.transactForReply(4, this.newRequestParcel());
		// A count of -1 in the reply gives null instead of an empty list.
		ArrayList points = reply.createTypedArrayList(LatLng.CREATOR);
		reply.recycle();
		return points;
	}
}
