/*
 * Shows an ordered list of stations, each with a title, an image and a handle that starts a drag
 * through the ItemTouchHelper passed in. The adapter works on the caller's own ArrayList, so
 * moveStation and removeStation change that list directly and getStations returns it in its
 * current order. Moves and removals go through moveStation and removeStation so the list and the
 * RecyclerView notifications stay in step.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.telvatro.radiolite.models.Selectable;
import com.telvatro.radiolite.models.Station;

import java.util.ArrayList;

import app.radio.util.NetworkUtils;

public final class StationAdapter extends RecyclerView.Adapter {
    private final Context context;
    /**
     * Shared with the caller; every element is cast to Station when read.
     */
    private final ArrayList stations;
    private final ItemTouchHelper touchHelper;

    public static final class StationViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imageView;
        private final ImageButton selectButton;
        private final TextView titleView;

        public StationViewHolder(final View view) {
            super(view);
            this.titleView = view.findViewById(2131361994);
            this.imageView = view.findViewById(2131361993);
            this.selectButton = view.findViewById(2131361992);
        }
        public final ImageView getImage() {
            return this.imageView;
        }
        public final ImageButton getButton() {
            return this.selectButton;
        }
        public final TextView getTitle() {
            return this.titleView;
        }
    }

    public void bindStation(final StationViewHolder stationViewHolder, final int position) {
        // Cast to Station first, so a non-Station element fails here with ClassCastException.
        final Selectable selectable = (Station) this.stations.get(position);
        stationViewHolder.getTitle().setText(selectable.getName());
        Glide.with(this.context).load(NetworkUtils.getImageUrl(selectable)).apply(new com.bumptech.glide.request.RequestOptions().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.DATA)).into(stationViewHolder.getImage());
        // The touch listener is set again on every bind so it refers to the holder showing this
        // row.
        stationViewHolder.getButton().setOnTouchListener((view, event) -> onHandleTouch(this, stationViewHolder, view, event));
    }

    // Hands the holder to the touch helper as soon as the handle is pressed down.
    private static boolean onHandleTouch(final StationAdapter stationAdapter, final StationViewHolder stationViewHolder, final View view, final MotionEvent motionEvent) {
        if (MotionEventCompat.getActionMasked(motionEvent) == MotionEvent.ACTION_DOWN) {
            stationAdapter.touchHelper.startDrag(stationViewHolder);
        }
        // false leaves the event unconsumed, so the button still receives it.
        return false;
    }

    public final ArrayList getStations() {
        return this.stations;
    }

    @Override
    public int getItemCount() {
        return this.stations.size();
    }

    /**
     * Moves the station at fromPosition so that it ends up at toPosition. For example, with
     * fromPosition=0 and toPosition=2 the list A,B,C becomes B,C,A.
     */
    public final void moveStation(final int fromPosition, final int toPosition) {
        final Station station = (Station)this.stations.get(fromPosition);
        // Removing before inserting means toPosition indexes the shortened list, which gives the
        // order in the example above; e.g. moving from 2 to 0 turns A,B,C into C,A,B.
        this.stations.remove(fromPosition);
        this.stations.add(toPosition, station);
        this.notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public StationViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View itemView = LayoutInflater.from(this.context).inflate(2131558612, parent,false);
        return new StationViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        this.bindStation((StationViewHolder)viewHolder, position);
    }

    /**
     * After this removal, every row from position to the end has moved up by one position.
     */
    public final void removeStation(final int position) {
        this.stations.remove(position);
        this.notifyItemRemoved(position);
        // The range notification makes rows after the removed one rebind with their new positions.
        this.notifyItemRangeChanged(position, this.getItemCount());
    }

    public StationAdapter(final Context context, final ArrayList stations, final ItemTouchHelper touchHelper) {
        this.context = context;
        this.stations = stations;
        this.touchHelper = touchHelper;
    }
}
