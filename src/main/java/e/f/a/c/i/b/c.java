/*
 * Bridges the task API to the service: accept gets the service from the k client, casts it to g,
 * and calls B0 with the stored phone number and an e_2 that wraps the task source.
 */
package e.f.a.c.i.b;

import android.os.RemoteException;

import e.f.a.c.e.l.i.l_2;

public final class c implements l_2 {
    public final b a;
    public final String b;

    @Override
    public final void accept(Object client, Object taskSource) throws RemoteException {
        String senderPhoneNumber = this.b;
        ((g) ((k) client).w()).B0(senderPhoneNumber, new e_2((e.f.a.c.o.h) taskSource));
    }

    public c(b client, String senderPhoneNumber) {
        this.a = client;
        this.b = senderPhoneNumber;
    }
}
