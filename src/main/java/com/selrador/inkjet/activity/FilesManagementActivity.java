/*
 * Lists the .config files found in Inkjet/config on external storage and, after a confirmation
 * dialog, opens the tapped one in EditActivity. Bitmap fonts are loaded and the name list is built
 * in initListeners before the ArrayAdapter is attached. The shown code builds the list only there,
 * so it reflects the folder as it was when the screen opened.
 */
package com.selrador.inkjet.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.barcode.BitmapFontUtils;
import com.gyf.immersionbar.ImmersionBar;

import com.selrador.inkjet.BaseActivity;
import com.selrador.inkjet.R;
import com.selrador.inkjet.content_edit.EditActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * 类描述：模板管理
 */

public class FilesManagementActivity extends BaseActivity implements View.OnClickListener {

    public ListView listView;
    /**
     * Names without their extension. The adapter shows this list directly, so a row's position is
     * its index here.
     */
    public ArrayList<String> fileNames;
    public ArrayAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_files_management;
    }


    @Override
    public void initListeners() {
        //沉浸式通知栏 处理
        ImmersionBar.with(this)
                //初始化
                .reset()
                .titleBar(R.id.rl_title)
                //设置状态栏颜色
                .statusBarColor(R.color.bg_title)
                //状态栏字体是深色，不写默认白色
                .statusBarDarkFont(!nightMode)
                .fitsSystemWindows(false)
                .addTag("StartActivity ")
                .init();
        // listView is used below, so initViews must already have looked it up.
        loadFonts();
        fileNames = new ArrayList<>();
        loadConfigFileNames();
        adapter = new ArrayAdapter(this, android.R.layout.simple_expandable_list_item_1, fileNames);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String name = fileNames.get(position);
                AlertDialog.Builder builder = new AlertDialog.Builder(FilesManagementActivity.this);
                builder.setTitle("温馨提示");
                builder.setMessage("确认打开文件\u2018" + name + "\u2019");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(FilesManagementActivity.this, EditActivity.class);
                        // Opens the editor with type 0x48 rather than the 0 or 1 tab types
                        // FileManagementActivity passes.
                        intent.putExtra("type", 0x48);
                        intent.putExtra("file_name2", name);
                        startActivity(intent);
                    }
                });
                builder.show();
            }
        });
    }

    @Override
    public void initData() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button does not finish this screen. It broadcasts the same device file
                // request format as FileManagementActivity, always for slot 03.
                Intent intent = new Intent("com.selrador.inkjet.udpService");
                intent.putExtra("cmd", 264);
                intent.putExtra("file_no", "03");
                FilesManagementActivity.this.sendBroadcast(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {

    }


    @Override
    public void initViews() {
        TextView titleBarText = findViewById(R.id.title_bar_text);
        listView = findViewById(R.id.lv_files);
        titleBarText.setText(R.string.config);
    }

    public void loadFonts() {
        BitmapFontUtils.loadFonts(this);
    }

    /**
     * 功能：加载配置文件名
     **/
    public void loadConfigFileNames() {
        File file = new File(Environment.getExternalStorageDirectory() + "/Inkjet/config/");
        // If the folder is missing or cannot be listed, the list stays empty.
        if (file.exists()) {
            File[] files = file.listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                if (!files[i].isDirectory()) { //忽略子文件夹
                    String fileName = files[i].getName();
                    // The extension check trims and lower-cases the name, so Label.CONFIG matches.
                    // The name kept is cut at the last dot, giving Label.
                    if (fileName.trim().toLowerCase().endsWith(".config")) {
                        fileNames.add(fileName.substring(0, fileName.lastIndexOf('.')));
                    }
                }
            }
        }
    }


    @Override
    public View createContentView() {
        return null;
    }
}
