/*
 * Starts a toString tag: the simple class name, '{' and the hex identity hash; callers append any
 * fields and the closing brace.
 */
package android.support.v4.c;

/**
 * Writes the short tag that toString methods start with.
 */
public final class a {
    /** Appends the simple class name of the object, '{' and its identity hash in hex */
    public static void a(Object object, StringBuilder builder) {
        builder.append(object.getClass().getSimpleName());
        builder.append('{');
        builder.append(Integer.toHexString(System.identityHashCode(object)));
    }
}
