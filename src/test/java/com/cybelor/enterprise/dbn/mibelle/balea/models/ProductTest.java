/*
 * Checks Product.getSubline: a non-empty size comes first with ". " before the price, and an empty
 * size leaves the price alone.
 */
package com.cybelor.enterprise.dbn.mibelle.balea.models;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ProductTest {

    private static Product sized(String size) {
        return new Product(1, "Creme", "creme.png", null, "Kurz", "", "2,95 €", size, "");
    }

    @Test
    public void sublineIsSizeAndPriceOrThePriceAlone() {
        assertEquals("50 ml. 2,95 €", sized("50 ml").getSubline());
        assertEquals("2,95 €", sized("").getSubline());
    }
}
