/*
 * Holds four integer constants assigned in a static initializer block.
 */
package d.a;

public final class i {
    public static final int a;
    public static final int b;
    public static final int c;
    public static final int d;

    static {
        a = 2131755013;
        b = 2131755399;
        c = 2131755411;
        d = 2131755412;
    }
}
