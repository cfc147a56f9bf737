package de.renvedor.blenderkeys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import de.renvedor.blenderkeys.handler.DataHandler;
import de.renvedor.blenderkeys.handler.UserDataHandler;
import de.renvedor.blenderkeys.model.AppData;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

public class MainActivityTest extends AppTest {

    private static int sessions(MainActivity activity) {
        return activity.getSharedPreferences(activity.getString(R.string.preference_file_key), Context.MODE_PRIVATE)
                .getInt(activity.getString(R.string.number_of_sessions__since_last_review_request_key), 0);
    }

    @Test
    public void listsTheSectionsWithTheirLocksAndCountsSessions() throws Exception {
        ActivityController<MainActivity> controller = startApp();
        MainActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.sections_view);
        String[] names = {"General", "Navigation", "Selection", "Objects", "Edit Mode", "Animation", "Rendering", "Nodes", "Search", "About"};
        assertEquals(names.length, list.getAdapter().getItemCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((TextView) row(list, i).findViewById(R.id.sectionTextView)).getText().toString());
        }
        assertFalse(activity.getSupportActionBar().isShowing());
        assertEquals(R.drawable.general, sectionImage(list, 0));
        assertEquals(R.drawable.lock, sectionImage(list, 1));
        assertEquals(R.drawable.search, sectionImage(list, 8));
        assertEquals(R.drawable.about, sectionImage(list, 9));
        assertEquals(1, sessions(activity));
        controller.pause().resume();
        assertEquals(2, sessions(activity));
    }

    @Test
    public void watchingAnAdUnlocksTheTappedSection() throws Exception {
        MainActivity activity = startApp().get();
        waitForAd();
        RecyclerView list = activity.findViewById(R.id.sections_view);
        tap(list, 2);
        press(DialogInterface.BUTTON_NEGATIVE);
        tap(list, 1);
        assertEquals(activity.getString(R.string.dialog_unlocksection_text), message(latestDialog()));
        press(DialogInterface.BUTTON_POSITIVE);
        AppData appData = UserDataHandler.getInstance().getAppData();
        assertTrue(appData.isSectionUnlocked(1));
        assertFalse(appData.isSectionUnlocked(2));
        assertTrue(new File(activity.getFilesDir(), "app_data.ser").exists());
        assertEquals(R.drawable.navigation, sectionImage(list, 1));
        assertEquals(R.drawable.lock, sectionImage(list, 2));
        tap(list, 1);
        assertEquals(1, shadowOf(activity).getNextStartedActivity().getIntExtra("selected_section", -1));
    }

    @Test
    public void anAdNotLoadedYetIsAwaitedAndReloaded() throws Exception {
        MainActivity activity = startApp().get();
        RecyclerView list = activity.findViewById(R.id.sections_view);
        tap(list, 1);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.dialog_msg_not_loaded_yet), message(latestDialog()));
        View loading = activity.findViewById(R.id.loadingLayout);
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals(activity.getString(R.string.loading_ad), ((TextView) activity.findViewById(R.id.loadingTextView)).getText().toString());
        waitForAd();
        assertEquals(activity.getString(R.string.dialog_msg_ad_ready), message(latestDialog()));
        assertEquals(View.GONE, loading.getVisibility());
        assertFalse(UserDataHandler.getInstance().getAppData().isSectionUnlocked(1));

        // Offline, the ad shown now is not followed by a new one, and a failed reload ends the wait.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tap(list, 1);
        press(DialogInterface.BUTTON_POSITIVE);
        waitForAd();
        tap(list, 2);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(View.VISIBLE, loading.getVisibility());
        waitForAd();
        assertEquals(View.GONE, loading.getVisibility());
    }

    @Test
    public void aRewardAsksForAReviewUnlessTheReminderIsOff() throws Exception {
        MainActivity activity = startApp().get();
        DataHandler.getInstance(activity).writeIntPreference(R.string.number_of_sessions__since_last_review_request_key, 5);
        UserDataHandler.getInstance().getAppData().unlockSection(1);
        UserDataHandler.getInstance().getAppData().unlockSection(2);
        waitForAd();
        RecyclerView list = activity.findViewById(R.id.sections_view);
        tap(list, 3);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.dialog_msg_no_inapp_review), message(latestDialog()));

        DataHandler.getInstance(activity).writeBoolPreference(R.string.remind_user_to_review_key, false);
        waitForAd();
        tap(list, 4);
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(UserDataHandler.getInstance().getAppData().isSectionUnlocked(4));
        assertEquals(activity.getString(R.string.dialog_unlocksection_text), message(latestDialog()));
    }

    @Test
    public void unknownConsentShowsTheFormAndAGivenOneStartsTheAds() throws Exception {
        ActivityController<MainActivity> controller = startApp();
        idle();
        assertEquals(1, ShadowLog.getLogsForTag("ConsentForm").size());
        assertTrue(ShadowLog.getLogsForTag("MobileAds").isEmpty());
        assertTrue(ShadowLog.getLogsForTag("RewardedAd").get(0).msg.endsWith("extras Bundle[{}]"));

        ConsentInformation.getInstance(controller.get()).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
        controller.pause().stop().destroy();
        ShadowLog.clear();
        startApp();
        idle();
        assertTrue(ShadowLog.getLogsForTag("ConsentForm").isEmpty());
        assertEquals(1, ShadowLog.getLogsForTag("MobileAds").size());
        assertEquals(2, ShadowLog.getLogsForTag("RewardedAd").size());
        assertTrue(ShadowLog.getLogsForTag("RewardedAd").get(1).msg.endsWith("extras Bundle[{npa=1}]"));
    }

    @Test
    public void userDataSurvivesARestart() throws Exception {
        ActivityController<MainActivity> controller = startApp();
        AppData appData = UserDataHandler.getInstance().getAppData();
        appData.unlockSection(3);
        appData.setShowMacKeys(true);
        appData.unlockFullVersion();
        appData.writePurchaseToken("token");
        controller.pause().stop().destroy();
        startApp();
        appData = UserDataHandler.getInstance().getAppData();
        assertTrue(appData.isSectionUnlocked(3));
        assertFalse(appData.isSectionUnlocked(2));
        assertTrue(appData.showMacKeys());
        assertTrue(appData.isFullVersion());
        assertEquals("token", appData.getPurchaseToken());
    }

    @Test
    public void connectivityComesFromTheConnectivityManager() throws Exception {
        MainActivity activity = startApp().get();
        assertTrue(DataHandler.getInstance(activity).isDeviceConnected());
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(DataHandler.getInstance(activity).isDeviceConnected());
    }
}
