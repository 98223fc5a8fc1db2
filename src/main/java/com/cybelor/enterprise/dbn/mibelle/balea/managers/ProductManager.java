/*
 * Holds the product catalog, read once from assets/products.json, together with the liked
 * products, whose ids are kept as a long list in preferences under FAVED_PRODUCT_IDS.
 * parseProductsJson loads and caches the list, and it has to run before the lookup methods,
 * because they iterate the cached list without loading it. Liking and unliking update the stored
 * list and post a ProductLikedEvent. When asked, they also send an analytics event labelled with
 * the product name and id.
 */
package com.cybelor.enterprise.dbn.mibelle.balea.managers;

import android.content.Context;

import com.google.gson.Gson;
import com.cybelor.enterprise.dbn.mibelle.balea.AnalyticsApplication;
import com.cybelor.enterprise.dbn.mibelle.balea.events.ProductLikedEvent;
import com.cybelor.enterprise.dbn.mibelle.balea.models.Product;
import com.cybelor.enterprise.dbn.mibelle.balea.models.Products;
import com.cybelor.enterprise.dbn.mibelle.balea.util.Constant;
import com.cybelor.enterprise.dbn.mibelle.balea.util.PreferencesManager;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

public class ProductManager {

    private static ProductManager mInstance = null;
    /**
     * Null until parseProductsJson has read the asset.
     */
    private List<Product> mProducts;

    private ProductManager() {

    }

    public static ProductManager getInstance() {
        if (mInstance == null) {
            mInstance = new ProductManager();
        }

        return mInstance;
    }

    /**
     * Appends the id only if it is absent, and writes preferences only then; the ProductLikedEvent
     * is posted on every call, even when nothing changed.
     */
    public void saveLikedProducts(long id, AnalyticsApplication application, boolean track) {
        List<Long> likedProducts = PreferencesManager.getInstance().getLongArray(Constant.FAVED_PRODUCT_IDS);

        if (likedProducts == null) {
            likedProducts = new ArrayList<Long>();
        }

        if (!likedProducts.contains(id)) {
            likedProducts.add(id);
            PreferencesManager.getInstance().setLongArray(Constant.FAVED_PRODUCT_IDS, likedProducts);
        }

        EventBus.getDefault().post(new ProductLikedEvent());

        if (track) {
            trackProductEvent("fav", id, application);
        }
    }

    public void removeLikedProduct(long id, AnalyticsApplication application, boolean track) {
        List<Long> likedProducts = PreferencesManager.getInstance().getLongArray(Constant.FAVED_PRODUCT_IDS);

        if (likedProducts == null) {
            likedProducts = new ArrayList<Long>();
        }

        if (likedProducts.contains(id)) {
            // indexOf gives the position of the boxed id and remove(int) drops that single entry;
            // the contains check above rules out an index of -1.
            likedProducts.remove(likedProducts.indexOf(id));
            PreferencesManager.getInstance().setLongArray(Constant.FAVED_PRODUCT_IDS, likedProducts);
        }

        EventBus.getDefault().post(new ProductLikedEvent());

        if (track) {
            trackProductEvent("unfav", id, application);
        }
    }

    /**
     * Reads preferences on every call; a missing stored list counts as not liked.
     */
    public Boolean isProductLiked(long id) {
        List<Long> likedProducts = PreferencesManager.getInstance().getLongArray(Constant.FAVED_PRODUCT_IDS);

        Boolean likedProduct = false;

        if (likedProducts != null) {
            likedProduct = likedProducts.contains(id);
        }

        return likedProduct;

    }

    // GETTER
    public List<Product> parseProductsJson(Context context) {
        // Later calls return the same cached list. If opening the asset fails, null is returned
        // and mProducts stays null, so the next call tries again.
        if (mProducts != null) {
            return mProducts;
        } else {
            try {
                InputStream ims = context.getAssets().open("products.json");
                Reader reader = new InputStreamReader(ims);
                Gson gson = new Gson();

                mProducts = new ArrayList<>();
                Products products = gson.fromJson(reader, Products.class);
                reader.close();
                mProducts = products.products;

                // Each product whose id is stored as liked is passed to Product.like with this
                // manager, a null application and track set to false.
                for (int i = 0; i < mProducts.size(); i++) {
                    Product p = mProducts.get(i);
                    if (isProductLiked(p.getID())) {
                        p.like(this, null, false);
                    }
                }

                return mProducts;

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Collects distinct category names in the order they first appear; List.contains makes this
     * quadratic in the number of products.
     */
    public List<String> getCategories() {
        List<String> categoryList = new ArrayList<String>();
        for (Product p : mProducts) {
            boolean contains = categoryList.contains(p.getCategory().getName());
            if (!contains) {
                categoryList.add(p.getCategory().getName());
            }
        }

        return categoryList;
    }

    /**
     * Filters by exact category name, and the contains check skips a product that is already in
     * the result.
     */
    public List<Product> getProductsForCategory(String category) {
        List<Product> subProducts = new ArrayList<Product>();
        for (Product p : mProducts) {
            boolean containsProduct = subProducts.contains(p);
            Boolean shouldAdd = !containsProduct && p.getCategory().getName().equals(category);

            if (shouldAdd) {
                subProducts.add(p);
            }
        }

        return subProducts;
    }

    /**
     * A linear scan that returns the first product with this id, or null if there is none.
     */
    public Product getProductForID(long id) {
        for (Product product : mProducts) {
            long productID = product.getID();
            if (productID == id) {
                return product;
            }
        }

        return null;
    }

    /**
     * Calls isProductLiked once per product, so preferences are read again for each product.
     */
    public List<Product> getLikedProducts() {
        List<Product> likedProducts = new ArrayList<Product>();
        for (Product p : mProducts) {
            Boolean likedProduct = isProductLiked(p.getID());

            if (likedProduct) {
                likedProducts.add(p);
            }
        }

        return likedProducts;
    }

    /**
     * Label example: a product named Lotion with id 12 gives "Lotion (12)"; an unknown id or a
     * null name gives an empty label. The event is filed under CATEGORY_PRODUCTS, with the action
     * "fav" or "unfav" passed by the like methods above.
     */
    public void trackProductEvent(String action, long productId, AnalyticsApplication application) {
        Product product = ProductManager.getInstance().getProductForID(productId);

        String label = "";
        if (product != null && product.getName() != null) {
            label = product.getName() + " (" + product.getID() + ")";
        }

        AnalyticsApplication.trackEvent(application.getDefaultTracker(), AnalyticsApplication.CATEGORY_PRODUCTS, action, label);
    }

}
