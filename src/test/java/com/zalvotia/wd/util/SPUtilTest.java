/*
 * Checks that SPUtil stores values in its default preferences file and reads them back, run on
 * Robolectric's Android framework. The tests cover single values of each supported type, maps,
 * lists of plain objects and string sets. They also cover removing keys and clearing the file.
 * Each test starts from an emptied default file.
 */
package com.zalvotia.wd.util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SPUtilTest {

    /**
     * A plain holder with package-private fields and no setters. getList has to rebuild it from
     * what putList stored, so reading back name "y" and count 2 shows the fields survived.
     */
    public static class Item {
        String name;
        int count;

        Item(String name, int count) {
            this.name = name;
            this.count = count;
        }
    }

    @Before
    public void setUp() {
        // Clearing before each test keeps keys from other tests out. Without it, "absent" might
        // exist and getAll might not be empty.
        SPUtil.clear(SPUtil.DEFAULT_FILE_NAME);
    }

    @Test
    public void valuesOfEachTypeRoundTripAndAbsentGivesDefault() {
        SPUtil.put("s", "文本");
        SPUtil.put("i", 7);
        SPUtil.put("b", true);
        SPUtil.put("f", 1.5f);
        SPUtil.put("l", 9L);
        SPUtil.put("d", 2.5d);
        assertEquals("文本", SPUtil.get("s", ""));
        assertEquals(7, SPUtil.get("i", 0));
        assertEquals(true, SPUtil.get("b", false));
        // get returns a value of the same type as the default, so a float default reads the stored
        // float back as 1.5f.
        assertEquals(1.5f, SPUtil.get("f", 0f));
        assertEquals(9L, SPUtil.get("l", 0L));
        // A double is expected to read back as the text "2.5" when the default is a String.
        assertEquals("2.5", SPUtil.get("d", ""));
        assertEquals("默认", SPUtil.get("absent", "默认"));
        // With a double default, the test expects null rather than 2.5 or the default.
        assertNull(SPUtil.get("d", 0d));

        // The test expects a null put to leave the stored "文本" unchanged rather than erase it.
        SPUtil.put("s", null);
        assertEquals("文本", SPUtil.get("s", ""));
    }

    @Test
    public void mapsListsAndStringSetsRoundTrip() {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("a", "1");
        map.put("b", "2");
        SPUtil.putMap("map", map);
        // putMap with a key and value merges into the stored map. "a" keeps its place with value 3
        // and "c" is added last, giving keys a, b, c and values 3, 2, 4.
        SPUtil.putMap("map", "a", "3");
        SPUtil.putMap("map", "c", "4");
        LinkedHashMap<String, String> saved = SPUtil.getMap("map", String.class);
        assertEquals(Arrays.asList("a", "b", "c"), Arrays.asList(saved.keySet().toArray()));
        assertEquals(Arrays.asList("3", "2", "4"), Arrays.asList(saved.values().toArray()));
        // A map that was never stored comes back as null, not as an empty map.
        assertNull(SPUtil.getMap("noMap", String.class));
        LinkedHashMap<String, Integer> counts = new LinkedHashMap<>();
        counts.put("n", 1);
        SPUtil.putMap("counts", counts);
        // The class argument sets the value type. Unboxing into int would throw if "n" came back
        // missing.
        int n = SPUtil.getMap("counts", Integer.class).get("n");
        assertEquals(1, n);

        SPUtil.putList("list", Arrays.asList(new Item("x", 1), new Item("y", 2)));
        List<Item> items = SPUtil.getList("list", Item.class);
        assertEquals(2, items.size());
        assertEquals("y", items.get(1).name);
        assertEquals(2, items.get(1).count);
        // A null list, like a null single value, is expected to keep the two stored items.
        SPUtil.putList("list", null);
        assertEquals(2, SPUtil.getList("list", Item.class).size());
        assertNull(SPUtil.getList("noList", Item.class));

        SPUtil.putStringSet("set", new HashSet<>(Arrays.asList("p", "q")));
        // Both sides are HashSets, so the comparison ignores order.
        assertEquals(new HashSet<>(Arrays.asList("p", "q")), SPUtil.getStringSet("set"));
    }

    @Test
    public void deleteRemoveAndClear() {
        SPUtil.put("x", "1");
        SPUtil.put("y", "2");
        SPUtil.put("z", "3");
        SPUtil.delete("x");
        // delete and remove are both expected to drop their key. "z" stays, which shows only the
        // named keys go.
        SPUtil.remove("y");
        assertFalse(SPUtil.contains(SPUtil.DEFAULT_FILE_NAME, "x"));
        assertFalse(SPUtil.contains(SPUtil.DEFAULT_FILE_NAME, "y"));
        assertTrue(SPUtil.contains(SPUtil.DEFAULT_FILE_NAME, "z"));
        SPUtil.clear(SPUtil.DEFAULT_FILE_NAME);
        assertTrue(SPUtil.getAll(SPUtil.DEFAULT_FILE_NAME).isEmpty());
    }
}
