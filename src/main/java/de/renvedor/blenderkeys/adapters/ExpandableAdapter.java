/*
 * Flattens a section into one list in which each subsection header row is followed by its shortcut
 * rows. The constructor gives every row a position and records its kind in viewTypes, so
 * onBindViewHolder knows which map to read. Both kinds use one layout and differ only in which
 * views are visible. ShortcutViewHolder builds the key chips for a shortcut, shows or hides the
 * detail row on tap, and opens the activity's zoom overlay when a shortcut image is tapped.
 */
package de.renvedor.blenderkeys.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import de.renvedor.blenderkeys.R;
import de.renvedor.blenderkeys.handler.UserDataHandler;
import de.renvedor.blenderkeys.model.Section;
import de.renvedor.blenderkeys.model.Shortcut;
import de.renvedor.blenderkeys.model.Subsection;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ExpandableAdapter extends RecyclerView.Adapter<ExpandableAdapter.ShortcutViewHolder>
{
    /**
     * Needed so holders can find the zoom overlay views, which are in the activity layout and not
     * in the row.
     */
    private final AppCompatActivity parentActivity;

    private final Section section;

    /**
     * Maps an adapter position to a subsection. Only header positions are keys.
     */
    private final LinkedHashMap<Integer,Subsection> subsections;
    /**
     * Maps an adapter position to a shortcut. Only shortcut positions are keys.
     */
    private final LinkedHashMap<Integer,Shortcut> shortcuts;
    /**
     * Index equals adapter position and tells which of the two maps holds that row.
     */
    private final ArrayList<ViewType> viewTypes;

    public ExpandableAdapter(Section section, AppCompatActivity parentActivity)
    {
        this.section = section;
        this.parentActivity = parentActivity;

        subsections = new LinkedHashMap<>();
        shortcuts = new LinkedHashMap<>();
        viewTypes = new ArrayList<>();
        // Example: subsections A with 2 shortcuts and B with 1 give A at 0, A's shortcuts at 1 and
        // 2, B at 3, and B's shortcut at 4.
        int i = 0;
        for (Subsection s: section.getSubsections()) {
            viewTypes.add(ViewType.SUBSECTION);
            subsections.put(i++, s);
            for (Shortcut shortcut: s.getShortcuts()) {
                viewTypes.add(ViewType.SHORTCUT);
                shortcuts.put(i++, shortcut);
            }
        }
    }

    @NonNull
    @Override
    public ShortcutViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // Both view types inflate the same layout, and onBindViewHolder switches visibility to
        // match the row kind.
        View view = layoutInflater.inflate(R.layout.expandable_item, parent, false);
        return new ShortcutViewHolder(view, parentActivity);
    }

    @Override
    public void onBindViewHolder(@NonNull ShortcutViewHolder holder, int position) {
        if (viewTypes.get(position) == ViewType.SUBSECTION) {
            // A SUBSECTION entry at this position means subsections has a value for the same key.
            Subsection subsection = subsections.get(position);
            holder.subsectionTextView.setText(subsection.getName());
            holder.subsectionTextView.setVisibility(View.VISIBLE);
            // Header rows hide the key and detail rows and show only the subsection name.
            holder.parentView.setVisibility(View.GONE);
            // The detail row is hidden too, in case a shortcut row using this holder had it open.
            holder.detailView.setVisibility(View.GONE);
        } else {
            Shortcut shortcut = shortcuts.get(position);
            holder.shortcutTextView.setText(shortcut.getName());
            holder.shortcutDescriptionTextView.setText(shortcut.getDescription());
            // A holder may have shown a header before, so every view a header bind hid is made
            // visible again here.
            holder.parentView.setVisibility(View.VISIBLE);
            holder.shortcutTextView.setVisibility(View.VISIBLE);
            holder.subsectionTextView.setVisibility(View.GONE);

            // Replaces the key views left from any earlier bind of this holder.
            holder.addKeys(shortcut.getKeys());
            if (shortcut.getImageName() != null && !shortcut.getImageName().isEmpty()) {
                Context context = holder.shortcutDescriptionImageView.getContext();
                // The image name is lowercased to match drawable naming, and getIdentifier returns
                // 0 when no such drawable exists.
                int id = context.getResources().getIdentifier(shortcut.getImageName().toLowerCase(), "drawable",
                        context.getPackageName());
                holder.shortcutDescriptionImageView.setImageResource(id);
                // The tag holds the resource id that the image's click listener reads to fill the
                // zoom overlay.
                holder.shortcutDescriptionImageView.setTag(id);
                holder.shortcutDescriptionImageView.setVisibility(View.VISIBLE);
            } else {
                holder.shortcutDescriptionImageView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Recounted from section on each call as subsections plus all their shortcuts. This equals
        // viewTypes.size() as long as the section has not changed since construction.
        int itemCount = section.getSubsections().size();
        for (Subsection subsection : section.getSubsections()) {
            itemCount += subsection.getShortcuts().size();
        }
        return itemCount;
    }

    /**
     * Shared with SearchAdapter. It holds references to the row views and also to the activity's
     * zoom overlay views.
     */
    public static class ShortcutViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        public LinearLayout mainLayoutView;
        public LinearLayout zoomLayoutView;
        public ImageView zoomImageView;
        public LinearLayout parentView;
        public LinearLayout detailView;
        public TextView shortcutTextView;
        public TextView subsectionTextView;
        public TextView shortcutDescriptionTextView;
        public ImageButton shortcutDescriptionImageView;

        public ShortcutViewHolder(View view, AppCompatActivity parentActivity) {
            super(view);
            // These three views are looked up in the activity, not in the row, so the hosting
            // layout must contain them.
            mainLayoutView = parentActivity.findViewById(R.id.mainLayout);
            zoomLayoutView = parentActivity.findViewById(R.id.imageZoomLayout);
            zoomImageView = parentActivity.findViewById(R.id.zoomImageView);
            parentView = view.findViewById(R.id.parentRow);
            parentView.setOnClickListener(this);
            detailView = view.findViewById(R.id.detailRow);
            shortcutTextView = view.findViewById(R.id.shortcutTextView);
            subsectionTextView = view.findViewById(R.id.subsectionTextView);
            shortcutDescriptionTextView = view.findViewById(R.id.shortcutDescription);
            shortcutDescriptionImageView = view.findViewById(R.id.shortcutImageView);
            // Shows the overlay, disables the main layout, and loads the image whose id was stored
            // as the tag during bind.
            shortcutDescriptionImageView.setOnClickListener(v -> {
                zoomLayoutView.setVisibility(View.VISIBLE);
                mainLayoutView.setEnabled(false);
                int imageId = (int) v.getTag();
                zoomImageView.setImageResource(imageId);
            });
            // Tapping the overlay hides it and enables the main layout again.
            zoomLayoutView.setOnClickListener(v -> {
                zoomLayoutView.setVisibility(View.GONE);
                mainLayoutView.setEnabled(true);
            });
        }

        public void addKeys(List<String> keys) {
            // Keeps child 0 and removes every other child, so a reused row does not keep gaining
            // keys. The row must already have at least one child.
            parentView.removeViews(1, parentView.getChildCount() - 1);
            // Read once per call, so all keys of a shortcut use the same Mac setting.
            boolean showMacKeys = UserDataHandler.getInstance().getAppData().showMacKeys();
            for (String key: keys) {
                // The three mouse-button names become drawable images instead of text keys.
                if (key.equalsIgnoreCase("LMB")) {
                    parentView.addView(createMouseImage("mouseleft"));
                } else if (key.equalsIgnoreCase("MMB")) {
                    parentView.addView(createMouseImage("mousemiddle"));
                } else if (key.equalsIgnoreCase("RMB")) {
                    parentView.addView(createMouseImage("mouseright"));
                } else {
                    if (showMacKeys) {
                        // The Mac symbols are substituted before the length checks, so as
                        // one-character keys they reach the plain key branch.
                        if (key.equalsIgnoreCase("Alt")) {
                            key = "⌥";
                        } else if (key.equalsIgnoreCase("Ctrl")) {
                            key = "⌘";
                        }
                    }
                    // Branches are chosen by length. "Shift" (5) gets a large key, "Tab" (3) a mid
                    // key, "A" a small key, and "/" plain text.
                    if (key.length() > 3 && !key.startsWith("(")) {
                        LayoutInflater inflater = LayoutInflater.from(parentView.getContext());
                        View kView = inflater.inflate(R.layout.key_large_item, parentView, false);
                        TextView textView = kView.findViewById(R.id.keyLargeTextView);
                        textView.setText(key);
                        parentView.addView(kView);
                    } else if (key.equalsIgnoreCase("DEL") && showMacKeys) {
                        LayoutInflater inflater = LayoutInflater.from(parentView.getContext());
                        View kView = inflater.inflate(R.layout.key_item, parentView, false);
                        TextView textView = kView.findViewById(R.id.keyTextView);
                        textView.setText("Fn");
                        parentView.addView(kView);

                        inflater = LayoutInflater.from(parentView.getContext());
                        kView = inflater.inflate(R.layout.key_item, parentView, false);
                        textView = kView.findViewById(R.id.keyTextView);
                        textView.setText("⌫");
                        parentView.addView(kView);
                    } else if (key.length() > 1 && !key.startsWith("(")) {
                        LayoutInflater inflater = LayoutInflater.from(parentView.getContext());
                        View kView = inflater.inflate(R.layout.key_mid_item, parentView, false);
                        TextView textView = kView.findViewById(R.id.keyMidTextView);
                        textView.setText(key);
                        parentView.addView(kView);
                    } else if (key.equals("/") || key.equals(",") || key.startsWith("(")) {
                        TextView textView = new TextView(parentView.getContext());
                        textView.setText(key);
                        parentView.addView(textView);
                    } else {
                        LayoutInflater inflater = LayoutInflater.from(parentView.getContext());
                        View kView = inflater.inflate(R.layout.key_item, parentView, false);
                        TextView textView = kView.findViewById(R.id.keyTextView);
                        textView.setText(key);
                        parentView.addView(kView);
                    }
                }
            }
        }

        private ImageView createMouseImage(String resName) {
            ImageView img = new ImageView(parentView.getContext());
            // Looks up the drawable by name, and getIdentifier gives 0 if it is missing.
            img.setImageResource(parentView.getContext().getResources().getIdentifier(resName,
                "drawable", parentView.getContext().getPackageName()));
            return img;
        }

        @Override
        public void onClick(View v) {
            // Each tap on the parent row toggles the detail row between shown and hidden.
            if (detailView.getVisibility() == View.GONE) {
                detailView.setVisibility(View.VISIBLE);
            } else {
                detailView.setVisibility(View.GONE);
            }
        }
    }
}
