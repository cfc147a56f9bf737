/*
 * Runs the one-time in-app purchase of the full_version product through the billing library and
 * records the result in the AppData held by UserDataHandler. The singleton connects to the billing
 * service when it is built. startTransaction stores the caller's UpdateActivityListener, queries
 * the product details and launches the purchase screen. The billing client later calls
 * onPurchasesUpdated, which unlocks the full version, stores the purchase token, refreshes the
 * caller's content and acknowledges the purchase. Because the listener field is shared between
 * these steps, a transaction must be started before any purchase callback arrives.
 */
package de.renvedor.blenderkeys.handler;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import de.renvedor.blenderkeys.R;
import de.renvedor.blenderkeys.dialogs.SimpleDialogWrapper;

import java.util.Collections;
import java.util.List;

public class IAPHandler implements PurchasesUpdatedListener, BillingClientStateListener, AcknowledgePurchaseResponseListener {
    private static IAPHandler instance = null;
    private final Context context;
    private BillingClient billingClient;
    /**
     * Counts the attempts made while the client is not ready; the field is static and is reset
     * only when the client is ready.
     */
    private static int counter;
    private UpdateActivityListener activityListener;


    private IAPHandler(Context context){
        // Only the application context is kept, and toasts use it; dialogs need the listener's
        // activity instead.
        this.context = context.getApplicationContext();
        billingClient = BillingClient.newBuilder(context)
                .enablePendingPurchases()
                .setListener(this)
                .build();
        // The connection is made asynchronously; until setup finishes, isReady() stays false and
        // startTransaction takes its retry path.
        billingClient.startConnection(this);
    }

    public boolean startTransaction(UpdateActivityListener listener){
        this.activityListener = listener;

        if(billingClient.isReady()){
            counter = 0;
            List<String> skuList = Collections.singletonList("full_version");
            final SkuDetailsParams.Builder skuDetailsParamsBuilder = SkuDetailsParams.newBuilder();
            skuDetailsParamsBuilder.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

            // Product details arrive asynchronously, and a billing flow is launched for each
            // returned detail; with the single product requested, that means at most one purchase
            // screen.
            billingClient.querySkuDetailsAsync(skuDetailsParamsBuilder.build(),
                    (billingResult, skuDetailsList) -> {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                            for (SkuDetails skuDetails : skuDetailsList) {
                                BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                        .setSkuDetails(skuDetails)
                                        .build();

                                billingClient.launchBillingFlow(this.activityListener.getActivity(), flowParams);
                            }
                        }
                    });
            return true;
        }else{
            // The retry calls itself at once without waiting, so starting from a counter of 0 the
            // client is checked five times in quick succession before it gives up.
            Log.d("Blender Keys", "Billing Client not yet ready...");
            counter++;
            if(counter < 5){
                startTransaction(activityListener);
                return true;
            }else{
                return false;
            }
        }
    }

    public static IAPHandler getInstance(Context context){
        if(instance == null){
            instance = new IAPHandler(context);
        }

        return instance;
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        Log.d("Blender Keys", "OnPurchasesUpdated " + billingResult.getResponseCode());
        if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null && list.size() > 0) {
            // Only the first purchase in the list is examined.
            Purchase purchase = list.get(0);
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                UserDataHandler.getInstance().getAppData().unlockFullVersion();
                UserDataHandler.getInstance().getAppData().writePurchaseToken(purchase.getPurchaseToken());
                activityListener.updateContent();
                Toast.makeText(context, "Thank You! You have now the Full Version.", Toast.LENGTH_SHORT).show();

                // The billing service refunds purchases that are never acknowledged, so a new
                // purchase is acknowledged here, and this object receives the response callback,
                // which does nothing.
                if (!purchase.isAcknowledged()) {
                    AcknowledgePurchaseParams acceptPurchase = AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
                    billingClient.acknowledgePurchase(acceptPurchase,this);
                }
            } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                SimpleDialogWrapper dialogWrapper = new SimpleDialogWrapper();
                dialogWrapper.createSimpleDialog(activityListener.getActivity(), R.string.dialog_title_pending_pruchase,
                        R.string.dialog_msg_pending_purchase).show();
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            Toast.makeText(context, "Payment was canceled.", Toast.LENGTH_SHORT).show();
        } else if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE){
            Toast.makeText(context, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
        else if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED){
            // An item that is already owned also unlocks the full version, but no token is stored,
            // because this branch reads no purchase object.
            SimpleDialogWrapper dialogWrapper = new SimpleDialogWrapper();
            dialogWrapper.createSimpleDialog(activityListener.getActivity(), R.string.dialog_title_item_already_owned,
                    R.string.dialog_msg_item_already_owned).show();
            UserDataHandler.getInstance().getAppData().unlockFullVersion();
            activityListener.updateContent();
        }
        else {
            // Every other response code, including errors not listed above, ends up here.
            Toast.makeText(context, "Error: Payment canceled", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {

    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        Log.d("Blender Keys", "OnBillingSetupFinished " + billingResult.getResponseCode());
    }

    @Override
    public void onBillingServiceDisconnected() {
        Log.d("Blender Keys", "OnBillingServiceDisconnected: Service Disconnected ");
    }

    /**
     * Implemented by the screen that starts a purchase; it supplies the activity used for the
     * billing flow and dialogs, and a hook to redraw the screen after unlocking.
     */
    public interface UpdateActivityListener{
        void updateContent();
        Activity getActivity();
    }
}
