package e.f.a.c.i.a;

public class a {
    /**
     * Always 0. Reading it forces this class's static block to run.
     */
    public static final int a;

    static {
        a = 0;
        // Result is not used
        a.class.getClassLoader();
    }
}
