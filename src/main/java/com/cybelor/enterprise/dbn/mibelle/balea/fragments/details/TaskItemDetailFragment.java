/*
 * Shows one task handed over by newInstance together with its position. onCreateView must run
 * first, since it reads mTask and position and assigns the view fields used later by addContent
 * and onScrollChanged. The TaskManager singleton holds the liked, seen, done and solvable state
 * for tasks. The scrollable body is built from the task's layout names, each turned into a text
 * block, a product row or a checklist. Scrolling moves the header for a parallax effect and posts
 * events on EventBus. Analytics go through trackTaskEvent, and onDetach reports how long the task
 * was viewed.
 */
package com.cybelor.enterprise.dbn.mibelle.balea.fragments.details;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.cybelor.enterprise.dbn.mibelle.balea.AnalyticsApplication;
import com.cybelor.enterprise.dbn.mibelle.balea.R;
import com.cybelor.enterprise.dbn.mibelle.balea.activities.BaseActivity;
import com.cybelor.enterprise.dbn.mibelle.balea.adapters.ProductListAdapter;
import com.cybelor.enterprise.dbn.mibelle.balea.events.ParallaxScrollEvent;
import com.cybelor.enterprise.dbn.mibelle.balea.fragments.BaseFragment;
import com.cybelor.enterprise.dbn.mibelle.balea.managers.ProductManager;
import com.cybelor.enterprise.dbn.mibelle.balea.managers.TaskManager;
import com.cybelor.enterprise.dbn.mibelle.balea.models.Checklist;
import com.cybelor.enterprise.dbn.mibelle.balea.models.Product;
import com.cybelor.enterprise.dbn.mibelle.balea.models.Task;
import com.cybelor.enterprise.dbn.mibelle.balea.util.ScreenHelper;
import com.cybelor.enterprise.dbn.mibelle.balea.views.ChecklistViewGroup;
import com.cybelor.enterprise.dbn.mibelle.balea.views.ExpandableListView;
import com.cybelor.enterprise.dbn.mibelle.balea.views.SnappingScrollView;
import com.rey.material.widget.FloatingActionButton;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TaskItemDetailFragment extends BaseFragment implements ObservableScrollViewCallbacks{
    
    /**
     * Arguments bundle keys written by newInstance and read back in onCreateView.
     */
    private static final String ARG_TASK = "task";
    private static final String ARG_POSITION = "position";
    private Task mTask;

    private TextView title;
    private TextView info;
    private SnappingScrollView contentScrollView;
    private ImageView header;
    private FloatingActionButton likeButton;
    private ImageButton downButton;
    private ImageButton doneButton;
    private ProductListAdapter productListAdapter;
    /**
     * Index passed together with the task to TaskManager.isTaskSolvable, both when the done icon
     * is chosen and when the done button is clicked.
     */
    private int position;
    /**
     * Stays -1 until onCreateView stores the current time; onDetach subtracts it to get the
     * viewing duration.
     */
    private long mTaskStartTime = -1;


    public static TaskItemDetailFragment newInstance(Task task, int position) {
        TaskItemDetailFragment fragment = new TaskItemDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_TASK, task);
        args.putInt(ARG_POSITION,position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View layout =inflater.inflate(R.layout.fragment_task_item_detail, container, false);

        if (getArguments()!= null){
            mTask = getArguments().getParcelable(ARG_TASK);
            position = getArguments().getInt(ARG_POSITION);
        }

        // Both heart icons are wrapped and tinted with the primary color up front, because the
        // like listener swaps between them on each click.
        Drawable heartFull = DrawableCompat.wrap(ContextCompat.getDrawable(getContext(), R.drawable.heart_full));
        DrawableCompat.setTint(heartFull, ContextCompat.getColor(getActivity(), R.color.primaryColor));

        final Drawable heart = DrawableCompat.wrap(ContextCompat.getDrawable(getContext(), R.drawable.heart));
        DrawableCompat.setTint(heart, ContextCompat.getColor(getActivity(), R.color.primaryColor));

        header = (ImageView) layout.findViewById(R.id.task_detail_header);
        header.setImageDrawable(mTask.getImage(getActivity()));

        likeButton = (FloatingActionButton) layout.findViewById(R.id.like_button);
        // The icon shown at start comes from the liked state stored in TaskManager.
        if(TaskManager.getInstance(getActivity()).isTaskLiked(mTask.getTaskId())) {
            likeButton.setIcon(heartFull, false);
        } else {
            likeButton.setIcon(heart, false);
        }
        
        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The icon and the event are chosen from the liked state read before mTask.like
                // runs. A liked task therefore gets the empty heart and an "unfav" event. The
                // value -1 tells trackTaskEvent to send no value.
                if (TaskManager.getInstance(getActivity()).isTaskLiked(mTask.getTaskId())) {

                    likeButton.setIcon(heart, false);
                    trackTaskEvent("unfav", -1);

                } else {

                    likeButton.setIcon(heartFull,false);
                    trackTaskEvent("fav", -1);
                }

                mTask.like(TaskManager.getInstance(getActivity()));
            }
        });

        title = (TextView) layout.findViewById(R.id.task_detail_title);
        title.setText(mTask.getTitle().toUpperCase());

        info = (TextView) layout.findViewById(R.id.task_detail_info);
        info.setText(mTask.getIntro());

        downButton = (ImageButton) layout.findViewById(R.id.task_detail_down_button);
        Drawable downArrow = DrawableCompat.wrap(ContextCompat.getDrawable(getContext(), R.drawable.down));
        DrawableCompat.setTint(downArrow, ContextCompat.getColor(getContext(), R.color.secondaryColor));
        downButton.setImageDrawable(downArrow);
        downButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolls down by one screen height from the current position; for example,
                // scrollY 300 on a 1920 px screen targets 2220. contentScrollView is assigned
                // later in onCreateView, and the listener only reads it on click.
                int scrollY = contentScrollView.getScrollY();
                int scrollTo = scrollY + ScreenHelper.getScreenHeight(getActivity());
                contentScrollView.smoothScrollTo(0, scrollTo);
            }
        });

        doneButton = (ImageButton) layout.findViewById(R.id.done_button);
        // A task that is not solvable gets a cross icon. The click handler checks again, since the
        // state can change between creating the view and the tap.
        if (!TaskManager.getInstance(getActivity()).isTaskSolvable(mTask, position)) {
            doneButton.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.cross));
        }
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a solvable task is marked done and counted, but the activity is finished
                // either way, so this button always closes the screen.
                if(TaskManager.getInstance(getActivity()).isTaskSolvable(mTask, position)) {
                    TaskManager.getInstance(getActivity()).setTaskDone(mTask);
                    trackTaskEvent("doneTask", -1);

                    int done = TaskManager.getInstance(getActivity()).howManyTasksDone();
                    // The total number of done tasks is sent as a string label, for example "3".
                    AnalyticsApplication.trackEvent(mTracker, AnalyticsApplication.CATEGORY_TASKS,"tasks done count", ""+done);

                }
                getActivity().finish();
            }
        });

        contentScrollView = (SnappingScrollView) layout.findViewById(R.id.task_detail_content);
        // Registers this fragment for scroll callbacks, which arrive in onScrollChanged.
        contentScrollView.setScrollViewCallbacks(this);
        contentScrollView.setActivity(getActivity());

        LinearLayout verticalContainer =
                (LinearLayout) layout.findViewById(R.id.task_detail_vertical_layout);
        // Must run after title and info have their text, because addContent measures both to place
        // the first module.
        addContent(verticalContainer);

        trackTaskEvent("showTask", -1);
        // The task is marked seen and the timer starts when the view is created, not on resume;
        // onDetach reports the elapsed time.
        TaskManager.getInstance(getContext()).setTaskSeen(mTask);
        mTaskStartTime = System.currentTimeMillis();

        return layout;
    }
        @Override
        public void onResume() {
        super.onResume();

        // Refreshes the product row when the screen comes back into view. The adapter exists only
        // if a product layout found its product in getViews.
        if(productListAdapter != null) {
            productListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Stacks the module views vertically. The first view is pushed down by firstMargin, which is
     * the screen height minus the header, info, title and magic_number heights. For example, 1920
     * − 600 − 120 − 80 − 200 gives a margin of 920 px. Every later view gets
     * task_margin_between_views as its top margin.
     */
    private void addContent(LinearLayout container) {

        String[] layouts = mTask.getLayout();
        ArrayList<View> views = getViews(layouts);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int screenHeight = displaymetrics.heightPixels;
        int screenWidth = displaymetrics.widthPixels;

        // measure(0, 0) measures with UNSPECIFIED specs in both directions, so the height is taken
        // without any width limit.
        title.measure(0, 0);
        int titleHeight = title.getMeasuredHeight();

        info.measure(0, 0);
        int infoHeight = info.getMeasuredHeight();

        int headerHeight = getResources().getDimensionPixelSize(R.dimen.default_header_height);

        int firstMargin = screenHeight - headerHeight - infoHeight - titleHeight - getResources()
                .getDimensionPixelSize(R.dimen.magic_number);

        for (int i = 0; i < views.size(); i++) {

            View view = views.get(i);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            view.setLayoutParams(params);

            // The width is measured exactly at the screen width and the height is left
            // unspecified, so viewHeight is the wrap-content height before margins are set.
            view.measure(View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.EXACTLY), 0);
            int viewHeight = view.getMeasuredHeight();

            // When there is only one view, it also gets a bottom margin b. For example, with a
            // 1920 px screen, a 400 px view and a 300 px default_visible_view, b is 1920 − 400 −
            // 300 = 1220.
            if (i == 0) {

                // a single view also gets a bottom margin
                if (i == views.size() -1) {

                    int b = screenHeight - viewHeight - getResources().getDimensionPixelSize(R
                            .dimen.default_visible_view);

                    params.setMargins(0, firstMargin, 0, b);
                } else {

                    params.setMargins(0, firstMargin, 0, 0);
                }

            } else {

                // normal margin between modules
                int marginBetween = getResources().getDimensionPixelSize(R.dimen
                        .task_margin_between_views);
                params.setMargins(0, marginBetween, 0, 0);
            }

            view.setLayoutParams(params);
            container.addView(view);
        }

    }

    /**
     * Returns one view per layout name, in order. The key is the leading run of non-digits, so
     * "text2" becomes "text". Because \D* can match an empty string, find always succeeds: a name
     * such as "3text" yields the key "", matches no case, and adds no view.
     */
    @TargetApi(Build.VERSION_CODES.N)
    private ArrayList<View> getViews(String[] layouts) {

        ArrayList<View> views = new ArrayList<View>();
        // The font is loaded from assets once and shared by every text view built in this loop.
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(),
                getString(R.string.regular_font));

        for(String layout : layouts) {
            String key;

            // the layout type is the non-digit part of the layout name
            Matcher matcher = Pattern.compile("(\\D*)").matcher(layout);

            if(matcher.find()) {
                key = matcher.group();

                switch (key) {
                    case "text":

                        TextView textView = new TextView(getActivity().getApplicationContext());
                        Spanned text;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                             // The text is looked up by the full layout name, such as "text2", and
                             // not by the stripped key.
                             text = Html.fromHtml(mTask.getTexts().get(layout), Html.FROM_HTML_MODE_LEGACY);
                        } else {

                            text = Html.fromHtml(mTask.getTexts().get(layout));
                        }

                        int textPadding = getResources().getDimensionPixelSize(R.dimen.task_text_padding);

                        textView.setText(text);
                        textView.setPadding(textPadding, 0, textPadding, 0);
                        textView.setTypeface(typeface);
                        // setTextSize with a plain float uses scaled-pixel units, so 14f means 14
                        // sp.
                        textView.setTextSize(14f);
                        textView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
                        textView.setTextColor(ContextCompat.getColor(getContext(), R.color.gray));
                        views.add(textView);
                        break;

                    case "product":
                        LinearLayout holder = new LinearLayout(getActivity());
                        holder.setOrientation(LinearLayout.VERTICAL);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        holder.setLayoutParams(params);

                        // Only the first product ID is ever used, so every product entry shows
                        // that same product. The productListAdapter field ends up holding the
                        // adapter built last.
                        long productId = mTask.getProductIds().get(0);
                        final Product p = ProductManager.getInstance().getProductForID(productId);

                        // When the ID has no matching product, this entry adds no view at all.
                        if(p != null) {
                            ListView lv = new ListView(getActivity());
                            ArrayList<Product> pL = new ArrayList<>();
                            pL.add(p);
                            productListAdapter = new ProductListAdapter(getActivity(), pL, false);
                            lv.setAdapter(productListAdapter);
                            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // getChildAt(position) treats the child index as the adapter
                                    // position, which holds here because the list has a single
                                    // row. The row image is passed to animateToProductDetail,
                                    // which needs the hosting activity to be a BaseActivity.
                                    ImageView img = (ImageView) parent.getChildAt(position).findViewById(R.id
                                            .row_image);
                                    ((BaseActivity) getActivity()).animateToProductDetail(p, img);
                                }
                            });
                            LinearLayout.LayoutParams paramsLV = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            lv.setLayoutParams(paramsLV);

                            int productMargin = getResources().getDimensionPixelSize(R.dimen
                                            .task_product_margin);

                            ImageView upper = new ImageView(getActivity());
                            upper.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable
                                            .gray_divider));

                            LinearLayout.LayoutParams paramsUpper = new LinearLayout
                                    .LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                            upper.setLayoutParams(paramsUpper);

                            ImageView lower = new ImageView(getActivity().getApplicationContext());
                            lower.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable
                                            .gray_divider));

                            LinearLayout.LayoutParams paramsLower = new LinearLayout
                                    .LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            lower.setLayoutParams(paramsLower);

                            // The product list sits between two gray divider images, one above and
                            // one below.
                            holder.addView(upper);
                            holder.addView(lv);
                            holder.addView(lower);

                            views.add(holder);
                        }

                        break;

                    case "checklist":

                        int padding = getResources().getDimensionPixelSize(R.dimen.task_checklist_padding);

                        // A checklist becomes a headline plus an ExpandableListView of its items,
                        // both inside a ChecklistViewGroup.
                        Checklist checklist = mTask.getChecklist();

                        ChecklistViewGroup group = new ChecklistViewGroup(getActivity());
                        group.setOrientation(LinearLayout.VERTICAL);
                        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        group.setLayoutParams(params1);

                        TextView textView1 = new TextView(getActivity());
                        LinearLayout.LayoutParams paramsTv = new LinearLayout.LayoutParams
                                (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        textView1.setLayoutParams(paramsTv);

                        Spanned headline;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            headline = Html.fromHtml(checklist.getHeadline(), Html.FROM_HTML_MODE_LEGACY);
                        } else {
                            headline = Html.fromHtml(checklist.getHeadline());
                        }

                        textView1.setText(headline);
                        textView1.setPadding(padding,0,padding,0);
                        textView1.setTypeface(typeface);
                        textView1.setTextSize(18f);
                        textView1.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.transparent));
                        textView1.setTextColor(ContextCompat.getColor(getActivity(), R.color.gray));

                        ExpandableListView lv = new ExpandableListView(getActivity());
                        LinearLayout.LayoutParams paramsLv = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        paramsLv.setMargins(0, padding,0,0);
                        lv.setLayoutParams(paramsLv);
                        lv.setDivider(new ColorDrawable(ContextCompat.getColor(getActivity(), R.color
                                .transparent_lightgray)));
                        lv.setDividerHeight(1);
                        lv.setPadding(padding, 0, padding, 0);
                        // In multiple choice mode the ListView itself tracks which positions are
                        // checked; MultipleListAdapter reads that state in getView instead of
                        // storing its own.
                        lv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                        lv.clearChoices();
                        MultipleListAdapter adapter = new MultipleListAdapter(getActivity()
                                .getApplicationContext(), checklist.getItems());
                        lv.setAdapter(adapter);
                        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                MultipleListAdapter adapter = (MultipleListAdapter) ((ListView) parent).getAdapter();
                                // Each click redraws the rows so the check icons follow the
                                // ListView's new checked positions.
                                adapter.notifyDataSetChanged();
                            }
                        });

                        group.addView(textView1);
                        group.addView(lv);
                        views.add(group);
                }
            }

        }

        return views;
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {

        // Other subscribers receive the scroll position over EventBus. The header then moves by
        // half the scroll distance, using integer division, so 301 becomes 150.
        EventBus.getDefault().post(new ParallaxScrollEvent(scrollY));

        header.setTranslationY(scrollY / 2);

        int[] location = new int[2];
        doneButton.getLocationOnScreen(location);

        // Hides the down arrow once the done button's on-screen y is above the down button's
        // bottom edge, measured within its parent, and shows it again otherwise.
        if (location[1] < downButton.getTop() + downButton.getHeight()){

           downButton.setVisibility(View.INVISIBLE);

        } else {

            downButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Required by ObservableScrollViewCallbacks; nothing is done on touch down.
     */
    @Override
    public void onDownMotionEvent() {
    }

    /**
     * Required by ObservableScrollViewCallbacks; nothing is done on touch up or cancel.
     */
    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
    }

    @Override
    public void onDetach() {

        super.onDetach();

        // If onCreateView never ran, mTaskStartTime is still -1 and this gives the current
        // time, not a duration.
        long taskSeen = System.currentTimeMillis() - mTaskStartTime;
        // The duration is in milliseconds and is sent as the event value.
        trackTaskEvent("task seen duration", taskSeen);
        // The number of tasks seen so far is sent as the value, while the label still names this
        // task.
        trackTaskEvent("task seen count", TaskManager.getInstance(getContext()).howManyTasksSeen());
    }

    /**
     * Builds the label as "title (id)", or leaves it empty when there is no task or no title. A
     * value of zero or more is sent with trackEventValue; a negative value, such as the -1 passed
     * by the button handlers, sends the event with no value.
     */
    private void trackTaskEvent(String action, long value) {

        String label = "";
        if (mTask != null && mTask.getTitle() != null) {

            label = mTask.getTitle() + " (" + mTask.getTaskId() + ")";
        }

        if (value >= 0) {
            AnalyticsApplication.trackEventValue(mTracker, AnalyticsApplication.CATEGORY_TASKS, action, label, value);
        } else {
            AnalyticsApplication.trackEvent(mTracker, AnalyticsApplication.CATEGORY_TASKS, action, label);
        }
    }

    /**
     * Shows the checklist items as text rows with a check image. Whether a check is visible comes
     * from the parent ListView's checked positions, not from the adapter's data. getCount uses the
     * list stored in the strings field.
     */
    private static class MultipleListAdapter extends ArrayAdapter<String>{

        private ArrayList<String> strings;

        private MultipleListAdapter(Context context, ArrayList<String> strings) {
            super(context, 0, strings);
            this.strings = strings;
        }

        @Override
        public int getCount() {
            return strings.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            String stringObj = getItem(position);


            // Rows are recycled. Text, color and check visibility are set again on every call, so
            // a reused row never keeps an earlier row's state.
            if(convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.multiple_list_row, parent,
                        false);
            }

            TextView item = (TextView) convertView.findViewById(R.id.multiple_list_row_text);
            item.setTextColor(ContextCompat.getColor(getContext(), R.color.gray));
            item.setText(stringObj);

            ImageView check = (ImageView) convertView.findViewById(R.id.multiple_list_row_check);
            check.setColorFilter(ContextCompat.getColor(getContext(), R.color.secondaryColor),
                    PorterDuff.Mode.SRC_ATOP);


            SparseBooleanArray checked = ((ListView) parent).getCheckedItemPositions();

            // SparseBooleanArray.get returns false for positions that were never toggled, so those
            // rows start with the check hidden.
            if(checked.get(position)) {

                check.setVisibility(View.VISIBLE);

            } else {

                check.setVisibility(View.INVISIBLE);
            }


            return convertView;
        }
    }
    
}
