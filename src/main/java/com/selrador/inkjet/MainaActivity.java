/*
 * Shows the main screen of an inkjet printer app: a scaled preview of the elements in the selected
 * config file, plus live text for print count, device date and battery. On resume it registers
 * StatusReceiver for UDP service broadcasts and, 300 ms later, loads the file name stored under
 * file_name through loadConfig, which clears the canvas and rebuilds one FreedonDrawImageView per
 * element inside moveLayout. setupCanvas must build rulerView and moveLayout before initViews
 * resizes the ruler or loadConfig adds items. Status broadcasts start a one-second ticker that
 * advances the shown device date locally, and dateTime equal to "-" marks that no ticker is
 * queued.
 */
package com.selrador.inkjet;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.log.core.print.LogPrinter;
import c.e.a.e_2;
import core.app.common.config.ConfigFileUtils;
import core.app.common.util.PreferenceUtils;
import core.app.common.widget.dialog.MenuDialog;
import core.canvas.element.init.CanvasLibrary;
import core.canvas.element.model.ElementInfo;

import cn.longchenxi.sclibrary.util.DatePatternEnum;

import com.obbevo.baselib.view.ChildrenDisplayLayout;
import com.obbevo.baselib.view.FreedonDrawImageView;
import com.selrador.inkjet.activity.FileManagementActivity;
import com.selrador.inkjet.activity.HelpConnectionInstructionsActivity;
import com.selrador.inkjet.activity.SettingsActivity;
import com.selrador.inkjet.content_edit.EditActivity;
import com.selrador.inkjet.mode.OperationData;
import com.selrador.inkjet.view.CustomScrollView;
import com.selrador.inkjet.view.PreviewRulerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import org.litepal.crud.DataSupport;

public class MainaActivity extends BaseActivity {


    public TextView printsText;
    public TextView dateText;
    public TextView batteryText;
    public TextView titleText;
    /**
     * Static, so the list outlives one activity instance and is replaced wholesale by loadConfig;
     * it holds every loaded element, including type 7 ones that get no view.
     */
    public static List<ElementInfo> elements;
    public Properties config;
    /**
     * Canvas zoom shared statically; setupCanvas and initViews multiply heights by it and
     * loadConfig passes it to each item's applyScale.
     */
    public static float zoom = 1;
    /**
     * Config name shown on the canvas, read from preferences in onResume; loadConfig sets it to
     * "#" when the file cannot be loaded, and the canvas click passes it to EditActivity.
     */
    public String fileName;

    public StatusReceiver receiver;
    public CustomScrollView scrollView;
    public RelativeLayout canvasLayout;
    public int screenWidth;
    public ChildrenDisplayLayout moveLayout;
    public PreviewRulerView rulerView;
    /**
     * Built on the main thread with the activity, so the ticker runs on the same thread as the
     * receiver's updates.
     */
    public Handler handler = new Handler();
    // 每秒将设备时间加一秒并刷新显示
    public Runnable timeTicker = new Runnable() {
        @Override
        public void run() {
            // The ticker re-posts itself before parsing, so a parse failure on one tick does not
            // stop later ticks. Only removeCallbacks in the receiver or in onPause stops it.
            handler.postDelayed(this, 1000);
            try {
                new Date(System.currentTimeMillis());
                DatePatternEnum tp = DatePatternEnum.DATE_TIME_PATTERN1;
                // Advances the last device time rather than the phone clock: dateTime is parsed
                // with the enum's pattern, moved 1000 ms forward and formatted with the same
                // pattern. If dateTime does not match, the exception is printed and the text stays
                // unchanged.
                Date date = tp.parse(dateTime);
                date.setTime(date.getTime() + 1000);
                SimpleDateFormat sdf = new SimpleDateFormat(tp.getPattern());
                dateTime = sdf.format(date);
                getDateText(MainaActivity.this).setText(dateTime);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    };
    /**
     * Pixel factor for element coordinates and canvas heights; nothing in this class assigns it,
     * so it stays 1 here.
     */
    public double scale = 1;
    /**
     * Last device time as text, or "-" when none is known; onReceive posts the ticker only while
     * it is "-", so repeated status broadcasts do not queue extra tickers.
     */
    public String dateTime = "-";

    /**
     * Static accessors that take the activity explicitly; StatusReceiver reads the status views
     * through them.
     */
    public static TextView getDateText(MainaActivity activity) {
        return activity.dateText;
    }

    public static TextView getPrintsText(MainaActivity activity) {
        return activity.printsText;
    }

    public static TextView getBatteryText(MainaActivity activity) {
        return activity.batteryText;
    }


    /**
     * 获取主布局资源id
     */
    @Override
    public int getLayoutId() {
        // einkMode from BaseActivity picks the e-ink layout; both layouts must provide the ids
        // that initViews and bindListeners look up.
        return einkMode ? R.layout.activity_main_eink : R.layout.activity_main;
    }

    /**
     * 初始化事件
     */
    @Override
    public void initData() {
        e_2.K(this).I().E(R.id.tool_bar).r(
                R.color.jb_main).C(!einkMode).g(false).e(
                "StartActivity ").j();

        initLibrary();
        checkPermissions();
        // Starts with an empty list so removeAllItems can iterate even before any config has been
        // loaded.
        elements = new ArrayList<>();
        // Opens the connection help screen on each start where the first_start flag reads false.
        if (!PreferenceUtils.getBoolean(this, "first_start")) {
            startActivity(new Intent(this, HelpConnectionInstructionsActivity.class));
        }
    }

    /**
     * 绑定事件
     */
    @Override
    public void bindListeners() {
        findViewById(R.id.image_menu1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MenuDialog(MainaActivity.this, R.style.ActionSheetDialogStyle).setOnItemClickListener(new MenuDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(int which) {
                    }
                });
            }
        });

        findViewById(R.id.image_menu2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainaActivity.this, SettingsActivity.class));
            }
        });

        findViewById(R.id.image_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands deviceStatus from BaseActivity to the file screen under the key status.
                startActivity(new Intent(MainaActivity.this, FileManagementActivity.class).putExtra("status", deviceStatus));
            }
        });

        findViewById(R.id.image_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the editor with no extras, unlike the canvas click below that names the
                // current file.
                Intent intent = new Intent(MainaActivity.this, EditActivity.class);
                MainaActivity.this.startActivity(intent);
            }
        });
        canvasLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainaActivity.this, EditActivity.class);
                // fileName can be "#" here when the stored file failed to load; EditActivity
                // receives it as is, with type 0.
                intent.putExtra("file_name2", fileName);
                intent.putExtra("type", 0);
                MainaActivity.this.startActivity(intent);
            }
        });
    }

    /**
     * 初始化控件
     */
    @Override
    public void initViews() {
        titleText = findViewById(R.id.title);
        printsText = findViewById(R.id.prints);
        dateText = findViewById(R.id.date);
        batteryText = findViewById(R.id.battery);
        findViewById(R.id.image_menu5).setVisibility(View.GONE);

        scrollView = findViewById(R.id.canvas_scroll);
        canvasLayout = findViewById(R.id.canvas_layout);
        // Sets the static draw scale before any item is created in loadConfig.
        initDrawScale();
        WindowManager wm = (WindowManager) getBaseContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        int width = outMetrics.widthPixels;
        // screenWidth must be set before setupCanvas, which sizes the scroll view, ruler and
        // moveLayout to it.
        screenWidth = width;
        String zoomText = "zoom: " + zoom;
        setupCanvas();


        // The height setupCanvas gave the ruler is replaced here; with scale and zoom at 1 the
        // ruler becomes 500 px high and screen-wide, taller than the 385 px scroll view.
        ViewGroup.LayoutParams rulerLayoutParams = rulerView.getLayoutParams();
        rulerLayoutParams.height = (int) (scale * zoom * 500.0);
        rulerLayoutParams.width = width;
        rulerView.setLayoutParams(rulerLayoutParams);


        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) moveLayout.getLayoutParams();
        moveLayout.setLayoutParams(layoutParams);
    }

    /**
     * 删除画布所有Item
     */
    public void removeAllItems() {
        // Removes views by element id for every element, including type 7 ones never added, then
        // empties the shared list so loadConfig rebuilds from scratch.
        for (int i = 0; i < elements.size(); i++) {
            int id = elements.get(i).getId();
            moveLayout.removeItem(id);
        }
        elements.clear();
    }


    /**
     * 库初始化准备
     */
    public void initLibrary() {
        CanvasLibrary.init(this);
    }


    /**
     * 加载配置文件并添加Item到view
     *
     * @param fileName 配置文件名
     */
    public void loadConfig(String fileName) {

        removeAllItems();
        // Path is the external storage root plus /Inkjet/config/ plus the name plus .config, so
        // name label1 gives <root>/Inkjet/config/label1.config.
        config = ConfigFileUtils.loadProperties(Environment.getExternalStorageDirectory() + "/Inkjet/config/" + fileName + ".config");
        // When loadProperties returns null the canvas stays empty, the select prompt is shown and
        // fileName becomes "#".
        if (config == null) {
            this.titleText.setText(R.string.select_text);
            this.fileName = "#";
            return;
        }
        this.titleText.setText(fileName);
        // If loading elements throws, the title already shows the name but the canvas stays empty,
        // because removeAllItems cleared the list first.
        try {
            elements = ConfigFileUtils.loadElements(Environment.getExternalStorageDirectory() + "/Inkjet/config/", fileName);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }


        for (int i = 0; i < elements.size(); i++) {
            // 类型为7的元素不添加到画布
            if (elements.get(i).getType() != 7) {
                FreedonDrawImageView item = new FreedonDrawImageView(this, false);
                item.setInfo(elements.get(i));
                // View position is the stored coordinate times scale, e.g. x 40 at scale 1.5 gives
                // 60 px, while addItem below receives the unscaled coordinates.
                item.setX((float) (elements.get(i).getX() * scale));
                item.setY((float) (elements.get(i).getY() * scale));
                item.applyScale(zoom, scale);


                // Tag holds the element id and the view id is that id plus 100, so element 3
                // becomes view id 103.
                item.setTag(elements.get(i).getId());

                item.setId(elements.get(i).getId() + 100);

                moveLayout.addItem(item, elements.get(i).getX(), elements.get(i).getY());
            }
        }


    }


    public final void initDrawScale() {
        // Static field, so the value applies to every FreedonDrawImageView, not only those on this
        // screen.
        FreedonDrawImageView.drawScale = 2.56;
    }

    /**
     * 动态初始化画布相关控件
     */
    public void setupCanvas() {
        int width = screenWidth;
        // Canvas height before scale: 465 px at zoom 1.
        int height = (int) (465 * zoom);

        rulerView = new PreviewRulerView(getBaseContext());
        // Static settings shared by all ruler and element instances, set before any element is
        // loaded.
        PreviewRulerView.markCount = 13;
        ElementInfo.unitRatio = 29.538f;
        FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) scrollView.getLayoutParams();
        // The scroll view and initial ruler are 80 shorter than the canvas: with zoom and scale 1
        // that is 465 - 80 = 385 px, while moveLayout keeps the full 465 px.
        int dp = 80;
        layoutParams1.height = (int) (scale * (height - dp));
        layoutParams1.width = width;
        scrollView.setLayoutParams(layoutParams1);
        rulerView.setLayoutParams(new ViewGroup.LayoutParams(width, (int) (scale * (height - dp))));
        // The ruler is added before moveLayout, so moveLayout is drawn over it inside
        // canvasLayout.
        canvasLayout.addView(rulerView);
        moveLayout = new ChildrenDisplayLayout(this);


        RelativeLayout.LayoutParams moveLayoutLayoutParams = new RelativeLayout.LayoutParams(width, (int) (scale * (height)));
        moveLayout.setLayoutParams(moveLayoutLayoutParams);
        canvasLayout.addView(moveLayout);

    }

    public final void checkPermissions() {
        // Runtime permissions exist only from API 23; on older versions nothing is requested here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissions = new ArrayList<String>();

            String permissionNetState = Manifest.permission.ACCESS_NETWORK_STATE;
            String permissionNetwork = Manifest.permission.INTERNET;
            String permissionState = Manifest.permission.READ_PHONE_STATE;
            String permissionWrite = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            String permissionRead = Manifest.permission.READ_EXTERNAL_STORAGE;
            String permissionLocation = Manifest.permission.ACCESS_WIFI_STATE;

            if (this.checkSelfPermission(permissionNetState)
                    != PackageManager.PERMISSION_GRANTED) {
                permissions.add(permissionNetState);
            }

            if (this.checkSelfPermission(permissionNetwork)
                    != PackageManager.PERMISSION_GRANTED) {
                permissions.add(permissionNetwork);
            }

            if (this.checkSelfPermission(permissionState)
                    != PackageManager.PERMISSION_GRANTED) {
                permissions.add(permissionState);
            }
            if (this.checkSelfPermission(permissionWrite)
                    != PackageManager.PERMISSION_GRANTED) {
                permissions.add(permissionWrite);
            }

            if (this.checkSelfPermission(permissionRead)
                    != PackageManager.PERMISSION_GRANTED) {
                permissions.add(permissionRead);
            }

            if (this.checkSelfPermission(permissionLocation)
                    != PackageManager.PERMISSION_GRANTED) {
                permissions.add(permissionLocation);
            }

            // Only ungranted permissions are requested, in one call with request code 0; when all
            // are granted no request is made.
            if (!permissions.isEmpty()) {

                String[] requestPermissions = permissions.toArray(new String[0]);
                this.requestPermissions(requestPermissions, 0);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume.
        unregisterReceiver(receiver);
        // The status that onResume asks for starts the ticker again.
        handler.removeCallbacks(timeTicker);
        // Without this reset dateTime would keep its old value and onReceive would never post the
        // ticker again after resume.
        dateTime = "-";
    }

    @Override
    public void onResume() {
        super.onResume();
        receiver = new StatusReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.selrador.inkjet.udpService.receive");
        // The broadcast permission limits delivery to senders holding
        // com.selrador.inkjet.permission.UDP; with a null scheduler onReceive runs on the main
        // thread.
        registerReceiver(receiver, filter, "com.selrador.inkjet.permission.UDP", null);

        fileName = PreferenceUtils.getString(this, "file_name");
        // An empty stored name skips loading and leaves the canvas as it was.
        if (fileName.length() > 0) {
            // Loading is deferred 300 ms; the runnable reads the fileName field when it runs, not
            // when it was posted.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadConfig(fileName);
                }
            }, 300);
        }

        // Reads every OperationData row, newest id first, only to log each one.
        List<OperationData> operationDataList = DataSupport.order("id desc").find(OperationData.class);
        for (int i = 0; i < operationDataList.size(); i++) {
            LogPrinter.e(operationDataList.get(i).getDate() + "query: " + operationDataList.get(i).toString());
        }
    }

    public class StatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the UDP receive action is handled, and within it only cmd 257; other values,
            // including a missing cmd read as 0, are ignored.
            if (intent.getAction().equals("com.selrador.inkjet.udpService.receive")) {
                int cmd = intent.getIntExtra("cmd", 0);
                switch (cmd) {
                    case 257:
                        boolean status = intent.getBooleanExtra("status", false);
                        // An online status fills prints, date and battery, e.g. battery 80 shows
                        // as 80%.
                        if (status) {
                            getPrintsText(MainaActivity.this).setText(intent.getIntExtra("prints", 0) + "");
                            getDateText(MainaActivity.this).setText(intent.getStringExtra("date"));
                            getBatteryText(MainaActivity.this).setText(intent.getIntExtra("battery", 0) + "%");
                            // Checked before dateTime is overwritten; the ticker runs a second
                            // later on the same thread, by which time dateTime holds this
                            // broadcast's date. Later broadcasts only overwrite dateTime,
                            // re-syncing the running ticker.
                            if (dateTime.equals("-")) {
                                handler.postDelayed(timeTicker, 1000);
                            }
                            dateTime = intent.getStringExtra("date");
                        } else {
                            getPrintsText(MainaActivity.this).setText("-");
                            getDateText(MainaActivity.this).setText("-");
                            getBatteryText(MainaActivity.this).setText("-");
                            dateTime = "-";
                            handler.removeCallbacks(timeTicker);
                        }
                        break;
                }
            }
        }
    }

    @Override
    public View getHeaderView() {
        // Supplies no header view.
        return null;
    }
}
