/*
 * Forwards polygon operations to a remote object over an IBinder. Each setter writes its arguments
 * after the interface token in a new request and sends it with transact. Most getters send a
 * token-only request through transactForReply, read one value and recycle the reply. The
 * transaction code alone tells the remote side which operation to run, and the 28 methods here use
 * codes 1 through 28, each exactly once. Any change to a code or to argument order must therefore
 * be matched by the remote implementation.
 */
package maps.model.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PatternItem;

import app.common.binder.util.WrapperUtils;
import app.services.client.maps.wrapper.ObjectWrapper;

import java.util.ArrayList;
import java.util.List;

public final class PolygonProxy extends RemoteProxy implements PolygonDelegate {
	public PolygonProxy(IBinder binder) {
		super(binder, "com.google.android.gms.maps.model.internal.IPolygonDelegate");
	}

	public boolean isSameAs(PolygonDelegate other) throws RemoteException {
		Parcel parcel = this.newRequestParcel();
		// ParcelHelper.writeInterface sends the other delegate as an interface reference; the
		// reply int is 1 for a match, and any non-zero value reads as true.
		ParcelHelper.writeInterface(parcel, other);
		Parcel reply = this.transactForReply(19, parcel);
		boolean value = reply.readInt() != 0;
		reply.recycle();
		return value;
	}

	public void setGeodesic(boolean isGeodesic) throws RemoteException {
		Parcel parcel = this.newRequestParcel();
		ClassLoader classLoader = ParcelHelper.classLoader;
		// Booleans go out as ints, so setGeodesic(true) writes 1 and setGeodesic(false) writes 0,
		// both under code 17.
		parcel.writeInt(isGeodesic ? 1 : 0);
		this.transact(17, parcel);
	}

	public void setStrokeColor(int color) throws RemoteException {
		Parcel parcel = this.newRequestParcel();
		parcel.writeInt(color);
		this.transact(11, parcel);
	}

	public void setStrokeWidth(float width) throws RemoteException {
		Parcel parcel = this.newRequestParcel();
		parcel.writeFloat(width);
		this.transact(7, parcel);
	}

	public float getStrokeWidth() throws RemoteException {
		// The request carries only the token, and transactForReply has already consumed the
		// exception header by the time readFloat runs.
		Parcel reply = this.transactForReply(8, this.newRequestParcel());
		float value = reply.readFloat();
		reply.recycle();
		return value;
	}

	public int getPatternOffset() throws RemoteException {
		Parcel reply = this.transactForReply(24, this.newRequestParcel());
		int value = reply.readInt();
		reply.recycle();
		return value;
	}

	public void setPoints(List<LatLng> points) throws RemoteException {
		Parcel parcel = this.newRequestParcel();
		// writeTypedList writes a count followed by each LatLng, or a count of -1 for a null list,
		// which getPoints reads back with LatLng.CREATOR.
		parcel.writeTypedList(points);
		this.transact(3, parcel);
	}

	public void setFillColor(int color) throws RemoteException {
		Parcel parcel = this.newRequestParcel();
		parcel.writeInt(color);
		this.transact(23, parcel);
	}

	public List getHoles() throws RemoteException {
		Parcel reply = this.transactForReply(6, this.newRequestParcel());
		// readArrayList uses ParcelHelper.classLoader to rebuild the elements that writeList
		// tagged by type, so the holes come back as a raw list whose element type is not checked.
		ArrayList list = reply.readArrayList(ParcelHelper.classLoader);
		reply.recycle();
		return list;
	}

	public int getStrokeJointType() throws RemoteException {
		Parcel reply = this.transactForReply(20, this.newRequestParcel());
		int jointType = reply.readInt();
		reply.recycle();
		return jointType;
	}

	public void setHoles(List holes) throws RemoteException {
		Parcel parcel = this.newRequestParcel();
		// writeList tags each element with its type; an element that Parcel cannot write makes
		// writeList throw before any call is sent.
		parcel.writeList(holes);
		this.transact(5, parcel);
	}

	public void setZIndex(float zIndex) throws RemoteException {
		Parcel parcel = this.newRequestParcel();
		parcel.writeFloat(zIndex);
		this.transact(13, parcel);
	}

	public ObjectWrapper getWrapper() throws RemoteException {
		Parcel reply = this.transactForReply(28, this.newRequestParcel());
		// The reply goes to WrapperUtils.wrap instead of being read here.
		ObjectWrapper wrapper = WrapperUtils.wrap(reply);
		return wrapper;
	}

	public float getZIndex() throws RemoteException {
		Parcel reply = this.transactForReply(14, this.newRequestParcel());
		float zIndex = reply.readFloat();
		reply.recycle();
		return zIndex;
	}

	public String getId() throws RemoteException {
		Parcel reply = this.transactForReply(2, this.newRequestParcel());
		String id = reply.readString();
		reply.recycle();
		return id;
	}

	public void setTag(ObjectWrapper tag) throws RemoteException {
		Parcel parcel = this.newRequestParcel();
		// The tag goes out as an interface reference, the same way isSameAs sends its argument.
		ParcelHelper.writeInterface(parcel, tag);
		this.transact(27, parcel);
	}

	public boolean isVisible() throws RemoteException {
		Parcel reply = this.transactForReply(16, this.newRequestParcel());
		ClassLoader classLoader = ParcelHelper.classLoader;
		boolean value = reply.readInt() != 0;
		reply.recycle();
		return value;
	}

	public boolean isGeodesic() throws RemoteException {
		Parcel reply = this.transactForReply(22, this.newRequestParcel());
		ClassLoader classLoader = ParcelHelper.classLoader;
		boolean geodesic = reply.readInt() != 0;
		reply.recycle();
		return geodesic;
	}

	public void setClickable(boolean clickable) throws RemoteException {
		Parcel parcel = this.newRequestParcel();
		ClassLoader classLoader = ParcelHelper.classLoader;
		parcel.writeInt(clickable ? 1 : 0);
		this.transact(21, parcel);
	}

	public int getStrokeColor() throws RemoteException {
		Parcel reply = this.transactForReply(10, this.newRequestParcel());
		int strokeColor = reply.readInt();
		reply.recycle();
		return strokeColor;
	}

	public int getFillColor() throws RemoteException {
		Parcel reply = this.transactForReply(12, this.newRequestParcel());
		int fillColor = reply.readInt();
		reply.recycle();
		return fillColor;
	}

	public void setStrokeJointType(int strokeJointType) throws RemoteException {
		Parcel parcel = this.newRequestParcel();
		parcel.writeInt(strokeJointType);
		this.transact(9, parcel);
	}

	public void remove() throws RemoteException {
		// Only the token is sent; the reply is checked for a remote exception and then discarded.
		this.transact(1, this.newRequestParcel());
	}

	public void setStrokePattern(List<PatternItem> strokePattern) throws RemoteException {
		Parcel parcel = this.newRequestParcel();
		parcel.writeTypedList(strokePattern);
		// Counterpart of getPatternItems, which uses code 26 and PatternItem.CREATOR to rebuild
		// the list that this method writes under code 25.
		this.transact(25, parcel);
	}

	public void setVisible(boolean visible) throws RemoteException {
		Parcel parcel = this.newRequestParcel();
		ClassLoader classLoader = ParcelHelper.classLoader;
		parcel.writeInt(visible ? 1 : 0);
		this.transact(15, parcel);
	}

	public List<LatLng> getPoints() throws RemoteException {
		Parcel reply = this.transactForReply(4, this.newRequestParcel());
		// createTypedArrayList returns null when the remote side wrote a -1 count for a null list.
		ArrayList points = reply.createTypedArrayList(LatLng.CREATOR);
		reply.recycle();
		return points;
	}

	public boolean isClickable() throws RemoteException {
		Parcel reply = this.transactForReply(18, this.newRequestParcel());
		ClassLoader classLoader = ParcelHelper.classLoader;
		boolean clickable = reply.readInt() != 0;
		reply.recycle();
		return clickable;
	}

	public List<PatternItem> getPatternItems() throws RemoteException {
		Parcel reply = this.transactForReply(26, this.newRequestParcel());
		List<PatternItem> patternItems = reply.createTypedArrayList(PatternItem.CREATOR);
		reply.recycle();
		return patternItems;
	}
}
