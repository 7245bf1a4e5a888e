/*
 * Checks a's one listener slot: removing an unregistered listener throws IllegalArgumentException,
 * removing the registered one clears the slot, a second removal throws IllegalStateException, and
 * toString adds the id.
 */
package android.support.v4.a;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class aTest {

	@Test
	public void unregistersOnlyItsOwnListener() {
		a holder = new a();
		b listener = new b() {};
		holder.a_2 = 7;
		holder.b = listener;
		assertThrows(IllegalArgumentException.class, () -> holder.a(new b() {}));
		holder.a(listener);
		assertNull(holder.b);
		assertThrows(IllegalStateException.class, () -> holder.a(listener));
		assertTrue(holder.toString(), holder.toString().matches("a\\{[0-9a-f]+ id=7\\}"));
	}
}
