/*
 * Declares the abstract binder stub base for the marker delegate, with a default code of zero.
 */
package maps.model.internal;

public abstract class MarkerStub extends BinderStub implements MarkerDelegate {
	public static final int defaultCode = 0;

	protected MarkerStub() {
		super("com.google.android.gms.maps.model.internal.IMarkerDelegate");
	}

}
