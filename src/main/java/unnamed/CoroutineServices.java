/*
 * Supplies hard-coded iterators of coroutine main dispatcher factories and exception handlers,
 * building each list fresh on every call.
 */
package unnamed;

import java.util.Arrays;
import java.util.Iterator;
import java.util.ServiceConfigurationError;

import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.android.AndroidDispatcherFactory;
import kotlinx.coroutines.android.AndroidExceptionPreHandler;
import kotlinx.coroutines.internal.MainDispatcherFactory;
import kotlinx.coroutines.test.internal.TestMainDispatcherFactory;

public final class CoroutineServices {
	public static Iterator loadDispatcherFactories() {
		try {
			// The Android factory comes before the test factory in the returned iterator.
			return Arrays.asList(new MainDispatcherFactory[]{new AndroidDispatcherFactory(),
					new TestMainDispatcherFactory()}).iterator();
		} catch (Throwable e) {
			// Any failure while constructing the instances is rethrown as a
			// ServiceConfigurationError, the error type that ServiceLoader iteration raises, and
			// the original failure is kept as its cause.
			throw new ServiceConfigurationError(e.getMessage(), e);
		}
	}

	public static Iterator loadExceptionHandlers() {
		try {
            return Arrays.asList(new CoroutineExceptionHandler[]{new AndroidExceptionPreHandler()}).iterator();
        } catch (Throwable e) {
			throw new ServiceConfigurationError(e.getMessage(), e);
		}
	}
}
