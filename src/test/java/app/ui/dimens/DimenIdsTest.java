/*
 * Reads every public static int field of DimenIds by reflection, sorts them by name in a TreeMap,
 * and checks that each id is nonzero and that the ids strictly rise in name order.
 */
package app.ui.dimens;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.TreeMap;
import org.junit.Test;

public class DimenIdsTest {

    @Test
    public void idsAreNonZeroAndRiseWithSortedNames() throws Exception {
        Map<String, Integer> ids = new TreeMap<>();
        for (Field f : DimenIds.class.getFields()) {
            if (Modifier.isStatic(f.getModifiers()) && f.getType() == int.class) {
                ids.put(f.getName(), f.getInt(null));
            }
        }
        // At least two ids are needed for the ordering check to compare anything.
        assertTrue(ids.size() > 1);
        String prev = null;
        for (Map.Entry<String, Integer> e : ids.entrySet()) {
            assertNotEquals(e.getKey(), 0, (int) e.getValue());
            if (prev != null) {
                assertTrue(prev + " < " + e.getKey(), ids.get(prev) < e.getValue());
            }
            prev = e.getKey();
        }
    }
}
