/*
 * Shows a settings and about screen with three switches, a key-symbol legend built in code and an
 * unlock area. The switches are bound to stored settings: Mac key symbols in the user app data, ad
 * personalization in the consent status, and the review reminder in a boolean preference. onResume
 * copies the stored values into the switches and refreshes the unlock area, and onPause saves the
 * user app data. The legend rows depend on the Mac-keys setting, so toggling that switch removes
 * the last eight children of aboutLayout and rebuilds them. As an
 * IAPHandler.UpdateActivityListener, updateContent swaps the unlock area between its locked and
 * unlocked texts, and getActivity returns this screen.
 */
package de.renvedor.blenderkeys;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import de.renvedor.blenderkeys.handler.ConsentHandler;
import de.renvedor.blenderkeys.handler.DataHandler;
import de.renvedor.blenderkeys.handler.IAPHandler;
import de.renvedor.blenderkeys.handler.UserDataHandler;

public class AboutActivity extends AppCompatActivity implements IAPHandler.UpdateActivityListener {

    private Switch switchKeys;
    private Switch switchAds;
    private Switch switchReview;
    private LinearLayout aboutLayout;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("About this App");
        // Arrow for backButton
        actionBar.setDisplayHomeAsUpEnabled(true);

        switchKeys = findViewById(R.id.switchKeys);
        switchKeys.setOnCheckedChangeListener((compoundButton, b) -> {
            // The value is only stored in memory here; onPause writes it out through saveData.
            UserDataHandler.getInstance().getAppData().setShowMacKeys(b);
            // Update the table rows:
            aboutLayout.removeViews(aboutLayout.getChildCount()-8, 8);
            addViews();
        });
        switchAds = findViewById(R.id.switchAds);
        switchAds.setOnCheckedChangeListener(((compoundButton, b) -> {
            // Checked maps to PERSONALIZED and unchecked to NON_PERSONALIZED, so the switch can
            // never set any other status.
            ConsentInformation.getInstance(this).setConsentStatus(b ? ConsentStatus.PERSONALIZED : ConsentStatus.NON_PERSONALIZED);
        }));
        switchReview = findViewById(R.id.askForReview);
        switchReview.setOnCheckedChangeListener((compoundButton, b) -> DataHandler.getInstance(this).writeBoolPreference(R.string.remind_user_to_review_key, b));
        aboutLayout = findViewById(R.id.aboutLayout);
        addViews();

        Button btnFullVersion = findViewById(R.id.button_unlock_fullversion);
        // This activity is passed as the listener whose updateContent refreshes the unlock area.
        btnFullVersion.setOnClickListener(view -> {
            IAPHandler.getInstance(this).startTransaction(this);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // setChecked fires the listener above when the stored value differs from the switch's
        // state, which writes the same value back and rebuilds the legend to match it.
        switchKeys.setChecked(UserDataHandler.getInstance().getAppData().showMacKeys());
        // Only PERSONALIZED shows as checked, so every other consent status shows unchecked. This
        // call also fires the switch listener when the state changes.
        switchAds.setChecked(ConsentHandler.getInstance(null, null).getConsentStatus().equals(ConsentStatus.PERSONALIZED));
        switchReview.setChecked(DataHandler.getInstance(this).readBoolPreference(R.string.remind_user_to_review_key));
        updateContent();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves the Mac-keys setting from the switch before another screen can load the data.
        UserDataHandler.getInstance().saveData(getApplicationContext());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                 // app icon in action bar clicked; go back
                this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Appends exactly eight rows; the removal count in the switch listener depends on this number.
     */
    private void addViews() {
        aboutLayout.addView(createExplanationRow("Number 0-6 above Keyboard", "0-6"));
        aboutLayout.addView(createExplanationRow("Enter","\u21a9\uFE0E"));
        aboutLayout.addView(createExplanationRow("Shift","\u21e7"));
        aboutLayout.addView(createExplanationRow("Command","Ctrl"));
        aboutLayout.addView(createExplanationRow("Option","Alt"));
        aboutLayout.addView(createExplanationRow("Tab","\u21e5"));
        aboutLayout.addView(createExplanationRow("Alternative Key","B", "/", "\u21e7"));
        aboutLayout.addView(createExplanationRow("Alternative Shortcut", "\u2325", "A", ",", "A", "A"));
    }

    /**
     * Builds one horizontal row: a label with width 0 and weight 150 that fills the free space,
     * followed by one view per token. With Mac keys on, "Alt" and "Ctrl" become single Mac
     * symbols. Tokens longer than one UTF-16 char use the wide key layout, a single "/", "," or
     * "(" stays plain text, and any other single char uses the normal key layout. For example,
     * "0-6" gets a wide key, "B" a normal key and "/" plain text. "Ctrl" gets a wide key, or a
     * normal key once it becomes the one-char Mac symbol.
     */
    private LinearLayout createExplanationRow(String keyString, String ...keysToShow) {

        LinearLayout ll = new LinearLayout(this);
        ll.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ll.setPadding(0,4,0,4);
        TextView textView = new TextView(this);
        textView.setTextColor(Color.BLACK);
        textView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT,150f));
        textView.setText(keyString);
        ll.addView(textView);

        // The row reads the setting at build time, so the switch listener stores the new value
        // before it rebuilds the rows.
        boolean showMacKeys = UserDataHandler.getInstance().getAppData().showMacKeys();

        for (String k : keysToShow) {
            if (showMacKeys) {
                if (k.equalsIgnoreCase("Alt")) {
                    k = "\u2325";
                } else if (k.equalsIgnoreCase("Ctrl")) {
                    k = "\u2318";
                }
            }
            if (k.length() > 1) {
                View v = getLayoutInflater().inflate(R.layout.key_mid_item, ll, false);
                TextView tv = v.findViewById(R.id.keyMidTextView);
                tv.setText(k);
                ll.addView(v);
            } else if (k.equals("/") || k.equals(",") || k.startsWith("(")) {
                TextView tv = new TextView(this);
                tv.setText(k);
                ll.addView(tv);
            } else {
                View v = getLayoutInflater().inflate(R.layout.key_item, ll, false);
                TextView tv = v.findViewById(R.id.keyTextView);
                tv.setText(k);
                ll.addView(v);
            }
        }
        return ll;
    }

    @Override
    public void updateContent() {
        // Full version hides the button and the first text and shows the unlocked text. Otherwise
        // both come back with the unlock prompt, so the call can be repeated in either state.
        if ( UserDataHandler.getInstance().getAppData().isFullVersion() ) {
            findViewById(R.id.button_unlock_fullversion).setVisibility(View.GONE);
            findViewById(R.id.textView1Unlock).setVisibility(View.GONE);
            TextView tv2 = findViewById(R.id.textView2Unlock);
            tv2.setText(R.string.is_unlocked_text);
        } else  {
            findViewById(R.id.button_unlock_fullversion).setVisibility(View.VISIBLE);
            findViewById(R.id.textView1Unlock).setVisibility(View.VISIBLE);
            TextView tv2 = findViewById(R.id.textView2Unlock);
            tv2.setText(R.string.unlock_text2);
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
