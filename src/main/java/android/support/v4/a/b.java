package android.support.v4.a;

/**
 * The listener type that a holds in its one slot.
 */
public interface b {
}
