package unnamed;

import com.ralvirex.premiumapp3.services.SettingsController;

import e.b.a.e0.e_2;

public final class SettingsSupplier<T> implements e_2 {
	public static final SettingsSupplier primary;
	public static final SettingsSupplier secondary;

	static {
		primary = new SettingsSupplier<>(0);
		secondary = new SettingsSupplier<>(1);
	}

	public final int kind;

	public SettingsSupplier(int kind) {
		this.kind = kind;
	}

	@Override
	public final Object a(e.b.a.e0.b b) {
		switch (this.kind) {
			case 0:
				return SettingsController.instance.getThemeValue();
			case 1:
				return SettingsController.instance.getThemeValue();
			default:
				throw null;
		}
	}
}
