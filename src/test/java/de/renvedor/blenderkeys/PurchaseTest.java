package de.renvedor.blenderkeys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import de.renvedor.blenderkeys.handler.UserDataHandler;
import de.renvedor.blenderkeys.model.AppData;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** Buying the full version; the billing stand-in answers unpaid unless a test sets a purchase. */
public class PurchaseTest extends AppTest {

    private static Purchase answerPurchase(int state) {
        Purchase purchase = new Purchase(state, "token-1");
        BillingClient.flowResponseCode = BillingClient.BillingResponseCode.OK;
        BillingClient.flowPurchases = Collections.singletonList(purchase);
        return purchase;
    }

    /** Taps a locked section and, in the unlock dialog, "buy full version". */
    private static MainActivity buyFromTheUnlockDialog() throws Exception {
        MainActivity activity = startApp().get();
        tap(activity.findViewById(R.id.sections_view), 1);
        press(DialogInterface.BUTTON_NEUTRAL);
        return activity;
    }

    @Test
    public void unpaidUnlocksNothing() throws Exception {
        MainActivity activity = buyFromTheUnlockDialog();
        assertEquals("Error: Payment canceled", ShadowToast.getTextOfLatestToast());
        assertFalse(UserDataHandler.getInstance().getAppData().isFullVersion());
        tap(activity.findViewById(R.id.sections_view), 1);
        assertEquals(activity.getString(R.string.dialog_unlocksection_text), message(latestDialog()));
    }

    @Test
    public void paidUnlocksTheFullVersionFromAbout() throws Exception {
        Purchase purchase = answerPurchase(Purchase.PurchaseState.PURCHASED);
        AboutActivity about = AboutActivityTest.openAbout().get();
        about.findViewById(R.id.button_unlock_fullversion).performClick();
        idle();
        AppData appData = UserDataHandler.getInstance().getAppData();
        assertTrue(appData.isFullVersion());
        assertEquals("token-1", appData.getPurchaseToken());
        assertEquals("Thank You! You have now the Full Version.", ShadowToast.getTextOfLatestToast());
        assertTrue(purchase.isAcknowledged());
        assertEquals(View.GONE, about.findViewById(R.id.button_unlock_fullversion).getVisibility());
        assertEquals(View.GONE, about.findViewById(R.id.textView1Unlock).getVisibility());
        assertEquals(about.getString(R.string.is_unlocked_text), ((TextView) about.findViewById(R.id.textView2Unlock)).getText().toString());
    }

    @Test
    public void aPendingPurchaseUnlocksNothingYet() throws Exception {
        answerPurchase(Purchase.PurchaseState.PENDING);
        MainActivity activity = buyFromTheUnlockDialog();
        assertEquals(activity.getString(R.string.dialog_msg_pending_purchase), message(latestDialog()));
        assertFalse(UserDataHandler.getInstance().getAppData().isFullVersion());
    }

    @Test
    public void anAlreadyOwnedFullVersionIsUnlockedAgain() throws Exception {
        BillingClient.flowResponseCode = BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED;
        MainActivity activity = buyFromTheUnlockDialog();
        assertEquals(activity.getString(R.string.dialog_msg_item_already_owned), message(latestDialog()));
        assertTrue(UserDataHandler.getInstance().getAppData().isFullVersion());
        RecyclerView list = activity.findViewById(R.id.sections_view);
        assertEquals(R.drawable.nodes, sectionImage(list, 7));
        tap(list, 7);
        assertEquals(7, shadowOf(activity).getNextStartedActivity().getIntExtra("selected_section", -1));
    }
}
