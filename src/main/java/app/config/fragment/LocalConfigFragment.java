/*
 * Shows the config files saved in Inkjet/config as a selectable list and keeps the list in step
 * with edits. initViews loads the names into configNames and gives that list to an
 * ItemGridAdapter. A tap stores selectedIndex and sends the name to pageListener, and
 * onVisibilityChanged sends it again when the page returns. onPageAction renames or removes
 * entries in configNames and pushes the list back to the adapter.
 */
package app.config.fragment;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import app.fragment.lazy.LazyPageFragment;
import app.ui.tabs.ItemGridAdapter;

import com.selrador.inkjet.R;

import java.io.File;
import java.util.ArrayList;

public class LocalConfigFragment extends LazyPageFragment {
    public ArrayList<String> configNames;
    public ListView listView;
    public ItemGridAdapter adapter;
    /**
     * -1 means nothing is selected; onVisibilityChanged reports only when this is 0 or more.
     */
    public int selectedIndex = -1;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_items;
    }

    @Override
    public void onVisibilityChanged() {
        super.onVisibilityChanged();
        // 安全地执行回调
        if (pageListener != null &&selectedIndex>=0) {
            // Reads the name at selectedIndex again, so after a rename through action 5 the new
            // name is reported.
            pageListener.onPageAction(getPageIndex(), selectedIndex,configNames.get(selectedIndex));
        }
    }
    /**
     * Lists the file names in Inkjet/config with the ".config" suffix stripped. A missing
     * directory, or one that cannot be listed, leaves the list empty.
     */
    public void loadLocalConfigs() {
        File dir = new File(Environment.getExternalStorageDirectory() + "/Inkjet/config/");
        if (dir.exists()) {
            File[] lists = dir.listFiles();
            for (int ii = 0; lists != null && ii < lists.length; ii++) {
                if (!lists[ii].isDirectory()) {
                    String filePath = lists[ii].getName();
                    if (filePath.trim().toLowerCase().endsWith(".config")) {
                        int len = filePath.lastIndexOf('.');
                        configNames.add(filePath.substring(0, len));
                    }
                }
            }
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onPageAction(int action, int position, String item) {
        // Action 5 replaces the entry at position with item, and action 6 removes it. Other
        // actions only refresh the adapter. position must be a valid index.
        if(action==5) {
            configNames.remove(position);
            // Removing and re-inserting at the same index keeps the entry in its place in the
            // list.
            configNames.add(position, item);
        }else if(action==6){
            configNames.remove(position);
            // Cleared so that onVisibilityChanged does not report an index that may no longer
            // exist after the removal.
            selectedIndex=-1;
        }
        adapter.setItems(configNames);
    }

    @Override
    public void initViews(View view) {
        listView = view.findViewById(R.id.listView);
        // Created here because loadLocalConfigs appends to it.
        configNames = new ArrayList<String>();
        loadLocalConfigs();
        adapter = new ItemGridAdapter(getContext(), configNames, getPageIndex());
        adapter.setOnItemClickListener(new ItemGridAdapter.OnItemClickListener() {
            @Override
            public void onItemSelected(int position) {
                if (pageListener != null) {
                    selectedIndex=position;
                    pageListener.onPageAction(getPageIndex(), position,configNames.get(position));
                }
            }
        });
        listView.setAdapter(adapter);
    }

    @Override
    public void onPageShown() {
        super.onPageShown();
    }

    @Override
    public void onPageHidden() {
        super.onPageHidden();
    }
}
