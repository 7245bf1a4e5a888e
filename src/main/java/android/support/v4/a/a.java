/*
 * Holds an integer id, one listener slot and five boolean flags; unregistering succeeds only for
 * the exact listener object currently held, and toString appends the id after whatever the helper
 * call writes.
 */
package android.support.v4.a;

public final class a {
    public int a_2;
    public b b;
    public boolean c;
    public boolean d;
    public boolean e;
    public boolean f;
    public boolean g;

    /**
     * An empty slot and a different listener fail with different exceptions, so a second
     * unregister call always throws.
     */
    public final void a(b listener) {
        if (this.b == null) {
            throw new IllegalStateException("No listener register");
        }
        if (this.b != listener) {
            throw new IllegalArgumentException("Attempting to unregister the wrong listener");
        }
        this.b = null;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder(64);
        android.support.v4.c.a.a(this, builder);
        builder.append(" id=");
        builder.append(this.a_2);
        builder.append("}");
        return builder.toString();
    }
}
