package de.renvedor.blenderkeys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import de.renvedor.blenderkeys.handler.DataHandler;
import de.renvedor.blenderkeys.handler.UserDataHandler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class AboutActivityTest extends AppTest {

    static ActivityController<AboutActivity> openAbout() throws Exception {
        MainActivity main = startApp().get();
        tap(main.findViewById(R.id.sections_view), 9);
        return Robolectric.buildActivity(AboutActivity.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    /** The legend row of the Command key: its label, then its key cap. */
    private static String commandRow(AboutActivity activity) {
        LinearLayout about = activity.findViewById(R.id.aboutLayout);
        LinearLayout row = (LinearLayout) about.getChildAt(about.getChildCount() - 5);
        return ((TextView) row.getChildAt(0)).getText() + " " + ((TextView) row.getChildAt(1)).getText();
    }

    @Test
    public void theSwitchesSetTheirSettings() throws Exception {
        AboutActivity activity = openAbout().get();
        assertEquals("About this App", activity.getSupportActionBar().getTitle());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.button_unlock_fullversion).getVisibility());
        assertEquals(activity.getString(R.string.unlock_text2), ((TextView) activity.findViewById(R.id.textView2Unlock)).getText().toString());

        activity.findViewById(R.id.askForReview).performClick();
        assertFalse(DataHandler.getInstance(activity).readBoolPreference(R.string.remind_user_to_review_key));
        activity.findViewById(R.id.switchAds).performClick();
        assertEquals(ConsentStatus.PERSONALIZED, ConsentInformation.getInstance(activity).getConsentStatus());
        activity.findViewById(R.id.switchAds).performClick();
        assertEquals(ConsentStatus.NON_PERSONALIZED, ConsentInformation.getInstance(activity).getConsentStatus());
    }

    @Test
    public void macKeysChangeTheLegendAndTheKeyCaps() throws Exception {
        ActivityController<AboutActivity> controller = openAbout();
        AboutActivity activity = controller.get();
        LinearLayout about = activity.findViewById(R.id.aboutLayout);
        int rows = about.getChildCount();
        assertEquals("Command Ctrl", commandRow(activity));
        activity.findViewById(R.id.switchKeys).performClick();
        assertTrue(UserDataHandler.getInstance().getAppData().showMacKeys());
        assertEquals(rows, about.getChildCount());
        assertEquals("Command \u2318", commandRow(activity));

        controller.pause();
        RecyclerView list = SectionActivityTest.openSection(3).get().findViewById(R.id.sectionRecyclerView);
        assertEquals("small:X text:/ small:Fn small:\u232b", SectionActivityTest.keys(row(list, 7)));
        assertEquals("small:\u2318 small:A", SectionActivityTest.keys(row(list, 8)));
    }
}
