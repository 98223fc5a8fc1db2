/*
 * Robolectric tests that walk the product screens and check what each tap starts, the texts shown
 * and the liked product IDs stored under kFavedProductIDs in PreferencesManager. Each test begins
 * from AppState.reset and a saved analysis, then opens a menu through the shared screen helpers.
 * The private next helper links the steps: it takes the intent the previous activity started,
 * checks the target class and builds that activity from the same intent. One test can therefore
 * follow a path from menu to category to detail to text page.
 */
package com.cybelor.enterprise.dbn.mibelle.balea.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cybelor.enterprise.dbn.mibelle.balea.AppState;
import com.cybelor.enterprise.dbn.mibelle.balea.R;
import com.cybelor.enterprise.dbn.mibelle.balea.activities.MenuActivity;
import com.cybelor.enterprise.dbn.mibelle.balea.activities.PlainTextActivity;
import com.cybelor.enterprise.dbn.mibelle.balea.activities.ProductCategoryActivity;
import com.cybelor.enterprise.dbn.mibelle.balea.activities.ProductDetailActivity;
import com.cybelor.enterprise.dbn.mibelle.balea.activities.TaskListActivity;
import com.cybelor.enterprise.dbn.mibelle.balea.managers.ProductManager;
import com.cybelor.enterprise.dbn.mibelle.balea.util.PreferencesManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import static com.cybelor.enterprise.dbn.mibelle.balea.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProductScreensTest {

    /**
     * Reset runs before saveAnalysis, so whatever the reset clears is cleared before the analysis
     * is stored.
     */
    @Before
    public void setUp() throws Exception {
        AppState.reset();
        saveAnalysis();
    }

    /**
     * Follows one navigation step. getNextStartedActivity pops the intent, so a later call sees
     * the start after it. The asserted class name guards the target, and the activity is built
     * from the same intent so its extras reach it. The 1000 idle lets posted work run. If from
     * started nothing, the intent is null and getComponent throws.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T started = Robolectric.buildActivity(type, intent).setup().get();
        idle(1000);
        return started;
    }

    /**
     * Throws ClassCastException if the id is not a TextView and NullPointerException if no view
     * has it.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Searches from the decor view, so any view in the window is found, the toolbar title
     * included.
     */
    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    @Test
    public void catalogueOpensACategoryAndLikesAProductInItsDetail() {
        // startAndOpen(2) gives the menu whose view holds the category list R.id.list.
        MenuActivity menu = startAndOpen(2);
        ListView categories = (ListView) menu.findViewById(R.id.list);
        // A null view at position 2 with id 2 fires the list's item click listener for the third
        // row. The toolbar title assert below shows which category that row opens.
        categories.performItemClick(null, 2, 2);
        ProductCategoryActivity category = next(menu, ProductCategoryActivity.class);
        assertEquals("Körper", text(category, R.id.toolbar_title));
        // The product list has no id lookup here; the find helper walks the fragment container for
        // the first view that is a ListView.
        ListView products = (ListView) find(category.findViewById(R.id.fragment_container), v -> v instanceof ListView);
        // header spacer, then the products of Körper under their subcategory headers
        assertEquals(5, products.getCount());
        // Child 3 is the fourth laid-out row. It holds both a product name and the subcategory
        // header text, so the header is drawn inside the row itself.
        View row = products.getChildAt(3);
        assertEquals("Reichhaltige Körperlotion", text(row, R.id.row_image_text));
        assertEquals("Körperpflege", text(row, R.id.list_header_text));
        ((View) row.findViewById(R.id.row_image_text).getParent()).performClick();

        // The click on the parent of the row's name text starts the detail for that product.
        ProductDetailActivity detail = next(category, ProductDetailActivity.class);
        assertEquals("400 ml. 3,95 €", text(detail, R.id.product_detail_price));
        // The buy link starts an intent whose data string is the product's page address.
        detail.findViewById(R.id.product_buy_link).performClick();
        assertEquals("https://example.com/produkte/koerperlotion", shadowOf(detail).getNextStartedActivity().getDataString());
        ListView info = (ListView) detail.findViewById(R.id.product_detail_info);
        // The first info row opens a PlainTextActivity with the product's longer text. The asserts
        // check its opening words and a phrase further in.
        info.performItemClick(info.getChildAt(0), 0, 0);
        PlainTextActivity text = next(detail, PlainTextActivity.class);
        assertTrue(text(text, R.id.plain_text_view).startsWith("Eine reichhaltige Lotion"));
        assertTrue(text(text, R.id.plain_text_view).contains("nach dem Duschen"));

        // The like item toggles. The first click stores 203 as the only liked ID, and the second
        // removes it again.
        shadowOf(detail).clickMenuItem(R.id.action_like);
        assertEquals(Collections.singletonList(203L), PreferencesManager.getInstance().getLongArray("kFavedProductIDs"));
        shadowOf(detail).clickMenuItem(R.id.action_like);
        assertFalse(ProductManager.getInstance().isProductLiked(203));
    }

    /**
     * Builds a detail screen without the menu path: the product is looked up by ID and passed as
     * the ARG_PRODUCT extra. Products must already be loaded in ProductManager.
     */
    private static ProductDetailActivity detail(long id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class)
                .putExtra(ProductDetailActivity.ARG_PRODUCT, ProductManager.getInstance().getProductForID(id));
        return Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
    }

    /**
     * Product 204 has no further text, so tapping its first info row starts nothing. Product 302
     * has no buy link, so its buy section is GONE.
     */
    @Test
    public void detailWithoutMoreTextOrLinkOpensNothing() {
        // Loaded explicitly because detail(...) looks products up by ID and this test does not go
        // through the menu.
        ProductManager.getInstance().parseProductsJson(RuntimeEnvironment.getApplication());
        ProductDetailActivity noMore = detail(204);
        ListView info = (ListView) noMore.findViewById(R.id.product_detail_info);
        info.performItemClick(info.getChildAt(0), 0, 0);
        assertNull(shadowOf(noMore).getNextStartedActivity());
        assertEquals(View.GONE, detail(302).findViewById(R.id.product_buy).getVisibility());
    }

    @Test
    public void tapOnTheSpaceBelowTheCategoriesOpensNothing() {
        MenuActivity menu = startAndOpen(2);
        ListView categories = (ListView) menu.findViewById(R.id.list);
        // Selecting the last position and idling lets the list lay out so the footer is its last
        // child.
        categories.setSelection(categories.getCount() - 1);
        idle(1000);
        View footer = categories.getChildAt(categories.getChildCount() - 1);
        // Guards the setup: the last child must be the last adapter position, otherwise the tap
        // below would hit a category row.
        assertEquals(categories.getCount() - 1, categories.getPositionForView(footer));
        // x is half the footer's width, which places it mid-row when the footer starts at the
        // list's left edge. y is the footer's vertical centre in list coordinates.
        float x = footer.getWidth() / 2f;
        float y = footer.getTop() + footer.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A real down/up pair 50 ms apart goes through the list's own touch handling and position
        // lookup, unlike performItemClick.
        categories.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        categories.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(1000);
        assertNull(shadowOf(menu).getNextStartedActivity());
    }

    @Test
    public void favouritesShowTheResultAndTheLikedProducts() {
        // Two IDs are stored before the menu starts, 203 first. The liked list later shows 203's
        // lotion in its second product row, so the rows do not follow the stored order.
        PreferencesManager.getInstance().setLongArray("kFavedProductIDs", new ArrayList<>(Arrays.asList(203L, 101L)));
        MenuActivity menu = startAndOpen(1);
        // the analysis was saved on an earlier start
        assertEquals("Dein Programm konzentriert sich auf trockene Haut.", text(menu, R.id.favs_skin_info));
        ListView rows = (ListView) menu.findViewById(R.id.listview);
        // Row 1 of the favourites list starts TaskListActivity; only the class is checked, and the
        // activity is not built.
        rows.performItemClick(null, 1, 1);
        assertEquals(TaskListActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

        // Row 0 opens the liked products. Its intent is peeked without being consumed, so next can
        // pop it and it can still build a second screen at the end.
        rows.performItemClick(null, 0, 0);
        Intent likedIntent = shadowOf(menu).peekNextStartedActivity();
        ProductCategoryActivity liked = next(menu, ProductCategoryActivity.class);
        ListView list = (ListView) liked.findViewById(R.id.product_list);
        assertEquals("Klärendes Reinigungsgel", text(list.getChildAt(1), R.id.row_image_text));
        assertEquals("Reichhaltige Körperlotion", text(list.getChildAt(2), R.id.row_image_text));
        // Unliking both rows through their like buttons leaves an empty ID list.
        list.getChildAt(1).findViewById(R.id.row_like_button).performClick();
        list.getChildAt(2).findViewById(R.id.row_like_button).performClick();
        assertEquals(Collections.emptyList(), PreferencesManager.getInstance().getLongArray("kFavedProductIDs"));

        // Rebuilt from the kept intent with nothing liked, the screen shows its empty view.
        ProductCategoryActivity none = Robolectric.buildActivity(ProductCategoryActivity.class, likedIntent).setup().get();
        assertEquals(View.VISIBLE, none.findViewById(R.id.empty).getVisibility());
    }
}
