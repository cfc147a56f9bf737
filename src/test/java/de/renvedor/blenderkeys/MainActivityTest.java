package de.renvedor.blenderkeys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

public class MainActivityTest extends AppTest {

    @Test
    public void listsTheSectionsWithTheirLocks() throws Exception {
        MainActivity activity = startApp().get();
        RecyclerView list = activity.findViewById(R.id.sections_view);
        String[] names = {"General", "Navigation", "Selection", "Objects", "Edit Mode", "Animation", "Rendering", "Nodes", "Search", "About"};
        assertEquals(names.length, list.getAdapter().getItemCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((TextView) row(list, i).findViewById(R.id.sectionTextView)).getText().toString());
        }
        ImageView unlocked = row(list, 0).findViewById(R.id.sectionImageView);
        ImageView locked = row(list, 1).findViewById(R.id.sectionImageView);
        assertEquals(R.drawable.general, shadowOf(unlocked.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.lock, shadowOf(locked.getDrawable()).getCreatedFromResId());
    }
}
