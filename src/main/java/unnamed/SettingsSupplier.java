/*
 * Supplies Lottie animation property values for each frame from the current theme value in
 * SettingsController and ignores the frame info.
 */
package unnamed;

import com.ralvirex.premiumapp3.services.SettingsController;

import com.airbnb.lottie.value.LottieFrameInfo;
import com.airbnb.lottie.value.SimpleLottieValueCallback;

public final class SettingsSupplier<T> implements SimpleLottieValueCallback<T> {
	public static final SettingsSupplier<Integer> primary;
	public static final SettingsSupplier<Integer> secondary;

	static {
		primary = new SettingsSupplier<>(0);
		secondary = new SettingsSupplier<>(1);
	}

	public final int kind;

	public SettingsSupplier(int kind) {
		this.kind = kind;
	}

	@Override
	@SuppressWarnings("unchecked")
	public final T getValue(LottieFrameInfo<T> b) {
		// Both shared instances, kind 0 and kind 1, return the same theme value; any other kind
		// throws a NullPointerException.
		switch (this.kind) {
			case 0:
				return (T) (Integer) SettingsController.instance.getThemeValue();
			case 1:
				return (T) (Integer) SettingsController.instance.getThemeValue();
			default:
				throw null;
		}
	}
}
