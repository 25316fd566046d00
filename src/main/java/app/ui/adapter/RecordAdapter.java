/*
 * Lists recorded radio files with name, date and size, and reports play and action taps through
 * RecordListener. The adapter shares the caller's list instead of copying it, and getRecords hands
 * the same list back. setCurrentRecord marks one record and bindRecord paints that row with a
 * different background; every row is rebound on each change so the old highlight is cleared too.
 */
package app.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.telvatro.radiolite.models.RadioRecord;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RecordAdapter extends RecyclerView.Adapter {
    private final Context context;
    /**
     * Null until setCurrentRecord is called; while it is null no row is highlighted.
     */
    private RadioRecord currentRecord;
    private final RecordListener listener;
    private final List records;

    static class RecordViewHolder extends RecyclerView.ViewHolder {
        final ImageButton actionButton;
        final ImageButton playButton;
        final TextView sizeView;
        final TextView titleView;

        RecordViewHolder(View view) {
            super(view);
            this.titleView = view.findViewById(2131362159);
            this.sizeView = view.findViewById(2131362158);
            this.playButton = view.findViewById(2131362156);
            this.actionButton = view.findViewById(2131362157);
        }
    }

    public interface RecordListener {
        void onItemSelected(int position);

        void onRecordSelected(RadioRecord radioRecord);
    }

    public RecordAdapter(List records, RecordListener listener, Context context) {
        // Kept as given, so changes made through getRecords or by the caller show here after a
        // notify call.
        this.records = records;
        this.listener = listener;
        this.context = context;
    }

    // Builds "date  -  size MB", leaving out the date part when it cannot be read.
    private String formatFileInfo(File file) {
        // If reading the date throws, dateText stays empty and the text shows only the size.
        String dateText = "";
        try {
            Date date = new Date(file.lastModified());
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.US);
            dateText = simpleDateFormat.format(date);
        } catch (Exception unused) {
        }
        String datePrefix = !TextUtils.isEmpty(dateText) ? dateText.concat("  -  ") : dateText;
        // Size in mebibytes rounded half up to two places: 1572864 bytes gives 1.5, which becomes
        // "1.50", so the text ends in "1.50MB" with no space before the unit.
        String sizeString = BigDecimal.valueOf((file.length() / 1024.0d) / 1024.0d).setScale(2, RoundingMode.HALF_UP).toString();
        StringBuilder sb = new StringBuilder();
        sb.append(datePrefix);
        sb.append(sizeString);
        sb.append("MB");
        return sb.toString();
    }

    public List getRecords() {
        return this.records;
    }

    public void bindRecord(RecordViewHolder recordViewHolder, int position) {
        RadioRecord radioRecord = (RadioRecord) this.records.get(position);
        recordViewHolder.titleView.setText(radioRecord.getName());
        recordViewHolder.sizeView.setText(formatFileInfo(radioRecord.getLocalFile()));
        recordViewHolder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (RecordAdapter.this.listener != null) {
                    // The play handler passes the position captured at bind time, while the action
                    // handler below reads its record from the tag.
                    RecordAdapter.this.listener.onItemSelected(position);
                }
            }
        });
        recordViewHolder.actionButton.setTag(radioRecord);
        recordViewHolder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (RecordAdapter.this.listener != null) {
                    RecordAdapter.this.listener.onRecordSelected((RadioRecord) view.getTag());
                }
            }
        });
        // equals is called on the bound record, so a null currentRecord simply gives false.
        if (radioRecord.equals(this.currentRecord)) {
            recordViewHolder.itemView.setBackgroundColor(ContextCompat.getColor(this.context, 2131100499));
        } else {
            recordViewHolder.itemView.setBackgroundColor(ContextCompat.getColor(this.context, 2131100498));
        }
    }

    public void setCurrentRecord(RadioRecord radioRecord) {
        this.currentRecord = radioRecord;
        // A full refresh is used because both the previously and the newly highlighted rows need
        // new backgrounds.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.records.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindRecord((RecordViewHolder) viewHolder, position);
    }

    @Override
    public RecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecordViewHolder(LayoutInflater.from(this.context).inflate(2131558501, parent, false));
    }
}
