/*
 * Manages print configuration files in two tabs: local files, plus device files only when the
 * launching intent says a device is connected. The tab fragments report the user's pick through
 * onPageAction, which records the tab type, selected index and file name. The bottom buttons then
 * edit, rename, send to a device slot or delete that selection. Device files are requested by
 * broadcasting to the UDP service, and MyReceiver opens EditActivity when a matching reply
 * arrives. fileNo, currentType, selectedIndex and fileName are shared by the click handlers, the
 * receiver and the fragment callback.
 */
package com.selrador.inkjet.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import app.codec.PrintDataBuilder;
import app.config.fragment.DeviceConfigFragment;
import app.config.fragment.LocalConfigFragment;
import app.fragment.lazy.PageActionListener;
import app.ui.tabs.TabEntry;
import app.ui.tabs.TabPagerAdapter;
import app.prefs.AppLog;
import app.prefs.PreferenceUtils;
import app.ui.dialog.NetworkHelpDialog;
import app.ui.dialog.SlotPickerDialog;
import app.ui.dialog.TextInputDialog;
import com.gyf.immersionbar.ImmersionBar;

import cn.longchenxi.sclibrary.view.dialogs.UIHelper;

import com.selrador.inkjet.BaseActivity;
import com.selrador.inkjet.R;
import com.selrador.inkjet.content_edit.EditActivity;
import com.selrador.inkjet.sliding.PagerSlidingTabStrip;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.io.FileMover;
import app.io.FileUtils;

/**
 * 类描述：文件管理
 */
public class FileManagementActivity extends BaseActivity implements ViewPager.OnPageChangeListener, PageActionListener, View.OnClickListener {

    public ViewPager viewPager;
    public TabPagerAdapter pagerAdapter;
    public TextView[] tabViews;

    public PagerSlidingTabStrip tabStrip;
    public MyReceiver receiver;
    /**
     * Device file slot to request next. sendFileRequest formats it as a two-digit string and then
     * advances it.
     */
    public int fileNo = 1;
    /**
     * 0 for the local tab and 1 for the device tab. It matches both the ViewPager position and the
     * type passed to onPageAction.
     */
    public int currentType = 0; //当前类型

    /**
     * For local files this is the name without the .config extension. For device files
     * onPageAction adds the slot prefix, and for other types it stores "#".
     */
    public String fileName; //文件名称
    /**
     * -1 means nothing is selected. Edit, copy, send and remove do nothing while it is negative.
     */
    public int selectedIndex = -1; //选中的索引


    @Override
    public int getLayoutId() {
        if (nightMode) {
            return R.layout.activity_file_management_night;
        } else {
            return R.layout.activity_file_management;
        }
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
                .addTag("FileManagementActivity ")
                .init();
        //判断当前是否连接设备
        connected = getIntent().getBooleanExtra("status", false);
        // connected is read from the launching intent just above and must be set before this call,
        // because it decides whether the device tab exists. initViewPager also uses tabViews and
        // viewPager, so initViews must have run first.
        initViewPager();
        initTabStrip();

        // Receives replies from the UDP service. Registering with that permission means only
        // senders holding it are delivered, and onDestroy unregisters the receiver.
        receiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.selrador.inkjet.udpService.receive");
        registerReceiver(receiver, filter, "com.selrador.inkjet.permission.UDP", null);
        // Restarts slot numbering, so the first sendFileRequest asks for slot 01.
        fileNo = 1;
    }

    @Override
    public void initData() {
        findViewById(R.id.iv_my_network).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NetworkHelpDialog dialog = new NetworkHelpDialog(FileManagementActivity.this,R.style.common_dialog);
                dialog.setOnItemClickListener(new NetworkHelpDialog.ResultListener() {
                    @Override
                    public void onResult(int id) {

                    }
                });
            }
        });

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        for (TextView textView : tabViews) {
            textView.setOnClickListener(this);
        }
        findViewById(R.id.ll_edit).setOnClickListener(this);
        findViewById(R.id.ll_copy).setOnClickListener(this);
        findViewById(R.id.ll_send).setOnClickListener(this);
        findViewById(R.id.ll_remove).setOnClickListener(this);
    }

    @Override
    public void initViews() {
        tabStrip = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.viewpager);
        TextView titleBarText = findViewById(R.id.title_bar_text);
        titleBarText.setText(R.string.config);
        tabViews = new TextView[2];
        tabViews[0] = findViewById(R.id.tv_tab_system);
        tabViews[1] = findViewById(R.id.tv_tab_recently_used);
    }

    /**
     * 发送请求；获取设备端文件
     */
    public final void sendFileRequest() {
        //显示数据加载框
        UIHelper.showDialogForLoading(FileManagementActivity.this, "文件同步", true);

        // Slots go up to 10; once fileNo passes 10 no request is broadcast.
        if (fileNo > 10) {
            return;
        }
        AppLog.d("" + fileNo);
        Intent intent = new Intent("com.selrador.inkjet.udpService");
        // MyReceiver opens the editor when a broadcast with cmd 264 or 409 comes back.
        intent.putExtra("cmd", 264); //获取设备端文件
        // Pads to two digits: fileNo 3 is sent as "03", while 10 is sent as "10". fileNo is
        // incremented afterwards, so a second call asks for the next slot.
        intent.putExtra("file_no", (fileNo == 10) ? "" + fileNo : "0" + fileNo);
        sendBroadcast(intent);
        fileNo++;
        saveOperation("读取打印内容");
    }

    /* **
     * 功能：初始化tab
     * **/
    public final void initViewPager() {
        // The local tab is always entry 0. The device tab is added as entry 1 only when connected,
        // and its header text view is hidden otherwise.
        List<TabEntry> titles = new ArrayList<>();
        titles.add(new TabEntry(0, LocalConfigFragment.class, getResources().getString(R.string.local_config)));
        if (connected) {
            titles.add(new TabEntry(1, DeviceConfigFragment.class, getResources().getString(R.string.device_config)));
            tabViews[1].setVisibility(View.VISIBLE);
        } else {
            tabViews[1].setVisibility(View.GONE);
        }
        TabEntry.setEntries(titles);
        // On a repeat call the existing adapter is only notified of the change rather than
        // rebuilt.
        if (viewPager.getAdapter() != null) {
            pagerAdapter.notifyDataSetChanged();
        } else {
            pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), this, viewPager);
            //监听事件传递到控制器
            pagerAdapter.setPageListener(this);
            viewPager.setAdapter(pagerAdapter);
        }
        // Keeps as many off-screen pages as there are tabs, so with two tabs neither page is
        // destroyed while the other is shown. The remove and rename paths look up page 0 in the
        // adapter's fragment cache.
        viewPager.setOffscreenPageLimit(pagerAdapter.getTabCount());
        viewPager.setOnPageChangeListener(this);
    }

    /* **
     * 功能：初始化TabStrip
     * **/
    public final void initTabStrip() {
        tabStrip.setShouldExpand(true);
        tabStrip.setIndicatorColorResource(R.color.bg_title_bar);
        tabStrip.setUnderlineColorResource(R.color.colorGrey_background);
        tabStrip.setViewPager(viewPager);
    }

    /**
     * 功能：选择Tab
     **/
    public final void selectTab(int position) {
        // Resets every header to 14sp, semi-transparent black text and the unselected background
        // before highlighting the chosen one, so only one header looks selected.
        for (TextView textView : tabViews) {
            textView.setTextSize(14);
            textView.setTextColor(0x61000000);
            textView.setBackgroundResource(R.drawable.bg_tab_up_shape);
        }
        tabViews[position].setTextColor(getResources().getColor(R.color.bg_title));
        tabViews[position].setBackgroundResource(R.drawable.bg_tab_down_shape);
        currentType = position;
        // Also moves the pager, so a header tap and a swipe end in the same state. position must
        // be a valid index into tabViews (0 or 1).
        viewPager.setCurrentItem(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        tabStrip.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        tabStrip.onPageSelected(position);
        // Keeps header styling and currentType in step with swipes as well as taps.
        selectTab(position);
        currentType = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        tabStrip.onPageScrollStateChanged(state);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_tab_system: //本地
                selectTab(0);
                break;
            case R.id.tv_tab_recently_used://设备
                selectTab(1);
                break;
            case R.id.ll_edit: //编辑
                // Every action needs a selection reported by a fragment first.
                if (selectedIndex < 0) {
                    return;
                }
                Intent intent = new Intent(this, EditActivity.class);
                // Device files are not opened here. List position maps to slot selectedIndex + 1
                // (position 0 is slot 01), and MyReceiver opens the editor when the reply arrives.
                if (currentType == 1) {
                    fileNo = selectedIndex + 1;
                    sendFileRequest();
                } else {
                    // Local files are opened by name. The activity then finishes, so leaving the
                    // editor does not return to this screen.
                    intent.putExtra("file_name2", fileName);
                    intent.putExtra("type", currentType);
                    startActivity(intent);
                    finish();
                }
                break;

            case R.id.ll_copy:
                // Renaming, sending and deleting apply only to local files, that is, when
                // currentType is not 1.
                if (selectedIndex >= 0 && currentType != 1) {
                    // The dialog starts with the current file name, and renameConfig receives the
                    // entered text.
                    new TextInputDialog(this, R.style.common_dialog, fileName, 78).setOnItemClickListener((id, inputText) -> {
                        renameConfig(id, inputText);
                    });
                }
                break;

            case R.id.ll_send: //下发
                if (selectedIndex >= 0 && currentType != 1) {
                    new SlotPickerDialog(this,R.style.common_dialog).setOnItemClickListener(new SlotPickerDialog.NumberResultListener() {
                        @Override
                        public void onResult(int id, int number) {
                            // id -1 is the confirm result of the slot dialog; number is the chosen
                            // slot.
                            if (id == -1) {
                                long timeMillis = System.currentTimeMillis();
                                // The device copy is named slot-timestamp and stored under
                                // Inkjet/DeviceConfig. For example, slot 3 with timeMillis 5000
                                // gives 3-5000.
                                String deviceFileName = number + "-" + timeMillis;
                                //复制文件
                                FileUtils.copyFile(Environment.getExternalStorageDirectory() +
                                                "/Inkjet/config/" + fileName + ".config",
                                        Environment.getExternalStorageDirectory() +
                                                "/Inkjet/DeviceConfig/" + deviceFileName + ".config");
                                new PrintDataBuilder(deviceFileName);
                                //显示数据加载框
                                UIHelper.showDialogForLoading(FileManagementActivity.this, "文件正在下发", true);

                                //加入到待下发列表中去 第一次传入时没有key值
                                Map<String, String> fileData = (Map<String, String>) PreferenceUtils.getObject(FileManagementActivity.this, "file_data");
                                if (null == fileData) {
                                    fileData = new HashMap<>();
                                }
                                // Stores the timestamp under the padded slot key: slot 3 maps "03"
                                // and slot 10 maps "10" to the same timeMillis used in the file
                                // name. A later send to the same slot replaces the earlier entry.
                                fileData.put("" + (number == 10 ? "" : "0") + number, timeMillis + "");
                                // The whole map is written back, so entries for other slots are
                                // kept.
                                PreferenceUtils.putObject(FileManagementActivity.this, "file_data", fileData);
                            }
                        }
                    });

                }
                break;
            case R.id.ll_remove: //删除
                if (selectedIndex >= 0 && currentType != 1) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("删除");
                    builder.setMessage("是否将该文件从本地移除");
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //删除文件
                            FileUtils.deleteFile(new File(Environment.getExternalStorageDirectory() +
                                    "/Inkjet/config/" + fileName + ".config"));
                            //向LocalConfigFragment回调 通知刷新数据
                            PageActionListener listener = (PageActionListener) FileManagementActivity.this.pagerAdapter.getFragmentCache().get(0);
                            // The fragment comes from cache index 0, the local tab. If it is not
                            // cached, the file is still deleted but action 6 with the selected
                            // index is not sent.
                            if (listener != null) {
                                listener.onPageAction(6, selectedIndex, "c");
                            }
                        }
                    });
                    builder.setNegativeButton("取消", null);
                    builder.show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Renames the selected local file to inputText.config when the text dialog is confirmed (id
     * -1). It then passes action 5, the selected index and the new name to the local tab fragment.
     * Nothing is passed if the rename failed or the fragment is not cached.
     */
    private void renameConfig(int id, String inputText) {
        if (-1 == id) {
            boolean moved = FileMover.renameFile(Environment.getExternalStorageDirectory() +
                            "/Inkjet/config/" + fileName + ".config",
                    Environment.getExternalStorageDirectory() +
                            "/Inkjet/config/" + inputText + ".config");
            //向LocalConfigFragment回调 通知刷新数据
            PageActionListener listener = (PageActionListener) this.pagerAdapter.getFragmentCache().get(0);
            if (listener != null && moved) {
                listener.onPageAction(5, selectedIndex, inputText);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initListeners.
        unregisterReceiver(receiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies header styling and pager position for the tab last in use when the screen
        // comes back.
        this.selectTab(currentType);
    }

    @Override
    public View createContentView() {
        return null;
    }

    /**
     * Handles UDP service replies. cmd 265 reports the result of a send; cmd 264 or 409 carries a
     * file name to open in the editor.
     */
    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.selrador.inkjet.udpService.receive")) {
                int cmd = intent.getIntExtra("cmd", 0x00);
                if (cmd == 265) {
                    int type = intent.getIntExtra("data", -1);
                    if (type == 0) { //数据下发成功
                        Toast.makeText(FileManagementActivity.this, R.string.receive_print_succeed, Toast.LENGTH_SHORT).show();
                    } else if (type == -5) {
                        //设置进度框内容
                        UIHelper.setLoadingText(intent.getStringExtra("data1"));
                        // data -5 is a progress update. The loading text is replaced and the
                        // method returns early, so the dialog stays open; 0 and any other value
                        // end the operation and hide it.
                        return;
                    } else {
                        Toast.makeText(FileManagementActivity.this, R.string.receive_print_failed, Toast.LENGTH_SHORT).show();
                    }
                    //隐藏数据加载框
                    UIHelper.hideDialogForLoading();
                } else if (cmd == 409 || cmd == 264) {
                    Intent editIntent = new Intent(FileManagementActivity.this, EditActivity.class);
                    // For the device tab the slot number (index + 1) is passed as an int, unlike
                    // the two-digit string used in the request.
                    if (currentType == 1) {
                        editIntent.putExtra("file_no", selectedIndex + 1);
                    }
                    //隐藏数据加载框
                    UIHelper.hideDialogForLoading();
                    // The file name is taken from the reply broadcast rather than from the current
                    // selection.
                    editIntent.putExtra("file_name2", intent.getStringExtra("file_name"));
                    editIntent.putExtra("type", currentType);
                    startActivity(editIntent);
                }
            }
        }
    }

    @Override
    public void onPageAction(int type, int position, String fileName) {
        // Called by the tab fragments with their type (0 local, 1 device). It overwrites
        // currentType, so the selection and the active type always come from the same report.
        this.currentType = type;
        selectedIndex = position;
        if (type == 0) {
            this.fileName = fileName;
        } else if (type == 1 && fileName != null) {
            // Device names get the slot prefix: position 2 and name abc give 3-abc. A device
            // report with a null name, or any other type, stores "#".
            this.fileName = (position + 1) + "-" + fileName;
        } else {
            this.fileName = "#";
        }
    }
}
