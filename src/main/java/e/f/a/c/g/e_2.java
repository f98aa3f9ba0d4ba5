/*
 * Reads both versions, always passing true to the remote query, and picks the higher one with ties
 * going to remote: c is 0 when both are 0, 1 when remote is at least local, and -1 otherwise.
 */
package e.f.a.c.g;

import android.content.Context;

import com.google.android.gms.dynamite.DynamiteModule;

public final class e_2 implements DynamiteModule.a {
    @Override
    public final DynamiteModule.a.a_2 a(Context context, String name, DynamiteModule.a.b loader) throws DynamiteModule.LoadingException {
        DynamiteModule.a.a_2 result = new DynamiteModule.a.a_2();
        result.a = loader.b(context, name);
        int remoteVersion = loader.a(context, name, true);
        result.b = remoteVersion;
        int localVersion = result.a;
        if (localVersion == 0) {
            if (remoteVersion == 0) {
                result.c = 0;
                return result;
            }
        }
        // Example: local 3 and remote 3 gives c = 1; local 4 and remote 2 gives c = -1.
        if (remoteVersion >= localVersion) {
            result.c = 1;
        } else {
            result.c = -1;
        }
        return result;
    }
}
