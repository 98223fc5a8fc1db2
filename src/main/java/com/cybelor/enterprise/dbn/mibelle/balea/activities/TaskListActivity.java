package com.cybelor.enterprise.dbn.mibelle.balea.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.cybelor.enterprise.dbn.mibelle.balea.R;
import com.cybelor.enterprise.dbn.mibelle.balea.fragments.activities.TaskListActivityFragment;
import com.cybelor.enterprise.dbn.mibelle.balea.managers.ProductManager;

import java.io.ByteArrayOutputStream;

/**
 * Lists the liked tasks; its menu opens the weekly reminder over a picture of this screen.
 */
public class TaskListActivity extends BaseActivity {

    /** The background picture is taken at this share of the screen size, to keep it small. */
    private static final float BACKGROUND_SCALE = 0.25f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The weekly notification opens this screen directly, and task details show products.
        ProductManager.getInstance().parseProductsJson(this);

        setActionBarTitle(getString(R.string.favs_start_tips));

        // replace, not add, so a fragment restored after recreation is swapped for the new one
        // instead of staying beneath it.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, TaskListActivityFragment.newInstance())
                .commit();

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        setActionBarIcon(R.drawable.back_arrow);
        // This must come after setActionBarIcon, so the new back arrow is tinted dark as well.
        setActionBarOpaque();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_task_list;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_task_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // If a shared-element transition opened this screen, it is reversed on the way out.
            supportFinishAfterTransition();
            return true;
        } else if (item.getItemId() == R.id.action_reminder) {
            Intent schedule = new Intent(this, ScheduleActivity.class);
            // The picture travels in the intent extras, which is why it is scaled down.
            schedule.putExtra(ScheduleActivity.ARG_BG, screenPicture());
            startActivity(schedule);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * @return the screen as it is now, scaled down and encoded as PNG
     */
    private byte[] screenPicture() {
        View screen = getWindow().getDecorView();
        // For example, a 1080x1920 window gives a 270x480 bitmap.
        Bitmap bitmap = Bitmap.createBitmap((int) (screen.getWidth() * BACKGROUND_SCALE),
                (int) (screen.getHeight() * BACKGROUND_SCALE), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The canvas is scaled so the full-size view drawing fits the quarter-size bitmap.
        canvas.scale(BACKGROUND_SCALE, BACKGROUND_SCALE);
        screen.draw(canvas);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        return bytes.toByteArray();
    }
}
