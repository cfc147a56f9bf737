/*
 * Lets the user search shortcuts: each change to the text field passes the field's full current
 * text to SearchAdapter.searchForShortcutsWith, and the results appear in a list. Each onResume
 * refreshes the adapter's shortcuts with updateShortcuts. It also shows a banner ad, loaded fresh,
 * for users without the full version and hides it for full-version users.
 */
package de.renvedor.blenderkeys;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import de.renvedor.blenderkeys.adapters.SearchAdapter;
import de.renvedor.blenderkeys.handler.UserDataHandler;

public class SearchActivity extends AppCompatActivity implements TextWatcher {

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private AdView bannerAdView;
    private SearchAdapter searchAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // MobileAds is initialized only without the full version, the same condition onResume uses
        // to show the banner.
        if ( UserDataHandler.getInstance().getAppData().isFullVersion() == false ) {
            MobileAds.initialize(this, initializationStatus -> {
            });
        }
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Search");
        // Arrow for backButton
        actionBar.setDisplayHomeAsUpEnabled(true);
        EditText editText = findViewById(R.id.editTextTextSearch);
        // The activity is its own TextWatcher; only onTextChanged does any work.
        editText.addTextChangedListener(this);

        recyclerView = findViewById(R.id.searchRecyclerView);
        // No type-0 rows are kept for reuse, so every result row is inflated anew.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 0);
        recyclerView.setHasFixedSize(true);
        // Leave a divider between search results
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL));

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        searchAdapter = new SearchAdapter(this);
        recyclerView.setAdapter(searchAdapter);
        bannerAdView = findViewById(R.id.bannerAdView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the shortcuts on each resume, before the banner decision.
        searchAdapter.updateShortcuts();
        // Show banner?
        if (UserDataHandler.getInstance().getAppData().isFullVersion()) {
            bannerAdView.setVisibility(View.GONE);
        } else {
            // A new ad request is made on every resume while the full version is locked.
            AdRequest adRequest = new AdRequest.Builder().build();
            bannerAdView.loadAd(adRequest);
            bannerAdView.setVisibility(View.VISIBLE);
        }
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

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // Runs on every keystroke with the full current text, not only the changed part.
        searchAdapter.searchForShortcutsWith(s);

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
