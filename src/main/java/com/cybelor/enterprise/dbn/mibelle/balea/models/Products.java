package com.cybelor.enterprise.dbn.mibelle.balea.models;

import java.util.List;

/**
 * Used for gson parsing of products.json
 */

public class Products {
    public List<Product> products;
}
