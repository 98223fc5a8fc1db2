/*
 * Checks ProductManager once parseProductsJson has loaded the bundled products. Categories come
 * out in the order they are first met, and one category lists its products by ID. Liking keeps
 * each ID once in the kFavedProductIDs preference, and unliking drops it.
 */
package com.cybelor.enterprise.dbn.mibelle.balea.managers;

import com.cybelor.enterprise.dbn.mibelle.balea.AppState;
import com.cybelor.enterprise.dbn.mibelle.balea.models.Product;
import com.cybelor.enterprise.dbn.mibelle.balea.util.PreferencesManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ProductManagerTest {

    private ProductManager manager;

    @Before
    public void setUp() throws Exception {
        AppState.reset();
        manager = ProductManager.getInstance();
        manager.parseProductsJson(RuntimeEnvironment.getApplication());
    }

    /**
     * Reducing products to their IDs lets the lists compare by ID rather than by Product equality.
     */
    private static List<Long> ids(List<Product> products) {
        List<Long> ids = new ArrayList<>();
        for (Product p : products) {
            ids.add(p.getID());
        }
        return ids;
    }

    @Test
    public void categoriesInFirstSeenOrderAndTheProductsOfOne() {
        assertEquals(Arrays.asList("Gesicht", "Körper", "Wohlfühlen"), manager.getCategories());
        assertEquals(Arrays.asList(201L, 202L, 203L, 204L), ids(manager.getProductsForCategory("Körper")));
    }

    @Test
    public void aLikedIdIsKeptOnceAndUnlikingDropsIt() {
        manager.saveLikedProducts(302, null, false);
        manager.saveLikedProducts(101, null, false);
        // Liking 302 a second time leaves one entry. The stored array keeps liking order (302,
        // 101), while getLikedProducts is expected to return 101 and then 302.
        manager.saveLikedProducts(302, null, false);
        assertEquals(Arrays.asList(302L, 101L), PreferencesManager.getInstance().getLongArray("kFavedProductIDs"));
        assertEquals(Arrays.asList(101L, 302L), ids(manager.getLikedProducts()));

        manager.removeLikedProduct(302, null, false);
        // 204 was never liked, so removing it is expected to change nothing.
        manager.removeLikedProduct(204, null, false);
        assertFalse(manager.isProductLiked(302));
        assertTrue(manager.isProductLiked(101));
        assertEquals(Collections.singletonList(101L), PreferencesManager.getInstance().getLongArray("kFavedProductIDs"));
    }
}
