/*
 * Edits the inkjet device's system settings, a block of at least 8 bytes holding a flag in byte 0
 * and the device clock in bytes 1-7. It uses the same broadcast exchange as the print settings
 * screen. A successful connection status (cmd 257) triggers a request with cmd 260, and the 260
 * reply is stored in settings and shown as a switch image and a time string. Tapping the switch
 * flips byte 0. The time row either copies the phone's clock into bytes 1-7 or opens a date-time
 * picker on the array. Either way, the whole block is sent back as cmd 261.
 */
package com.selrador.inkjet.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.gyf.immersionbar.ImmersionBar;
import app.ui.dialog.DateTimePickerDialog;
import app.ui.dialog.NetworkHelpDialog;
import app.prefs.AppLog;
import app.codec.PrintPacket;

import com.selrador.inkjet.BaseActivity;
import com.selrador.inkjet.R;

import java.util.Calendar;

public class SettingsSystemActivity extends BaseActivity {
    /**
     * Null until the first 260 reply. Both click handlers return early before that.
     */
    public byte[] settings;

    public SystemReceiver receiver;

    public ImageView statusImage;
    public TextView timeText;

    /**
     * Assigned by showTimeModeDialog, from the block in the custom branch and from the phone clock
     * in the sync branch.
     */
    public int year;
    public int month;
    public int day;
    public int hour;
    public int minute;
    public int second;

    @Override
    public void initListeners(){
        ImmersionBar statusBar = ImmersionBar.with(this);
        statusBar.reset();
        statusBar.titleBar(R.id.header);
        statusBar.statusBarColor(R.color.gray_light);
        statusBar.statusBarDarkFont(!BaseActivity.nightMode);
        statusBar.fitsSystemWindows(false);
        statusBar.addTag("StartActivity ");
        statusBar.init();

    }
    @Override
    public void initData() {
        // 帮助
        findViewById(R.id.action_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NetworkHelpDialog dialog = new NetworkHelpDialog(SettingsSystemActivity.this, R.style.customDialog);
                dialog.setOnItemClickListener(new NetworkHelpDialog.ResultListener() {
                    @Override
                    public void onResult(int which) {

                    }
                });
            }
        });
        // 返回
        findViewById(R.id.action_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The row layouts are looked up here rather than kept in fields. Only the text and image
        // views are stored, for the receiver to update.
        findViewById(R.id.layout_toggle_switch).setOnClickListener(view -> toggleAutoSync(view));
        findViewById(R.id.layout_time_mode).setOnClickListener(view -> onTimeModeClick(view));
    }

    @Override
    public void initViews() {
        ((TextView)findViewById(R.id.tv_title)).setText(R.string.item_settings_system);

        timeText = findViewById(R.id.text_time_mode);
        statusImage = findViewById(R.id.image_toggle_switch);

        saveOperation("设置系统设置");
    }

    @Override
    public int getLayoutId() {
        if (BaseActivity.nightMode) {
            return R.layout.activity_settings_system_dark;
        }
        return R.layout.activity_settings_system;
    }

    @Override
    public View createContentView() {
        return null;
    }

    private void toggleAutoSync(View view) {
        if (settings == null) return;
        // Only 0x01 counts as on. Any other byte becomes 0x01 here.
        if (settings[0] == 0x01) {
            settings[0] = 0x00;
        } else {
            settings[0] = 0x01;
        }
        sendSettings();
    }

    private void onTimeModeClick(View view) {
        // The guard lives here because showTimeModeDialog indexes settings in both branches
        // without checking it.
        if (settings == null) return;
        showTimeModeDialog(); 
    }

    // Sends the whole system settings block to the UDP service
    public final void sendSettings() {
        Intent intent = new Intent("com.selrador.inkjet.udpService");
        // Like the print screen, this resends the entire block as hex, but under command 261.
        intent.putExtra("cmd", 261);
        intent.putExtra("data", PrintPacket.bytesToHex(settings));
        sendBroadcast(intent);
    }

    // Bytes 1-7 hold the device time: two-byte year, then month, day, hour, minute, second
    public final void showTimeModeDialog() {
        // The position of each item decides the branch below. Index 1 opens the custom picker, and
        // any other index syncs from the phone.
        String[] items = new String[]{"同步手机时间", "自定义时间"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("选择设置时间方式");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 1) {
                    // Reads the year from bytes 1 and 2 and the other fields from single bytes,
                    // mirroring the layout the sync branch writes.
                    year = PrintPacket.readShortLEAt(settings, 1);
                    month = settings[3];
                    day = settings[4];
                    hour = settings[5];
                    minute = settings[6];
                    second = settings[7];
                    // The picker receives the settings array itself. On a positive result, the
                    // block is sent as it stands after the dialog; this code writes nothing into
                    // bytes 1-7 on this path.
                    DateTimePickerDialog dateTimeDialog = new DateTimePickerDialog(SettingsSystemActivity.this, R.style.customDialog, settings);
                    dateTimeDialog.setOnItemClickListener(new DateTimePickerDialog.DateTimeResultListener() {
                        @Override
                        public void onResult(int which, int result) {
                            if (which != DialogInterface.BUTTON_POSITIVE) {
                                return;
                            }
                            sendSettings();
                        }
                    });
                } else {
                    Calendar calendar = Calendar.getInstance();
                    year = calendar.get(Calendar.YEAR);
                    // Calendar.MONTH counts from 0, so adding one stores March as 3.
                    month = calendar.get(Calendar.MONTH) + 1;
                    day = calendar.get(Calendar.DAY_OF_MONTH);
                    hour = calendar.get(Calendar.HOUR_OF_DAY);
                    minute = calendar.get(Calendar.MINUTE);
                    second = calendar.get(Calendar.SECOND);
                    // The year needs two bytes. bytes[0] goes to index 1 and bytes[1] to index 2,
                    // matching the offset read by readShortLEAt.
                    byte[] bytes = PrintPacket.encodeUint16LE(year);
                    settings[1] = bytes[0];
                    settings[2] = bytes[1];
                    settings[3] = (byte) month;
                    settings[4] = (byte) day;
                    settings[5] = (byte) hour;
                    settings[6] = (byte) minute;
                    settings[7] = (byte) second;
                    sendSettings();
                }
            }
        });
        // Cancel only closes the dialog, and settings are left untouched.
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(receiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        receiver = new SystemReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.selrador.inkjet.udpService.receive");
        registerReceiver(receiver, filter, "com.selrador.inkjet.permission.UDP", null);
    }

    public class SystemReceiver extends BroadcastReceiver {
        public SystemReceiver() {
            super();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.selrador.inkjet.udpService.receive".equals(intent.getAction())) {
                int cmd = intent.getIntExtra("cmd", 0);
                // 257: connection status; on success request the system settings
                if (cmd == 257) {
                    boolean success = intent.getBooleanExtra("status", false);
                    if (success) {
                        intent = new Intent("com.selrador.inkjet.udpService");
                        intent.putExtra("cmd", 260);
                        sendBroadcast(intent);
                    } else {
                        finish();
                    }
                }
                // 260: system settings block received
                if (cmd == 260) {
                    byte[] data = intent.getByteArrayExtra("data");
                    // Indexes up to 7 are read below, so shorter blocks are dropped and the
                    // previous block is kept.
                    if (data == null || data.length < 8) {
                        return;
                    }
                    settings = data;
                    AppLog.e(PrintPacket.bytesToHex(data));
                    if (settings[0] == 0x01) {
                        statusImage.setImageResource(R.drawable.toggle_switch_on);
                    } else {
                        statusImage.setImageResource(R.drawable.toggle_switch_off);
                    }
                    // Each field is appended as a plain decimal with no zero padding, so a minute
                    // value of 5 shows as 5 rather than 05.
                    String time = PrintPacket.readShortLEAt(settings, 1) + "/" + settings[3]  + "/" + settings[4] + " " + settings[5] + ":" + settings[6] + ":" + settings[7];
                    timeText.setText(time);
                }
            }
        }
    }

}
