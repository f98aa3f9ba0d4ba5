/*
 * Reads both versions and picks the higher one, with ties going to local: c is 0 when both are 0,
 * -1 when local is at least remote, and 1 otherwise.
 */
package e.f.a.c.g;

import android.content.Context;

import com.google.android.gms.dynamite.DynamiteModule;

public final class d implements DynamiteModule.a {
    @Override
    public final DynamiteModule.a.a_2 a(Context context, String name, DynamiteModule.a.b loader) throws DynamiteModule.LoadingException {
        DynamiteModule.a.a_2 result = new DynamiteModule.a.a_2();
        int localVersion = loader.b(context, name);
        result.a = localVersion;
        if (localVersion != 0) {
            // The remote query's flag is false when a local version exists and true only when
            // local is 0.
            result.b = loader.a(context, name, false);
        } else {
            result.b = loader.a(context, name, true);
        }
        int localVersion_ = result.a;
        if (localVersion_ == 0) {
            int remoteVersion = result.b;
            if (remoteVersion == 0) {
                result.c = 0;
                return result;
            }
        }
        // Example: local 5 and remote 5 gives c = -1; local 0 and remote 2 gives c = 1.
        if (localVersion_ >= result.b) {
            result.c = -1;
        } else {
            result.c = 1;
        }
        return result;
    }
}
