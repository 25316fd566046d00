/*
 * Lists podcast episodes with a title, a cover image and a download control, and forwards taps to
 * a PodcastListener. The adapter keeps its own copy of the episode list; updatePodcast only asks
 * RecyclerView to rebind, and bindPodcast then reads download state fresh from PodcastDownloader
 * and DataCleaner. The action button's tag carries that state into its click handler: "downloaded"
 * routes a tap to onDeleteDownload, anything else to onDownloadRequested. Rows whose episode
 * reports an unsupported-download text have the download container hidden.
 */
package app.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.Glide;
import com.telvatro.radiolite.managers.PodcastDownloader;
import com.telvatro.radiolite.models.Podcast;

import java.util.ArrayList;
import java.util.List;

import app.radio.util.NetworkUtils;
import playback.DataCleaner;

public class EpisodeAdapter extends RecyclerView.Adapter {
    private final Context context;
    /**
     * Copy made in the constructor, so later changes to the caller's list are not seen here; holds
     * Podcast elements.
     */
    private final List podcasts;
    /**
     * May be null; every click handler checks it before calling.
     */
    private final PodcastListener listener;

    public interface PodcastListener {
        void onPodcastClick(Podcast podcast);

        void onDownloadRequested(Podcast podcast);

        void onDeleteDownload(Podcast podcast);
    }

    static class PodcastViewHolder extends RecyclerView.ViewHolder {
        final ImageButton actionButton;
        final TextView sizeView;

        final ImageView imageView;

        final ProgressBar progressBar;

        final TextView titleView;

        final RelativeLayout unsupportedContainer;

        PodcastViewHolder(View itemView) {
            super(itemView);
            this.titleView = itemView.findViewById(2131362401);
            this.imageView = itemView.findViewById(2131362398);
            this.unsupportedContainer = itemView.findViewById(2131362400);
            this.actionButton = itemView.findViewById(2131362397);
            this.progressBar = itemView.findViewById(2131362399);
            this.sizeView = itemView.findViewById(2131362402);
        }
    }

    public EpisodeAdapter(Context context, List podcasts, PodcastListener listener) {
        this.context = context;
        this.podcasts = new ArrayList(podcasts);
        this.listener = listener;
    }

    /**
     * Finds the row through indexOf, which uses Podcast.equals, so the argument need not be the
     * same instance as the stored one.
     */
    public void updatePodcast(Podcast podcast) {
        int index = this.podcasts.indexOf(podcast);
        // A missing podcast (-1) leads to a full refresh. Indexes of 0 and above go to
        // notifyItemChanged(index).
        if (index < 0) {
            notifyDataSetChanged();
            return;
        }
        notifyItemChanged(index);
    }

    public void bindPodcast(PodcastViewHolder holder, int position) {
        // podcast is final so the anonymous click handlers below capture the episode of this bind,
        // not one bound later to the same holder.
        final Podcast podcast = (Podcast) this.podcasts.get(position);
        holder.titleView.setText(podcast.getDescription());
        // Images are cropped to fill the view, and Glide caches the downloaded source data on disk
        // rather than the transformed result.
        Glide.with(this.context)
                .load(NetworkUtils.getImageUrl(podcast))
                .apply(RequestOptions.centerCropTransform().diskCacheStrategy(DiskCacheStrategy.DATA))
                .into(holder.imageView);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (EpisodeAdapter.this.listener != null) {
                    EpisodeAdapter.this.listener.onPodcastClick(podcast);
                }
            }
        });
        // An empty or null unsupported text means downloads are allowed and the control is set up;
        // otherwise the method only hides the container.
        if (TextUtils.isEmpty(podcast.getDownloadNotSupport())) {
            if (TextUtils.isEmpty(podcast.getDownloadSize())) {
                // The size row disappears when there is no size text.
                holder.sizeView.setVisibility(View.GONE);
            } else {
                holder.sizeView.setVisibility(View.VISIBLE);
                holder.sizeView.setText(podcast.getDownloadSize());
            }
            holder.unsupportedContainer.setVisibility(View.VISIBLE);
            holder.actionButton.setVisibility(View.VISIBLE);
            holder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is compared at click time, so it reflects the state from the latest
                    // bind rather than from when the listener was created.
                    if ("downloaded".equals(v.getTag())) {
                        if (EpisodeAdapter.this.listener != null) {
                            EpisodeAdapter.this.listener.onDeleteDownload(podcast);
                        }
                    } else if (EpisodeAdapter.this.listener != null) {
                        EpisodeAdapter.this.listener.onDownloadRequested(podcast);
                    }
                }
            });
            // Order matters: an episode still downloading shows the progress bar even if a file
            // for it already exists; only when neither check holds is the download icon shown.
            if (PodcastDownloader.getInstance().isDownloading(podcast)) {
                holder.actionButton.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.VISIBLE);
                // An empty tag keeps a tap from being treated as a delete while the button is
                // hidden.
                holder.actionButton.setTag("");
            } else if (DataCleaner.isDownloaded(this.context, podcast)) {
                holder.actionButton.setImageResource(2131231058);
                holder.progressBar.setVisibility(View.GONE);
                holder.actionButton.setTag("downloaded");
            } else {
                holder.actionButton.setImageResource(2131231062);
                holder.progressBar.setVisibility(View.GONE);
                holder.actionButton.setTag("");
            }
            return;
        }
        holder.unsupportedContainer.setVisibility(View.GONE);
    }

    @Override
    public PodcastViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against parent without attaching; RecyclerView attaches the row itself.
        return new PodcastViewHolder(LayoutInflater.from(this.context).inflate(2131558585, parent, false));
    }

    @Override
    public int getItemCount() {
        return this.podcasts.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPodcast((PodcastViewHolder) holder, position);
    }
}
