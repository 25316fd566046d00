/*
 * Lists a mix of podcast heads and stations, each with a title, description and image, and reports
 * taps through PodcastClickListener. When showButton is true, station rows also get a button that
 * adds the station to or removes it from the favourites kept by PlaylistManager, and
 * applyButtonState styles the button to match. Each row stores its item in view tags so click
 * handlers read the item bound at tap time; setItems replaces the list and rebinds all rows.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.Glide;
import com.telvatro.radiolite.managers.PlaylistManager;
import com.telvatro.radiolite.models.PodcastHead;
import com.telvatro.radiolite.models.Selectable;
import com.telvatro.radiolite.models.Station;

import java.util.ArrayList;
import java.util.List;

import app.radio.util.NetworkUtils;

public class PodcastAdapter extends RecyclerView.Adapter {
    private final Context context;
    /**
     * Private copy of the caller's list; only setItems changes it afterwards.
     */
    private final List items;
    private final PodcastClickListener listener;
    /**
     * Fixed at construction; false hides the favourite button on every row.
     */
    private final boolean showButton;

    public interface PodcastClickListener {
        void onItemClick(Selectable selectable);
    }

    static class MixedViewHolder extends RecyclerView.ViewHolder {
        final Button actionButton;
        final TextView descriptionView;
        final ImageView imageView;
        final TextView titleView;

        MixedViewHolder(View itemView) {
            super(itemView);
            this.titleView = itemView.findViewById(2131362660);
            this.descriptionView = itemView.findViewById(2131362659);
            this.imageView = itemView.findViewById(2131362658);
            this.actionButton = itemView.findViewById(2131362657);
        }
    }

    public PodcastAdapter(Context context, List items, PodcastClickListener listener, boolean showButton) {
        this.context = context;
        this.items = new ArrayList(items);
        this.listener = listener;
        this.showButton = showButton;
    }

    /**
     * The two states swap the same two colours between text and background, so one look is the
     * inverse of the other; apart from that only the label resource differs.
     */
    private void applyButtonState(Button btn, boolean subscribed) {
        if (subscribed) {
            btn.setText(2131951848);
            btn.setTextColor(ContextCompat.getColor(this.context, 2131099724));
            btn.setBackgroundColor(ContextCompat.getColor(this.context, 2131099725));
            return;
        }
        btn.setText(2131951647);
        btn.setTextColor(ContextCompat.getColor(this.context, 2131099725));
        btn.setBackgroundColor(ContextCompat.getColor(this.context, 2131099724));
    }

    public void bindItem(MixedViewHolder holder, int position) {
        Selectable selectable = (Selectable) this.items.get(position);
        holder.titleView.setText(selectable.getName());
        // Only these two types get a description here; for any other Selectable the description
        // text is not set by this method.
        if (selectable instanceof PodcastHead) {
            holder.descriptionView.setText(((PodcastHead) selectable).getDescriptionLong());
        } else if (selectable instanceof Station) {
            holder.descriptionView.setText(((Station) selectable).getDescription());
        }
        Glide.with(this.context)
                .load(NetworkUtils.getImageUrl(selectable))
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA))
                .into(holder.imageView);
        // The tag lets one click handler serve any item; the handler casts it back to Selectable.
        holder.itemView.setTag(selectable);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PodcastAdapter.this.listener != null) {
                    PodcastAdapter.this.listener.onItemClick((Selectable) view.getTag());
                }
            }
        });
        if (this.showButton && (selectable instanceof Station)) {
            holder.actionButton.setVisibility(View.VISIBLE);
            holder.actionButton.setTag(selectable);
            // The state is read from PlaylistManager on every bind, so a change made elsewhere
            // shows once the row is rebound.
            boolean isInPlaylist = PlaylistManager.getInstance().isFavorite(this.context, (Station) selectable);
            applyButtonState(holder.actionButton, isInPlaylist);
            holder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The favourite state is read again at tap time rather than reused from bind,
                    // so the toggle starts from the current state; e.g. a station that is already
                    // a favourite is removed and the button switches to the other look.
                    Station station = (Station) view.getTag();
                    boolean inPlaylist = PlaylistManager.getInstance().isFavorite(view.getContext(), station);
                    PlaylistManager.getInstance().setFavorite(view.getContext(), station, !inPlaylist);
                    applyButtonState((Button) view, !inPlaylist);
                }
            });
            return;
        }
        // Rows that are not stations, and all rows when showButton is false, hide the button.
        holder.actionButton.setVisibility(View.GONE);
    }

    @Override
    public MixedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MixedViewHolder(LayoutInflater.from(this.context).inflate(
                2131558610, parent, false));
    }

    /**
     * A null list leaves the adapter empty instead of failing; the copy is refilled in place and
     * every row is rebound.
     */
    public void setItems(List newItems) {
        this.items.clear();
        if (newItems != null)
            this.items.addAll(newItems);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int pos) {
        bindItem((MixedViewHolder) viewHolder, pos);
    }
}
