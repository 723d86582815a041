/*
 * Binds a list of WifiBean entries to RecyclerView rows that show a name, a status and a signal
 * icon. onCreateViewHolder inflates a row, and WifiViewHolder caches its views and the icon's
 * drawable. onBindViewHolder fills them from the bean at that position and sends row clicks to the
 * listener set through setItemClickListener.
 */
package app.wifi.list;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrador.inkjet.R;
import com.selrador.inkjet.Wifi.bean.WifiBean;

import java.util.List;

public class WifiListAdapter extends RecyclerView.Adapter<WifiListAdapter.WifiViewHolder> {
    public Context context;
    public OnItemClickListener itemClickListener;
    public List<WifiBean> wifiList;

    public interface OnItemClickListener {
        void onItemClick(View view, int position, Object item);
    }

    public WifiListAdapter(Context context, List<WifiBean> wifiList) {
        this.context = context;
        this.wifiList = wifiList;
    }

    @Override
    public int getItemCount() {
        return this.wifiList.size();
    }

    @Override
    public void onBindViewHolder(WifiViewHolder holder, int position) {
        final WifiBean wifi = this.wifiList.get(position);
        holder.titleText.setText(wifi.getWifiName());
        // Only the first row can be highlighted, and only when its state is "正在连接" (connecting) or
        // "已连接" (connected). That row uses the main color and shows its state. Every other row
        // gets the subtitle color and the fixed text "加密" (encrypted).
        if (position != 0 || (!"正在连接".equals(wifi.getState()) && !"已连接".equals(wifi.getState()))) {
            holder.titleText.setTextColor(this.context.getResources().getColor(R.color.subTitles));
            holder.statusText.setTextColor(this.context.getResources().getColor(R.color.subTitles));
            holder.statusText.setText("加密");
        } else {
            holder.titleText.setTextColor(this.context.getResources().getColor(R.color.main));
            holder.statusText.setTextColor(this.context.getResources().getColor(R.color.main));
            holder.statusText.setText(wifi.getState());
        }
        // getLevel must return a numeric string. Each step adds 2500 to the drawable level, so
        // level 4 reaches 10000, the top of the drawable level range.
        holder.signalDrawable.setLevel(Integer.parseInt(wifi.getLevel()) * 2500);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured at bind time. itemClickListener must be set before
                // any row is clicked.
                WifiListAdapter.this.itemClickListener.onItemClick(v, position, wifi);
            }
        });
    }

    @Override
    public WifiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new WifiViewHolder(LayoutInflater.from(this.context).inflate(R.layout.wifi_list_item, parent, false));
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public static class WifiViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public TextView statusText;
        public ImageView signalIcon;
        public Drawable signalDrawable;

        public WifiViewHolder(View itemView) {
            super(itemView);
            this.titleText = itemView.findViewById(R.id.wifi_title);
            this.statusText = itemView.findViewById(R.id.wifi_subtitle);
            this.signalIcon = itemView.findViewById(R.id.wifi_status);
            this.signalDrawable = this.signalIcon.getDrawable();
            // Each new holder starts at level 0 until onBindViewHolder sets the real signal.
            this.signalDrawable.setLevel(0);
        }
    }
}
