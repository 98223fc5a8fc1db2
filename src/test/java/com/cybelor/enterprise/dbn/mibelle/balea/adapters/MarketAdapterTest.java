/*
 * Checks the adapter's filter on markets built by hand. A search keeps the markets whose address
 * contains the text in any letter case, and an empty or null search brings back the full list in
 * its original order.
 */
package com.cybelor.enterprise.dbn.mibelle.balea.adapters;

import com.cybelor.enterprise.dbn.mibelle.balea.models.Market;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MarketAdapterTest {

    private static Market market(String name, String address) {
        Market market = new Market();
        market.marketName = name;
        market.address = address;
        return market;
    }

    private static String filtered(MarketAdapter adapter, CharSequence constraint) {
        adapter.getFilter().filter(constraint);
        // Filter results are published back through the main looper, so the looper is idled before
        // the count is read.
        ShadowLooper.idleMainLooper();
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.append(adapter.getItem(i).getName()).append(';');
        }
        return names.toString();
    }

    @Test
    public void filtersByAddressIgnoringCase() {
        List<Market> markets = new ArrayList<>();
        markets.add(market("Laden Nord", "Hafenstraße 8, Möwenbucht"));
        markets.add(market("Möwenbucht Markt", "Talstraße 5, Sonnwiesen"));
        markets.add(market("Laden Süd", "Deichweg 41, MÖWENBUCHT"));
        MarketAdapter adapter = new MarketAdapter(RuntimeEnvironment.getApplication(), markets);

        // only the address counts, in any case; the second market has the word in its name only
        assertEquals("Laden Nord;Laden Süd;", filtered(adapter, "möwenBucht"));
        // A text found in no address leaves the adapter empty.
        assertEquals("", filtered(adapter, "Erlengrund"));
        // an empty or missing search shows all again
        assertEquals("Laden Nord;Möwenbucht Markt;Laden Süd;", filtered(adapter, ""));
        filtered(adapter, "Talstraße");
        // Null is tried after a narrowing search, so the check shows that it restores all three
        // markets rather than keeping the last result.
        assertEquals("Laden Nord;Möwenbucht Markt;Laden Süd;", filtered(adapter, null));
    }
}
