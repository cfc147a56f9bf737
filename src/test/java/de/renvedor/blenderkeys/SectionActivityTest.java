package de.renvedor.blenderkeys;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.renvedor.blenderkeys.handler.UserDataHandler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

public class SectionActivityTest extends AppTest {

    /** Starts the app, unlocks the section as a watched ad would, and taps it. */
    static ActivityController<SectionActivity> openSection(int section) throws Exception {
        MainActivity main = startApp().get();
        UserDataHandler.getInstance().getAppData().unlockSection(section);
        tap(main.findViewById(R.id.sections_view), section);
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(SectionActivity.class, intent).setup();
    }

    /** The texts of a shortcut row's key caps, plain texts and mouse images, after its name. */
    static String keys(View row) {
        LinearLayout keys = row.findViewById(R.id.parentRow);
        StringBuilder text = new StringBuilder();
        for (int i = 1; i < keys.getChildCount(); i++) {
            View key = keys.getChildAt(i);
            String kind = key.getId() == R.id.keyTextView ? "small" : key.getId() == R.id.keyMidTextView ? "mid"
                    : key.getId() == R.id.keyLargeTextView ? "large" : key instanceof TextView ? "text" : "mouse";
            String label = key instanceof TextView ? ((TextView) key).getText().toString()
                    : String.valueOf(drawable((ImageView) key));
            text.append(kind).append(':').append(label).append(' ');
        }
        return text.toString().trim();
    }

    @Test
    public void readsASectionAndZoomsIntoAShortcutsImage() throws Exception {
        ActivityController<SectionActivity> controller = openSection(4);
        SectionActivity activity = controller.get();
        assertEquals("Edit Mode", activity.getSupportActionBar().getTitle());
        RecyclerView list = activity.findViewById(R.id.sectionRecyclerView);
        assertEquals(10, list.getAdapter().getItemCount());
        TextView header = row(list, 0).findViewById(R.id.subsectionTextView);
        assertEquals("Mode", header.getText().toString());
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.parentRow).getVisibility());
        assertEquals("mid:Tab", keys(row(list, 1)));
        assertEquals("Extrude", ((TextView) row(list, 4).findViewById(R.id.shortcutTextView)).getText().toString());

        View detail = row(list, 4).findViewById(R.id.detailRow);
        row(list, 4).findViewById(R.id.parentRow).performClick();
        assertEquals(View.VISIBLE, detail.getVisibility());
        assertEquals("Extrudes the selected elements.", ((TextView) detail.findViewById(R.id.shortcutDescription)).getText().toString());
        detail.findViewById(R.id.shortcutImageView).performClick();
        View zoom = activity.findViewById(R.id.imageZoomLayout);
        ImageView zoomImage = activity.findViewById(R.id.zoomImageView);
        assertEquals(View.VISIBLE, zoom.getVisibility());
        assertEquals(R.drawable.extrude, drawable(zoomImage));

        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        properties[1].id = 1;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[1].x = 100;
        activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        activity.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        for (int x : new int[]{300, 900}) {
            coords[1].x = x;
            activity.onTouchEvent(MotionEvent.obtain(0, x, MotionEvent.ACTION_MOVE, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        assertEquals(3f, zoomImage.getScaleX(), 0.01f);

        zoom.performClick();
        assertEquals(View.GONE, zoom.getVisibility());
        row(list, 4).findViewById(R.id.parentRow).performClick();
        assertEquals(View.GONE, detail.getVisibility());

        controller.recreate();
        assertEquals("Edit Mode", controller.get().getSupportActionBar().getTitle());
        assertEquals(10, ((RecyclerView) controller.get().findViewById(R.id.sectionRecyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void keysShowAsCapsMouseImagesOrPlainText() throws Exception {
        RecyclerView list = openSection(1).get().findViewById(R.id.sectionRecyclerView);
        assertEquals("mouse:" + R.drawable.mousemiddle, keys(row(list, 1)));
        assertEquals("large:Shift mouse:" + R.drawable.mousemiddle, keys(row(list, 2)));
        assertEquals("small:. text:(Numpad)", keys(row(list, 4)));
        list = openSection(3).get().findViewById(R.id.sectionRecyclerView);
        assertEquals("small:X text:/ mid:DEL", keys(row(list, 7)));
        assertEquals("large:Ctrl small:A", keys(row(list, 8)));
    }

    @Test
    public void theBannerShowsUnlessTheFullVersionIsUnlocked() throws Exception {
        SectionActivity section = openSection(0).get();
        assertEquals(View.VISIBLE, section.findViewById(R.id.bannerAdView).getVisibility());
        assertEquals(1, ShadowLog.getLogsForTag("AdView").size());
        UserDataHandler.getInstance().getAppData().unlockFullVersion();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        assertEquals(View.GONE, search.findViewById(R.id.bannerAdView).getVisibility());
        assertEquals(1, ShadowLog.getLogsForTag("AdView").size());
    }
}
