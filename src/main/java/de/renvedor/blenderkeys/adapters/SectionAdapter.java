/*
 * Lists the sections from DataHandler and shows a section's image only when that section is
 * available. Clicks are passed on as adapter positions through OnSectionListener.
 * section_identifier is the intent extra key that SectionActivity reads to choose its section.
 */
package de.renvedor.blenderkeys.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.renvedor.blenderkeys.R;
import de.renvedor.blenderkeys.handler.DataHandler;
import de.renvedor.blenderkeys.handler.UserDataHandler;
import de.renvedor.blenderkeys.model.Section;

public class SectionAdapter extends RecyclerView.Adapter<SectionAdapter.SectionViewHolder>
{
    /**
     * Intent extra key for the chosen section id, read by SectionActivity.onCreate.
     */
    public static final String section_identifier = "selected_section";

    private final Activity activity;
    private final SectionViewHolder.OnSectionListener listener;

    public SectionAdapter(Activity activity, SectionViewHolder.OnSectionListener listener)
    {
        this.activity = activity;
        this.listener = listener;
    }

    @NonNull
    @Override
    public SectionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout v = (LinearLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.section_item, parent, false);
        return new SectionViewHolder(v, listener);
    }

    @Override
    public void onBindViewHolder(@NonNull SectionViewHolder holder, int position) {
        // Section data is fetched from DataHandler on every bind and count, not cached here.
        Section section = DataHandler.getInstance(activity).getSections().get(position);
        holder.sectionTextView.setText(section.getName());
        // The image is set for full-version users, for the last two positions (with 10 sections,
        // position > 7 means 8 and 9), or for unlocked sections. Otherwise this bind does not
        // change the ImageView.
        if (UserDataHandler.getInstance().getAppData().isFullVersion()
                || position > (DataHandler.getInstance(activity).getSections().size() - 3)
                || UserDataHandler.getInstance().getAppData().isSectionUnlocked(position)) {
            int id = activity.getResources().getIdentifier(section.getImageName().toLowerCase(), "drawable",
                    activity.getPackageName());
            holder.sectionImageView.setImageResource(id);
        }
    }

    @Override
    public int getItemCount() {
        return DataHandler.getInstance(activity).getSections().size();
    }

    public static class SectionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView sectionTextView;
        public ImageView sectionImageView;
        private OnSectionListener listener;

        public SectionViewHolder(LinearLayout view, OnSectionListener listener) {
            super(view);
            view.setOnClickListener(this);
            this.listener = listener;
            sectionTextView = view.findViewById(R.id.sectionTextView);
            sectionImageView = view.findViewById(R.id.sectionImageView);
        }

        @Override
        public void onClick(View v) {
            // Reports the holder's current adapter position, which RecyclerView gives as
            // NO_POSITION (-1) when the holder is no longer bound.
            listener.onSectionClick(getAdapterPosition());
        }

        /**
         * Callback the host implements to react to a tapped section position.
         */
        public interface OnSectionListener {
            void onSectionClick(int position);
        }
    }
}
