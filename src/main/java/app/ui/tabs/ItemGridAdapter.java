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

/**
 * Grid adapter with two modes. Mode 0 shows the given strings as titles. Mode 1 shows ten numbered
 * slots and compares saved values with defaults parsed from the items.
 */
public class ItemGridAdapter extends BaseAdapter {

    public Map<String, String> defaultValues;
    public Context context;
    public List<String> items;
    public HashMap<String,Boolean> checkedState=new HashMap<>();
    public Map<String, String> savedValues;
    public OnItemClickListener clickListener;
    public int mode;

    public ItemGridAdapter(Context context, List<String> items,int mode) {
        this.mode=-1;
        this.context = context;
        this.items = items;
        this.mode=mode;
        if(mode==1){
            // A missing stored map falls back to an empty one, so later lookups return null
            // instead of throwing.
            savedValues = (Map) PreferenceUtils.getObject(context,"file_data");
            if (savedValues == null) {
                savedValues = new HashMap<>();
            }
            defaultValues=new HashMap<>();
            for(int i =0; i<items.size(); i++) {
                String row =items.get(i);
                // Each item must read "key-value", e.g. "k-v" stores k → v. An item with no '-'
                // throws ArrayIndexOutOfBoundsException, and text after a second '-' is dropped.
                String[] parts = row.split("-");

                defaultValues.put(parts[0], parts[1]) ;
            }
        }

    }

    public void setItems(List<String> items){
        this.items=items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int count;
        if (mode==1){
            // Mode 1 always shows ten cells, whatever the item count. Positions past the list are
            // handled below.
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
            // The layout is chosen when a cell is first inflated. Recycled cells keep that layout
            // even if the preference changes later.
            boolean isdee = PreferenceUtils.getBoolean(context, "default_ui");
            if (isdee) {
                v = LayoutInflater.from(context).inflate(2131492948, parent, false);
            } else {
                v = LayoutInflater.from(context).inflate(2131492947, parent, false);
            }

            ViewHolder.setRootLayout(holder, (LinearLayout) v.findViewById(R.id.item_root_layout));
            ViewHolder.setFrame(holder, (FrameLayout) v.findViewById(R.id.box));
            ViewHolder.setIcon(holder, (ImageView) v.findViewById(R.id.iv_icon));
            ViewHolder.setSubtitle(holder, (TextView) v.findViewById(R.id.tv_subtitle));
            ViewHolder.setTitle(holder, (TextView) v.findViewById(R.id.tv_title));
            v.setTag(holder);
            convertView = v;
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Reset on every bind so the captured position matches the cell's current position after
        // recycling.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears every known position before marking this one, so at most one position is
                // selected at a time.
                for(String key : checkedState.keySet()) {
                    checkedState.put(key,false);
                }
                checkedState.put(String.valueOf(position),true);
                notifyDataSetChanged();
            }
        });

        // The null check comes first because positions never bound have no entry, and unboxing
        // null would throw.
        if(checkedState.get(String.valueOf(position))!=null&&checkedState.get(String.valueOf(position))){
            boolean isdee = PreferenceUtils.getBoolean(context, "default_ui");
            if (isdee) {
                ViewHolder.getFrame(holder).setBackgroundResource(2131099781);
            }else {
                ViewHolder.getFrame(holder).setBackgroundResource(2131099777);
            }

            ViewHolder.getSubtitle(holder).setTextColor(context.getResources().getColor(2131099912));
            ViewHolder.getIcon(holder).setImageResource(2131558456);
            ViewHolder.getTitle(holder).setTextColor(context.getResources().getColor(2131099912));
            // Fires on every bind of the selected cell, not only on the click. The listener may be
            // called repeatedly with the same position.
            if(clickListener != null) {
                clickListener.onItemSelected(position); }
        }else{
            // Records unselected positions so the click handler's reset loop covers them.
            checkedState.put(String.valueOf(position),false);
            ViewHolder.getFrame(holder).setBackgroundResource(2131099911);
            ViewHolder.getSubtitle(holder).setTextColor(context.getResources().getColor(2131099716));
            ViewHolder.getIcon(holder).setImageResource(2131558455);
            ViewHolder.getTitle(holder).setTextColor(context.getResources().getColor(2131099713));
        }

        if (mode == 0){
            ViewHolder.getTitle(holder).setText(items.get(position));
            ViewHolder.getRootLayout(holder).setVisibility(View.GONE);

        }else{
            // Slot numbers are 1-based, so position 0 shows "… - 1".
            ViewHolder.getTitle(holder).setText(context.getResources().getString(2131689539)+" - "+(position+1));
            // Slots beyond the item list have no default to compare against.
            if(position < items.size()){
                    // 比较已保存的文件名与默认文件名
                    String fileName = defaultValues.get(position+1+"");
                    // Saved keys are zero-padded to two digits except slot 10: position 2 reads
                    // "03", position 9 reads "10". Default keys use the unpadded number, e.g. "3".
                    // Objects.equals treats two nulls as equal.
                    if (!Objects.equals(savedValues.get((position+1)==10 ? "" + (position+1) : "0" + (position+1)), fileName)) {
                        ViewHolder.getRootLayout(holder).setVisibility(View.VISIBLE);
                    } else {
                        ViewHolder.getRootLayout(holder).setVisibility(View.GONE);
                    }

            }else{
                ViewHolder.getRootLayout(holder).setVisibility(View.GONE);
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

        public static LinearLayout getRootLayout(ViewHolder holder) {
            return holder.rootLayout;
        }

        public static LinearLayout setRootLayout(ViewHolder holder, LinearLayout rootLayout) {
            holder.rootLayout = rootLayout;
            return rootLayout;
        }

        public static FrameLayout getFrame(ViewHolder holder) {
            return holder.frame;
        }

        public static FrameLayout setFrame(ViewHolder holder, FrameLayout frame) {
            holder.frame = frame;
            return frame;
        }

        public static ImageView getIcon(ViewHolder holder) {
            return holder.icon;
        }

        public static ImageView setIcon(ViewHolder holder, ImageView icon) {
            holder.icon = icon;
            return icon;
        }

        public static TextView getSubtitle(ViewHolder holder) {
            return holder.subtitleView;
        }

        public static TextView setSubtitle(ViewHolder holder, TextView subtitleView) {
            holder.subtitleView = subtitleView;
            return subtitleView;
        }

        public static TextView getTitle(ViewHolder holder) {
            return holder.titleView;
        }

        public static TextView setTitle(ViewHolder holder, TextView titleView) {
            holder.titleView = titleView;
            return titleView;
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        clickListener = listener;
    }


    public interface OnItemClickListener {
        void onItemSelected(int position);
    }
}
