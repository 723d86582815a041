/*
 * Shows a scaled preview of the currently selected print layout next to live printer status, and
 * opens the edit, settings and file-management screens. On each resume it reads the stored file
 * name, loads that layout's ".config" properties and item list from external storage, and adds one
 * image view per item to a movable layout sized from the screen width. A receiver registered only
 * while the activity is resumed takes status broadcasts with cmd 0x0101, fills the count, date and
 * battery texts, and starts a one-second ticker that advances the printer's reported time on the
 * phone. The currentDate field links the receiver and the ticker: "-" means no clock is ticking.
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

import app.time.DateStyle;
import app.prefs.AppLog;

import app.barcode.BitmapFontUtils;
import app.codec.PrintDataBuilder;
import app.picture.WordPicInfo;
import app.prefs.PreferenceUtils;
import app.ui.dialog.NetworkHelpDialog;

import com.gyf.immersionbar.ImmersionBar;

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

public class MainActivity extends BaseActivity {
    public ChildrenDisplayLayout moveLayout;
    public RelativeLayout container;
    public CustomScrollView scrollView;
    public PreviewRulerView rulerView;
    /**
     * Static, so the preview items are reachable without an instance; loadConfig replaces the list
     * object with the one PrintDataBuilder returns rather than refilling it.
     */
    public static List<WordPicInfo> drawItems;
    /**
     * Screen pixels per thousandth of the screen width, set in initViews; a 1080 px wide screen
     * gives 1.08.
     */
    public static float pixelScale;
    public int screenWidth;//屏幕宽度
    public Properties configProps;
    public String fileName;
    public PrintStatusReceiver receiver;//打印机状态监听接收
    public TextView titleView, printCountView, dateView, batteryView;

    public Handler handler = new Handler();
    /**
     * Keeps the date text moving between status broadcasts; only removeCallbacks in onPause or in
     * the receiver's offline branch stops it.
     */
    public Runnable timeTicker = new Runnable() {
        @Override
        public void run() {
            // Reposting first keeps the one-second chain alive even when the parse below throws.
            handler.postDelayed(this, 1000);
            Date currentTime = new Date(System.currentTimeMillis());

            try {
                // When currentDate is not in PRINTER_DATE_TIME_PATTERN (for example "-"), parse
                // throws and the view keeps its old text.
                Date displayTime = DateStyle.PRINTER_DATE_TIME_PATTERN.parse(currentDate);
                // The shown time is the printer's last reported time plus one second per tick, not
                // the phone clock; Date arithmetic carries seconds into minutes and hours.
                long time = displayTime.getTime() + (long) 1000;
                displayTime.setTime(time);
                SimpleDateFormat sdf = new SimpleDateFormat(DateStyle.PRINTER_DATE_TIME_PATTERN.getPattern());

                currentDate = sdf.format(displayTime);
                dateView.setText(currentDate);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public int getLayoutId() {
        // The inherited nightMode flag picks between the two layouts before any view is looked up.
        return nightMode ? R.layout.activity_main_night : R.layout.activity_main;
    }


    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public void initListeners() {
        ImmersionBar.with(this)
                .reset()
                .titleBar(R.id.container2)
                .statusBarColor(R.color.colorPrimary)
                .statusBarDarkFont(!nightMode)
                .fitsSystemWindows(false)
                .addTag("StartActivity ")
                .init();

        initLogger();

        // Missing permissions are requested without blocking, so the rest of setup goes on before
        // the user answers.
        requestRuntimePermissions();

        // Starts with an empty list so the clearDrawItems call in the first loadConfig has
        // something to iterate.
        drawItems = new ArrayList<>();

        //首次使用跳转连接说明界面
        if (!PreferenceUtils.getBoolean(this, "first_start")) {
            startActivity(new Intent(MainActivity.this, HelpConnectionInstructionsActivity.class));
        }
    }

    @Override
    public void initData() {
        //显示帮助弹窗
        findViewById(R.id.help_image_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NetworkHelpDialog dialog = new NetworkHelpDialog(MainActivity.this, R.style.common_dialog);
                dialog.setOnItemClickListener(new NetworkHelpDialog.ResultListener() {
                    @Override
                    public void onResult(int status) {

                    }
                });
            }
        });

        //查看设置
        findViewById(R.id.setting_image_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent viewActivity = new Intent(MainActivity.this, SettingsActivity.class);
                startActivity(viewActivity);
            }
        });

        //查看文件管理
        findViewById(R.id.preview_image_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent viewActivity = new Intent(MainActivity.this, FileManagementActivity.class);
                // The file manager gets the inherited connection flag under "status".
                viewActivity.putExtra("status", connected);
                startActivity(viewActivity);
            }
        });

        //打开编辑界面
        findViewById(R.id.edit_image_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent viewActivity = new Intent(MainActivity.this, EditActivity.class);
                startActivity(viewActivity);
            }
        });

        // Tapping the preview opens the editor on the current layout; fileName is "#" after a
        // config fails to load.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent viewActivity = new Intent(MainActivity.this, EditActivity.class);
                viewActivity.putExtra("file_name2", fileName);
                viewActivity.putExtra("type", 0);
                startActivity(viewActivity);
            }
        });
    }

    @Override
    public void initViews() {
        titleView = findViewById(R.id.title_text_view);
        printCountView = findViewById(R.id.print_count_text_view);
        dateView = findViewById(R.id.date_text_view);
        batteryView = findViewById(R.id.battery_text_view);
        findViewById(R.id.bottom_linear_layout1).setVisibility(View.GONE);
        scrollView = findViewById(R.id.scrollView);
        container = findViewById(R.id.rl_parent);
        //画布放大尺寸
        setDrawScale();

        WindowManager windowManager = (WindowManager) getBaseContext()
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        // Every preview size below is derived from this ratio: 1080 px gives 1.08.
        pixelScale = screenWidth / 1000f;
        String test = "zoom: " + pixelScale;
        //===============显示刻度尺控件处理
        setupRuler();
        ViewGroup.LayoutParams para;
        para = rulerView.getLayoutParams();
        // Replaces the height setupRuler gave the ruler: with scale 1.1 and pixelScale 1.08 this
        // is (int)(1.1 * 1.08 * 500) = 594 px, and the width goes back to the plain screen width.
        para.height = (int) (scale * pixelScale * 500.0);
        para.width = screenWidth;
        rulerView.setLayoutParams(para);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) moveLayout.getLayoutParams();
        moveLayout.setLayoutParams(lp);
    }

    /**
     * Removes each item's view from moveLayout by its item id and then empties the list; type 7
     * items, which loadConfig never adds, are still passed to removeChild.
     */
    public void clearDrawItems() {
        for (int i = 0; i < drawItems.size(); i++) {
            final int id = drawItems.get(i).getId();
            moveLayout.removeChild(id);
        }
        drawItems.clear();
    }

    /**
     * Only loads the bitmap fonts; initListeners calls it before any layout is loaded for preview.
     */
    public void initLogger() {
        BitmapFontUtils.loadFonts(this);
    }

    //加载配置文件
    public void loadConfig(String file_name) {
        // Clearing first means the old preview disappears even when the new config cannot be read.
        clearDrawItems();

        // A file name "label1" is read from <external storage>/Inkjet/config/label1.config.
        configProps = PrintDataBuilder.loadProperties(Environment.getExternalStorageDirectory() + "/Inkjet/config/" + file_name + ".config");

        // With no properties the title falls back to the default document name and fileName
        // becomes "#", which the preview click passes to the editor.
        if (configProps == null) {
            titleView.setText(R.string.str_doc_name);
            fileName = "#";
            return;
        }

        titleView.setText(file_name);

        try {
            // On failure the method returns with the title already set to the file name and the
            // cleared preview left empty.
            drawItems = PrintDataBuilder.loadItems(Environment.getExternalStorageDirectory() + "/Inkjet/config/", file_name);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        for (int i = 0; i < drawItems.size(); i++) {
            //类型7的条目不在预览中绘制
            if (drawItems.get(i).getType() == 7) {
                continue;
            }
            FreedonDrawImageView drawView = new FreedonDrawImageView(this, false);
            drawView.setInfo(drawItems.get(i));
            // Each view sizes itself from pixelScale and the 1.1 board scale.
            drawView.updateSize(pixelScale, scale);
            // The tag holds the item id and the view id is offset by 100, so item 3 gets view id
            // 103.
            drawView.setTag(Integer.valueOf(drawItems.get(i).getId()));
            drawView.setId(Integer.valueOf(drawItems.get(i).getId()) + 100);
            // Items are placed at their stored phone coordinates inside moveLayout.
            moveLayout.addViewAt(drawView, drawItems.get(i).getPhoneLocX(),
                    drawItems.get(i).getPhoneLocY());
        }
    }

    /**
     * Multiplies the ruler, scroll and moveLayout heights; as a field initializer it is already
     * set when initViews runs.
     */
    public double scale = 1.1;//画板放大设置

    public final void setDrawScale() {
        FreedonDrawImageView.scale = 2.56;
    }

    public void setupRuler() {
        //==========================设置刻度尺单位
        int height = (int) (500.0f * pixelScale);
        // On a 1080 px screen, height is (int)(500 * 1.08) = 540 and width is (int)(1080 * 1.08) =
        // 1166.
        int width = (int) (screenWidth * pixelScale);
        rulerView = new PreviewRulerView(getBaseContext());

        // These statics change the defaults for every ruler and WordPicInfo used afterwards, not
        // just this screen's.
        PreviewRulerView.defaultRulerSize = 13;
        WordPicInfo.baseFontSize = 29.538f;

        FrameLayout.LayoutParams scrollLayoutParams = (FrameLayout.LayoutParams) scrollView.getLayoutParams();
        // 80 px is taken off before scaling: (540 - 80) * 1.1 = 506 px on a 1080 px screen.
        scrollLayoutParams.height = (int) ((height - 80) * scale);
        scrollLayoutParams.width = width;
        scrollView.setLayoutParams(scrollLayoutParams);

        rulerView.setLayoutParams(new ViewGroup.LayoutParams(width, (int) ((height - 80) * scale)));
        container.addView(rulerView);

        //显示内容的移动控件
        moveLayout = new ChildrenDisplayLayout(this);
        // The content layer is taller than the scroll area: 540 * 1.1 = 594 px on a 1080 px
        // screen.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width,
                (int) (height * scale));
        moveLayout.setLayoutParams(lp);
        container.addView(moveLayout);
    }


    //动态权限
    public final void requestRuntimePermissions() {
        // Runtime permissions exist only from API 23; earlier releases grant them at install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionList = new ArrayList<>();

            if (checkSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED)
                permissionList.add(Manifest.permission.ACCESS_NETWORK_STATE);
            if (checkSelfPermission(Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED)
                permissionList.add(Manifest.permission.INTERNET);
            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
                permissionList.add(Manifest.permission.READ_PHONE_STATE);
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            if (checkSelfPermission(Manifest.permission.ACCESS_WIFI_STATE) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.ACCESS_WIFI_STATE);
            }
            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);


            //如果list不为空，去申请权限
            if (!permissionList.isEmpty()) {
                // All missing permissions go out in one request with request code 0.
                requestPermissions(permissionList.toArray(new String[permissionList.size()]), 0);
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registerReceiver in onResume, which creates a new receiver each time.
        unregisterReceiver(receiver);
        // The status that onResume asks for starts the ticker again.
        handler.removeCallbacks(timeTicker);
        // Resetting to "-" lets the first online broadcast after the next resume start the ticker
        // again.
        currentDate = "-";
    }

    @Override
    public void onResume() {
        super.onResume();
        receiver = new PrintStatusReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.selrador.inkjet.udpService.receive");
        // Only senders holding the given permission can deliver to this receiver.
        registerReceiver(receiver, filter, "com.selrador.inkjet.permission.UDP", null);

        /**
         * 加载配置文件
         */
        fileName = PreferenceUtils.getString(this, "file_name");

        // With no stored name nothing is loaded and the previous preview stays as it was.
        if (fileName.length() > 0) {
            loadConfig(fileName);
        }

        //打印缓存打印记录
        List<OperationData> allList = DataSupport.order("id desc").find(OperationData.class);
        for (int i = 0; i < allList.size(); i++) {
            AppLog.d(allList.get(i).getDate() + "query: " + allList.get(i).toString());
        }
    }

    /**
     * "-" means no printer time is known and the ticker is stopped.
     */
    public String currentDate = "-";

    public class PrintStatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            //监听标记判断
            if (intent.getAction().equals("com.selrador.inkjet.udpService.receive")) {
                int type = intent.getIntExtra("cmd", 0);
                // Only command 0x0101 is handled; other commands are ignored.
                if (type == 0x0101) {
                    boolean status = intent.getBooleanExtra("status", false);
                    if (status) {
                        int t = intent.getIntExtra("prints", 0);
                        printCountView.setText("" + t);

                        dateView.setText(intent.getStringExtra("date"));

                        int b = intent.getIntExtra("battery", 0);
                        batteryView.setText("" + b);

                        // The ticker is posted only when none is running; a second post would
                        // start a second chain and advance the time twice per second.
                        if (currentDate.equals("-")) {
                            handler.postDelayed(timeTicker, 1000);
                        }
                        // Set after the check, so the ticker's first run a second later works from
                        // the newly reported date.
                        currentDate = intent.getStringExtra("date");
                    } else {
                        // Offline status blanks all three fields and stops the clock.
                        printCountView.setText("-");
                        dateView.setText("-");
                        batteryView.setText("-");

                        currentDate = "-";
                        handler.removeCallbacks(timeTicker);
                    }
                }

            }
        }
    }
}
