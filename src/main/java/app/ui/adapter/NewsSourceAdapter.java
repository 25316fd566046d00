/*
 * Shows news sources as rows in a RecyclerView. Each bind sets the name, loads the image through
 * Glide with the fetched data cached on disk, and tags the row with its source for the click
 * handler. A click reports the tagged source to the listener. In playlist mode the click first
 * makes that source the selected one, which redraws every row so only the row holding that exact
 * object is colored as selected.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.telvatro.radiolite.models.NewsSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows show a news source's image and name. In playlist mode the selected source's row is
 * highlighted.
 */
public class NewsSourceAdapter extends RecyclerView.Adapter {
    private final Context context;
    private final List sources;
    private final NewsSourceListener listener;
    private final boolean playlistMode;
    /**
     * Starts null, so until a row is clicked or setSelectedSource is called no source matches and
     * every row gets the unselected color.
     */
    private NewsSource selectedSource;

    public interface NewsSourceListener {
        void onSourceClick(NewsSource source);
    }

    static class NewsSourceViewHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;
        final TextView titleView;

        NewsSourceViewHolder(View itemView) {
            super(itemView);
            this.titleView = itemView.findViewById(2131362660);
            this.imageView = itemView.findViewById(2131362658);
            // These two views are hidden once per holder and bindSource never shows them again, so
            // they stay hidden when the holder is recycled for other sources.
            itemView.findViewById(2131362659).setVisibility(View.GONE);
            itemView.findViewById(2131362657).setVisibility(View.GONE);
        }
    }

    public NewsSourceAdapter(Context context, List sources, NewsSourceListener listener, boolean playlistMode) {
        this.context = context;
        this.sources = new ArrayList(sources);
        this.listener = listener;
        this.playlistMode = playlistMode;
    }

    /**
     * notifyDataSetChanged rebinds every row, because the adapter does not track at which
     * positions the old and new selections sit.
     */
    public void setSelectedSource(NewsSource source) {
        this.selectedSource = source;
        notifyDataSetChanged();
    }

    public void bindSource(NewsSourceViewHolder holder, int position) {
        NewsSource source = (NewsSource) this.sources.get(position);
        holder.titleView.setText(source.getName());
        Glide.with(this.context)
                .load(source.getImageURL())
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA))
                .into(holder.imageView);
        if (this.playlistMode) {
            // The match uses ==, so an equal but separate NewsSource object is not highlighted.
            holder.itemView.setBackgroundColor(ContextCompat.getColor(this.context,
                    source == this.selectedSource ? 2131100499 : 2131100498));
        }
        // The click reads the source from the tag, so it reports whatever this row was last bound
        // to.
        holder.itemView.setTag(source);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NewsSourceAdapter.this.playlistMode) {
                    // The selection is updated before the listener runs, so the redraw has already
                    // been requested when the listener is called.
                    setSelectedSource((NewsSource) view.getTag());
                }
                if (NewsSourceAdapter.this.listener != null) {
                    NewsSourceAdapter.this.listener.onSourceClick((NewsSource) view.getTag());
                }
            }
        });
    }

    @Override
    public NewsSourceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NewsSourceViewHolder(LayoutInflater.from(this.context).inflate(2131558610, parent, false));
    }

    @Override
    public int getItemCount() {
        return this.sources.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSource((NewsSourceViewHolder) holder, position);
    }
}
