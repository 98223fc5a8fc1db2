/*
 * Base for tutorial overlay screens that draw an arrow, a caption and a copy of a control over the
 * task screen. Each subclass sets layoutId in its constructor, and onCreateView inflates it. 1200
 * ms later a timer thread calls getViewPosition, which fills position from the TasksFragment, and
 * then posts an empty message. The weakly referencing MessageHandler, created in onStart and
 * dropped in onStop, turns that message into setupFragment on its own thread; setupFragment adds
 * the TutorialView so subclasses can place arrows and text. A second message code,
 * MSG_START_PROGRESS, fills the progress bar in the progress step.
 */
package com.cybelor.enterprise.dbn.mibelle.balea.fragments.tutorials;

import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cybelor.enterprise.dbn.mibelle.balea.R;
import com.cybelor.enterprise.dbn.mibelle.balea.fragments.TasksFragment;
import com.cybelor.enterprise.dbn.mibelle.balea.views.Arrow;
import com.cybelor.enterprise.dbn.mibelle.balea.views.TutorialView;
import com.rey.material.widget.ProgressView;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseTutorialFragment extends Fragment {

    /**
     * Message code the handler maps to setting tut_progress_bar to 0.03; any other what value,
     * such as the default 0 of the timer's message, runs setupFragment instead.
     */
    protected static final int MSG_START_PROGRESS = 1000;

    /**
     * Layout resource inflated by onCreateView; subclasses assign it in their constructors, so it
     * is set before the view is created.
     */
    protected int layoutId;
    protected ViewGroup viewLayout;

    protected Typeface typeface;
    /**
     * Target control's coordinates as x then y, filled by a subclass's getViewPosition; stays null
     * when no TasksFragment is found or the subclass does not override that hook.
     */
    protected int[] position;

    /**
     * Non-null only between onStart and onStop, so the timer skips posting the setup message while
     * the fragment is stopped.
     */
    protected Handler mHandler;

    private TutorialView tutorialView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Font loaded from the asset path named by a string resource, shared by captions and the
        // start button.
        typeface = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.regular_font));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup layout = (ViewGroup) inflater.inflate(layoutId, container, false);
        viewLayout = layout;

        final Timer myTimer = new Timer();

        // The timer fires once, 1200 ms after onCreateView, on its own thread, not the main
        // thread, and then ends that thread.
        // getViewPosition therefore runs off the UI thread. Only the message it sends brings
        // setupFragment back to the handler's thread.
        myTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                getViewPosition();
                if(mHandler != null)
                    mHandler.obtainMessage().sendToTarget();
                myTimer.cancel();
            }
        },1200);

        return layout;
    }

    @Override
    public void onStart() {
        super.onStart();
        mHandler = new MessageHandler(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        mHandler = null;
    }

    /**
     * Hook run on the timer thread before setup; the base version does nothing, and overrides fill
     * position.
     */
    protected void getViewPosition() {

    }

    @Nullable
    protected TasksFragment getTasksFragment() {
        // Null when the fragment is detached or when R.id.fragment_container holds another
        // fragment type, so callers check before use.
        TasksFragment frag = null;
        if(getActivity() != null) {
            Fragment fragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            if(fragment instanceof TasksFragment) {
                frag = (TasksFragment) fragment;
            }
        }
        return frag;
    }

    /**
     * Shows the view after the platform's medium animation time in milliseconds; callers set it to
     * GONE first, so it appears after the overlay is drawn. A null view is ignored.
     */
    protected void startAnimation(@Nullable final View view) {
        if(view != null) {
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.setVisibility(View.VISIBLE);
                }
            }, getResources().getInteger(android.R.integer.config_mediumAnimTime));
        }
    }

    /**
     * Must run before addArrowView, which adds to the TutorialView created here; subclasses
     * therefore call super first. The view is added after the inflated children, so it is drawn
     * above them.
     */
    protected void setupFragment() {

        tutorialView = new TutorialView(getActivity());
        viewLayout.addView(tutorialView);
    }

    protected void addArrowView(int index, Point tail, Point head) {

        Arrow arrow = new Arrow();
        arrow.setIndex(index);
        arrow.setTail(tail);
        arrow.setHead(head);
        tutorialView.addArrow(arrow);
    }

    /**
     * The margins place the caption's top-left corner left and top pixels from the layout's
     * origin, and the text uses the shared typeface.
     */
    protected void addTextView(@StringRes int resourceInt, int left, int top) {

        TextView textView = new TextView(getActivity());
        textView.setTypeface(typeface);
        viewLayout.addView(textView);
        textView.setText(resourceInt);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(left, top, 0, 0);
        textView.setLayoutParams(lp);
    }

    /**
     * Holds the fragment only weakly, so queued messages do not keep it reachable; once it has
     * been collected, messages are ignored.
     */
    private static class MessageHandler extends Handler {

        private WeakReference<BaseTutorialFragment> weakReference;
        MessageHandler(BaseTutorialFragment fragment) {
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {

            BaseTutorialFragment fragment = weakReference.get();
            if(fragment != null) {

                switch (msg.what) {
                    case MSG_START_PROGRESS:
                        ((ProgressView) fragment.viewLayout.findViewById(R.id.tut_progress_bar)).setProgress(0.03f);
                        break;
                    default:
                        fragment.setupFragment();
                        break;
                }
            }
        }
    }
}
