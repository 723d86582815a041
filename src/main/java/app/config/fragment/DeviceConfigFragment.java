/*
 * Shows a list page of the device config files in the Inkjet/DeviceConfig folder on external
 * storage. initViews creates configNames and calls loadConfigFiles, which deletes older versions
 * from disk and records the newest version per name in configVersions. It then binds the list to
 * an ItemGridAdapter. Selecting an item, or the page becoming visible again with a selection,
 * reports the page index, the position and a version from configVersions to pageListener.
 */
package app.config.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import app.fragment.lazy.LazyPageFragment;
import app.ui.tabs.ItemGridAdapter;
import app.prefs.AppLog;
import app.io.FileUtils;

import com.selrador.inkjet.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceConfigFragment extends LazyPageFragment {
    public ArrayList<String> configNames;
    public ListView listView;
    public ItemGridAdapter adapter;
    /**
     * Maps the part of a file name before "-" to the version after it. loadConfigFiles only adds
     * to it and does not clear it.
     */
    public Map<String, String> configVersions=new HashMap<String, String>();
    /**
     * -1 means no item has been chosen yet, which keeps onVisibilityChanged from reporting.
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
            // The version is looked up with the 1-based position as key, so position 0 reads the
            // entry for "1". A missing key passes null.
            pageListener.onPageAction(getPageIndex(), selectedIndex,configVersions.get(""+(selectedIndex+1)));
        }
    }
    public void loadConfigFiles() {
        List<String> files=new ArrayList<String>();
        File dir = new File(Environment.getExternalStorageDirectory() + "/Inkjet/DeviceConfig/");

        if (dir.exists()) {
            File[] lists = dir.listFiles();
            for (int ii = 0; lists != null && ii < lists.length; ii++) {
                if (!lists[ii].isDirectory()) {
                    String filePath = lists[ii].getName();
                    if (filePath.trim().toLowerCase().endsWith(".config")) {
                        int len = filePath.lastIndexOf('.');
                        files.add(filePath.substring(0, len));
                    }
                }
            }
        }
        // keep only the newest version of each config and delete the older file
        for(int i=0;i< files.size();i++)
        {
            // Each name must have the form "key-number". Without a "-", items[1] does not exist,
            // and a non-numeric version makes Long.parseLong throw. Example: "3-100" then "3-205"
            // first stores 100. Since 100 is not greater than 205, it then stores 205 and deletes
            // "3-100.config". In the reverse order, the same file is deleted.
            String filename= files.get(i);
            String[] items=filename.split("-");
            if (configVersions.containsKey(items[0])) {
                String oldFile=items[0] + "-" + configVersions.get(items[0]);
                if(Long.parseLong(configVersions.get(items[0]))>Long.parseLong(items[1]))
                    oldFile= files.get(i);
                else
                    configVersions.put(items[0],items[1]);
                AppLog.e(oldFile + "");
                File file = new File(Environment.getExternalStorageDirectory() + "/Inkjet/DeviceConfig/" + oldFile + ".config");
                FileUtils.deleteFile(file);
            }
            else
                configVersions.put(items[0],items[1]);
        }

        // The folder is listed again so that configNames holds only the files that survived the
        // deletions above.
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void initViews(View view) {
        listView = view.findViewById(R.id.listView);
        // configNames must exist before loadConfigFiles runs, because that method appends to it.
        configNames = new ArrayList<String>();
        loadConfigFiles();
        adapter = new ItemGridAdapter(getContext(), configNames, getPageIndex());
        adapter.setOnItemClickListener(new ItemGridAdapter.OnItemClickListener() {
            @Override
            public void onItemSelected(int position) {
                if (pageListener != null) {
                    selectedIndex=position;
                    pageListener.onPageAction(getPageIndex(), position,configVersions.get(""+(position+1)));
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
