/*
 * d builds a call in which c carries the sender phone number and d.d is listed as the required
 * feature, then passes the call with 1 to b and returns the resulting task.
 */
package e.f.a.c.i.b;

import android.content.Context;

import e.f.a.c.e.l.i.m_2;

public final class b extends e.f.a.c.b.a.a.a {
    public b(Context context) {
        super(context);
    }

    public final e.f.a.c.o.g<Void> d(String senderPhoneNumber) {
        m_2.a builder = new m_2.a<>(null);
        builder.a = new c(this, senderPhoneNumber);
        builder.b_4 = new e.f.a.c.e.d[]{d.d};
        return b(1, builder.a());
    }
}
