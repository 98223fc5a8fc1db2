/*
 * Shows the personal area screen: a skin result text from AnalysisManager, an animated glow behind
 * a heart image, and a two-entry list that opens either the liked products or the liked tasks.
 * onCreateView builds the whole view and wires this fragment as the list's click listener.
 * onItemClick maps list positions to screens, and onResume reports a screen view through the
 * tracker inherited from BaseFragment.
 */
package com.cybelor.enterprise.dbn.mibelle.balea.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.cybelor.enterprise.dbn.mibelle.balea.R;
import com.cybelor.enterprise.dbn.mibelle.balea.activities.MenuActivity;
import com.cybelor.enterprise.dbn.mibelle.balea.activities.ProductCategoryActivity;
import com.cybelor.enterprise.dbn.mibelle.balea.activities.TaskListActivity;
import com.cybelor.enterprise.dbn.mibelle.balea.adapters.TextImageAdapter;
import com.cybelor.enterprise.dbn.mibelle.balea.managers.AnalysisManager;
import com.cybelor.enterprise.dbn.mibelle.balea.managers.ProductManager;

import java.util.ArrayList;

public class FavoriteFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private ListView favListView;
    /**
     * Screen name sent to analytics on every resume and also written to the log under the tag
     * "track".
     */
    private final static String SCREEN_NAME = "Mein Bereich";

    public FavoriteFragment() {
    }

    /**
     * The bundle is left empty because this fragment reads no arguments.
     */
    public static FavoriteFragment newInstance() {
        FavoriteFragment fragment = new FavoriteFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The cast requires the host activity to be a MenuActivity, or this line throws
     * ClassCastException. ProductManager parses its product JSON, with the activity as context,
     * before the list is built.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MenuActivity) getActivity()).setActionBarTransparent();
        ProductManager.getInstance().parseProductsJson(getActivity());

        View v = inflater.inflate(R.layout.fragment_favorite, container, false);

        TextView result = (TextView) v.findViewById(R.id.favs_skin_info);
        // The result text is read only once, when the view is created, so it changes only when the
        // view is created again.
        result.setText(AnalysisManager.getInstance(getContext()).resultString(getContext()));

        favListView = (ListView) v.findViewById(R.id.listview);
        favListView.setDivider(ContextCompat.getDrawable(this.getActivity(), R.drawable.gray_divider));
        favListView.setDividerHeight(1);
        favListView.setOnItemClickListener(this);

        ImageView glow = (ImageView) v.findViewById(R.id.heart_glow);

        // Pulsing, swaying glow behind the heart
        AnimationSet animationSet = new AnimationSet(true);
        // Pivot values of 0.5 relative to self turn and scale the image about its center. REVERSE
        // plays each 4000 ms leg backwards, so one full sway from 0 to 15 degrees and back takes 8
        // seconds.
        RotateAnimation rotation = new RotateAnimation(0f, 15f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotation.setDuration(4000);
        rotation.setRepeatCount(Animation.INFINITE);
        rotation.setRepeatMode(Animation.REVERSE);

        ScaleAnimation scale = new ScaleAnimation(0.8f, 1.04f, 0.8f, 1.04f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // At 3800 ms against the rotation's 4000 ms, the pulse and the sway drift apart instead of
        // peaking together on every cycle.
        scale.setDuration(3800);
        scale.setRepeatCount(Animation.INFINITE);
        scale.setRepeatMode(Animation.REVERSE);

        animationSet.addAnimation(rotation);
        animationSet.addAnimation(scale);

        glow.setAnimation(animationSet);

        // The order of entries here sets the positions onItemClick checks: index 0 is products and
        // index 1 is tips.
        ArrayList<String> elements = new ArrayList<>();
        elements.add(getString(R.string.favs_start_products));
        elements.add(getString(R.string.favs_start_tips));

        TextImageAdapter adapter = new TextImageAdapter(getActivity(), elements);
        favListView.setAdapter(adapter);

        return v;
    }


    @Override
    public void onResume() {
        super.onResume();
        Log.i("track", "track screen name: " + SCREEN_NAME);
        // This runs on every resume, so coming back from a screen opened by this list records
        // another screen view.
        mTracker.setScreenName(SCREEN_NAME);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // No header view is added to this list, so positions map straight to the elements list.
        // Any other position does nothing.
        if (position == 0) {
            Intent pCategory = new Intent(getActivity(), ProductCategoryActivity.class);
            // Opens the product category screen with the favorite flag set and no category extra.
            pCategory.putExtra(ProductCategoryActivity.ARG_IS_FAVED, true);
            startActivity(pCategory);
        } else if (position == 1) {
            Intent likedTasks = new Intent(getActivity(), TaskListActivity.class);
            startActivity(likedTasks);
        }
    }
}
