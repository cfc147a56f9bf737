package de.renvedor.blenderkeys;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.renvedor.blenderkeys.handler.UserDataHandler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class SearchActivityTest extends AppTest {

    private static ActivityController<SearchActivity> openSearch() throws Exception {
        MainActivity main = startApp().get();
        UserDataHandler.getInstance().getAppData().unlockSection(4);
        tap(main.findViewById(R.id.sections_view), 8);
        return Robolectric.buildActivity(SearchActivity.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    private static String names(RecyclerView list) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.append(((TextView) row(list, i).findViewById(R.id.shortcutTextView)).getText()).append(';');
        }
        return names.toString();
    }

    @Test
    public void typingFiltersTheShortcutsOfUnlockedSections() throws Exception {
        SearchActivity activity = openSearch().get();
        assertEquals("Search", activity.getSupportActionBar().getTitle());
        RecyclerView list = activity.findViewById(R.id.searchRecyclerView);
        EditText field = activity.findViewById(R.id.editTextTextSearch);
        assertEquals(15, list.getAdapter().getItemCount());
        field.setText("UNDO");
        assertEquals("Undo;Redo;", names(list));
        field.setText("bevel");
        assertEquals("Bevel;", names(list));
        row(list, 0).findViewById(R.id.parentRow).performClick();
        row(list, 0).findViewById(R.id.shortcutImageView).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imageZoomLayout).getVisibility());
        ImageView zoomImage = activity.findViewById(R.id.zoomImageView);
        assertEquals(R.drawable.bevel, drawable(zoomImage));
        field.setText("");
        assertEquals(15, list.getAdapter().getItemCount());
    }

    @Test
    public void aResumedSearchListsEachShortcutOnce() throws Exception {
        ActivityController<SearchActivity> controller = openSearch();
        controller.pause().stop().restart().start().resume();
        assertEquals(15, ((RecyclerView) controller.get().findViewById(R.id.searchRecyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void theFullVersionSearchesEverySection() throws Exception {
        startApp();
        UserDataHandler.getInstance().getAppData().unlockFullVersion();
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        assertEquals(53, ((RecyclerView) activity.findViewById(R.id.searchRecyclerView)).getAdapter().getItemCount());
    }
}
