/*
 * Declares the two IDynamiteLoaderV2 calls that i marshals; each takes two wrappers, a module name
 * and a minimum version, and returns a wrapper.
 */
package e.f.a.c.g;

import android.os.IInterface;
import android.os.RemoteException;

public interface j extends IInterface {
    e.f.a.c.f.b v0(e.f.a.c.f.b packageVersionWrapper, String moduleId, int minimumVersion, e.f.a.c.f.b loggerWrapper) throws RemoteException;

    e.f.a.c.f.b x0(e.f.a.c.f.b packageVersionWrapper, String moduleId, int minimumVersion, e.f.a.c.f.b loggerWrapper) throws RemoteException;
}
