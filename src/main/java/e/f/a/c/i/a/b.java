/*
 * Declares the advertising-id service calls: getId returns a string, and D1 returns a boolean.
 */
package e.f.a.c.i.a;

import android.os.IInterface;
import android.os.RemoteException;

public interface b extends IInterface {
    boolean D1(boolean flag) throws RemoteException;

    String getId() throws RemoteException;
}
