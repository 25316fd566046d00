/*
 * Shows Selectable items as tiles with a square image, a title and an optional subtitle, and
 * passes taps to SelectableListener. The adapter copies the list it is given, setItems refills
 * that copy, and bindSelectable stores each item as the row's tag so one click method can read it
 * back. The image is loaded with Glide, and a one-shot pre-draw listener sizes the image view once
 * layout has measured it.
 */
package app.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.Glide;
import com.telvatro.radiolite.models.Selectable;

import java.util.ArrayList;
import java.util.List;

import app.radio.util.NetworkUtils;

public class SelectableAdapter extends RecyclerView.Adapter {
    private final Context context;
    private final List items;
    private final SelectableListener listener;

    public interface SelectableListener {
        void onSelectableClick(Selectable selectable);
    }

    static class SelectableViewHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;
        final TextView subtitleView;
        final TextView titleView;

        SelectableViewHolder(View itemView) {
            super(itemView);
            this.titleView = itemView.findViewById(2131362503);
            this.subtitleView = itemView.findViewById(2131362502);
            this.imageView = itemView.findViewById(2131362501);
        }
    }

    public SelectableAdapter(Context context, List items, SelectableListener listener) {
        this.context = context;
        // Copy of the caller's list, changed afterwards only by setItems.
        this.items = new ArrayList(items);
        this.listener = listener;
    }

    /**
     * Does nothing when no listener was given; otherwise the tag set in bindSelectable is cast
     * back to Selectable.
     */
    private void onItemClick(View view) {
        if (this.listener != null) {
            this.listener.onSelectableClick((Selectable) view.getTag());
        }
    }

    public void setItems(List items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void bindSelectable(final SelectableViewHolder holder, int position) {
        Selectable item = (Selectable) this.items.get(position);
        holder.titleView.setText(item.getName());
        // Makes the image square once its width is known.
        holder.imageView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removing the listener first makes it run once per bind; without this the height
                // would be set again before every frame.
                holder.imageView.getViewTreeObserver().removeOnPreDrawListener(this);
                // e.g. a measured width of 300 px sets the height to 300 px; requestLayout makes
                // the new height take effect.
                holder.imageView.getLayoutParams().height = holder.imageView.getMeasuredWidth();
                holder.imageView.requestLayout();
                // Returning true lets this frame's draw go ahead.
                return true;
            }
        });
        // The subtitle appears only for items with an override image URL, and then shows the
        // item's name; other items hide it.
        if (TextUtils.isEmpty(item.getOverrideImageURL())) {
            holder.subtitleView.setVisibility(View.GONE);
        } else {
            holder.subtitleView.setVisibility(View.VISIBLE);
            holder.subtitleView.setText(item.getName());
        }
        Glide.with(this.context)
                .load(NetworkUtils.getImageUrl(item))
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA))
                .into(holder.imageView);
        holder.itemView.setTag(item);
        // The tag, not the captured item, is read at tap time.
        holder.itemView.setOnClickListener(view -> onItemClick(view));
    }

    @Override
    public SelectableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SelectableViewHolder(LayoutInflater.from(this.context).inflate(2131558608, parent, false));
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSelectable((SelectableViewHolder) holder, position);
    }
}
