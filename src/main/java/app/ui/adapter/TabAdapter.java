/*
 * Renders a row of secondary tabs, each with an optional icon, a label and a highlight background,
 * and reports taps through TabListener. Tabs marked as buttons only fire onTabButtonClick; other
 * tabs fire onTabSelected, become selectedTab and trigger a full rebind so the highlight moves.
 * Until a tab is chosen, the first tab is highlighted unless it is a button.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvatro.radiolite.models.SecondaryTab;

import java.util.List;

public class TabAdapter extends RecyclerView.Adapter {
    private Context context;
    private TabListener listener;
    /**
     * Null until the first non-button tap; compared by identity with the bound tab, so it has to
     * be an element of tabs itself.
     */
    private SecondaryTab selectedTab;
    private List tabs;

    public interface TabListener {
        void onTabButtonClick(SecondaryTab secondaryTab);

        void onTabSelected(SecondaryTab secondaryTab);
    }

    static class TabViewHolder extends RecyclerView.ViewHolder {
        final ImageView iconView;

        final View indicatorView;

        final TextView labelView;

        final View tabButton;

        TabViewHolder(View itemView) {
            super(itemView);
            this.labelView = itemView.findViewById(2131362490);
            this.iconView = itemView.findViewById(2131362487);
            this.indicatorView = itemView.findViewById(2131362491);
            this.tabButton = itemView.findViewById(2131362488);
        }
    }

    public TabAdapter(Context context, List tabs, TabListener listener) {
        this.context = context;
        this.tabs = tabs;
        this.listener = listener;
    }

    public void bindTab(TabViewHolder holder, int position) {
        SecondaryTab item = (SecondaryTab) this.tabs.get(position);
        // -1 marks a tab with no icon, which hides the icon view.
        if (item.getImageDrawable() == -1) {
            holder.iconView.setVisibility(View.GONE);
        } else {
            holder.iconView.setVisibility(View.VISIBLE);
            holder.iconView.setImageResource(item.getImageDrawable());
        }
        holder.labelView.setText(item.getName());
        // The click handler reads the tab from this tag, so it acts on the tab the row shows at
        // tap time.
        holder.tabButton.setTag(item);
        holder.tabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TabAdapter.this.listener != null) {
                    SecondaryTab tab = (SecondaryTab) v.getTag();
                    if (tab.isButton()) {
                        TabAdapter.this.listener.onTabButtonClick(tab);
                        return;
                    }
                    TabAdapter.this.listener.onTabSelected(tab);
                    TabAdapter.this.selectedTab = tab;
                    // Every row is rebound because both the old and the new selected rows change
                    // background.
                    TabAdapter.this.notifyDataSetChanged();
                }
            }
        });
        // Only the last tab shows the indicator view.
        if (position == this.tabs.size() - 1) {
            holder.indicatorView.setVisibility(View.VISIBLE);
        } else {
            holder.indicatorView.setVisibility(View.GONE);
        }
        // Default highlight: with nothing selected, position 0 is highlighted when it is not a
        // button tab; e.g. tabs A,B with no tap yet highlight A.
        if (this.selectedTab == null && position == 0 && !item.isButton()) {
            holder.tabButton.setBackgroundResource(2131230851);
        } else {
            holder.tabButton.setBackgroundResource(2131230849);
        }
        // Once a tab is selected this overrides the default above, so only the selected tab is
        // highlighted.
        if (this.selectedTab != null) {
            if (this.selectedTab == item) {
                holder.tabButton.setBackgroundResource(2131230851);
            } else {
                holder.tabButton.setBackgroundResource(2131230849);
            }
        }
    }

    @Override
    public TabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TabViewHolder(LayoutInflater.from(this.context).inflate(2131558602, parent, false));
    }

    @Override
    public int getItemCount() {
        return this.tabs.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTab((TabViewHolder) holder, position);
    }
}
