/*
 * Lists the app's sections and decides what a tap opens. The search and about positions open their
 * own screens, and unlocked sections, or every section in the full version, open SectionActivity
 * with the position. Locked sections offer a rewarded ad or a purchase. A single rewarded ad is
 * kept in rewardedAd: it is loaded at start, cleared once shown or when loading fails, and
 * reloaded after a dismissal or a failure to show. If the user asks for an ad before one has
 * loaded, a loading overlay stays up until a load succeeds or fails or a reward is earned. Earning
 * a reward unlocks the section and saves it at once. It may then start an in-app review, depending
 * on the opt-in preference, the unlocked count and a session counter that each onResume
 * increments. User data is loaded on resume and saved on pause and destroy.
 */
package de.renvedor.blenderkeys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;

import de.renvedor.blenderkeys.adapters.SectionAdapter;
import de.renvedor.blenderkeys.dialogs.SimpleDialogWrapper;
import de.renvedor.blenderkeys.handler.ConsentHandler;
import de.renvedor.blenderkeys.handler.DataHandler;
import de.renvedor.blenderkeys.handler.IAPHandler;
import de.renvedor.blenderkeys.handler.UserDataHandler;

// A list of all sections (and some buttons for searching and for unlocking)
public class MainActivity extends AppCompatActivity implements SectionAdapter.SectionViewHolder.OnSectionListener, ConsentHandler.ConsentListener, IAPHandler.UpdateActivityListener {

    /**
     * Null means no ad is ready to show; showRewardedAd then takes the wait-and-reload path.
     */
    private RewardedAd rewardedAd;
    /**
     * True while the loading overlay is shown for a user who asked for an ad before one had
     * loaded.
     */
    private boolean userWaitingForAd = false;
    private Activity mainActivity;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView.Adapter sectionAdapter;
    private LinearLayout loadingLayout;
    private TextView loadingTextView;
    private int userWaitingToUnlock = -1;
    private ConsentHandler consentHandler;

    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hide action bar
        getSupportActionBar().hide();

        setContentView(R.layout.activity_main);
        mainActivity = this;
        // Registers this activity for consentChanged, which starts ad initialization once consent
        // exists.
        consentHandler = ConsentHandler.getInstance(this, this);
        consentHandler.initConsent();

        // The handlers are obtained with this activity as context and the returned instances are
        // discarded.
        DataHandler.getInstance(this);
        IAPHandler.getInstance(this);

        recyclerView = findViewById(R.id.sections_view);
        // With zero recycled views of type 0 kept, rows that scroll away are inflated anew instead
        // of being reused.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 0);
        recyclerView.setHasFixedSize(true);
        // Leave a divider between sections
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL));

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        sectionAdapter = new SectionAdapter(this, this);
        recyclerView.setAdapter(sectionAdapter);
        loadingLayout = findViewById(R.id.loadingLayout);
        loadingTextView = findViewById(R.id.loadingTextView);
        loadingLayout.setVisibility(View.GONE);
        // Starts the first ad load at creation, independent of the load started by initAds on
        // consent.
        createAndLoadRewardedAd();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so changes that another screen saved in its onPause, such as
        // unlocks or the Mac-keys setting, are seen here.
        UserDataHandler.getInstance().loadData(getApplicationContext());
        // Count this session towards the next review request
        int nOfSessions = DataHandler.getInstance(this).readIntPreference(R.string.number_of_sessions__since_last_review_request_key);
        // Every resume counts, including returning from a section or the search screen, not only
        // app launches.
        DataHandler.getInstance(this).writeIntPreference(R.string.number_of_sessions__since_last_review_request_key, nOfSessions + 1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UserDataHandler.getInstance().saveData(getApplicationContext());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UserDataHandler.getInstance().saveData(getApplicationContext());
    }

    @Override
    public void onSectionClick(int position) {

        // Search and about are checked first, so those positions never reach the lock check.
        if ( UserDataHandler.getInstance().getAppData().isSearchSection(position) ) {
            // Special case: Search section
            Intent intent = new Intent(this, SearchActivity.class);
            startActivity(intent);
        } else if ( UserDataHandler.getInstance().getAppData().isAboutSection(position) ) {
            // Special case: About section
            Intent intent = new Intent(this, AboutActivity.class);
            startActivity(intent);
        } else if ( UserDataHandler.getInstance().getAppData().isFullVersion() || UserDataHandler.getInstance().getAppData().isSectionUnlocked(position) ) {
            // Go to the section
            Intent intent = new Intent(this, SectionActivity.class);
            // SectionActivity receives the tapped position under this key.
            intent.putExtra(SectionAdapter.section_identifier, position);
            startActivity(intent);
        } else {
            // The section is not unlocked yet

            // Show unlock dialog
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.dialog_unlocksection_text).setTitle(R.string.dialog_unlocksection_header);
            // Watching the ad unlocks only this position, through the reward callback in
            // showRewardedAd.
            builder.setPositiveButton(R.string.watch_ad, (dialog, id) -> showRewardedAd(position));
            builder.setNeutralButton(R.string.buy_full_version, (dialog, id) -> {
                IAPHandler.getInstance(this).startTransaction(this);
            });
            // Cancelling does nothing beyond closing the dialog.
            builder.setNegativeButton(R.string.cancel, (dialog, id) -> {  // User cancelled the dialog


            });
            // Create the AlertDialog
            AlertDialog dialog = builder.create();
            dialog.show();
        }

    }


    private void createAndLoadRewardedAd() {

        Bundle extras = new Bundle();
        // With consent for non-personalized ads only, the "npa" extra set to "1" tells AdMob to
        // serve non-personalized ads.
        if ( consentHandler.showNonPersonalizedAds() == true) {
            extras.putString("npa", "1");
        }

        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();

        RewardedAd.load(this, "ca-app-pub-0000000000000000/0000000000",
                adRequest, new RewardedAdLoadCallback(){

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // A null ad makes showRewardedAd() take the wait-and-reload path. A user
                        // waiting for this load stops waiting.
                        rewardedAd = null;
                        stopWaitingForAd();
                    }

                    @Override
                    public void onAdLoaded(@NonNull RewardedAd ad) {

                        // A user who was told to wait is now told the ad is ready; they still have
                        // to tap the section again to watch it.
                        if ( userWaitingForAd ) {
                            SimpleDialogWrapper dialogWrapper = new SimpleDialogWrapper();

                            AlertDialog dialog = dialogWrapper.createSimpleDialog(MainActivity.this, R.string.dialog_title_ad_ready, R.string.dialog_msg_ad_ready);
                            dialog.show();
                        }

                        rewardedAd = ad;
                        // A shown ad is cleared at once so the same ad is never shown twice. A new
                        // load starts only after it is dismissed or fails to show.
                        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                rewardedAd = null;
                                createAndLoadRewardedAd();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {

                                rewardedAd = null;
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                rewardedAd = null;
                                createAndLoadRewardedAd();
                            }
                        });
                        // Hides the overlay whether or not anyone was waiting, which does no harm.
                        loadingLayout.setVisibility(View.GONE);
                        userWaitingForAd = false;
                    }

        });


    }

    /**
     * Requests review info and launches the in-app review flow with it, ignoring the flow's
     * outcome. Only a failed request is reported to the user, through a simple dialog.
     */
    private void showReview() {

        ReviewManager manager = ReviewManagerFactory.create(this);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // We got the ReviewInfo object
                ReviewInfo reviewInfo = task.getResult();

                Task<Void> flow = manager.launchReviewFlow(this, reviewInfo);
                flow.addOnCompleteListener(task2 -> {
                    // The flow has finished. The API does not indicate whether the user
                    // reviewed or not, or even whether the review dialog was shown. Thus, no
                    // matter the result, we continue our app flow.
                });
            } else {
                // There was some problem; tell the user
                SimpleDialogWrapper dialogWrapper = new SimpleDialogWrapper();
                AlertDialog dialog = dialogWrapper.createSimpleDialog(MainActivity.this, R.string.dialog_title_no_inapp_review, R.string.dialog_msg_no_inapp_review);
                dialog.show();
            }
        });
    }

    /**
     * Returns an int from min up to max minus 1, since Math.random() is below 1 and the cast
     * truncates. For example, (1, 5) gives 1 + a value below 4, so 1, 2, 3 or 4.
     */
    private int getRandomNumber(int min,int max) {
        return (int) ((Math.random() * (max - min)) + min);
    }

    private void stopWaitingForAd() {
        loadingLayout.setVisibility(View.GONE);
        userWaitingForAd = false;
    }

    /**
     * If an ad is ready it is shown, and the reward unlocks sectionIndex. Otherwise the user sees
     * a dialog and the loading overlay, and a reload starts.
     */
    private void showRewardedAd(int sectionIndex) {

        if (rewardedAd != null) {
            rewardedAd.show(this, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {

                    // Saved at once instead of waiting for onPause, so the unlock survives even if
                    // the activity is killed right after the ad.
                    UserDataHandler.getInstance().getAppData().unlockSection(sectionIndex);
                    UserDataHandler.getInstance().saveData(getApplicationContext());
                    sectionAdapter.notifyDataSetChanged();
                    // Edge case: User waiting for the ad to be loaded and watched the ad just now
                    if ( userWaitingForAd == true ) {
                        stopWaitingForAd();
                    }
                    // User watched an ad! Nice.
                    if (!DataHandler.getInstance(MainActivity.this).readBoolPreference(R.string.remind_user_to_review_key)) {
                        // Should not ask user to review. User opted out.
                        return;
                    }
                    int nOfSessions = DataHandler.getInstance(MainActivity.this).readIntPreference(R.string.number_of_sessions__since_last_review_request_key);
                    // The draw is from 1 to 4. With 3 unlocked sections and 3 counted sessions,
                    // the review is asked for only when the draw is 1 or 2, half the time. From 5
                    // sessions on it is always asked for, and with 1 session never. The counter is
                    // reset before asking.
                    if ( UserDataHandler.getInstance().getAppData().unlockedSections() > 2 && nOfSessions > getRandomNumber(1, 5) ) {
                        // Ask for a review once more than two sections are unlocked,
                        // after a random number of sessions.
                        DataHandler.getInstance(MainActivity.this).writeIntPreference(R.string.number_of_sessions__since_last_review_request_key, 0);
                        showReview();
                    }
                }
            });
        } else {

            // Show user a dialog
            SimpleDialogWrapper dialogWrapper = new SimpleDialogWrapper();
            AlertDialog dialog = dialogWrapper.createSimpleDialog(MainActivity.this, R.string.dialog_title_not_loaded_yet, R.string.dialog_msg_not_loaded_yet);
            dialog.show();

            // The overlay stays until a reward is earned or a new ad loads or fails to load.
            loadingLayout.setVisibility(View.VISIBLE);
            // Hidden again by stopWaitingForAd, a successful load or an earned reward.
            loadingTextView.setText(R.string.loading_ad);
            userWaitingForAd = true;
            userWaitingToUnlock = sectionIndex;
            // Try to reload the ad
            createAndLoadRewardedAd();
        }
    }

    //region Ad functions
    private void initAds() {
        // The initialization callback is empty; the ad load below does not wait for it.
        MobileAds.initialize(this, initializationStatus -> {

        });

        createAndLoadRewardedAd();
    }
    //endregion

    @Override
    public void consentChanged() {
        // Ads are only initialized once the handler reports consent.
        if ( consentHandler.hasConsent() ) {
            initAds();
        }
    }

    @Override
    public void updateContent() {
        // Redraws every row, for example after a purchase unlocks all sections.
        sectionAdapter.notifyDataSetChanged();
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
