/*
 * Loads the markets from a bundled JSON asset, shows them in a list that the search field filters
 * on each change, and orders them by distance once a last known location can be read. Sorting runs
 * at once when the fine location permission is already held, or later on the main thread when
 * PermissionGrantedLocationEvent arrives over the event bus while the fragment is started.
 * sortByDistance sorts mMarkets, the list handed to the adapter, and then reapplies the current
 * search text. A tap opens the market's map URI with ACTION_VIEW, and each resume sends a
 * screen-view hit.
 */
package com.cybelor.enterprise.dbn.mibelle.balea.fragments;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.cybelor.enterprise.dbn.mibelle.balea.R;
import com.cybelor.enterprise.dbn.mibelle.balea.adapters.MarketAdapter;
import com.cybelor.enterprise.dbn.mibelle.balea.events.PermissionGrantedLocationEvent;
import com.cybelor.enterprise.dbn.mibelle.balea.models.Market;
import com.google.android.gms.analytics.HitBuilders;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Lists the markets from markets.json, filtered by the search field and, once the location may be
 * read, nearest first. A tap shows the market on a map.
 */
public class MarketsFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Name under which each resume of this screen is reported to the analytics tracker.
     */
    private static final String SCREEN_NAME = "Märkte";
    /**
     * Request code of the location prompt; the result arrives in the hosting activity, which does
     * not compare this code.
     */
    private static final int REQUEST_LOCATION = 1;

    /**
     * Parsed in onCreateView and reordered in place by sortByDistance.
     */
    private List<Market> mMarkets;
    private MarketAdapter mAdapter;
    private EditText mSearch;

    public MarketsFragment() {
    }

    public static MarketsFragment newInstance() {
        MarketsFragment fragment = new MarketsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_markets, container, false);

        // Read again each time the view is created, so a rebuilt view starts in file order until
        // sortByDistance runs.
        mMarkets = parseMarketsJson();
        mAdapter = new MarketAdapter(getActivity(), mMarkets);
        ListView marketList = (ListView) rootView.findViewById(R.id.market_list);
        marketList.setAdapter(mAdapter);
        marketList.setOnItemClickListener(this);

        mSearch = (EditText) rootView.findViewById(R.id.market_search);
        mSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The whole current text is passed on each change, not just the typed characters.
                mAdapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Runs on every view creation, so while the permission is missing the prompt is raised
        // each time this view is built.
        if (hasLocationPermission()) {
            sortByDistance();
        } else {
            // the activity posts PermissionGrantedLocationEvent once the permission is granted
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
        }

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Events are received only between onStart and onStop; a grant posted while stopped is not
        // delivered here, and the list keeps its order until the view is built again.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("track", "track screen name: " + SCREEN_NAME);
        // mTracker was set in BaseFragment.onAttach, which runs before onResume.
        mTracker.setScreenName(SCREEN_NAME);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Keep
    public void onEventMainThread(PermissionGrantedLocationEvent event) {
        sortByDistance();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The market is taken from the adapter at the tapped position, not from mMarkets.
        Market market = mAdapter.getItem(position);
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(market.getMapIntentUri())));
    }

    private List<Market> parseMarketsJson() {
        List<Market> markets = new ArrayList<>();
        // If the asset cannot be opened or read, the stack trace is printed and the empty list
        // made above is returned, so the screen shows no markets.
        try {
            Reader reader = new InputStreamReader(getActivity().getAssets().open("markets.json"));
            // The TypeToken subclass keeps the generic type ArrayList<Market> at run time, which
            // Gson needs to build Market objects.
            markets = new Gson().fromJson(reader, new TypeToken<ArrayList<Market>>() {}.getType());
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return markets;
    }

    private boolean hasLocationPermission() {
        // Only the fine location permission counts, the same one the activity checks before
        // posting the event.
        return ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Sets each market's distance from the last known location and lists the nearest first; without
     * a known location the order stays as it is.
     */
    @SuppressWarnings("MissingPermission")
    private void sortByDistance() {
        // Takes the newest fix among the enabled providers; for example a fix at time 1000 from
        // one provider loses to a fix at time 2000 from another.
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        Location location = null;
        for (String provider : locationManager.getProviders(true)) {
            Location last = locationManager.getLastKnownLocation(provider);
            if (last != null && (location == null || last.getTime() > location.getTime())) {
                location = last;
            }
        }
        // No enabled provider has a fix, so distances stay unset and the list keeps its current
        // order.
        if (location == null) {
            return;
        }

        // One array is reused for every market; distanceBetween writes the distance in metres into
        // result[0].
        float[] result = new float[1];
        for (Market market : mMarkets) {
            Location.distanceBetween(location.getLatitude(), location.getLongitude(), market.lat, market.lng, result);
            market.setDistance(result[0]);
        }
        // Ascending distance; Collections.sort is stable, so markets at equal distance keep their
        // file order.
        Collections.sort(mMarkets, new Comparator<Market>() {
            @Override
            public int compare(Market first, Market second) {
                return Float.compare(first.getDistance(), second.getDistance());
            }
        });
        // filtering again shows the new order under the current search
        mAdapter.getFilter().filter(mSearch.getText());
    }
}
