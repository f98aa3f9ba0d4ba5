/*
 * Declares the abstract binder stub base for the bitmap descriptor factory delegate, with a
 * default code of zero.
 */
package maps.model.internal;

public abstract class BitmapDescriptorFactoryStub extends BinderStub implements BitmapDescriptorFactoryDelegate {
	public static final int defaultCode = 0;

	protected BitmapDescriptorFactoryStub() {
		super("com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
	}
}
