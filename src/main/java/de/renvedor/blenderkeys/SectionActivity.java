/*
 * Shows the shortcuts of one section in a list, with a banner ad unless the app is the full
 * version, and an image overlay the user can pinch to zoom. onCreate finds the section from saved
 * state or the launching intent and gives it to an ExpandableAdapter. onSaveInstanceState stores
 * the section id so that a recreated activity can load the section again. Every touch event goes
 * to a ScaleGestureDetector, whose listener scales the shared zoomImageView.
 */
package de.renvedor.blenderkeys;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import de.renvedor.blenderkeys.adapters.ExpandableAdapter;
import de.renvedor.blenderkeys.adapters.SectionAdapter;
import de.renvedor.blenderkeys.handler.DataHandler;
import de.renvedor.blenderkeys.handler.UserDataHandler;
import de.renvedor.blenderkeys.model.Section;

public class SectionActivity extends AppCompatActivity
{
    /**
     * Bundle key under which the shown section's id is saved and restored.
     */
    private static final String section_id = "section_id";

    private AdView bannerAdView;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter sectionAdapter;
    private RecyclerView.LayoutManager layoutManager;

    private Section section;

    private ScaleGestureDetector scaleGestureDetector;
    /**
     * Zoom factor carried over from one pinch gesture to the next, kept within 0.1 to 10 by
     * onScale.
     */
    private float mScaleFactor = 1.f;
    private ImageView zoomImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_section);
        // The ads SDK is initialized only for users without the full version.
        if (!UserDataHandler.getInstance().getAppData().isFullVersion()) {
            MobileAds.initialize(this, initializationStatus -> {
            });
        }
        // restore state
        if (savedInstanceState != null && savedInstanceState.containsKey(section_id)) {
            section = DataHandler.getInstance(this).getSection(savedInstanceState.getInt(section_id));
        }
        // load selected section from intent
        Intent intent = getIntent();
        // The intent is checked after saved state, so when both hold an id the intent's id
        // replaces the restored section.
        if (intent.hasExtra(SectionAdapter.section_identifier)) {
            int selectedSection = getIntent().getIntExtra(SectionAdapter.section_identifier, 0);
            section = DataHandler.getInstance(this).getSection(selectedSection);
        }
        // One of the two sources above must have set section, or this call fails on a null
        // reference.
        getSupportActionBar().setTitle(section.getName());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        bannerAdView = findViewById(R.id.bannerAdView);
        // create recycler view
        recyclerView = findViewById(R.id.sectionRecyclerView);
        RecyclerView.RecycledViewPool recycledViewPool = recyclerView.getRecycledViewPool();
        // The adapter does not override getItemViewType, so every row has type 0. A pool size of
        // zero means detached rows are not kept in the pool for reuse.
        recycledViewPool.setMaxRecycledViews(0,0);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL));
        // use a linear layout manager
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // specify an adapter
        sectionAdapter = new ExpandableAdapter(section, this);
        recyclerView.setAdapter(sectionAdapter);

        zoomImageView = findViewById(R.id.zoomImageView);
        // The detector reports pinch steps to ScaleListener, which changes mScaleFactor and the
        // overlay image.
        scaleGestureDetector = new ScaleGestureDetector(this, new ScaleListener());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // check if full version
        if (UserDataHandler.getInstance().getAppData().isFullVersion()) {
            // Runs on every resume, so the banner hides as soon as the full-version flag is set.
            bannerAdView.setVisibility(View.GONE);
        } else {
            // Create an ad request.
            AdRequest adRequest =
                    new AdRequest.Builder().build();
            // Start loading the ad in the background.
            bannerAdView.loadAd(adRequest);
            bannerAdView.setVisibility(View.VISIBLE);
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action bar's up arrow closes this activity.
            case android.R.id.home: finish(); return true;
            default: return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // section must be non-null here, because its id is what onCreate reads back from the
        // bundle.
        outState.putInt(section_id, section.getId());
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Every touch goes to the detector, and returning true marks the event as handled.
        scaleGestureDetector.onTouchEvent(motionEvent);
        return true;
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
            // Each step multiplies the running factor. For example, 1.0 × 1.5 gives 1.5, and a
            // result of 8 × 2 = 16 is clamped to 10.
            mScaleFactor *= scaleGestureDetector.getScaleFactor();
            mScaleFactor = Math.max(0.1f, Math.min(mScaleFactor, 10.0f));
            zoomImageView.setScaleX(mScaleFactor);
            zoomImageView.setScaleY(mScaleFactor);
            return true;
        }
    }
}
