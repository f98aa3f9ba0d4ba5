/*
 * Chooses the source of a named module by querying the remote version first: a nonzero remote
 * version selects remote (c = 1), and only when it is 0 is the local version read, selecting local
 * (c = -1) if nonzero.
 */
package e.f.a.c.g;

import android.content.Context;

import com.google.android.gms.dynamite.DynamiteModule;

public final class a implements DynamiteModule.a {
    @Override
    public final DynamiteModule.a.a_2 a(Context context, String name, DynamiteModule.a.b loader) throws DynamiteModule.LoadingException {
        DynamiteModule.a.a_2 result = new DynamiteModule.a.a_2();
        int remoteVersion = loader.a(context, name, true);
        result.b = remoteVersion;
        if (remoteVersion != 0) {
            result.c = 1;
            return result;
        }
        int localVersion = loader.b(context, name);
        result.a = localVersion;
        if (localVersion != 0) {
            result.c = -1;
        }
        return result;
    }
}
