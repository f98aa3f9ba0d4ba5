/*
 * Declares the IDynamiteLoader calls that g marshals: two return an int for a wrapper, module name
 * and flag, two return a wrapper for a module name and minimum version, and c takes no arguments.
 */
package e.f.a.c.g;

import android.os.IInterface;
import android.os.RemoteException;

public interface h extends IInterface {
    int L(e.f.a.c.f.b packageVersionWrapper, String moduleId, boolean preferLocal) throws RemoteException;

    e.f.a.c.f.b U0(e.f.a.c.f.b packageVersionWrapper, String moduleId, int minimumVersion) throws RemoteException;

    int c() throws RemoteException;

    int A0(e.f.a.c.f.b packageVersionWrapper, String moduleId, boolean preferLocal) throws RemoteException;

    e.f.a.c.f.b C1(e.f.a.c.f.b packageVersionWrapper, String moduleId, int minimumVersion) throws RemoteException;
}
