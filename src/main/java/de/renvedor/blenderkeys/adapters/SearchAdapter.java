/*
 * Lists shortcuts from all unlocked sections and narrows them by a search word. updateShortcuts
 * loads the full list and shows all of it. searchForShortcutsWith then rebuilds the shown list
 * with name matches first and description-only matches after. Rows reuse ExpandableAdapter's
 * ShortcutViewHolder with the search_item layout. Until updateShortcuts has run, the source list
 * is empty and every search shows nothing.
 */
package de.renvedor.blenderkeys.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.renvedor.blenderkeys.R;
import de.renvedor.blenderkeys.SearchActivity;
import de.renvedor.blenderkeys.adapters.ExpandableAdapter.ShortcutViewHolder;
import de.renvedor.blenderkeys.handler.DataHandler;
import de.renvedor.blenderkeys.model.Section;
import de.renvedor.blenderkeys.model.Shortcut;
import de.renvedor.blenderkeys.model.Subsection;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter<ExpandableAdapter.ShortcutViewHolder>
{
    private final SearchActivity activity;

    /**
     * The rows currently shown. Its size is the item count.
     */
    private List<Shortcut> filteredShortcuts;
    /**
     * Scratch list for shortcuts whose name did not match. It is reused and cleared on each
     * search.
     */
    private List<Shortcut> unusedShortcuts;
    /**
     * Every shortcut of the unlocked sections, filled by updateShortcuts.
     */
    private List<Shortcut> shortcuts;

    public SearchAdapter(SearchActivity activity)
    {
        this.activity = activity;
        filteredShortcuts = new ArrayList<>();
        unusedShortcuts = new ArrayList<>();
        shortcuts = new ArrayList<>();
    }

    @NonNull
    @Override
    public ShortcutViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.search_item, parent, false);
        // The activity is passed in so the holder can find the zoom overlay views in its layout.
        return new ExpandableAdapter.ShortcutViewHolder(view, activity);
    }

    @Override
    public void onBindViewHolder(@NonNull ShortcutViewHolder holder, int position) {
        Shortcut shortcut = filteredShortcuts.get(position);
        holder.shortcutTextView.setText(shortcut.getName());
        holder.shortcutDescriptionTextView.setText(shortcut.getDescription());
        // Unlike ExpandableAdapter, this bind does not set parentView or detailView visibility.
        holder.shortcutTextView.setVisibility(View.VISIBLE);
        holder.subsectionTextView.setVisibility(View.GONE);

        holder.addKeys(shortcut.getKeys());
        if (shortcut.getImageName() != null && !shortcut.getImageName().isEmpty()) {
            Context context = holder.shortcutDescriptionImageView.getContext();
            int id = context.getResources().getIdentifier(shortcut.getImageName().toLowerCase(), "drawable",
                    context.getPackageName());
            holder.shortcutDescriptionImageView.setImageResource(id);
            holder.shortcutDescriptionImageView.setVisibility(View.VISIBLE);
            // Stores the resource id for the holder's zoom click listener.
            holder.shortcutDescriptionImageView.setTag(id);
        } else {
            holder.shortcutDescriptionImageView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return filteredShortcuts.size();
    }

    public void searchForShortcutsWith(CharSequence searchWord) {
        // clear current list
        filteredShortcuts.clear();
        unusedShortcuts.clear();
        // filter shortcuts to be shown
        String word = searchWord.toString().toLowerCase();
        for (Shortcut shortcut: shortcuts) {
            if (shortcut.getName().toLowerCase().contains(word)) {
                filteredShortcuts.add(shortcut);
            } else {
                unusedShortcuts.add(shortcut);
            }
        }
        // Only name misses are checked here, so each shortcut appears at most once. For "grab", a
        // shortcut named "Grab" is listed before one that only mentions grab in its description.
        for (Shortcut shortcut: unusedShortcuts) {
            if (shortcut.getDescription().toLowerCase().contains(word)) {
                filteredShortcuts.add(shortcut);
            }
        }
        // update recycler view
        notifyDataSetChanged();
    }

    /**
     * Reloads all shortcuts of unlocked sections, in section then subsection order, and shows
     * them all in place of the shown list. No notify is issued here.
     */
    public void updateShortcuts() {
        shortcuts.clear();
        // Only unlocked sections are included, as decided by DataHandler.
        List<Section> sections = DataHandler.getInstance(activity).getUnlockedSections();
        List<Subsection> subsections = new ArrayList<>();
        for (Section section: sections) {
            subsections.addAll(section.getSubsections());
        }
        // All subsections are collected first, so the shortcut order follows section order and
        // then subsection order.
        for (Subsection subsection: subsections) {
            shortcuts.addAll(subsection.getShortcuts());
        }
        filteredShortcuts.clear();
        filteredShortcuts.addAll(shortcuts);
    }
}
