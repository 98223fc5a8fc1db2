/*
 * Checks the markets screen opened from the drawer: it asks for fine location, lists six markets,
 * narrows them by a typed search and opens a geo intent for a tapped row. With location granted,
 * either before the screen opens or on the request's result, the list is sorted nearest first.
 * setUp stores a last-known GPS position in the shadow location manager.
 */
package com.cybelor.enterprise.dbn.mibelle.balea.fragments;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cybelor.enterprise.dbn.mibelle.balea.AppState;
import com.cybelor.enterprise.dbn.mibelle.balea.R;
import com.cybelor.enterprise.dbn.mibelle.balea.Screens;
import com.cybelor.enterprise.dbn.mibelle.balea.activities.MenuActivity;
import com.cybelor.enterprise.dbn.mibelle.balea.models.Market;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MarketsFragmentTest {

    @Before
    public void setUp() throws Exception {
        AppState.reset();
        Screens.saveAnalysis();
        // the user stands at the Deichweg in Möwenbucht
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(54.5367);
        location.setLongitude(9.5468);
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    private static void search(MenuActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.market_search)).setText(text);
        ShadowLooper.idleMainLooper();
    }

    private static String[] names(MenuActivity activity) {
        ListView list = (ListView) activity.findViewById(R.id.market_list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            names.add(((Market) list.getItemAtPosition(i)).getName());
        }
        return names.toArray(new String[0]);
    }

    @Test
    public void marketsItemListsFiltersAndOpensTheMap() {
        MenuActivity activity = Screens.startAndOpen(3);
        // Without the permission, opening the screen requests fine location only.
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        ListView list = (ListView) activity.findViewById(R.id.market_list);
        // Before any search and without location, six rows show; row 0 is built through the
        // adapter so its two labels can be read.
        assertEquals(6, list.getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Pflegemarkt Lindenhof", ((TextView) row.findViewById(R.id.nameLabel)).getText().toString());
        assertEquals("Lindenstraße 14, 29431 Erlengrund", ((TextView) row.findViewById(R.id.addressLabel)).getText().toString());

        search(activity, "möwenbucht");
        // The lowercase search keeps both markets whose address contains Möwenbucht.
        assertArrayEquals(new String[]{"Pflegemarkt Hafenstraße", "Drogerie am Deich"}, names(activity));

        // Position 1 refers to the filtered list, so the tap opens the second search hit.
        list.performItemClick(null, 1, 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The coordinates equal those set in setUp; the query holds the name with spaces encoded
        // as %20, followed by the plain name in brackets.
        assertEquals("geo:54.5367,9.5468?q=Drogerie%20am%20Deich(Drogerie am Deich)", intent.getDataString());
    }

    @Test
    public void grantedLocationListsNearestFirst() {
        // granted before the markets open
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Granted before opening, all six markets are sorted by distance from the stored position.
        assertArrayEquals(new String[]{"Drogerie am Deich", "Pflegemarkt Hafenstraße", "Pflegemarkt Lindenhof",
                "Pflegemarkt am Rathaus", "Wohlfühlladen Süd", "Pflegemarkt Bergblick"}, names(Screens.startAndOpen(3)));

        // granted on the request, with a search typed in
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MenuActivity activity = Screens.startAndOpen(3);
        search(activity, "Möwenbucht");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Request code 1 with a granted result is passed in directly, because Robolectric does not
        // answer the permission request itself.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowLooper.idleMainLooper();
        // The typed search survives the re-sort: only the two Möwenbucht markets remain, now
        // nearest first.
        assertArrayEquals(new String[]{"Drogerie am Deich", "Pflegemarkt Hafenstraße"}, names(activity));
    }
}
