/*
 * Lists the tasks TaskManager reports as liked, each row with a heart button that toggles the
 * like. The fragment and its adapter share one list, fetched once when the view is built. Tapping
 * a row opens TaskItemDetail with the task and its index among TaskManager's sorted tasks. An
 * EventBus subscription, held from onCreate to onDestroy, redraws the rows when a TaskLikedEvent
 * arrives.
 */
package com.cybelor.enterprise.dbn.mibelle.balea.fragments.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.cybelor.enterprise.dbn.mibelle.balea.R;
import com.cybelor.enterprise.dbn.mibelle.balea.activities.TaskItemDetail;
import com.cybelor.enterprise.dbn.mibelle.balea.events.TaskLikedEvent;
import com.cybelor.enterprise.dbn.mibelle.balea.managers.TaskManager;
import com.cybelor.enterprise.dbn.mibelle.balea.models.Task;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * Lists the liked tasks.
 */
public class TaskListActivityFragment extends Fragment implements AdapterView.OnItemClickListener {
    private FavTaskAdapter mAdapter;
    /**
     * Same list object the adapter reads, so a click position and an adapter row refer to the same
     * task.
     */
    private List<Task> mSubTasks;

    public static TaskListActivityFragment newInstance() {
        TaskListActivityFragment fragment = new TaskListActivityFragment();

        Bundle b = new Bundle();
        fragment.setArguments(b);

        return fragment;
    }

    public TaskListActivityFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_task_list, container, false);

        // initialize view
        mSubTasks = TaskManager.getInstance(getActivity()).getLikedTasks();
        mAdapter = new FavTaskAdapter(getActivity(), mSubTasks);
        ListView taskList = (ListView) rootView.findViewById(R.id.task_list);
        taskList.setAdapter(mAdapter);
        taskList.setOnItemClickListener(this);

        TextView empty = (TextView) rootView.findViewById(R.id.empty);
        taskList.setEmptyView(empty);

        // keep a gap above the first row
        float density = getResources().getDisplayMetrics().density;

        View topPadding = new View(getActivity());
        // Header height is 80 dp converted to pixels. Example: at density 2.0 the gap is 160 px.
        AbsListView.LayoutParams lpTop = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int)(80*density));
        topPadding.setLayoutParams(lpTop);
        // The header takes list position 0, which shifts every task row down by one; onItemClick
        // undoes this shift.
        taskList.addHeaderView(topPadding);

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // registered while the fragment lives, so a like changed in the task detail above the list
        // still redraws the rows
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus delivers methods named onEventMainThread on the main thread. The null check covers
     * events arriving after onCreate has registered but before onCreateView has built the adapter.
     */
    public void onEventMainThread(TaskLikedEvent event) {
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position 0 is the padding header
        if (mSubTasks != null && position > 0 && mSubTasks.size() > (position-1)) {
            // Example: a tap on list position 3 opens mSubTasks.get(2). The size check in the
            // condition drops positions past the end of the list.
            Task clickedTask = mSubTasks.get(position - 1);
            // Sends the task's index in TaskManager's sorted order, not its index in this
            // liked-only list.
            int sortedPosition = TaskManager.getInstance(getActivity()).getPositionInSortedTasks(clickedTask);
            Intent taskDetail = new Intent(getActivity(), TaskItemDetail.class);
            taskDetail.putExtra(TaskItemDetail.ARG_TASK, clickedTask);
            taskDetail.putExtra(TaskItemDetail.ARG_POSITION, sortedPosition);
            startActivity(taskDetail);
        }
    }

    public class FavTaskAdapter extends BaseAdapter {

        protected LayoutInflater inflater;
        protected List<Task> tasks;

        public FavTaskAdapter(Context context, List<Task> mTasks) {
            this.inflater = LayoutInflater.from(context);
            this.tasks = mTasks;
        }

        @Override
        public int getCount() {
            return tasks.size();
        }

        @Override
        public Object getItem(int position) {
            return tasks.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the row index within the adapter, which excludes the header.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows keep their child views in a ViewHolder tag, so findViewById runs only
            // when a row is first inflated.
            if (convertView == null){
                holder = new ViewHolder();
                convertView = this.inflater.inflate(R.layout.circle_image_row, parent, false);
                holder.text = (TextView)convertView.findViewById(R.id.row_image_text);
                holder.image = (CircleImageView)convertView.findViewById(R.id.row_image);
                holder.like = (ImageButton)convertView.findViewById(R.id.row_like_button);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }
            holder.text.setText(tasks.get(position).getTitle());
            holder.image.setImageDrawable(tasks.get(position).getImage(getActivity()));

            // display like button
            final Task t = tasks.get(position);
            final TaskManager tm = TaskManager.getInstance(getActivity());
            // Both heart drawables are loaded and tinted on every bind. Only the one that matches
            // the task's current like state is set on the button.
            Drawable heartFull = ContextCompat.getDrawable(getContext(), R.drawable.heart_full);
            if (heartFull != null)
                heartFull.setColorFilter(ContextCompat.getColor(getContext(), R.color.primaryColor), PorterDuff.Mode.SRC_ATOP);
            Drawable heart = ContextCompat.getDrawable(getContext(), R.drawable.heart);
            if (heart != null)
                heart.setColorFilter(ContextCompat.getColor(getContext(), R.color.primaryColor), PorterDuff.Mode.SRC_ATOP);
            if (tm.isTaskLiked(t.getTaskId()))
                holder.like.setImageDrawable(heartFull);
            else
                holder.like.setImageDrawable(heart);
            // A new listener is set on every bind, so a recycled row never acts on the task it
            // showed before.
            holder.like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Changes the like through TaskManager. The redraw below then runs getView
                    // again, which reads the new state through isTaskLiked to choose the heart.
                    t.like(tm);

                    // update layout
                    TaskListActivityFragment.this.mAdapter.notifyDataSetChanged();
                }
            });

            return convertView;
        }

        class ViewHolder {
            TextView text;
            CircleImageView image;
            ImageButton like;
        }
    }

}
