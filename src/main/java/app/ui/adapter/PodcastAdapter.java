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

/**
 * The items are copied in the constructor. The favourite toggle is shown only for stations, and
 * only when showButton is true.
 */
public class PodcastAdapter extends RecyclerView.Adapter {
    private final Context context;
    private final List items;
    private final PodcastClickListener listener;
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
            this.titleView = (TextView) itemView.findViewById(2131362660);
            this.descriptionView = (TextView) itemView.findViewById(2131362659);
            this.imageView = (ImageView) itemView.findViewById(2131362658);
            this.actionButton = (Button) itemView.findViewById(2131362657);
        }
    }

    public PodcastAdapter(Context context, List items, PodcastClickListener listener, boolean showButton) {
        this.context = context;
        this.items = new ArrayList(items);
        this.listener = listener;
        this.showButton = showButton;
    }

    /**
     * The two states swap text and the same two colours between foreground and background.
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

    public void bindItem(MixedViewHolder vh, int position) {
        Selectable selectable = (Selectable) this.items.get(position);
        vh.titleView.setText(selectable.getName());
        // The description is set only for PodcastHead and Station. Other Selectable types leave
        // the text view unchanged.
        if (selectable instanceof PodcastHead) {
            vh.descriptionView.setText(((PodcastHead) selectable).getDescriptionLong());
        } else if (selectable instanceof Station) {
            vh.descriptionView.setText(((Station) selectable).getDescription());
        }
        Glide.with(this.context)
                .load(NetworkUtils.getImageUrl(selectable))
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA))
                .into(vh.imageView);
        // The click reads the item from the tag, so it reports whatever this row was last bound
        // to.
        vh.itemView.setTag(selectable);
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PodcastAdapter.this.listener != null) {
                    PodcastAdapter.this.listener.onItemClick((Selectable) view.getTag());
                }
            }
        });
        if (this.showButton && (selectable instanceof Station)) {
            vh.actionButton.setVisibility(0);
            vh.actionButton.setTag(selectable);
            // The button starts out showing the stored favourite state of this station at bind
            // time.
            boolean isInPlaylist = PlaylistManager.getInstance().isFavorite(this.context, (Station) selectable);
            applyButtonState(vh.actionButton, isInPlaylist);
            vh.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Station station = (Station) view.getTag();
                    // The state is read again at click time rather than taken from bind time. The
                    // toggle therefore flips the stored value even if it changed since this bind.
                    boolean playlist = PlaylistManager.getInstance().isFavorite(view.getContext(), station);
                    PlaylistManager.getInstance().setFavorite(view.getContext(), station, !playlist);
                    // Only this button is restyled. Other rows showing the same station keep their
                    // old look until they are rebound.
                    applyButtonState((Button) view, !playlist);
                }
            });
            return;
        }
        // The button is hidden for non-station items, or when showButton is false.
        vh.actionButton.setVisibility(8);
    }

    @Override
    public MixedViewHolder onCreateViewHolder(ViewGroup vg, int vt) {
        return new MixedViewHolder(LayoutInflater.from(this.context).inflate(
                2131558610, vg, false));
    }

    public void setItems(List newItems) {
        this.items.clear();
        // A null list leaves the adapter empty instead of throwing.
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
