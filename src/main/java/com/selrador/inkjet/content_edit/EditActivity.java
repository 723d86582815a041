/*
 * Runs the label editor screen: toolbar buttons build text, date, image, serial, line, barcode and
 * QR items and post them on EventBus, and onEvent numbers each one, keeps it in the shared static
 * items list and draws it as a FreedonDrawImageView inside canvasLayout. Tapping a child on the
 * canvas sets selectedId and selectionState, and showItemProperties then fills a three-tab
 * property panel for that item's type. Dialogs and steppers change selectedItem, set operationMode
 * to 2 and repost it, so onEvent swaps the list entry and redraws it. saveConfig flattens the list
 * into "list<i>…" property keys under configDir, and loadConfig rebuilds the canvas through
 * PrintDataBuilder.loadItems. initViews must run first: it computes zoomRatio, creates
 * canvasLayout in initRulers and registers both the EventBus subscriber and the broadcast receiver
 * that onDestroy releases.
 */
package com.selrador.inkjet.content_edit;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import app.picture.EbInfo;
import app.picture.PageConfig;
import app.picture.PageTextInfo;
import app.picture.PicOffsetInfo;
import app.picture.SizedPicInfo;
import app.picture.TextInfo;
import app.picture.WordPicInfo;
import app.codec.PrintDataBuilder;
import app.format.DateFormats;
import app.format.DirectionCodes;
import app.font.FontStyles;
import app.format.TimeFormats;
import app.prefs.AppLog;
import app.prefs.PreferenceUtils;
import app.prefs.UriPathHelper;
import app.ui.dialog.NetworkHelpDialog;
import app.ui.dialog.NumberPickerDialog;
import app.ui.dialog.TextInputDialog;

import com.google.zxing.oned.Code128Writer;
import com.gyf.immersionbar.ImmersionBar;

import cn.longchenxi.sclibrary.view.dialogs.UIHelper;

import com.obbevo.baselib.bean.DateTimeInfo;
import com.obbevo.baselib.view.ChildrenFreedomMoveLayout;
import com.obbevo.baselib.view.FreedonDrawImageView;
import com.obbevo.baselib.view.RulerView;
import com.selrador.inkjet.BaseActivity;
import com.selrador.inkjet.R;
import com.selrador.inkjet.view.CustomScrollView;
import com.selrador.inkjet.view.LeftRulerView;
import com.selrador.inkjet.view.TopRulerView;
import com.selrador.inkjet.view.StepperView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.greenrobot.eventbus.ThreadMode;

public class EditActivity extends BaseActivity implements View.OnClickListener ,StepperView.OnValueChangeListener{
    public HorizontalScrollView horizontalScroll;
    public CustomScrollView verticalScroll;
    public RelativeLayout canvasContainer;
    public LinearLayout textButton;
    public LinearLayout dateButton;
    public LinearLayout imageButton;
    public LinearLayout serialButton;
    public LinearLayout lineButton;
    public LinearLayout barcodeButton;
    public LinearLayout qrButton;
    public LinearLayout previewButton;
    public LinearLayout deleteButton;
    public LinearLayout propertyPanel;
    public TextView firstTab;
    public TextView secondTab;
    public TextView thirdTab;
    public FrameLayout contentPanel;
    public FrameLayout tabOnePanel;
    public LinearLayout textEditButton;
    public TextView contentText;
    public LinearLayout dateFormatButton;
    public TextView dateTitleText;
    public TextView formatText;
    public FrameLayout tabTwoPanel;
    public LinearLayout sizePanel;
    public TextView fontText;
    public StepperView heightStepper;
    public TextView rotationText;
    public StepperView spacingStepper;
    public LinearLayout qrPanel;
    public StepperView scaleStepper;
    public LinearLayout countPanel;
    public StepperView barHeightStepper;
    public StepperView multipleStepper;
    public TextView yesNoText;
    public RelativeLayout thirdPanel;
    public FrameLayout upButton;
    public FrameLayout downButton;
    public FrameLayout leftButton;
    public FrameLayout rightButton;
    public TextView saveButton;

    /**
     * Right edge, in phone pixels, of the rightmost item. onClick recomputes it before every
     * button action, and new items are placed at this x so they land beside the existing ones. For
     * example, items at x 0 with width 120 and at x 150 with width 65 give max(120, 215) = 215.
     * onActivityResult also reads it for a picked image, so it holds whatever the last onClick
     * computed.
     */
    public int maxRight = 0;
    /**
     * Slot number taken from the "file_no" extra when the request type is 1. onSaveClick uses it
     * as the file name prefix and as the preferences map key.
     */
    public int fileNo = 0;

    /**
     * Same value as the tag of the matching FreedonDrawImageView and as the id of the WordPicInfo;
     * the view's own Android id is this value plus 100.
     */
    public int selectedId;//选中对象id
    /**
     * Last view moved by an arrow button in onClick; it is static, so it outlives this activity
     * instance.
     */
    public static FreedonDrawImageView selectedView;//选中对象
    /**
     * 1 after a child is clicked or long pressed, or after a new item is added; 0 after a tap on
     * empty canvas or a deletion. deleteSelected and showItemProperties do nothing while it is 0.
     */
    public static int selectionState;

    public LeftRulerView leftRuler = null;
    public TopRulerView topRuler = null;
    public RulerView rulerView;
    public int screenWidth;
    /**
     * Screen width divided by 1000, so 1080 pixels gives 1.08. Every ruler and canvas size and
     * every item view size is multiplied by it, and initViews also stores it in preferences under
     * "zoom".
     */
    public static float zoomRatio;
    /**
     * Created in initRulers and shared statically; every add, remove and lookup of item views goes
     * through it.
     */
    public static ChildrenFreedomMoveLayout canvasLayout;
    public FreedonDrawImageView itemView;
    /**
     * Ordered list of every item on the canvas. onEvent derives new ids from its last element, and
     * saveConfig writes entries in this order as list0, list1 and so on.
     */
    public static List<WordPicInfo> items;
    /**
     * Folder for saved layouts, ending in "/" because createFile concatenates it with the file
     * name. initData sets it to /Inkjet/config/, or to /Inkjet/DeviceConfig/ for request type 1.
     */
    public String configDir;
    public Properties properties;
    /**
     * Multiplied into the positions stored by onChildMove and passed to updateSize. At its initial
     * 1.0 it leaves those values unchanged.
     */
    public double scaleFactor = 1.0;
    /**
     * Tells onEvent what a posted item means: 1 appends it as a new item with a fresh id, 2
     * replaces the list entry with the same id. Every creator and editor sets it just before
     * posting, because onEvent reads it only when the event arrives.
     */
    public static int operationMode = 1;

    /**
     * Labels for the date picker. Index i matches pattern i of SECOND_NONE in onDateFormatClick
     * and the mode stored on a DateTimeInfo, and showItemProperties indexes this array by that
     * mode, so the mode must stay within 0 to 8.
     */
    public String[] dateFormatNames = {"YYYY-MM-DD", "YYYY/MM/DD", "H:M:S", "YYYY", "MM", "DD", "H", "M", "S"};
    /**
     * The "type" extra, or -1 when it is absent. Type 1 saves under DeviceConfig with a generated
     * name, records the save in preferences and hands the file to PrintDataBuilder. Any other
     * value asks the user for a name instead.
     */
    public int requestType = -1;
    /**
     * Comes from the "file_name2" extra. "#" or an empty string means start with an empty canvas.
     * A confirmed save name replaces it so the next dialog is prefilled.
     */
    public String currentFileName = "";
    /**
     * Type of selectedItem as set by showItemProperties; property handlers choose their casts from
     * it.
     */
    public int currentType = 0;
    /**
     * Type shown the last time the property panel was filled. A tab is switched only when the type
     * changes, so selecting another item of the same type keeps the tab the user had open.
     */
    public int lastType = -1;
    public MyReceiver receiver;
    /**
     * Cleared in initViews and again in onResume whenever it is 1.
     */
    public int pendingResume;
    /**
     * Receives the "udpService.receive" broadcast and reacts only to cmd 265. A data value of 0
     * shows the success toast, -5 replaces the loading text with the "data1" extra and leaves the
     * dialog open, and any other value shows the failure toast. Success and failure both close the
     * loading dialog that saveConfig opens for device files.
     */
    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.selrador.inkjet.udpService.receive")) {
                int cmd = intent.getIntExtra("cmd",0);
                if (cmd == 265){
                    if (intent.getIntExtra("data" ,-1) == 0){
                        Toast.makeText(EditActivity.this, R.string.send_success, Toast.LENGTH_SHORT).show();
                    }else if(intent.getIntExtra("data" ,-1) == -5){
                        // Returning here keeps the loading dialog open, because this branch only
                        // updates the progress text.
                        UIHelper.setLoadingText(intent.getStringExtra("data1"));
                        return;
                    }else{
                        Toast.makeText(EditActivity.this, R.string.send_failed, Toast.LENGTH_SHORT).show();
                    }
                    UIHelper.hideDialogForLoading();
                }
            }

        }
    }
    @Override
    public int getLayoutId() {
        if (nightMode){
            return R.layout.activity_edit_night;
        }else{
            return R.layout.activity_edit;
        }
    }
    /**
     * Takes a full file path, not a folder, and creates its missing parent folders. For example,
     * "/x/y/a.config" makes "/x/y". A path with no parent makes getParentFile return null, and
     * that exception is caught and printed like any other failure. The result of mkdirs is not
     * checked.
     */
    public static void ensureParentDir(String filePath) {
        try {
            File parentDir = new File(filePath);
            if (!parentDir.getParentFile().exists()) {
                parentDir.getParentFile().mkdirs();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
    /**
     * dir and filename are joined with no separator, so dir must end with "/". Only the parent
     * folders are created here; the file itself comes into being when saveProperties opens a
     * stream on it.
     */
    public static File createFile(String dir, String filename) {
        ensureParentDir(dir + filename);
        try {
            return new File(dir + filename);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }
    /**
     * Tab clicks only change which property panel is visible; the selection and item data stay as
     * they are.
     */
    private void onFirstTabClick(View view) {

        switchTab(1);

    }

    /**
     * Item shown in the property panel, set by showItemProperties and by the update path of
     * onEvent. Handlers cast it according to currentType, so they must only be reachable while the
     * panel for that type is showing.
     */
    public static WordPicInfo selectedItem;
    private void onSecondTabClick(View view) {

        switchTab(2);

    }
    /**
     * Request type 1 saves at once under the name fileNo-millis, for example "3-98765" for slot 3
     * at millisecond 98765. It also records that timestamp in the "file_data" preferences map.
     * Other request types open a name dialog, in mode 77, prefilled with currentFileName.
     */
    private void onSaveClick(View view) {
        if (requestType == 1) {
            long currentTime = System.currentTimeMillis();
            saveConfig(fileNo + "-" + currentTime);
            Map<String, String> map = (Map<String, String>) PreferenceUtils.getObject(this, "file_data");
            if (null == map) {
                map = new HashMap<String, String>();
            }
            // The key is the slot number padded with "0", except slot 10, so slot 7 becomes "07"
            // and slot 10 stays "10".
            map.put((fileNo == 10 ? "" : "0") + fileNo, "" + currentTime);
            PreferenceUtils.putObject(this, "file_data", map);
        } else {
            new TextInputDialog(this, R.style.dialog_alert,
                    this.currentFileName, 77)
                    .setOnItemClickListener(this::onFileNameSaved);
        }
    }

    /**
     * Result code -1 means the user confirmed. The name is kept so the next save dialog starts
     * with it, then the layout is written under that name.
     */
    private void onFileNameSaved(int resultCode, String value) {
        if (-1 == resultCode) {
            this.currentFileName = value;
            saveConfig(value);
        }
    }

    private void onThirdTabClick(View view) {

        switchTab(3);

    }
    /**
     * Text items (type 0) edit TextInfo text, and every other type edits the PageConfig title. The
     * edit button is shown only for types 0, 5 and 6, so only those reach this handler.
     * currentType is passed as the dialog mode.
     */
    private void onTextEditClick(View view) {
        String text = this.currentType == 0 ? ((TextInfo) selectedItem).getText() : ((PageConfig) selectedItem).getTitle();
        new TextInputDialog(this, R.style.dialog_alert, text, this.currentType)
                .setOnItemClickListener(this::onTextEdited);
    }

    /**
     * Accepts only result code -1, then updates both the panel label and the item, so the multiple
     * stepper later encodes the same content that is shown.
     */
    private void onTextEdited(int resultCode, String value) {
        if (-1 == resultCode) {
            contentText.setText(value);
            if (this.currentType == 0) {
                ((TextInfo) selectedItem).setText(value);
            } else {
                ((PageConfig) selectedItem).setTitle(value);
            }
            // A barcode's width follows its content: the number of Code128 modules ZXing encodes,
            // plus 10. A value that encodes to 90 modules gets width 100.
            if (this.currentType == 5) {
                int length = new Code128Writer().encode(value).length;
                ((PageConfig) selectedItem).setRealWidth(length + 10);
            }
            // Mode 2 makes onEvent replace the entry with the same id and redraw its view, instead
            // of adding a new item.
            operationMode = 2;
            EventBus.getDefault().post(selectedItem);
        }
    }

    private void onDateFormatClick(View view) {
        // Date patterns in the same order as dateFormatNames. Position i of the picker formats the
        // date with entry i here.
        final String[] SECOND_NONE = {"yyyy-MM-dd", "yyyy/MM/dd", "HH:mm:ss", "yyyy", "MM", "dd", "HH", "mm", "s"};
        String[] formats;
        String currentFormat;
        // Date items list dateFormatNames, preselecting the label equal to the item text. Serial
        // items (type 4) get two counter labels and preselect the one at their page orientation,
        // which must therefore be 0 or 1.
        if (this.currentType != 4) {
            formats = dateFormatNames;
            currentFormat = ((TextInfo) selectedItem).getText();
        } else {
            formats = new String[]{"计数器1", "计数器2"};
            currentFormat = formats[((PageTextInfo) selectedItem).getPageOrientation()];
        }
        final String[] labels = formats;

        new NumberPickerDialog(this, R.style.dialog_alert, labels, currentFormat)
                .setOnItemClickListener(new NumberPickerDialog.PickerListener() {
                    @Override
                    public void onResult(int flag, int pos) {
                        // Any result other than -1 is a cancel and leaves the item unchanged.
                        if (flag != -1) {
                            return;
                        }
                        formatText.setText(labels[pos]);
                        // For date items the picked position becomes the mode, both date and time
                        // flags are turned on, and the text is redrawn from the current clock.
                        // Position 2, for example, formats the time with HH:mm:ss.
                        if (currentType != 4) {
                            SimpleDateFormat format = new SimpleDateFormat(SECOND_NONE[pos]);
                            ((DateTimeInfo) selectedItem).setNeedDate(true);
                            ((DateTimeInfo) selectedItem).setNeedTime(true);
                            ((DateTimeInfo) selectedItem).setMode(pos);
                            Date date = new Date(System.currentTimeMillis());
                            ((DateTimeInfo) selectedItem).setText(format.format(date));
                        } else {
                            // Counter 1 starts as three zeros and counter 2 as six. The chosen
                            // position is kept as the page orientation, which saveConfig writes as
                            // numberType.
                            if (pos == 0) {
                                ((PageTextInfo) selectedItem).setText("000");
                            } else {
                                ((PageTextInfo) selectedItem).setText("000000");
                            }
                            ((PageTextInfo) selectedItem).setPageOrientation(pos);
                        }
                        operationMode = 2;
                        EventBus.getDefault().post(selectedItem);
                    }
                });
    }

    /**
     * Lists font files in the external /Inkjet folder by extension (.ttf, .TTF, .otf, .ttc) and
     * appends their names after the first six built-in names from R.array.fonts. With two font
     * files the picker holds 8 entries, and index 7 is the second file. If the folder is missing,
     * listFiles returns null and only the built-in names appear. The fonts array must have at
     * least six entries, or arraycopy throws.
     */
    private void onFontClick(View view) {
        File root = new File(Environment.getExternalStorageDirectory(), "/Inkjet");
        File[] files = root.listFiles();
        List<File> list = new ArrayList<>();
        if (files != null && files.length > 0) {
            for (File file : files) {
                if (file.getName().endsWith(".ttf") ||
                        file.getName().endsWith(".TTF") ||
                        file.getName().endsWith(".otf") ||
                        file.getName().endsWith(".ttc")) {
                    list.add(file);
                }
            }
        }
        final String[] fontNames = new String[list.size() + 6];
        System.arraycopy(getResources().getStringArray(R.array.fonts), 0, fontNames, 0, 6);
        for (int i = 0; i < list.size(); i++) {
            fontNames[i + 6] = list.get(i).getName();
        }
        String currentFont = ((TextInfo) selectedItem).getEbName();
        new NumberPickerDialog(this, R.style.dialog_alert, fontNames, currentFont)
                .setOnItemClickListener(new NumberPickerDialog.PickerListener() {
                    @Override
                    public void onResult(int flag, int pos) {
                        // The picked index is stored through setFontType, which saveConfig
                        // writes as the Font key next to the name under fontname.
                        if (flag == -1) {
                            ((TextInfo) selectedItem).setFontType(pos);
                            ((TextInfo) selectedItem).setEbName(fontNames[pos]);
                            operationMode = 2;
                            EventBus.getDefault().post(selectedItem);
                            fontText.setText(fontNames[pos]);
                        }
                    }
                });
    }

    /**
     * Returns null on any failure, including a missing file, which loadConfig treats as "no such
     * file". The stream is closed by try-with-resources on both paths.
     */
    public Properties loadProperties(String filename) {
        Properties properties = new Properties();
        try (FileInputStream in = new FileInputStream(filename)) {
            properties.load(in);
            return properties;
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * Lays out a drawing area 24000 units wide and 500 high, scaled by zoomRatio: at 1.08 that is
     * 25920 by 540 pixels. The ruler grid fills it, canvasLayout sits inside it offset 80 units
     * right and down, and the side and top rulers fill that 80 unit band. Views are added in that
     * order, so the rulers are drawn over the grid and the canvas.
     */
    public void initRulers() {

        int maxHeightPx = (int) (zoomRatio * 500.0F);
        int maxWidthPx = (int) (zoomRatio * 24000.0F);

        rulerView = new RulerView(getBaseContext(), 1);
        // Shared static settings for RulerView and WordPicInfo. They must be in place before any
        // item view is sized, and menuLine and the down arrow both derive a height limit from
        // baseFontSize.
        RulerView.redMarkInterval = 13;
        WordPicInfo.baseFontSize = 29.538F;
        FrameLayout.LayoutParams scrollParams = (FrameLayout.LayoutParams) this.verticalScroll.getLayoutParams();
        scrollParams.height = maxHeightPx;
        this.verticalScroll.setLayoutParams(scrollParams);
        this.rulerView.setLayoutParams(new ViewGroup.LayoutParams(maxWidthPx, maxHeightPx));
        this.canvasContainer.addView(this.rulerView);

        float offset = zoomRatio;
        canvasLayout = new ChildrenFreedomMoveLayout(this);
        // The canvas is shrunk by the same 80 units it is shifted, so its far right and bottom
        // edges match the grid's.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                (maxWidthPx - (int) (offset * 80.0F)),
                maxHeightPx - (int) (offset * 80.0F));
        params.leftMargin = (int) (zoomRatio * 80.0F);
        params.topMargin = (int) (zoomRatio * 80.0F);
        canvasLayout.setLayoutParams(params);
        this.canvasContainer.addView(canvasLayout);

        // The rulers are created only while both are null, so a second call adds another grid and
        // canvas but reuses the existing rulers.
        if (this.leftRuler == null && this.topRuler == null) {
            float ratio = zoomRatio;
            int rulerHeightPx = (int) (500.0F * ratio);
            int rulerWidthPx = (int) (ratio * 24000.0F);

            this.leftRuler = new LeftRulerView(getBaseContext());
            params = new RelativeLayout.LayoutParams((int) (zoomRatio * 80.0F),
                    rulerHeightPx);
            params.width = ((int) (zoomRatio * 80.0F));
            params.height = rulerHeightPx;
            this.leftRuler.setWillNotDraw(false);
            this.leftRuler.setLayoutParams(params);
            this.canvasContainer.addView(this.leftRuler);

            this.topRuler = new TopRulerView(getBaseContext());
            params = new RelativeLayout.LayoutParams(rulerWidthPx, (int) (zoomRatio * 80.0F));
            params.width = rulerWidthPx;
            params.height = (int) (zoomRatio * 80.0F);
            this.topRuler.setLayoutParams(params);
            this.canvasContainer.addView(this.topRuler);

        }

    }


    /**
     * Styles the status bar, then reads the launch extras. A missing "file_name2" extra makes the
     * equals call throw, and the catch leaves the canvas empty. loadConfig needs canvasLayout,
     * which initViews creates through initRulers.
     */
    @Override
    public void initData() {
        ImmersionBar config = ImmersionBar.with(this);
        config.reset();
        config.titleBar(R.id.base_layout);
        config.statusBarColor(R.color.colorPrimary);

        config.statusBarDarkFont(!nightMode);

        config.fitsSystemWindows(false);

        config.addTag("StartActivity");
        config.init();
        this.configDir = Environment.getExternalStorageDirectory() + "/Inkjet/config/";
        try {
            int i = getIntent().getIntExtra("type", -1);
            this.requestType = i;
            // Type -1 (no extra) skips loading entirely. Type 1 also switches configDir to the
            // device folder before the file name is read.
            if (i != -1) {
                if (i == 1) {
                    this.fileNo = getIntent().getIntExtra("file_no", -1);
                    this.configDir = Environment.getExternalStorageDirectory() + "/Inkjet/DeviceConfig/";
                }
                this.currentFileName = getIntent().getStringExtra("file_name2");
                if (!this.currentFileName.equals("#") && this.currentFileName.length() > 0) {
                    loadConfig(this.currentFileName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Properties.store writes a comment header followed by escaped key=value lines. The method
     * returns true only when the whole write succeeded, and saveConfig sends device files only on
     * true.
     */
    public boolean saveProperties(String dir, String filename, Properties properties) {
        try (FileOutputStream out = new FileOutputStream(createFile(dir, filename))) {
            properties.store(out, "");
            return true;
        } catch (Exception exception) {
            exception.printStackTrace();
            return false;
        }
    }

    /**
     * Menu and arrow buttons share onClick(View), which dispatches on view id; the five steppers
     * share onStepChanged; tabs and pickers get their own handlers. The network help dialog's
     * result is not used.
     */
    @Override
    public void initListeners() {
        findViewById(R.id.network_help_button).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new NetworkHelpDialog(EditActivity.this, R.style.dialog_alert)
                        .setOnItemClickListener(new NetworkHelpDialog.ResultListener() {
                            @Override
                            public void onResult(int type) {

                            }
                        });
            }
        });
        this.textButton.setOnClickListener(this);
        this.dateButton.setOnClickListener(this);
        this.imageButton.setOnClickListener(this);
        this.serialButton.setOnClickListener(this);
        this.lineButton.setOnClickListener(this);
        this.barcodeButton.setOnClickListener(this);
        this.qrButton.setOnClickListener(this);
        this.previewButton.setOnClickListener(this);
        this.deleteButton.setOnClickListener(this);

        this.firstTab.setOnClickListener(this::onFirstTabClick);
        this.secondTab.setOnClickListener(this::onSecondTabClick);
        this.thirdTab.setOnClickListener(this::onThirdTabClick);

        this.textEditButton.setOnClickListener(this::onTextEditClick);

        this.dateFormatButton.setOnClickListener(this::onDateFormatClick);

        this.fontText.setOnClickListener(this::onFontClick);
        this.rotationText.setOnClickListener(view -> showRotationDialog(view));

        this.upButton.setOnClickListener(this);
        this.downButton.setOnClickListener(this);
        this.leftButton.setOnClickListener(this);
        this.rightButton.setOnClickListener(this);

        this.heightStepper.setOnValueChangeListener(this);
        this.spacingStepper.setOnValueChangeListener(this);
        this.scaleStepper.setOnValueChangeListener(this);
        this.barHeightStepper.setOnValueChangeListener(this);
        this.multipleStepper.setOnValueChangeListener(this);

        this.yesNoText.setOnClickListener(view -> showYesNoDialog(view));

        findViewById(R.id.iv_back).setOnClickListener(view -> closeActivity(view));
        this.saveButton.setOnClickListener(view -> onSaveClick(view));
    }

    /**
     * Persists the name in preferences, deletes any old file and builds a fresh Properties object
     * in which every key of item i starts with "list" plus i. For example, the first text item's
     * content goes under "list0WordInfo_Word". "size" records how many indices follow. Values
     * passed to setProperty directly, rather than through String.valueOf, must not be null,
     * because Properties throws NullPointerException on null values and nothing here catches it.
     */
    public void saveConfig(String value) {
        PreferenceUtils.putString(this, "file_name", value);
        String path = this.configDir + value + ".config";
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
        this.properties = new Properties();
        this.properties.setProperty("size", String.valueOf(this.items.size()));
        for (int i = 0; i < this.items.size(); i++) {
            int type = this.items.get(i).getType();
            switch (type) {
                case 0:
                    TextInfo textInfo = (TextInfo) this.items.get(i);
                    this.properties.setProperty("list" + String.valueOf(i) + "WordInfo_OneWordHeight", String.valueOf(textInfo.getLineHeight()));
                    this.properties.setProperty("list" + String.valueOf(i) + "WordInfo_OneWordWidth", String.valueOf(textInfo.getFontSize()));
                    this.properties.setProperty("list" + String.valueOf(i) + "WordInfo_Word", textInfo.getText());
                    // The ratio is cast to int before writing, so 1.5 is stored as 1.
                    this.properties.setProperty("list" + String.valueOf(i) + "WordInfo_RatioWH", String.valueOf((int) textInfo.getScaleRatio()));
                    this.properties.setProperty("list" + String.valueOf(i) + "WordInfo_Interval", String.valueOf(textInfo.getCharSpacing()));
                    this.properties.setProperty("list" + String.valueOf(i) + "WordInfo_Font", String.valueOf(textInfo.getFontType()));
                    this.properties.setProperty("list" + String.valueOf(i) + "WordInfo_FontType", String.valueOf(textInfo.getFontStyle()));
                    this.properties.setProperty("list" + String.valueOf(i) + "id", String.valueOf(textInfo.getId()));
                    this.properties.setProperty("list" + String.valueOf(i) + "tag", String.valueOf(textInfo.getPageIndex()));
                    this.properties.setProperty("list" + String.valueOf(i) + "isshang", String.valueOf(textInfo.isUnderline()));
                    this.properties.setProperty("list" + String.valueOf(i) + "iszuo", String.valueOf(textInfo.isItalic()));
                    this.properties.setProperty("list" + String.valueOf(i) + "jshang", String.valueOf(textInfo.getAlignment()));
                    this.properties.setProperty("list" + String.valueOf(i) + "jzuo", String.valueOf(textInfo.getVerticalAlign()));
                    this.properties.setProperty("list" + String.valueOf(i) + "bigkuo", String.valueOf(textInfo.getTextTop()));
                    this.properties.setProperty("list" + String.valueOf(i) + "biggao", String.valueOf(textInfo.getTextLeft()));
                    // The font name is written only when present, since a null value would make
                    // setProperty throw.
                    if (textInfo.getEbName() != null) {
                        this.properties.setProperty("list" + String.valueOf(i) + "fontname", String.valueOf(textInfo.getEbName()));
                    }
                    // The flag is written as one of the two literal strings chosen here rather
                    // than through String.valueOf, so those exact spellings form part of the file
                    // format.
                    if (textInfo.isFloating()) {
                        this.properties.setProperty("list" + String.valueOf(i) + "WordInfo_fujianju", "true");
                    } else {
                        this.properties.setProperty("list" + String.valueOf(i) + "WordInfo_fujianju", "flase");
                    }
                    // rxx and rx are written only when bold is set, so readers must treat them as
                    // optional keys.
                    if (!textInfo.isBold()) {
                        this.properties.setProperty("list" + String.valueOf(i) + "isDian", "false");
                    } else {
                        this.properties.setProperty("list" + String.valueOf(i) + "isDian", "true");
                        this.properties.setProperty("list" + String.valueOf(i) + "rxx", String.valueOf(textInfo.getIndentLeft()));
                        this.properties.setProperty("list" + String.valueOf(i) + "rx", String.valueOf(textInfo.getIndentFirst()));
                    }
                    break;
                // Picked images store their width under OneHt and their height under OneWid, plus
                // the file path and the aspect ratio set when the image was picked.
                case 1:
                    SizedPicInfo sizedPicInfo = (SizedPicInfo) this.items.get(i);
                    this.properties.setProperty("list" + String.valueOf(i) + "OneHt", String.valueOf(sizedPicInfo.getWidth()));
                    this.properties.setProperty("list" + String.valueOf(i) + "OneWid", String.valueOf(sizedPicInfo.getHeight()));
                    this.properties.setProperty("list" + String.valueOf(i) + "path", String.valueOf(sizedPicInfo.getPath()));
                    this.properties.setProperty("list" + String.valueOf(i) + "scale", String.valueOf(sizedPicInfo.getScale()));
                    break;
                // Types 2 and 3 are both DateTimeInfo and share one set of keys, including the
                // separators, digit counts and day, month and year deltas read back on load.
                case 2:
                case 3:
                    DateTimeInfo dateTimeInfo = (DateTimeInfo) this.items.get(i);
                    this.properties.setProperty("list" + String.valueOf(i) + "DateTimeInfo_OneWordHeight", String.valueOf(dateTimeInfo.getLineHeight()));
                    this.properties.setProperty("list" + String.valueOf(i) + "DateTimeInfo_OneWordWidth", String.valueOf(dateTimeInfo.getFontSize()));
                    this.properties.setProperty("list" + String.valueOf(i) + "DateTimeInfo_Word", dateTimeInfo.getText());
                    this.properties.setProperty("list" + String.valueOf(i) + "DateTimeInfo_RatioWH", String.valueOf((int) dateTimeInfo.getScaleRatio()));
                    this.properties.setProperty("list" + String.valueOf(i) + "DateTimeInfo_Interval", String.valueOf(dateTimeInfo.getCharSpacing()));
                    this.properties.setProperty("list" + String.valueOf(i) + "DateTimeInfo_Font", String.valueOf(dateTimeInfo.getFontType()));
                    this.properties.setProperty("list" + String.valueOf(i) + "DateTimeInfo_FontType", String.valueOf(dateTimeInfo.getFontStyle()));
                    this.properties.setProperty("list" + String.valueOf(i) + "id", String.valueOf(dateTimeInfo.getId()));
                    this.properties.setProperty("list" + String.valueOf(i) + "tag", String.valueOf(dateTimeInfo.getPageIndex()));
                    this.properties.setProperty("list" + String.valueOf(i) + "isshang", String.valueOf(dateTimeInfo.isUnderline()));
                    this.properties.setProperty("list" + String.valueOf(i) + "iszuo", String.valueOf(dateTimeInfo.isItalic()));

                    this.properties.setProperty("list" + String.valueOf(i) + "jshang", String.valueOf(dateTimeInfo.getAlignment()));
                    this.properties.setProperty("list" + String.valueOf(i) + "jzuo", String.valueOf(dateTimeInfo.getVerticalAlign()));

                    // The picker position stored as mode goes under dateType; after loading it
                    // indexes dateFormatNames in showItemProperties.
                    this.properties.setProperty("list" + String.valueOf(i) + "dateType", String.valueOf(dateTimeInfo.getMode()));

                    if (dateTimeInfo.isBold()) {
                        this.properties.setProperty("list" + String.valueOf(i) + "isDian", "true");
                        this.properties.setProperty("list" + String.valueOf(i) + "rxx", String.valueOf(dateTimeInfo.getIndentLeft()));
                        this.properties.setProperty("list" + String.valueOf(i) + "rx", String.valueOf(dateTimeInfo.getIndentFirst()));
                    } else {
                        this.properties.setProperty("list" + String.valueOf(i) + "isDian", "false");
                    }
                    if (dateTimeInfo.isFloating()) {
                        this.properties.setProperty("list" + String.valueOf(i) + "DateTimeInfo_fujianju", "true");
                    } else {
                        this.properties.setProperty("list" + String.valueOf(i) + "DateTimeInfo_fujianju", "flase");
                    }
                    if (dateTimeInfo.isNeedDate()) {
                        this.properties.setProperty("list" + String.valueOf(i) + "DateTimeInfo_isNeedDate", "true");
                    } else {
                        this.properties.setProperty("list" + String.valueOf(i) + "DateTimeInfo_isNeedDate", "flase");
                    }
                    if (dateTimeInfo.isNeedTime()) {
                        this.properties.setProperty("list" + String.valueOf(i) + "DateTimeInfo_isNeedTime", "true");
                    } else {
                        this.properties.setProperty("list" + String.valueOf(i) + "DateTimeInfo_isNeedTime", "flase");
                    }

                    this.properties.setProperty("list" + String.valueOf(i) + "DateTimeInfo_SeparatorYear", dateTimeInfo.getSeparatorYear());
                    this.properties.setProperty("list" + String.valueOf(i) + "DateTimeInfo_SeparatorMonth", dateTimeInfo.getSeparatorMonth());
                    this.properties.setProperty("list" + String.valueOf(i) + "DateTimeInfo_SeparatorDay", dateTimeInfo.getSeparatorDay());
                    this.properties.setProperty("list" + String.valueOf(i) + "DateTimeInfo_SeparatorHour", dateTimeInfo.getSeparatorHour());
                    this.properties.setProperty("list" + String.valueOf(i) + "DateTimeInfo_SeparatorMinute", dateTimeInfo.getSeparatorMinute());
                    this.properties.setProperty("list" + String.valueOf(i) + "DateTimeInfo_SeparatorSecond", dateTimeInfo.getSeparatorSecond());
                    this.properties.setProperty("list" + String.valueOf(i) + "DateTimeInfo_getDateposition", String.valueOf(dateTimeInfo.getDatePosition()));
                    this.properties.setProperty("list" + String.valueOf(i) + "DateTimeInfo_getTimeposition", String.valueOf(dateTimeInfo.getTimePosition()));
                    this.properties.setProperty("list" + String.valueOf(i) + "DateTimeInfo_Format", dateTimeInfo.buildFormat());
                    this.properties.setProperty("list" + String.valueOf(i) + "DateTimeInfo_FormatDate", String.valueOf(dateTimeInfo.getFormatDate()));
                    this.properties.setProperty("list" + String.valueOf(i) + "DateTimeInfo_FormatTime", String.valueOf(dateTimeInfo.getFormatTime()));
                    this.properties.setProperty("list" + String.valueOf(i) + "DateTimeInfo_DeltaYear", String.valueOf(dateTimeInfo.getDeltaYear()));
                    this.properties.setProperty("list" + String.valueOf(i) + "DateTimeInfo_DeltaMonth", String.valueOf(dateTimeInfo.getDeltaMonth()));
                    this.properties.setProperty("list" + String.valueOf(i) + "DateTimeInfo_DeltaDay", String.valueOf(dateTimeInfo.getDeltaDay()));
                    this.properties.setProperty("list" + String.valueOf(i) + "DateTimeInfo_DigitYear", String.valueOf(dateTimeInfo.getDigitYear()));
                    this.properties.setProperty("list" + String.valueOf(i) + "DateTimeInfo_DigitMonth", String.valueOf(dateTimeInfo.getDigitMonth()));
                    this.properties.setProperty("list" + String.valueOf(i) + "DateTimeInfo_DigitDay", String.valueOf(dateTimeInfo.getDigitDay()));
                    this.properties.setProperty("list" + String.valueOf(i) + "DateTimeInfo_DigitHour", String.valueOf(dateTimeInfo.getDigitHour()));
                    this.properties.setProperty("list" + String.valueOf(i) + "DateTimeInfo_DigitMinute", String.valueOf(dateTimeInfo.getDigitMinute()));
                    this.properties.setProperty("list" + String.valueOf(i) + "DateTimeInfo_DigitSecond", String.valueOf(dateTimeInfo.getDigitSecond()));
                    this.properties.setProperty("list" + String.valueOf(i) + "DateTimeInfo_TimeMode", String.valueOf(dateTimeInfo.getTimeMode()));
                    this.properties.setProperty("list" + String.valueOf(i) + "DateTimeInfo_Theformat", String.valueOf(dateTimeInfo.getTheFormat()));
                    this.properties.setProperty("list" + String.valueOf(i) + "DateTimeInfo_Isc", String.valueOf(dateTimeInfo.getIscFlag()));
                    break;
                // Serial counters store their start value from getCheckCode and their end value
                // from getFillCode; menuSerial starts them at "000" and "999". The step is taken
                // from getCopies and the counter kind from getPageOrientation.
                case 4:
                    //序号配置
                    PageTextInfo pageTextInfo = (PageTextInfo) this.items.get(i);
                    this.properties.setProperty("list" + String.valueOf(i) + "SerialNumberInfo_OneWordHeight", String.valueOf(pageTextInfo.getLineHeight()));
                    this.properties.setProperty("list" + String.valueOf(i) + "SerialNumberInfo_OneWordWidth", String.valueOf(pageTextInfo.getFontSize()));
                    this.properties.setProperty("list" + String.valueOf(i) + "SerialNumberInfo_Word", pageTextInfo.getText());
                    this.properties.setProperty("list" + String.valueOf(i) + "SerialNumberInfo_RatioWH", String.valueOf((int) pageTextInfo.getScaleRatio()));
                    this.properties.setProperty("list" + String.valueOf(i) + "SerialNumberInfo_Interval", String.valueOf(pageTextInfo.getCharSpacing()));
                    this.properties.setProperty("list" + String.valueOf(i) + "SerialNumberInfo_Font", String.valueOf(pageTextInfo.getFontType()));
                    this.properties.setProperty("list" + String.valueOf(i) + "SerialNumberInfo_FontType", String.valueOf(pageTextInfo.getFontStyle()));
                    this.properties.setProperty("list" + String.valueOf(i) + "SerialNumberInfo_Digit", String.valueOf(pageTextInfo.getMaxLines()));
                    this.properties.setProperty("list" + String.valueOf(i) + "SerialNumberInfo_ValueStart", pageTextInfo.getCheckCode());
                    this.properties.setProperty("list" + String.valueOf(i) + "SerialNumberInfo_ValueEnd", pageTextInfo.getFillCode());
                    this.properties.setProperty("list" + String.valueOf(i) + "SerialNumberInfo_Step", String.valueOf(pageTextInfo.getCopies()));
                    this.properties.setProperty("list" + String.valueOf(i) + "SerialNumberInfo_CirculationTime", String.valueOf(pageTextInfo.getPageMode()));
                    this.properties.setProperty("list" + String.valueOf(i) + "SerialNumberInfo_oneCirculationTime", String.valueOf(pageTextInfo.getDensity()));
                    this.properties.setProperty("list" + String.valueOf(i) + "SerialNumberInfo_CirculationTime", String.valueOf(pageTextInfo.getPageMode()));
                    this.properties.setProperty("list" + String.valueOf(i) + "SerialNumberInfo_numberType", String.valueOf(pageTextInfo.getPageOrientation()));
                    this.properties.setProperty("list" + String.valueOf(i) + "id", String.valueOf(pageTextInfo.getId()));
                    this.properties.setProperty("list" + String.valueOf(i) + "tag", String.valueOf(pageTextInfo.getPageIndex()));
                    this.properties.setProperty("list" + String.valueOf(i) + "isshang", String.valueOf(pageTextInfo.isUnderline()));
                    this.properties.setProperty("list" + String.valueOf(i) + "iszuo", String.valueOf(pageTextInfo.isItalic()));
                    this.properties.setProperty("list" + String.valueOf(i) + "jshang", String.valueOf(pageTextInfo.getAlignment()));
                    this.properties.setProperty("list" + String.valueOf(i) + "jzuo", String.valueOf(pageTextInfo.getVerticalAlign()));
                    if (pageTextInfo.isBold()) {
                        this.properties.setProperty("list" + String.valueOf(i) + "isDian", "true");
                        this.properties.setProperty("list" + String.valueOf(i) + "rxx", String.valueOf(pageTextInfo.getIndentLeft()));
                        this.properties.setProperty("list" + String.valueOf(i) + "rx", String.valueOf(pageTextInfo.getIndentFirst()));
                    } else {
                        this.properties.setProperty("list" + String.valueOf(i) + "isDian", "false");
                    }
                    if (pageTextInfo.isFloating()) {
                        this.properties.setProperty("list" + String.valueOf(i) + "SerialNumberInfo_fujianju", "true");
                    } else {
                        this.properties.setProperty("list" + String.valueOf(i) + "SerialNumberInfo_fujianju", "flase");
                    }
                    break;
                case 5:
                case 6:
                    PageConfig pageConfig = (PageConfig) this.items.get(i);
                    // The path is rebuilt as title, real width and real height joined by "-"
                    // before any key is written, so both the CodeContent key here and the common
                    // Path key below carry the current content and size.
                    pageConfig.setPath(pageConfig.getTitle() + "-" + pageConfig.getRealWidth() + "-" + pageConfig.getRealHeight());
                    this.properties.setProperty("list" + String.valueOf(i) + "CodePicInfo_CodeContent", pageConfig.getPath());
                    this.properties.setProperty("list" + String.valueOf(i) + "id", String.valueOf(pageConfig.getId()));
                    this.properties.setProperty("list" + String.valueOf(i) + "tag", String.valueOf(pageConfig.getPageIndex()));
                    // Barcodes (type 5) add the yes or no flag and the multiple; QR codes (type 6)
                    // add their own flag and count.
                    if (pageConfig.getType() == 5) {
                        this.properties.setProperty("list" + String.valueOf(i) + "isxian", String.valueOf(pageConfig.isEnabled()));
                        this.properties.setProperty("list" + String.valueOf(i) + "codeMultiples", String.valueOf(pageConfig.getCopies()));
                    }
                    if (pageConfig.getType() == 6) {
                        this.properties.setProperty("list" + String.valueOf(i) + "pointbool", String.valueOf(pageConfig.isChecked()));
                        this.properties.setProperty("list" + String.valueOf(i) + "pointnum", String.valueOf(pageConfig.getCount()));
                    }
                    break;
                // Line items store their offsets under the same OneHt and OneWid keys that images
                // use.
                case 7:
                    PicOffsetInfo picOffsetInfo = (PicOffsetInfo) this.items.get(i);
                    this.properties.setProperty("list" + String.valueOf(i) + "OneHt", String.valueOf(picOffsetInfo.getOffsetX()));
                    this.properties.setProperty("list" + String.valueOf(i) + "OneWid", String.valueOf(picOffsetInfo.getOffsetY()));
                    this.properties.setProperty("list" + String.valueOf(i) + "path", String.valueOf(picOffsetInfo.getPath()));
                    break;
                default:
                    break;
            }
            // Written for every item, including unknown types that fall to default. Sizes and
            // positions are cast to int, so 12.9 is stored as 12.
            this.properties.setProperty("list" + String.valueOf(i) + "Type", String.valueOf(type));
            this.properties.setProperty("list" + String.valueOf(i) + "RealWidthPX", String.valueOf((int) this.items.get(i).getRealWidth()));
            this.properties.setProperty("list" + String.valueOf(i) + "RealHeightPX", String.valueOf((int) this.items.get(i).getRealHeight()));
            this.properties.setProperty("list" + String.valueOf(i) + "RealLocXPX", String.valueOf((int) this.items.get(i).getRealLocX()));
            this.properties.setProperty("list" + String.valueOf(i) + "RealLocYPX", String.valueOf((int) this.items.get(i).getRealLocY()));
            this.properties.setProperty("list" + String.valueOf(i) + "PhoneWidthPX", String.valueOf((int) this.items.get(i).getPhoneWidth()));
            this.properties.setProperty("list" + String.valueOf(i) + "PhoneHeightPX", String.valueOf((int) this.items.get(i).getPhoneHeight()));
            this.properties.setProperty("list" + String.valueOf(i) + "PhoneLocXPX", String.valueOf((int) this.items.get(i).getPhoneLocX()));
            this.properties.setProperty("list" + String.valueOf(i) + "PhoneLocYPX", String.valueOf((int) this.items.get(i).getPhoneLocY()));
            this.properties.setProperty("list" + String.valueOf(i) + "Path", String.valueOf(this.items.get(i).getPath()));
            this.properties.setProperty("list" + String.valueOf(i) + "Id", String.valueOf(this.items.get(i).getId()));
            this.properties.setProperty("list" + String.valueOf(i) + "RealLocXPX", String.valueOf((int) this.items.get(i).getRealLocX()));
            this.properties.setProperty("list" + String.valueOf(i) + "RealLocYPX", String.valueOf((int) this.items.get(i).getRealLocY()));
            this.properties.setProperty("list" + String.valueOf(i) + "PhoneWidthPX", String.valueOf((int) this.items.get(i).getPhoneWidth()));
            this.properties.setProperty("list" + String.valueOf(i) + "PhoneHeightPX", String.valueOf((int) this.items.get(i).getPhoneHeight()));
            this.properties.setProperty("list" + String.valueOf(i) + "PhoneLocXPX", String.valueOf((int) this.items.get(i).getPhoneLocX()));

            this.properties.setProperty("list" + String.valueOf(i) + "Path0to9", String.valueOf(this.items.get(i).getPath09()));
            this.properties.setProperty("list" + String.valueOf(i) + "Direction", String.valueOf(this.items.get(i).getDirection()));

            this.properties.setProperty("list" + String.valueOf(i) + "jiancu", String.valueOf(this.items.get(i).getZoneId()));
        }
        // Only a successful write with request type 1 builds a PrintDataBuilder for the new name
        // and opens the loading dialog that MyReceiver later closes.
        if (saveProperties(this.configDir, value + ".config", this.properties) && this.requestType == 1) {
            new PrintDataBuilder(value);
            UIHelper.showDialogForLoading(this, "文件正在下发", true);
        }

    }

    /**
     * Order matters here: views are looked up before anything uses them, the render scale is set
     * before any item view exists, zoomRatio is computed before initRulers uses it, and initRulers
     * creates canvasLayout before setupCanvasListeners attaches to it.
     */
    @Override
    public void initViews() {
        this.horizontalScroll = findViewById(R.id.horizontalScroll);
        this.verticalScroll = findViewById(R.id.scrollView);
        this.canvasContainer = findViewById(R.id.drawerLayout);
        this.textButton = findViewById(R.id.menuText);
        this.dateButton = findViewById(R.id.menuDate);
        this.imageButton = findViewById(R.id.menuImage);
        this.serialButton = findViewById(R.id.menuSerial);
        this.lineButton = findViewById(R.id.menuLine);
        this.barcodeButton = findViewById(R.id.menuBarcode);
        this.qrButton = findViewById(R.id.menuQR);
        this.previewButton = findViewById(R.id.menuPreview);
        this.deleteButton = findViewById(R.id.menuDelete);
        this.propertyPanel = findViewById(R.id.tabContainer);
        this.firstTab = findViewById(R.id.tabFirst);
        this.secondTab = findViewById(R.id.tabSecond);
        this.thirdTab = findViewById(R.id.tabThird);
        this.contentPanel = findViewById(R.id.panelRoot);
        this.tabOnePanel = findViewById(R.id.tabOneContainer);
        this.textEditButton = findViewById(R.id.textEditButton);
        findViewById(R.id.contentLabel);
        this.contentText = findViewById(R.id.contentText);
        this.dateFormatButton = findViewById(R.id.dateFormatButton);
        this.dateTitleText = findViewById(R.id.dateTitleText);
        this.formatText = findViewById(R.id.formatText);
        this.tabTwoPanel = findViewById(R.id.tabTwoContainer);
        this.sizePanel = findViewById(R.id.sizePanel);
        this.fontText = findViewById(R.id.fontText);
        this.heightStepper = findViewById(R.id.heightStepper);
        this.rotationText = findViewById(R.id.rotationText);
        this.spacingStepper = findViewById(R.id.spacingStepper);
        this.qrPanel = findViewById(R.id.qrPanel);
        this.scaleStepper = findViewById(R.id.scaleStepper);
        this.countPanel = findViewById(R.id.countPanel);
        this.barHeightStepper = findViewById(R.id.barHeightStepper);
        this.multipleStepper = findViewById(R.id.multipleStepper);
        this.yesNoText = findViewById(R.id.yesNoText);
        this.thirdPanel = findViewById(R.id.tabThirdContainer);
        findViewById(R.id.helpLayout);
        this.upButton = findViewById(R.id.buttonArrowUp);
        this.downButton = findViewById(R.id.buttonArrowDown);
        this.leftButton = findViewById(R.id.buttonArrowLeft);
        this.rightButton = findViewById(R.id.buttonArrowRight);
        this.saveButton = findViewById(R.id.saveButton);
        this.deleteButton.setVisibility(View.INVISIBLE);
        this.contentPanel.setVisibility(View.GONE);
        this.propertyPanel.setVisibility(View.GONE);

        this.spacingStepper.setMinValue(0);

        // Sets the static FreedonDrawImageView scale before any item view is created.
        setupRenderScale();

        setupScrollListeners();

        WindowManager manager = (WindowManager) getBaseContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(metrics);
        this.screenWidth = metrics.widthPixels;
        // For example, 1080 pixels gives 1.08; the same ratio is saved in preferences under
        // "zoom".
        zoomRatio = this.screenWidth / 1000.0F;
        PreferenceUtils.putFloat(this, "zoom", zoomRatio);

        //初始化标尺
        initRulers();

        setupCanvasListeners();

        this.pendingResume = 0;
        // items is static, so a new list here stops a new activity instance from showing items
        // left by an earlier one.
        this.items = new ArrayList<>();
        this.receiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.selrador.inkjet.udpService.receive");
        // Registered with a broadcast permission, so Android delivers only broadcasts from senders
        // that hold that permission. onDestroy unregisters it.
        registerReceiver(receiver, filter, "com.selrador.inkjet.permission.UDP", null);
        TextView title = findViewById(R.id.tv_title);
        title.setText(R.string.content_edit);

    }

    /**
     * Resets all three tabs to the unselected style for the current day or night theme, hides
     * every panel, then highlights tab 1, 2 or 3 and shows its panel. Any other index leaves every
     * panel hidden.
     */
    public final void switchTab(int index) {
        // Text color for the selected tab; the night branch replaces it with the night variant.
        int accent = getResources().getColor(R.color.nav_unselected);
        if (!nightMode){
            this.firstTab.setBackgroundResource(R.drawable.tab_first);
            this.secondTab.setBackgroundResource(R.drawable.tab_first);
            this.thirdTab.setBackgroundResource(R.drawable.tab_first);
            this.firstTab.setTextColor(getResources().getColor(R.color.primary_text_default_material_light));
            this.secondTab.setTextColor(getResources().getColor(R.color.primary_text_default_material_light));
            this.thirdTab.setTextColor(getResources().getColor(R.color.primary_text_default_material_light));
            accent = getResources().getColor(R.color.nav_unselected);
        }else {
            this.firstTab.setBackgroundResource(R.color.tab_background_night);
            this.secondTab.setBackgroundResource(R.color.tab_background_night);
            this.thirdTab.setBackgroundResource(R.color.tab_background_night);
            this.firstTab.setTextColor(getResources().getColor(R.color.primary_text_default_material_dark));
            this.secondTab.setTextColor(getResources().getColor(R.color.primary_text_default_material_dark));
            this.thirdTab.setTextColor(getResources().getColor(R.color.primary_text_default_material_dark));
            accent = getResources().getColor(R.color.nav_unselected_night);
        }
        this.firstTab.setTypeface(null, Typeface.NORMAL);
        this.secondTab.setTypeface(null, Typeface.NORMAL);
        this.thirdTab.setTypeface(null, Typeface.NORMAL);
        this.tabOnePanel.setVisibility(View.GONE);
        this.tabTwoPanel.setVisibility(View.GONE);
        this.thirdPanel.setVisibility(View.GONE);
        switch (index) {
            case 1:
                this.firstTab.setBackgroundResource(R.drawable.tab_selected);
                this.firstTab.setTextColor(accent);
                this.firstTab.setTypeface(null, Typeface.BOLD);
                this.tabOnePanel.setVisibility(View.VISIBLE);
                break;
            case 2:
                this.secondTab.setBackgroundResource(R.drawable.tab_selected);
                this.secondTab.setTextColor(accent);
                this.secondTab.setTypeface(null, Typeface.BOLD);
                this.tabTwoPanel.setVisibility(View.VISIBLE);
                break;
            case 3:
                this.thirdTab.setBackgroundResource(R.drawable.tab_selected);
                this.thirdTab.setTextColor(accent);
                this.thirdTab.setTypeface(null, Typeface.BOLD);
                this.thirdPanel.setVisibility(View.VISIBLE);
                break;
        }
    }
    /**
     * Acts only while an item is selected. It clears the selection, removes the view with
     * selectedId, then drops the first list entry with that id and returns. With no selection, or
     * when no entry matches, it falls through to the "choose an item" toast.
     */
    public void deleteSelected() {
        if (this.selectionState == 1) {
            this.selectionState = 0;
            this.canvasLayout.removeChildById(this.selectedId);
            for (int i = 0; i < this.items.size(); i++) {
                if (this.items.get(i).getId() == this.selectedId) {
                    this.items.remove(i);
                    return;
                }
            }
        }
        Toast.makeText(this, "请选择你要删除的条目", Toast.LENGTH_SHORT).show();
    }

     /**
      * Removes each item's view by id before clearing the list. selectedId is left at the last
      * item's id, or unchanged when the list is empty.
      */
     public void clearItems(){
        for (int i =0; i < items.size(); i++){
            this.selectedId = this.items.get(i).getId();
            this.canvasLayout.removeChildById(this.selectedId);
        }
        items.clear();
     }

    /**
     * Runs only while selectionState is 1. It finds the item whose id equals selectedId, stores it
     * as selectedItem and currentType, then shows the controls for that type and fills them with
     * the item's values. If no item matches, the three panels are shown but nothing is filled in.
     */
    public void showItemProperties() {


        if ( this.selectionState == 1) {
            this.contentPanel.setVisibility(View.VISIBLE);
            this.propertyPanel.setVisibility(View.VISIBLE);
            this.deleteButton.setVisibility(View.VISIBLE);
            for (int i = 0; i < this.items.size(); i++) {
                if (this.items.get(i).getId() == this.selectedId) {
                    selectedItem = this.items.get(i);
                    this.currentType = selectedItem.getType();
                    switch (this.currentType) {
                        // Text items show the content editor and the size panel, and load line
                        // height, spacing, font name and rotation label into their controls.
                        case 0:
                            if (this.currentType != this.lastType) {
                                switchTab(1);
                                this.lastType = this.currentType;
                            }
                            this.firstTab.setText(R.string.text);
                            this.firstTab.setVisibility(View.VISIBLE);
                            this.secondTab.setVisibility(View.VISIBLE);
                            this.textEditButton.setVisibility(View.VISIBLE);
                            this.dateFormatButton.setVisibility(View.GONE);
                            this.contentText.setText(((TextInfo) selectedItem).getText());
                            this.sizePanel.setVisibility(View.VISIBLE);
                            this.qrPanel.setVisibility(View.GONE);
                            this.countPanel.setVisibility(View.GONE);
                            this.heightStepper.setValue(((TextInfo) selectedItem).getLineHeight());
                            this.spacingStepper.setValue(((TextInfo) selectedItem).getCharSpacing());
                            this.fontText.setText(((TextInfo) selectedItem).getEbName());
                            this.rotationText.setText(DirectionCodes.decode(((TextInfo) selectedItem).getDirection()));
                            break;
                        // Images have no first tab; the scale stepper shows the image's width, and
                        // onStepChanged derives the height from it.
                        case 1:
                            if (this.currentType != this.lastType) {
                                switchTab(2);
                                this.lastType = this.currentType;
                            }
                            this.firstTab.setVisibility(View.GONE);
                            this.secondTab.setVisibility(View.VISIBLE);
                            this.sizePanel.setVisibility(View.GONE);
                            this.qrPanel.setVisibility(View.VISIBLE);
                            this.countPanel.setVisibility(View.GONE);
                            this.scaleStepper.setValue(((SizedPicInfo) selectedItem).getWidth());
                            break;
                        // Dates show the format picker instead of the text editor. The format
                        // label is taken from dateFormatNames by the stored mode.
                        case 2:
                        case 3:
                            if (this.currentType != this.lastType) {
                                switchTab(1);
                                this.lastType = this.currentType;
                            }
                            this.firstTab.setText(R.string.date);
                            this.dateTitleText.setText(R.string.date);
                            this.firstTab.setVisibility(View.VISIBLE);
                            this.secondTab.setVisibility(View.VISIBLE);
                            this.textEditButton.setVisibility(View.GONE);
                            this.dateFormatButton.setVisibility(View.VISIBLE);
                            this.formatText.setText(dateFormatNames[((DateTimeInfo) selectedItem).getMode()]);
                            this.sizePanel.setVisibility(View.VISIBLE);
                            this.qrPanel.setVisibility(View.GONE);
                            this.countPanel.setVisibility(View.GONE);
                            this.heightStepper.setValue(((TextInfo) selectedItem).getLineHeight());
                            this.spacingStepper.setValue(((TextInfo) selectedItem).getCharSpacing());
                            this.fontText.setText(((TextInfo) selectedItem).getEbName());
                            this.rotationText.setText(DirectionCodes.decode(((TextInfo) selectedItem).getDirection()));
                            break;
                        // Serial counters reuse the format picker row to choose counter 1 or 2,
                        // following the page orientation.
                        case 4:
                            if (this.currentType != this.lastType) {
                                switchTab(1);
                                this.lastType = this.currentType;
                            }
                            this.firstTab.setText(R.string.serial);
                            this.dateTitleText.setText(R.string.serial);
                            this.firstTab.setVisibility(View.VISIBLE);
                            this.secondTab.setVisibility(View.VISIBLE);
                            this.textEditButton.setVisibility(View.GONE);
                            this.dateFormatButton.setVisibility(View.VISIBLE);
                            this.sizePanel.setVisibility(View.VISIBLE);
                            this.qrPanel.setVisibility(View.GONE);
                            this.countPanel.setVisibility(View.GONE);
                            if (((PageTextInfo) selectedItem).getPageOrientation() == 0) {
                                this.formatText.setText(R.string.counter_1);
                            } else {
                                this.formatText.setText(R.string.counter_2);
                            }
                            this.heightStepper.setValue(((PageTextInfo) selectedItem).getLineHeight());
                            this.spacingStepper.setValue(((PageTextInfo) selectedItem).getCharSpacing());
                            this.fontText.setText(((PageTextInfo) selectedItem).getEbName());
                            this.rotationText.setText(DirectionCodes.decode(((PageTextInfo) selectedItem).getDirection()));
                            break;
                        // Barcodes show the content editor and the count panel. The multiple
                        // stepper is capped at 3 and the bar height at 150, and the yes or no
                        // label follows isEnabled.
                        case 5:
                            if (this.currentType != this.lastType) {
                                switchTab(1);
                                this.lastType = this.currentType;
                            }
                            this.firstTab.setText(R.string.bar_code);
                            this.contentText.setText(((PageConfig) selectedItem).getTitle());
                            this.firstTab.setVisibility(View.VISIBLE);
                            this.secondTab.setVisibility(View.VISIBLE);
                            this.textEditButton.setVisibility(View.VISIBLE);
                            this.dateFormatButton.setVisibility(View.GONE);
                            this.sizePanel.setVisibility(View.GONE);
                            this.qrPanel.setVisibility(View.GONE);
                            this.countPanel.setVisibility(View.VISIBLE);
                            this.multipleStepper.setValue(((PageConfig) selectedItem).getCopies());
                            this.barHeightStepper.setValue((int) ((PageConfig) selectedItem).getRealHeight());
                            this.multipleStepper.setMaxValue(3);
                            this.barHeightStepper.setMaxValue(150);
                            if (((PageConfig) selectedItem).isEnabled()) {
                                this.yesNoText.setText(R.string.yes);
                                break;
                            } else {
                                this.yesNoText.setText(R.string.no);
                                break;
                            }
                        // QR codes are square, so the scale stepper shows only the real height.
                        case 6:
                            if (this.currentType != this.lastType) {
                                switchTab(1);
                                this.lastType = this.currentType;
                            }
                            this.firstTab.setText(R.string.bar_code);
                            this.contentText.setText(((PageConfig) selectedItem).getTitle());
                            this.firstTab.setVisibility(View.VISIBLE);
                            this.secondTab.setVisibility(View.VISIBLE);
                            this.textEditButton.setVisibility(View.VISIBLE);
                            this.dateFormatButton.setVisibility(View.GONE);
                            this.sizePanel.setVisibility(View.GONE);
                            this.qrPanel.setVisibility(View.VISIBLE);
                            this.countPanel.setVisibility(View.GONE);
                            this.scaleStepper.setValue((int) ((PageConfig) selectedItem).getRealHeight());
                            break;
                        // Lines keep only the third tab, which holds the arrow buttons.
                        case 7:
                            if (this.currentType != this.lastType) {
                                switchTab(3);
                                this.lastType = this.currentType;
                            }
                            this.firstTab.setVisibility(View.GONE);
                            this.secondTab.setVisibility(View.GONE);
                            break;
                    }
                    new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                        }
                    }.sendEmptyMessageDelayed(1, 300);
                    return;
                }
            }
        }

    }

    /**
     * Clears the canvas first, then uses loadProperties only to check that the file exists. A
     * missing file shows an alert, except for request type 1, which goes on to
     * PrintDataBuilder.loadItems. That call reads configDir and the name itself and replaces the
     * items list; a view is then created for each item and placed at its stored phone position.
     */
    public void loadConfig(String value) {
        clearItems();

        this.properties = loadProperties(this.configDir + value + ".config");
        if (this.properties == null && this.requestType != 1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("提示");
            builder.setMessage("无此文件");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                }
            });
            builder.show();
            return;
        }
        this.items = PrintDataBuilder.loadItems(this.configDir, value);

        for (int i = 0; i < this.items.size(); i++) {
            FreedonDrawImageView view = new FreedonDrawImageView(this, false);
            view.setInfo(this.items.get(i));
            view.updateSize(zoomRatio, scaleFactor);
            // The tag carries the item id that the click, move and arrow handlers compare against;
            // the view id is offset by 100 just as in onEvent.
            view.setTag(Integer.valueOf(this.items.get(i).getId()));
            view.setId(Integer.valueOf(this.items.get(i).getId()) + 100);
            this.canvasLayout.addMovableView(view, this.items.get(i).getPhoneLocX(), this.items.get(i).getPhoneLocY());
        }

    }

    /**
     * View.setOnScrollChangeListener exists only from API 23. On those devices the top ruler is
     * moved down by the vertical scroll and the left ruler right by the horizontal scroll, so both
     * stay in view; on older devices they scroll away with the content.
     */
    public final void setupScrollListeners() {
        if (Build.VERSION.SDK_INT >= 23) {
            this.verticalScroll.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    if (topRuler != null) {
                        topRuler.setY(scrollY);
                    }
                }
            });
            this.horizontalScroll.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    if (leftRuler != null) {
                        leftRuler.setX(scrollX);
                    }
                }
            });
        }
    }

    /**
     * Static, so the value applies to every FreedonDrawImageView created afterwards.
     */
    public final void setupRenderScale() {
        FreedonDrawImageView.scale = 2.56D;
    }

    /**
     * Registers this activity for EventBus, which onDestroy must undo. A tap on empty canvas
     * clears the selection; the child listener handles selection, dragging and the delete icon.
     */
    public final void setupCanvasListeners() {

        EventBus.getDefault().register(this);
        canvasLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The selection is dropped first. The loop then resets each item view's background
                // and hides the panels; a null item in the list hides them and stops.
                selectionState = 0;
                if (items.size() > 0) {
                    // 子view下标与条目下标分开计数
                    int childIndex = 0;
                    for (int i = 0; i < items.size(); i++) {
                        if (items.get(i) == null) {
                            deleteButton.setVisibility(View.INVISIBLE);
                            contentPanel.setVisibility(View.GONE);
                            propertyPanel.setVisibility(View.GONE);
                            return ;
                        }

                        if(!(canvasLayout.getChildAt(i) instanceof FreedonDrawImageView)){
                            childIndex++;
                        }

                        final FreedonDrawImageView childAt = ((FreedonDrawImageView) canvasLayout.getChildAt(childIndex));
                        if(childAt!=null){
                            childAt.setBackground(ContextCompat.getDrawable(EditActivity.this, R.drawable.selector_none));
                            deleteButton.setVisibility(View.INVISIBLE);
                            contentPanel.setVisibility(View.GONE);
                            propertyPanel.setVisibility(View.GONE);
                            ChildrenFreedomMoveLayout.clearSelection();
                        }
                        childIndex++;
                    }
                }
            }
        });
        canvasLayout.setOnChildMoveListener(new ChildrenFreedomMoveLayout.OnChildMoveListener() {
            @Override
            public void onChildClick(int id) {
                // Stops the horizontal scroll view from taking the gesture away from the child.
                horizontalScroll.requestDisallowInterceptTouchEvent(true);
                selectionState = 1;
                selectedId = id;
                showItemProperties();
                for (int i = 0; i < items.size() + 1; ++i) {
                    if ((canvasLayout.getChildAt(i) instanceof FreedonDrawImageView)) {
                        FreedonDrawImageView childAt = (FreedonDrawImageView) canvasLayout.getChildAt(i);

                        if (((Integer) childAt.getTag()).intValue() == id) {
                            childAt.setBackground(ContextCompat.getDrawable(EditActivity.this, R.drawable.selector_check));
                        } else {
                            childAt.setBackground(ContextCompat.getDrawable(EditActivity.this, R.drawable.selector_none));
                        }
                    }
                }
            }

            @Override
            public void onChildLongPress(int id) {
                horizontalScroll.requestDisallowInterceptTouchEvent(true);
                selectedId = id;
                selectionState = 1;
            }

            // The delete icon deletes the selected item as the delete button does.
            @Override
            public void onChildDeleted(int id) {
                deleteButton.performClick();
            }

            @Override
            public void onTouchStateChanged(boolean isTouching) {
                horizontalScroll.requestDisallowInterceptTouchEvent(isTouching);
            }

            @Override
            public void onChildMove(int id, float xMove, float yMove, float oldX, float OldY,boolean state) {

                horizontalScroll.requestDisallowInterceptTouchEvent(true);


                final int[] loc = new int[2];
                final View movedChild = canvasLayout.findViewWithTag(id);
                if(movedChild!=null){
                    //获取当子view x,y轴的位置， loc[0] x loc[1] y
                    movedChild.getLocationInWindow(loc);
                    //获取当前子view宽
                    final int width = movedChild.getWidth();
                    //当前子view最大移动长度
                    final int right = (int) (zoomRatio * 15850.0F);
                    // Rightward scrolling needs the state flag set, the view's right edge past the
                    // screen, the view staying inside rightMax, and the previous x in the last
                    // eighth of the screen.
                    if (state
                            && loc[0] + width > screenWidth
                    ) {
                        int rightMax = right - 200;
                        if (width + xMove < rightMax // 不能超过边界
                                && oldX > screenWidth * 7 / 8
                        ) {
                            //自动滑动
                            horizontalScroll.scrollTo(horizontalScroll.getScrollX() +100, horizontalScroll.getScrollY());
                            movedChild.setX(movedChild.getX() + 100);

                        }
                    }

                    // Leftward scrolling needs the flag clear, the view's left edge off screen,
                    // xMove above 200, and the previous x in the first eighth of the screen.
                    if (!state
                            && loc[0] < 0
                    ) {
                        if (xMove > 200
                                && oldX < screenWidth/ 8
                        ) {
                            //自动滑动
                            horizontalScroll.scrollTo(horizontalScroll.getScrollX() -100, horizontalScroll.getScrollY());
                            movedChild.setX(movedChild.getX() - 100);
                        }
                    }

                }
                for (int i = 0; i < items.size() + 1; ++i) {
                    if ((canvasLayout.getChildAt(i) instanceof FreedonDrawImageView)) {
                        FreedonDrawImageView childAt = (FreedonDrawImageView) canvasLayout.getChildAt(i);
                        if (((Integer) childAt.getTag()).intValue() == id) {
                            childAt.setBackground(ContextCompat.getDrawable(EditActivity.this, R.drawable.selector_check));

                        } else {
                            childAt.setBackground(ContextCompat.getDrawable(EditActivity.this, R.drawable.selector_none));
                        }
                    }
                }
                // The first item with this id takes the reported position times scaleFactor as its
                // phone location; saveConfig writes it from there and loadConfig places the view
                // back at it.
                for (WordPicInfo item : items) {
                    if (item.getId() == id) {

                        item.setPhoneLocX((float) (xMove * scaleFactor));
                        item.setPhoneLocY((float) (yMove * scaleFactor));


                        item.setSelected(false);
                        break;
                    }
                }
            }
        });
    }

    @Override
    public void onStepChanged(View view, int value) {
        switch (view.getId()) {
            case R.id.barHeightStepper:
                ((PageConfig) selectedItem).setRealHeight(value);
                this.operationMode = 2;
                EventBus.getDefault().post(selectedItem);
                return;
            // Text height sets line height and font size to the same value.
            case R.id.heightStepper:
                ((TextInfo) selectedItem).setLineHeight(value);
                ((TextInfo) selectedItem).setFontSize(value);
                this.operationMode = 2;
                EventBus.getDefault().post(selectedItem);
                return;
            // The width is the Code128 module count of the displayed content times the multiple,
            // plus 10. Content encoding to 90 modules with a multiple of 2 gives 190.
            case R.id.multipleStepper:
                int length = new Code128Writer().encode(this.contentText.getText().toString()).length * value;
                ((PageConfig) selectedItem).setRealWidth(length + 10);
                this.operationMode = 2;
                EventBus.getDefault().post(selectedItem);
                return;
            // For images the stepper value becomes the width and the height is the stored ratio
            // times it, so a ratio of 1.5 and a value of 120 give 180. QR codes get the same value
            // for both sides.
            case R.id.scaleStepper:
                if (this.currentType == 1) {
                    ((SizedPicInfo) selectedItem).setWidth(value);
                    ((SizedPicInfo) selectedItem).setHeight((int) (((SizedPicInfo) selectedItem).getScale() * value));
                } else {
                    ((PageConfig) selectedItem).setRealWidth((float) value);
                    ((PageConfig) selectedItem).setRealHeight((float) value);
                }
                this.operationMode = 2;
                EventBus.getDefault().post(selectedItem);
                return;
            case R.id.spacingStepper:
                ((TextInfo) selectedItem).setCharSpacing(value);
                this.operationMode = 2;
                EventBus.getDefault().post(selectedItem);
                return;
            default:
                return;
        }
    }

    /**
     * Offers four angles with none preselected. A position from 0 to 3 stores that angle through
     * DirectionCodes.encode and calls setVisible(false); a position of 4 or more falls back to 0°
     * and calls setVisible(true).
     */
    private void showRotationDialog(View view) {

        final String[] DIRECTION = new String[]{"0°", "90°", "180°", "270°"};

        NumberPickerDialog dialog = new NumberPickerDialog(this, R.style.dialog_alert, DIRECTION, (String) null);
        dialog.setOnItemClickListener(new NumberPickerDialog.PickerListener()
                                      {
                                          @Override
                                          public void onResult(int code, int value) {
                                              if (code == -1) {
                                                  if (value >= 4) {
                                                      ((TextInfo) selectedItem).setDirection(DirectionCodes.encode(DIRECTION[0]));
                                                      rotationText.setText(DIRECTION[0]);
                                                      ((TextInfo) selectedItem).setVisible(true);

                                                  } else if (value <= 3) {
                                                      ((TextInfo) selectedItem).setDirection(DirectionCodes.encode(DIRECTION[value]));
                                                      rotationText.setText(DIRECTION[value]);
                                                      ((TextInfo) selectedItem).setVisible(false);

                                                  }

                                                  operationMode = 2;

                                                  EventBus.getDefault().post(selectedItem);
                                              }
                                          }
                                      }
        );
    }

    /**
     * Position 0 (yes) enables the barcode flag and any other position disables it; saveConfig
     * writes it under isxian.
     */
    private void showYesNoDialog(View view) {
        final String[] VALUES = {getResources().getString(R.string.yes), getResources().getString(R.string.no)};
        NumberPickerDialog dialog = new NumberPickerDialog(this, R.style.dialog_alert, VALUES, "");
        dialog.setOnItemClickListener(new NumberPickerDialog.PickerListener() {
            @Override
            public void onResult(int code, int value) {
                if (code == -1) {
                    yesNoText.setText(VALUES[value]);
                    if (value == 0) {
                        ((PageConfig) selectedItem).setEnabled(true);
                    } else {
                        ((PageConfig) selectedItem).setEnabled(false);
                    }
                    operationMode = 2;
                    EventBus.getDefault().post(selectedItem);
                }
            }
        });
    }

    private void closeActivity(View view) {
        finish();
    }

    @Override
    public View createContentView() {
        return null;
    }

    /**
     * 0x1234 is the request code that menuImage passes to the picker. The image gets width 150 and
     * a height equal to width over height times 150, found by decoding bounds only, so no bitmap
     * is loaded. A 1200 by 800 image gives ratio 1.5 and height 225. It is posted at maxRight with
     * the mode 1 that menuImage set, so onEvent adds it as a new item.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SizedPicInfo picInfo;
        if (requestCode == 0x1234 && data != null) {
            Uri uri = null;
            uri = data.getData();
            picInfo = new SizedPicInfo();
            picInfo.setHeight(100);
            picInfo.setWidth(150);
            picInfo.setType(1);

            String filename = UriPathHelper.getPath(this, uri);
            picInfo.setPath(filename);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;

            BitmapFactory.decodeFile(filename, options);
            float ratio = (float) options.outWidth / (float) options.outHeight;

            picInfo.setScale(ratio);
            picInfo.setHeight((int) (ratio * 150.0F));

            EbInfo ebInfo = new EbInfo();
            ebInfo.setType(3);
            picInfo.setEbInfo(ebInfo);
            picInfo.setPhoneLocX(maxRight);
            EventBus.getDefault().post(picInfo);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View view) {
        // maxRight is rebuilt before every button action so new items go to the right of
        // everything on the canvas; updateContentWidth runs first so the widths are current.
        // offset counts existing line items (type 7) for the limit in menuLine.
        maxRight = 0;
        int offset = 0;
        for (WordPicInfo item : items) {
            item.updateContentWidth();
            maxRight = Math.max(maxRight, (int) (item.getPhoneLocX() + item.getRealWidth()));
            AppLog.d("max" + maxRight + "----" + item.getPhoneLocX() + "----" + item.getRealWidth());
            if (item.getType() == 7) {
                offset++;
            }
        }
        final int viewId= view.getId();

        switch (viewId) {

            // A new barcode starts with content "12345", one copy, height 65, the flag enabled,
            // and a width of its Code128 module count plus 10, matching what onTextEdited computes
            // after an edit.
            case R.id.menuBarcode: //条形码
                this.operationMode = 1;
                PageConfig config = new PageConfig();
                config.setType(5);
                config.setCopies(1);
                config.setPhoneLocX((float) maxRight);
                Code128Writer writer = new Code128Writer();
                config.setRealWidth(writer.encode("12345").length + 10);
                config.setRealHeight(65.0F);
                config.setTitle("12345");
                config.setEnabled(true);
                config.setSummary("CODE128");
                EbInfo ebInfo = new EbInfo();
                ebInfo.setType(8);
                config.setEbInfo(ebInfo);
                EventBus.getDefault().post(config);
                return;
            // A new date uses format 0 for both date and time and shows today's date as
            // yyyy-MM-dd. With iscFlag 0, a date position of 0 is reset with separators "/", "/"
            // and " ", while a nonzero one is kept; any other iscFlag leaves both untouched.
            case R.id.menuDate: //时间

                this.operationMode = 1;
                DateTimeInfo dateTimeInfo = new DateTimeInfo(2);
                dateTimeInfo.setFormatDate(DateFormats.pattern(0));
                dateTimeInfo.setFormatTime(TimeFormats.pattern(0));
                dateTimeInfo.setNeedDate(true);
                dateTimeInfo.setNeedTime(true);
                dateTimeInfo.setPhoneLocX((float) maxRight);
                dateTimeInfo.setEbName(getResources().getString(R.string.normal_font));
                dateTimeInfo.setFontType(0);
                dateTimeInfo.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis())));
                if (dateTimeInfo.getDatePosition() != 0 && dateTimeInfo.getIscFlag() == 0) {
                    dateTimeInfo.setDatePosition(dateTimeInfo.getDatePosition());
                } else if (dateTimeInfo.getIscFlag() == 0) {
                    dateTimeInfo.setDatePosition(0);
                    dateTimeInfo.setSeparatorYear("/");
                    dateTimeInfo.setSeparatorMonth("/");
                    dateTimeInfo.setSeparatorDay(" ");
                }
                dateTimeInfo.setLineHeight(20);
                dateTimeInfo.setFontSize(20);
                EbInfo dateEbInfo = new EbInfo();
                dateEbInfo.setType(5);
                dateTimeInfo.setEbInfo(dateEbInfo);
                EventBus.getDefault().post(dateTimeInfo);
                return;

            // The panels are hidden before deleteSelected runs, so they stay hidden even when it
            // only shows its toast.
            case R.id.menuDelete: //删除

                this.deleteButton.setVisibility(View.INVISIBLE);
                this.contentPanel.setVisibility(View.GONE);
                this.propertyPanel.setVisibility(View.GONE);
                deleteSelected();
                return;
            case R.id.menuImage: // 图片

                this.operationMode = 1;
                // On API 23 and later, the storage permission is requested when it is missing, but
                // the picker is started right away without waiting for the answer.
                if (Build.VERSION.SDK_INT >= 23) {
                    String[] mPermissionList = new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    };
                    int i =0;
                    while (i < mPermissionList.length) {
                        if (checkSelfPermission(mPermissionList[i])
                                != PackageManager.PERMISSION_GRANTED
                        ) {
                            requestPermissions(mPermissionList, 101);
                        }
                        i++;
                    }
                }
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, 0x1234);

                return;

            case R.id.menuLine: //线

                // offset counts the line items already present, so this button adds a line only
                // while there are at most five, which caps lines added here at six. The height is
                // baseFontSize × 13 × zoomRatio, the same limit the down arrow enforces.
                if (offset <= 5) {
                    this.operationMode = 1;
                    PicOffsetInfo picOffsetInfo = new PicOffsetInfo();
                    picOffsetInfo.setOffsetX(180);
                    picOffsetInfo.setRealHeight(WordPicInfo.baseFontSize * 13.0F * zoomRatio);
                    picOffsetInfo.setPhoneLocX((float) maxRight);
                    picOffsetInfo.setType(7);
                    picOffsetInfo.setOffsetY(20);
                    EbInfo lineEbInfo = new EbInfo();
                    lineEbInfo.setType(3);
                    picOffsetInfo.setEbInfo(lineEbInfo);
                    EventBus.getDefault().post(picOffsetInfo);
                }
                return;
            case R.id.menuPreview: //预览
                startActivity(new Intent(this, PreviewActivity.class));
                return;
            // A new QR code is 150 by 150 and encodes the app name.
            case R.id.menuQR: //二维码

                this.operationMode = 1;
                PageConfig qrConfig = new PageConfig();
                qrConfig.setType(6);
                qrConfig.setRealWidth(150.0F);
                qrConfig.setRealHeight(150.0F);
                qrConfig.setSummary("QRCode");
                qrConfig.setPhoneLocX((float) maxRight);
                qrConfig.setTitle(getResources().getString(R.string.app_name));
                EbInfo qrEbInfo = new EbInfo();
                qrEbInfo.setType(7);
                qrConfig.setEbInfo(qrEbInfo);
                EventBus.getDefault().post(qrConfig);
                return;
            // A new serial counter is counter 1 running from "000" to "999" in the normal font at
            // size 48.
            case R.id.menuSerial: //序列号
                this.operationMode = 1;
                PageTextInfo pageTextInfo = new PageTextInfo();
                pageTextInfo.setDensity(1);
                pageTextInfo.setDirection(0);
                pageTextInfo.setLineHeight(48);
                pageTextInfo.setFontSize(48);
                pageTextInfo.setPageOrientation(0);
                pageTextInfo.setText("000");
                pageTextInfo.setCheckCode("000");
                pageTextInfo.setFillCode("999");
                pageTextInfo.setPhoneLocX((float) maxRight);
                pageTextInfo.setEbName(getResources().getString(R.string.normal_font));
                pageTextInfo.setFontType(0);
                EbInfo serialEbInfo = new EbInfo();
                serialEbInfo.setType(4);
                pageTextInfo.setEbInfo(serialEbInfo);
                EventBus.getDefault().post(pageTextInfo);
                return;
            // A new text item shows the default input text in the normal font at size 48.
            case R.id.menuText: // 文本
                TextInfo textInfo = new TextInfo();
                EbInfo textEbInfo = new EbInfo();
                textEbInfo.setType(1);
                textInfo.setEbInfo(textEbInfo);
                textInfo.setFontStyle(FontStyles.create("normal", 4));
                textInfo.setText(getResources().getString(R.string.input_text));
                textInfo.setLineHeight(48);
                textInfo.setFontSize(48);
                textInfo.setEbName(getResources().getString(R.string.normal_font));
                textInfo.setFontType(0);
                textInfo.setPhoneLocX((float) maxRight);
                this.operationMode = 1;
                EventBus.getDefault().post(textInfo);
                return;

            // Finds the selected view among the first items.size() + 1 children and moves it, its
            // stored position and the shared delete icon down 10 pixels together. The move is
            // refused when the bottom would reach baseFontSize × 13 × zoomRatio. With a limit of
            // 414.7 and a height of 48, y 350 moves to 360, and the next step is refused because
            // 418 is not below 414.7.
            case R.id.buttonArrowDown://不能超过边界高度

                for (int i = 0; i < items.size() + 1; i++) {

                    if ((canvasLayout.getChildAt(i) instanceof FreedonDrawImageView)
                            && ((Integer) canvasLayout.getChildAt(i).getTag()).intValue() == selectedId) {
                        selectedView = ((FreedonDrawImageView) canvasLayout.getChildAt(i));

                        float maxDropHeight= WordPicInfo.baseFontSize * 13.0F * zoomRatio;

                        if (selectedView != null && (selectedView.getY() + selectedView.getInfo().getRealHeight()+10)< maxDropHeight) {
                            selectedView.setY(selectedView.getY() + 10f);
                            selectedView.getInfo().setPhoneLocY(selectedView.getInfo().getPhoneLocY() + 10.0f);
                            ChildrenFreedomMoveLayout.deleteIcon.setY(ChildrenFreedomMoveLayout.deleteIcon.getY() + 10.0f);
                        }
                    }
                }
                return;
            // Moves the view, its stored position and the delete icon left in 10 pixel steps; the
            // view's x is never allowed below 0.
            case R.id.buttonArrowLeft://不能超过左边界

                for (int i = 0; i < items.size() + 1; i++) {

                    if ((canvasLayout.getChildAt(i) instanceof FreedonDrawImageView)
                            && ((Integer) canvasLayout.getChildAt(i).getTag()).intValue() == selectedId) {
                        selectedView = ((FreedonDrawImageView) canvasLayout.getChildAt(i));

                        // Left steps are allowed while x stays not negative.
                        if (selectedView != null && selectedView.getX()-10f>=0) {
                            selectedView.setX(selectedView.getX() - 10f);
                            selectedView.getInfo().setPhoneLocX(selectedView.getInfo().getPhoneLocX() - 10.0f);
                            ChildrenFreedomMoveLayout.deleteIcon.setX(ChildrenFreedomMoveLayout.deleteIcon.getX() - 10.0f);
                        }
                    }
                }

                return;
            // Moves the view, its stored position and the delete icon right by 10 pixels, with no
            // right-hand limit.
            case R.id.buttonArrowRight:

                for (int i = 0; i < items.size() + 1; i++) {
                    if ((canvasLayout.getChildAt(i) instanceof FreedonDrawImageView)
                            && ((Integer) canvasLayout.getChildAt(i).getTag()).intValue() == selectedId) {
                        selectedView = ((FreedonDrawImageView) canvasLayout.getChildAt(i));

                        if (selectedView != null) {
                            selectedView.setX(selectedView.getX() + 10f);
                            selectedView.getInfo().setPhoneLocX(selectedView.getInfo().getPhoneLocX() + 10.0f);
                            ChildrenFreedomMoveLayout.deleteIcon.setX(ChildrenFreedomMoveLayout.deleteIcon.getX() + 10.0f);
                        }
                    }
                }
                return;


            // Moves the view, its stored position and the delete icon up in 10 pixel steps; the
            // view's y is never allowed below 0.
            case R.id.buttonArrowUp://不能超过上边界

                for (int i = 0; i < items.size() + 1; i++) {
                    if ((canvasLayout.getChildAt(i) instanceof FreedonDrawImageView)
                            && ((Integer) canvasLayout.getChildAt(i).getTag()).intValue() == selectedId) {
                        selectedView = ((FreedonDrawImageView) canvasLayout.getChildAt(i));

                        // Up steps are allowed while y stays not negative.
                        if (selectedView != null &&  selectedView.getY()-10f>=0) {
                            selectedView.setY(selectedView.getY() - 10f);
                            selectedView.getInfo().setPhoneLocY(selectedView.getInfo().getPhoneLocY() - 10.0f);
                            ChildrenFreedomMoveLayout.deleteIcon.setY(ChildrenFreedomMoveLayout.deleteIcon.getY() - 10.0f);
                        }
                    }
                }
                return;

            default:
                return;
        }
    }

    /**
     * Releases the EventBus subscription from setupCanvasListeners and the receiver from
     * initViews; without this, later posts would still reach this destroyed activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        unregisterReceiver(receiver);
    }

    /**
     * Runs on the main thread at priority 100 for every WordPicInfo posted by the creators and
     * editors. Items whose EbInfo type is 2 or 6 are ignored. Mode 1 gives the item the last
     * item's id plus 1, or 1 for an empty list, so ids 1, 2 and 5 lead to 6. Mode 2 swaps the
     * entry with the same id in place, keeping list order, and makes it the selected item.
     */
    @Subscribe(
            priority = 100,
            threadMode = ThreadMode.MAIN
    )
    public void onEvent(WordPicInfo entry) {
        if (entry.getEbInfo().getType() == 2 || entry.getEbInfo().getType() == 6) {
            return;
        }

        if (operationMode == 1) {
            entry.setId(items.size() == 0 ? 1 : items.get(items.size() - 1).getId() + 1);
            items.add(entry);
        } else if (operationMode == 2) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getId() == entry.getId()) {
                    items.remove(i);

                    items.add(i, entry);
                    selectedItem = entry;
                    break;
                }
            }
        }
        // A view is then built for the entry with its page index equal to its id, tagged with the
        // id and given the id plus 100 as its view id, then added at its stored phone position.
        itemView = new FreedonDrawImageView(this, false);
        entry.setPageIndex(entry.getId());
        itemView.setInfo(entry);
        FreedonDrawImageView.debugMode = false;
        itemView.updateSize(zoomRatio, scaleFactor);
        itemView.setTag(Integer.valueOf(entry.getId()));
        itemView.setId(Integer.valueOf(entry.getId()) + 100);
        canvasLayout.addMovableView(itemView, entry.getPhoneLocX(), entry.getPhoneLocY());
        // After an update the highlight is reapplied to the selected view; after an addition the
        // new item becomes the selection and its properties open.
        if (operationMode == 2) {
            canvasLayout.removeChildById(entry.getId());
            for (int i = 0; i < items.size() + 1; ++i) {
                if ((canvasLayout.getChildAt(i) instanceof FreedonDrawImageView)) {
                    FreedonDrawImageView childAt = (FreedonDrawImageView) canvasLayout.getChildAt(i);

                    if (((Integer) childAt.getTag()).intValue() == selectedId) {
                        childAt.setBackground(ContextCompat.getDrawable(this, R.drawable.selector_check));
                    } else {
                        childAt.setBackground(ContextCompat.getDrawable(this, R.drawable.selector_none));
                    }
                }
            }
        } else if (operationMode == 1) {
            selectionState = 1;
            this.selectedId = entry.getId();
            showItemProperties();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // pendingResume is only cleared here.
        if (this.pendingResume == 1) {
            this.pendingResume = 0;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
