/*
 * Grid adapter that draws file cells and keeps at most one selected cell. In mode 0 it shows one
 * cell per item with the item text as title. In mode 1 it always shows ten numbered device-file
 * cells and marks those whose saved name from the "file_data" preference differs from the default
 * name parsed from items. Tapping a cell clears every selection flag, sets its own and redraws;
 * the selected cell is styled on draw and reported to the OnItemClickListener. Layouts and
 * selected colors switch with the "default_ui" preference.
 */
package app.ui.tabs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.prefs.PreferenceUtils;

import com.selrador.inkjet.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class ItemGridAdapter extends BaseAdapter {

    /**
     * Mode 1 only: default name per file number, keyed by the unpadded text before the first '-'
     * of each item.
     */
    public Map<String, String> defaultValues;
    public Context context;
    public List<String> items;
    /**
     * Selection flag per position, keyed by the position as a string; after a tap at most one
     * entry is true.
     */
    public HashMap<String,Boolean> checkedState=new HashMap<>();
    /**
     * Mode 1 only: saved names keyed by two-digit numbers such as "01" and "10"; an empty map when
     * the preference holds none.
     */
    public Map<String, String> savedValues;
    public OnItemClickListener clickListener;
    /**
     * 0 lists items directly; 1 shows the fixed set of ten device files.
     */
    public int mode;

    public ItemGridAdapter(Context context, List<String> items,int mode) {
        this.context = context;
        this.items = items;
        this.mode=mode;
        if(mode==1){
            savedValues = (Map) PreferenceUtils.getObject(context,"file_data");
            if (savedValues == null) {
                savedValues = new HashMap<>();
            }
            defaultValues=new HashMap<>();
            for(int i =0; i<items.size(); i++) {
                String row =items.get(i);
                // Each item needs a '-': "3-report" gives key "3" and value "report", text after a
                // second '-' is dropped, and an item without one throws here.
                String[] parts = row.split("-");

                defaultValues.put(parts[0], parts[1]) ;
            }
        }

    }

    public void setItems(List<String> items){
        this.items=items;
        // Only the list is replaced; defaultValues keeps the names parsed in the constructor.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int count;
        if (mode==1){
            // Ten cells however many items exist; cells past the end of items show no marker.
            count=10;
        }else{
            count=items.size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            View v;
            holder = new ViewHolder();
            boolean nightMode = PreferenceUtils.getBoolean(context, "default_ui");
            if (nightMode) {
                v = LayoutInflater.from(context).inflate(R.layout.grid_item_night, parent, false);
            } else {
                v = LayoutInflater.from(context).inflate(R.layout.grid_item, parent, false);
            }

            holder.rootLayout = v.findViewById(R.id.item_root_layout);
            holder.frame = v.findViewById(R.id.box);
            holder.icon = v.findViewById(R.id.iv_icon);
            holder.subtitleView = v.findViewById(R.id.tv_subtitle);
            holder.titleView = v.findViewById(R.id.tv_title);
            v.setTag(holder);
            convertView = v;
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A new listener is set on every bind so it captures the current position, since recycled
        // views move between positions.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears only keys already present; positions never drawn have no key and already
                // count as unselected.
                for(String key : checkedState.keySet()) {
                    checkedState.put(key,false);
                }
                checkedState.put(String.valueOf(position),true);
                notifyDataSetChanged();
            }
        });

        // A missing key and a false value both take the unselected branch.
        if(checkedState.get(String.valueOf(position))!=null&&checkedState.get(String.valueOf(position))){
            boolean nightMode = PreferenceUtils.getBoolean(context, "default_ui");
            if (nightMode) {
                holder.frame.setBackgroundResource(R.color.grid_selected_night);
            }else {
                holder.frame.setBackgroundResource(R.color.grid_selected);
            }

            holder.subtitleView.setTextColor(context.getResources().getColor(R.color.white));
            holder.icon.setImageResource(R.mipmap.ic_file_selected);
            holder.titleView.setTextColor(context.getResources().getColor(R.color.white));
            if(clickListener != null) {
                // Runs on every draw of the selected cell, not only on the tap, so the listener
                // can hear about the same position more than once.
                clickListener.onItemSelected(position); }
        }else{
            // Writes false so this position has a key for the next tap to reset.
            checkedState.put(String.valueOf(position),false);
            holder.frame.setBackgroundResource(R.color.grid_bg);
            holder.subtitleView.setTextColor(context.getResources().getColor(R.color.grid_subtitle));
            holder.icon.setImageResource(R.mipmap.ic_file);
            holder.titleView.setTextColor(context.getResources().getColor(R.color.grid_title));
        }

        if (mode == 0){
            holder.titleView.setText(items.get(position));
            holder.rootLayout.setVisibility(View.GONE);

        }else{
            // Cells are numbered from 1: position 0 gets the device_file string followed by " -
            // 1".
            holder.titleView.setText(context.getResources().getString(R.string.device_file)+" - "+(position+1));
            if(position < items.size()){
                    // 比较已保存的文件名与默认文件名
                    String fileName = defaultValues.get(position+1+"");
                    // The saved key is zero-padded to two digits while the default key is not:
                    // position 2 compares saved "03" with default "3", position 9 compares "10"
                    // with "10". The marker shows when they differ, including when only one side
                    // is missing; both missing count as equal.
                    if (!Objects.equals(savedValues.get((position+1)==10 ? "" + (position+1) : "0" + (position+1)), fileName)) {
                        holder.rootLayout.setVisibility(View.VISIBLE);
                    } else {
                        holder.rootLayout.setVisibility(View.GONE);
                    }

            }else{
                holder.rootLayout.setVisibility(View.GONE);
            }
        }
        return convertView;
    }



    public static class ViewHolder {
        public LinearLayout rootLayout;
        public FrameLayout frame;
        public ImageView icon;
        public TextView subtitleView;
        public TextView titleView;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        clickListener = listener;
    }


    public interface OnItemClickListener {
        void onItemSelected(int position);
    }
}
