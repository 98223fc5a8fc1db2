/*
 * Checks how PreferencesManager stores values in the "mibelle" SharedPreferences file. Lists are
 * kept as JSON array strings, and a SparseIntArray is kept as the JSON array of its values ordered
 * by key. The second test checks that, after clear(), missing keys read as false, -1 or null.
 */
package com.cybelor.enterprise.dbn.mibelle.balea.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.SparseIntArray;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class PreferencesManagerTest {

    private PreferencesManager prefs;
    private SharedPreferences stored;

    @Before
    public void setUp() {
        prefs = PreferencesManager.getInstance();
        // The raw file is opened directly so the stored string form can be checked.
        stored = RuntimeEnvironment.getApplication().getSharedPreferences("mibelle", Context.MODE_PRIVATE);
    }

    @Test
    public void listsAreStoredAsJsonAndSparseArraysAsValuesInKeyOrder() {
        prefs.setStringArray("ids", Arrays.asList("a", "b"));
        assertEquals("[\"a\",\"b\"]", stored.getString("ids", null));
        assertEquals(Arrays.asList("a", "b"), prefs.getStringArray("ids"));

        SparseIntArray states = new SparseIntArray();
        states.put(2, 0);
        states.put(0, 0);
        states.put(1, 1);
        prefs.setIntArray("states", states);
        // Keys were put as 2, 0, 1; the string holds only the values for keys 0, 1 and 2, and
        // reading it back gives keys by position.
        assertEquals("[0,1,0]", stored.getString("states", null));
        assertEquals(Arrays.asList(0, 1, 0), prefs.getIntArray("states"));
        assertEquals(1, prefs.getSparseIntArray("states").get(1));
    }

    @Test
    public void missingValuesReadAsTheirDefaults() {
        prefs.setBool("kHasTutorial", true);
        // clear() removes every key, so the value set just before reads as missing.
        prefs.clear();
        assertFalse(prefs.hasKey("kHasTutorial"));
        assertFalse(prefs.getBool("kHasTutorial"));
        assertEquals(-1, prefs.getLong("kFirstLaunchDate"));
        assertNull(prefs.getStringArray("kSelectedCategoryIds"));
        assertNull(prefs.getSparseIntArray("kTaskStates"));
    }
}
