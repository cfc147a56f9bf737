package de.renvedor.blenderkeys;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.ads.rewarded.RewardedAd;

import de.renvedor.blenderkeys.handler.ConsentHandler;
import de.renvedor.blenderkeys.handler.DataHandler;
import de.renvedor.blenderkeys.handler.IAPHandler;
import de.renvedor.blenderkeys.handler.UserDataHandler;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Starts each test as a new install: the handlers' singletons and the billing answer outlive a test under Robolectric. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void newInstall() throws Exception {
        newProcess();
        BillingClient.flowResponseCode = BillingClient.BillingResponseCode.BILLING_UNAVAILABLE;
        BillingClient.flowPurchases = null;
    }

    /** Drops what a process keeps in memory; the files and preferences stay. */
    static void newProcess() throws Exception {
        for (Class<?> handler : new Class<?>[]{ConsentHandler.class, DataHandler.class, IAPHandler.class, UserDataHandler.class}) {
            java.lang.reflect.Field instance = handler.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** Starts the app at its launcher activity, as a process start would. */
    static ActivityController<MainActivity> startApp() throws Exception {
        newProcess();
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the time pass that the ad stand-in takes to answer a load. */
    static void waitForAd() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(RewardedAd.LOAD_MILLIS));
    }

    static View row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 10000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The id of the drawable resource that an image view shows. */
    static int drawable(ImageView image) {
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    static int sectionImage(RecyclerView list, int position) {
        return drawable(row(list, position).findViewById(R.id.sectionImageView));
    }

    /** Taps a row of a list, as a user would. */
    static void tap(RecyclerView list, int position) {
        row(list, position).performClick();
        idle();
    }

    static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    static void press(int button) {
        latestDialog().getButton(button).performClick();
        idle();
    }
}
