/*
 * Named feature descriptors, each a feature name with a version number; e collects all four and is
 * what k reports from t.
 */
package e.f.a.c.i.b;

public final class d {
    public static final e.f.a.c.e.d a = new e.f.a.c.e.d("sms_code_autofill", 2L);
    public static final e.f.a.c.e.d b = new e.f.a.c.e.d("sms_code_browser", 2L);
    public static final e.f.a.c.e.d c = new e.f.a.c.e.d("sms_retrieve", 1L);
    public static final e.f.a.c.e.d d = new e.f.a.c.e.d("user_consent", 3L);
    public static final e.f.a.c.e.d[] e = new e.f.a.c.e.d[] {a, b, c, d};
}
