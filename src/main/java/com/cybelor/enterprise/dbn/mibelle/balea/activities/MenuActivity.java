/*
 * Main screen built around a five-item navigation drawer, where each item swaps its own fragment
 * into fragment_container. A launch intent marked "fromNotification" shows the favourites fragment
 * instead of the default one. On first use, a tutorial overlay with its own pager is laid over the
 * screen; taps, swipes or a TutorialTapEvent step through it, and dismissing it stores a
 * preference flag so it is not shown again. A TaskShowEndEvent shows or hides the task result
 * headline, and the heart glow in the drawer header animates without end.
 */
package com.cybelor.enterprise.dbn.mibelle.balea.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cybelor.enterprise.dbn.mibelle.balea.R;
import com.cybelor.enterprise.dbn.mibelle.balea.adapters.TutorialPagerAdapter;
import com.cybelor.enterprise.dbn.mibelle.balea.events.TaskShowEndEvent;
import com.cybelor.enterprise.dbn.mibelle.balea.events.TutorialTapEvent;
import com.cybelor.enterprise.dbn.mibelle.balea.fragments.FavoriteFragment;
import com.cybelor.enterprise.dbn.mibelle.balea.fragments.MarketsFragment;
import com.cybelor.enterprise.dbn.mibelle.balea.fragments.ProductsFragment;
import com.cybelor.enterprise.dbn.mibelle.balea.fragments.SettingsFragment;
import com.cybelor.enterprise.dbn.mibelle.balea.fragments.TasksFragment;
import com.cybelor.enterprise.dbn.mibelle.balea.managers.TaskManager;
import com.cybelor.enterprise.dbn.mibelle.balea.util.OnSwipeTouchListener;
import com.cybelor.enterprise.dbn.mibelle.balea.util.Constant;
import com.cybelor.enterprise.dbn.mibelle.balea.util.PreferencesManager;
import com.cybelor.enterprise.dbn.mibelle.balea.views.NonSwipeViewPager;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.Nameable;
import com.mikepenz.materialdrawer.util.KeyboardUtil;
import com.viewpagerindicator.CirclePageIndicator;

import de.greenrobot.event.EventBus;

public class MenuActivity extends BaseActivity {

    /**
     * Built in onCreate; onSaveInstanceState writes its state into the bundle, and onBackPressed
     * checks it before default back handling.
     */
    private Drawer drawer = null;

    /**
     * Assigned only in setupTutorial, so it stays null when the tutorial was already dismissed on
     * an earlier run; the same holds for tutorialPager.
     */
    private CirclePageIndicator tutorialIndicator;
    private NonSwipeViewPager tutorialPager;
    private ImageButton tutorialCloseButton;
    /**
     * Found in onCreate and shown or hidden by onEvent(TaskShowEndEvent).
     */
    private TextView taskResultHeader;


    private TutorialPagerAdapter tutorialPagerAdapter;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Called on every creation of this activity, before the drawer is built.
        TaskManager.getInstance(this).setStartDate();


        // One typeface, loaded from the asset named by a string resource, is shared by all five
        // drawer items.
        Typeface typeface = Typeface.createFromAsset(getAssets(), getString(R.string.regular_font));

        // Identifiers 1 to 5 are the values the click listener below switches on; changing one
        // means changing the matching branch.
        PrimaryDrawerItem task = new PrimaryDrawerItem()
                .withName(getString(R.string.menu_tasks))
                .withIcon(R.drawable.task_icon)
                .withSelectedIconColorRes(R.color.primaryColor)
                .withTypeface(typeface)
                .withIdentifier(1);
        task.setIconTinted(true);


        PrimaryDrawerItem favs = new PrimaryDrawerItem()
                .withName(getString(R.string.menu_favs))
                .withIcon(R.drawable.heart_icon)
                .withSelectedIconColorRes(R.color.primaryColor)
                .withTypeface(typeface)
                .withIdentifier(2);
        favs.setIconTinted(true);


        PrimaryDrawerItem products = new PrimaryDrawerItem()
                .withName(getString(R.string.menu_products))
                .withIcon(R.drawable.products_icon)
                .withSelectedIconColorRes(R.color.primaryColor)
                .withTypeface(typeface)
                .withIdentifier(3);
        products.setIconTinted(true);



        PrimaryDrawerItem markets = new PrimaryDrawerItem()
                .withName(getString(R.string.menu_markets))
                .withIcon(R.drawable.markets_icon)
                .withSelectedIconColorRes(R.color.primaryColor)
                .withTypeface(typeface)
                .withIdentifier(4);
        markets.setIconTinted(true);

        PrimaryDrawerItem settings = new PrimaryDrawerItem()
                .withName(getString(R.string.menu_settings))
                .withIcon(R.drawable.settings_icon)
                .withSelectedIconColorRes(R.color.primaryColor)
                .withTypeface(typeface)
                .withIdentifier(5);
        settings.setIconTinted(true);


        // withFireOnInitialOnClick makes the click listener run for the initially selected item
        // when the drawer is built, so a fragment is shown without a tap. withSavedInstance
        // restores the drawer state saved in onSaveInstanceState.
        drawer = new DrawerBuilder()
                .withActivity(this)
                .withTranslucentStatusBar(true)
                .withToolbar(toolbar)
                .withHeader(R.layout.drawer_header)
                .withFullscreen(true)
                .addDrawerItems(
                        task,
                        favs,
                        products,
                        markets,
                        settings
                )
                .withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
                    @Override
                    public boolean onItemClick(AdapterView<?> parent, View view, int position, long id, IDrawerItem drawerItem) {
                        if (drawerItem != null && drawerItem instanceof Nameable) {

                            // The tasks branch replaces the content without a back stack entry and
                            // without posting TaskShowEndEvent, unlike the other four branches.
                            if (drawerItem.getIdentifier() == 1) {
                                setActionBarTitle(getString(R.string.tasks_start_title));

                                Fragment fragment = TasksFragment.newInstance();
                                getSupportFragmentManager().beginTransaction()
                                        .replace(R.id.fragment_container, fragment)
                                        .commit();
                            } else if (drawerItem.getIdentifier() == 2) {
                                // Posting -1 makes onEvent below hide the task result headline,
                                // since this screen is not the task screen.
                                EventBus.getDefault().post(new TaskShowEndEvent(-1));
                                setActionBarTitle(((Nameable)drawerItem).getName());
                                Fragment fragment = FavoriteFragment.newInstance();
                                getSupportFragmentManager().beginTransaction()
                                        .replace(R.id.fragment_container, fragment)
                                        .addToBackStack(fragment.getTag())
                                        .commit();
                            } else if (drawerItem.getIdentifier() == 3) {
                                EventBus.getDefault().post(new TaskShowEndEvent(-1));
                                setActionBarTitle(getString(R.string.products_start_title));

                                Fragment fragment = ProductsFragment.newInstance();
                                getSupportFragmentManager().beginTransaction()
                                        .replace(R.id.fragment_container, fragment)
                                        .addToBackStack(fragment.getTag())
                                        .commit();
                            } else if (drawerItem.getIdentifier() == 4) {
                                EventBus.getDefault().post(new TaskShowEndEvent(-1));
                                setActionBarTitle(((Nameable)drawerItem).getName());
                                Fragment fragment = MarketsFragment.newInstance();
                                getSupportFragmentManager().beginTransaction()
                                        .replace(R.id.fragment_container, fragment)
                                        .addToBackStack(fragment.getTag())
                                        .commit();
                            } else if (drawerItem.getIdentifier() == 5) {
                                EventBus.getDefault().post(new TaskShowEndEvent(-1));
                                setActionBarTitle(((Nameable)drawerItem).getName());
                                Fragment fragment = SettingsFragment.newInstance();
                                getSupportFragmentManager().beginTransaction()
                                        .replace(R.id.fragment_container, fragment)
                                        .addToBackStack(fragment.getTag())
                                        .commit();
                            }
                        }
                        // Returning false does not consume the click, so the drawer goes on with
                        // its own handling, such as closing itself.
                        return false;
                    }
                })
                .withOnDrawerListener(new Drawer.OnDrawerListener() {
                    @Override
                    public void onDrawerOpened(View drawerView) {
                        // Hides any open soft keyboard as soon as the drawer opens.
                        KeyboardUtil.hideKeyboard(MenuActivity.this);
                    }

                    @Override
                    public void onDrawerClosed(View drawerView) {

                    }

                    @Override
                    public void onDrawerSlide(View drawerView, float slideOffset) {

                    }
                })
                .withFireOnInitialOnClick(true)
                .withSavedInstance(savedInstanceState)
                .build();
        drawer.keyboardSupportEnabled(this, true);

        taskResultHeader= (TextView) findViewById(R.id.task_end_headline);
        // Upper-cased in code with the default locale, not in the string resource.
        taskResultHeader.setText(getString(R.string.task_end_headline).toUpperCase());
        // The drawer header layout must contain heart_glow, because animateGlow looks it up there.
        animateGlow(drawer.getHeader());

        Intent intent = getIntent();
        if (intent != null) {
            // This commit runs after build(), so it replaces the fragment that the initial click
            // has already put in place with the favourites list.
            String type = intent.getStringExtra("type");
            if (type != null && type.equals("fromNotification")) {
                Fragment frag = FavoriteFragment.newInstance();
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, frag)
                        .commit();
            }
        }
        // show the tutorial until it has been dismissed once
        Boolean hasTutorial = PreferencesManager.getInstance().getBool(Constant.HAS_TUTORIAL);
        // The flag becomes true only when removeTutorial's fade-out ends, so an overlay closed
        // before that point appears again on the next creation.
        if (!hasTutorial) {
            setupTutorial();
        }
    }

    /*
     * Setup the tutorial overlay
     */

    private void setupTutorial()
    {
        // The overlay is made visible at once but fades in from alpha 0 only after the delayed
        // animator below.
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.tutorial_layout);

        if (layout != null) {
            layout.setVisibility(View.VISIBLE);
        }

        RelativeLayout inner = (RelativeLayout) findViewById(R.id.tutorial_inner);

        tutorialPager = (NonSwipeViewPager) findViewById(R.id.tutorial_pager);
        tutorialPagerAdapter = new TutorialPagerAdapter(getSupportFragmentManager());
        tutorialPager.setAdapter(tutorialPagerAdapter);

        tutorialCloseButton = (ImageButton) findViewById(R.id.tutorial_close);
        tutorialCloseButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               removeTutorial();
            }
        });

        if (inner !=null) {
            inner.setOnTouchListener(new OnSwipeTouchListener(this) {

                @Override
                public void onSwipeRight() {
                    // Swiping right steps back one page unless the first page is showing.
                    if (tutorialPager.getCurrentItem() > 0) {
                        tutorialGotoPrev();
                    }
                }

                @Override
                public void onSwipeLeft() {
                    // Index 4 is treated as the last tutorial page: swiping left or tapping there
                    // closes the overlay instead of advancing.
                    if (tutorialPager.getCurrentItem() < 4) {
                        tutorialGotoNext();
                    } else {
                        removeTutorial();
                    }
                }

                @Override
                public void onClick() {
                    if (tutorialPager.getCurrentItem() < 4) {
                        tutorialGotoNext();
                    } else {
                        removeTutorial();
                    }
                }
            });
        }
        tutorialIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        if (tutorialIndicator !=null) {
            tutorialIndicator.setViewPager(tutorialPager);
        }
        // Fades the overlay in after a 1000 ms delay, over 400 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(layout, View.ALPHA, 0.0f, 1.0f);
        if (animator != null) {

            animator.setStartDelay(1000);
            animator.setDuration(400);
            animator.start();
        }
    }

    private void tutorialGotoNext()
    {
        tutorialPager.setCurrentItem(tutorialPager.getCurrentItem()+1, true);
        // The indicator is synced by hand after each page change made in code.
        tutorialIndicator.setCurrentItem(tutorialPager.getCurrentItem());

    }

    private void tutorialGotoPrev()
    {
        tutorialPager.setCurrentItem(tutorialPager.getCurrentItem()-1, true);
        tutorialIndicator.setCurrentItem(tutorialPager.getCurrentItem());
    }

    @Keep
    public void onEventMainThread(TutorialTapEvent event) {
        if (tutorialPager.getCurrentItem() < 4) {
            tutorialGotoNext();
        } else {
            removeTutorial();
        }
    }

    public void removeTutorial()
    {
        final RelativeLayout layout = (RelativeLayout) findViewById(R.id.tutorial_layout);

        // Fades out after a 100 ms delay over 400 ms; the listener is added after start() but
        // before the animation can end.
        ObjectAnimator animator = ObjectAnimator.ofFloat(layout, View.ALPHA, 1.0f, 0.0f);
        animator.setStartDelay(100);
        animator.setDuration(400);
        animator.start();
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {

                if (layout != null) {
                    // Saving the flag here means setupTutorial is skipped on later launches.
                    PreferencesManager.getInstance().setBool(Constant.HAS_TUTORIAL,true);
                    // Clearing the listener and setting GONE stop the overlay from catching
                    // touches meant for the screen below.
                    layout.setOnTouchListener(null);
                    layout.setVisibility(View.GONE);
                }
            }
        });
    }
    /**
     * The glow turns between 0 and 15 degrees about its centre over 4000 ms and scales between 0.8
     * and 1.04 over 3800 ms. Both repeat forever, reversing each time, so the two motions drift
     * out of step. setAnimation attaches the set to the view, and it plays when the view is drawn.
     */
    private void  animateGlow(View view) {
        ImageView glow = (ImageView) view.findViewById(R.id.heart_glow);
        AnimationSet animationSet = new AnimationSet(true);
        RotateAnimation rotation = new RotateAnimation(0, 15, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotation.setDuration(4000);
        rotation.setRepeatCount(Animation.INFINITE);
        rotation.setRepeatMode(Animation.REVERSE);

        ScaleAnimation scale = new ScaleAnimation(0.8f, 1.04f, 0.8f, 1.04f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(3800);
        scale.setRepeatCount(Animation.INFINITE);
        scale.setRepeatMode(Animation.REVERSE);

        animationSet.addAnimation(rotation);
        animationSet.addAnimation(scale);

        glow.setAnimation(animationSet);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_menu;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The drawer state is written into the bundle before super saves it; onCreate reads it
        // back through withSavedInstance.
        super.onSaveInstanceState(drawer.saveInstanceState(outState));
    }

    @Keep
    public void onEvent(TaskShowEndEvent event) {
        // -1 hides the headline; any other position shows it.
        if (event.position == -1) {
            taskResultHeader.setVisibility(View.GONE);
        } else {
            taskResultHeader.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // An open drawer is closed first; otherwise the drawer selection is set to 0 before
        // default back handling.
        if (drawer != null && drawer.isDrawerOpen()) {
            drawer.closeDrawer();
        } else {
            if (drawer != null) {
                drawer.setSelection(0);
            }
            super.onBackPressed();
        }
    }
}
