/*
 * Edits the printer's 40-byte counter settings block through a request and reply exchange with a
 * UDP service carried over broadcasts. onResume registers SettingsReceiver and onPause unregisters
 * it. When the service reports cmd 257 with a true status, the receiver asks for cmd 262, and the
 * 262 reply is stored in counterBlock and shown field by field. Each row's click handler opens an
 * input or picker dialog, or toggles a flag directly, writes the result into counterBlock in
 * place, and sends the whole block back as cmd 263 through sendSettingsCommand.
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

import app.codec.PrintPacket;
import app.prefs.AppLog;
import app.format.BcdFormatter;
import app.ui.dialog.NetworkHelpDialog;
import app.ui.dialog.NumberPickerDialog;
import app.ui.dialog.TextInputDialog;

import com.gyf.immersionbar.ImmersionBar;
import com.selrador.inkjet.BaseActivity;
import com.selrador.inkjet.R;

// 打印机设置 - 计数器设置
public class SettingsCountActivity extends BaseActivity {

    /**
     * Shows byte 0 of the block. The same value is passed as the second argument to
     * BcdFormatter.format for the first half's counters at offsets 2, 6 and 10.
     */
    public TextView copyCountText;
    public TextView option1Text;
    public TextView totalCountText;
    public TextView lifetimeCountText;
    public TextView dailyCountText;
    public ImageView statusIconView;
    public TextView sampleCountText;
    public TextView unitText;
    /**
     * Shows byte 20, the second half's counterpart of copyCountText, which is passed to
     * BcdFormatter.format for offsets 22, 26 and 30.
     */
    public TextView levelCountText;
    public TextView levelTypeText;
    public TextView levelTotalText;
    public TextView rangeEndText;
    public TextView rangeStartText;
    public ImageView optionIconView;
    public TextView someTotalText;
    public TextView optionValueText;

    /**
     * A fresh instance is created in each onResume and unregistered in onPause, so replies are
     * handled only while the screen is in the foreground.
     */
    public SettingsReceiver receiver;
    /**
     * Holds the last 40-byte counter block from a cmd 262 reply. Bytes 0 to 19 and 20 to 39 share
     * one layout: a count at 0, an on/off choice at 1, 4-byte values at 2, 6, 10 and 14, a unit at
     * 18 and an icon flag at 19. Edits change bytes in place and send the whole block back, so
     * counterBlock must be filled before any edit handler runs.
     */
    public byte[] counterBlock;

    /**
     * Handles one action from the UDP service. cmd 257 reports the connection state and cmd 262
     * carries the counter block; other cmd values are ignored, and a missing cmd reads as 0.
     */
    public class SettingsReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.selrador.inkjet.udpService.receive")) {
                int cmd = intent.getIntExtra("cmd", 0);
                if (cmd == 257) {
                    // A true status requests the block with cmd 262. A false status or a missing
                    // extra finishes the screen.
                    boolean conn_status = intent.getBooleanExtra("status", false);
                    if (conn_status) {
                        Intent i = new Intent("com.selrador.inkjet.udpService");
                        i.putExtra("cmd", 262);
                        sendBroadcast(i);
                    }
                    else {
                        finish();
                    }
                }

                if (cmd == 262) {
                    byte[] data = intent.getByteArrayExtra("data");
                    // Offsets reach byte 39, so shorter blocks are dropped and counterBlock keeps
                    // its previous contents.
                    if (data == null || data.length < 40) return;
                    // The received array itself is kept, not a copy, and the edit handlers later
                    // overwrite its bytes.
                    counterBlock = data;
                    AppLog.e(PrintPacket.bytesToHex(data));

                    int copy_count = counterBlock[0];
                    copyCountText.setText(String.valueOf(copy_count));

                    // Only byte value 0 shows mode 0, and any other value shows mode 1.
                    if (counterBlock[1] == 0) option1Text.setText(R.string.counter_mode_0);
                    else option1Text.setText(R.string.counter_mode_1);

                    // Offsets 2, 10 and 6 feed the total, lifetime and daily rows in that order.
                    // Each 4-byte value is read with readIntLE and formatted with byte 0 as the
                    // second argument.
                    totalCountText.setText(BcdFormatter.format(
                            PrintPacket.readIntLE(counterBlock, 2),
                            copy_count
                    ));

                    lifetimeCountText.setText(BcdFormatter.format(
                            PrintPacket.readIntLE(counterBlock, 10),
                            copy_count
                    ));

                    dailyCountText.setText(BcdFormatter.format(
                            PrintPacket.readIntLE(counterBlock, 6),
                            copy_count
                    ));

                    // Offset 14 and the single byte at 18 are formatted with a fixed 2 instead of
                    // byte 0.
                    sampleCountText.setText(BcdFormatter.format(
                            PrintPacket.readIntLE(counterBlock, 14),
                            2
                    ));

                    unitText.setText(BcdFormatter.format(
                            counterBlock[18],
                            2
                    ));

                    // Only the exact value 1 shows the switch as on. A 0 or any other byte shows
                    // it off.
                    if (counterBlock[19] == 1) statusIconView.setImageResource(R.mipmap.toggle_switch_on);
                    else statusIconView.setImageResource(R.mipmap.toggle_switch_off);

                    // From here on, the second half repeats the first half's reading, 20 bytes
                    // further along.
                    int level_count = counterBlock[20];
                    levelCountText.setText(String.valueOf(level_count));

                    if (counterBlock[21] == 0) levelTypeText.setText(R.string.counter_mode_0);
                    else levelTypeText.setText(R.string.counter_mode_1);

                    levelTotalText.setText(BcdFormatter.format(
                            PrintPacket.readIntLE(counterBlock, 22),
                            level_count
                    ));

                    // Range start is at offset 26 and range end at 30.
                    rangeStartText.setText(BcdFormatter.format(
                            PrintPacket.readIntLE(counterBlock, 26),
                            level_count
                    ));

                    rangeEndText.setText(BcdFormatter.format(
                            PrintPacket.readIntLE(counterBlock, 30),
                            level_count
                    ));

                    // Uses the same fixed-2 formatting as offsets 14 and 18 in the first half.
                    someTotalText.setText(BcdFormatter.format(
                            PrintPacket.readIntLE(counterBlock, 34),
                            2
                    ));

                    optionValueText.setText(BcdFormatter.format(
                            counterBlock[38],
                            2
                    ));

                    if (counterBlock[39] == 1) optionIconView.setImageResource(R.mipmap.toggle_switch_on);
                    else optionIconView.setImageResource(R.mipmap.toggle_switch_off);
                }
            }
        }
    }

    @Override
    public int getLayoutId() {
        if (nightMode)
            return R.layout.activity_settings_count_dark;
        else
            return R.layout.activity_settings_count;
    }

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public void initListeners() {
        ImmersionBar statusBar = ImmersionBar.with(this);
        statusBar.reset();
        statusBar.titleBar(R.id.topbar);
        statusBar.statusBarColor(R.color.white);
        statusBar.statusBarDarkFont(!nightMode);
        statusBar.fitsSystemWindows(false);
        statusBar.addTag("StartActivity ");
        statusBar.init();
    }

    @Override
    public void initData() {
        findViewById(R.id.network_help).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NetworkHelpDialog networkHelpDialog = new NetworkHelpDialog(
                                SettingsCountActivity.this,
                                R.style.customDialog
                        );

                        networkHelpDialog.setOnItemClickListener(new NetworkHelpDialog.ResultListener() {
                            @Override
                            public void onResult(int which) {

                            }
                        });
                    }
                }
        );

        findViewById(R.id.btn_back).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                }
        );

        // Each row gets its own handler. Every handler returns at once while counterBlock is still
        // null, which is before the first cmd 262 reply arrives.
        findViewById(R.id.item_copy_count).setOnClickListener(this::onCopyCountClick);

        findViewById(R.id.item_option_1).setOnClickListener(this::onOption1Click);

        findViewById(R.id.item_total_count).setOnClickListener(this::onTotalCountClick);

        findViewById(R.id.item_daily_count).setOnClickListener(this::onDailyCountClick);

        findViewById(R.id.item_lifetime_count).setOnClickListener(this::onLifetimeCountClick);

        findViewById(R.id.item_sample_count).setOnClickListener(this::onSampleCountClick);

        findViewById(R.id.item_unit).setOnClickListener(this::onUnitClick);

        findViewById(R.id.item_status_icon).setOnClickListener(this::onStatusIconClick);

        findViewById(R.id.item_level_count).setOnClickListener(this::onLevelCountClick);

        findViewById(R.id.item_level_type).setOnClickListener(this::onLevelTypeClick);

        findViewById(R.id.item_level_total).setOnClickListener(this::onLevelTotalClick);

        findViewById(R.id.item_range_start).setOnClickListener(this::onRangeStartClick);

        findViewById(R.id.item_range_end).setOnClickListener(this::onRangeEndClick);

        findViewById(R.id.item_some_total).setOnClickListener(this::onSomeTotalClick);

        findViewById(R.id.item_option_value).setOnClickListener(this::onOptionValueClick);

        findViewById(R.id.item_option_icon).setOnClickListener(this::onOptionIconClick);
    }

    @Override
    public void initViews() {
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(R.string.item_settings_count);

        copyCountText = findViewById(R.id.copy_count);
        option1Text = findViewById(R.id.option_1);
        totalCountText = findViewById(R.id.total_count);
        lifetimeCountText = findViewById(R.id.lifetime_count);
        dailyCountText = findViewById(R.id.daily_count);
        statusIconView = findViewById(R.id.status_icon);
        sampleCountText = findViewById(R.id.sample_count);
        unitText = findViewById(R.id.unit);
        levelCountText = findViewById(R.id.level_count);
        levelTypeText = findViewById(R.id.level_type);
        levelTotalText = findViewById(R.id.level_total);
        rangeEndText = findViewById(R.id.range_end);
        rangeStartText = findViewById(R.id.range_start);
        optionIconView = findViewById(R.id.option_icon);
        someTotalText = findViewById(R.id.some_total);
        optionValueText = findViewById(R.id.option_value);

        saveOperation("设置计数器设置");
    }

    /**
     * Sends the entire current block under cmd 263, hex-encoded by PrintPacket.bytesToHex. Callers
     * change only their own bytes first, so every other byte goes back exactly as it was last
     * received or edited. The text views are not touched here and change only when a later 262
     * reply arrives.
     */
    public final void sendSettingsCommand() {
        // 通过广播交给 UdpService 发送设置数据
        Intent i = new Intent("com.selrador.inkjet.udpService");
        i.putExtra("cmd", 263);
        i.putExtra("data", PrintPacket.bytesToHex(counterBlock));
        sendBroadcast(i);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, where a new receiver is created each time.
        unregisterReceiver(receiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        receiver = new SettingsReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.selrador.inkjet.udpService.receive");
        // With the permission argument, only senders holding com.selrador.inkjet.permission.UDP
        // can reach this receiver. With the null handler, onReceive runs on the main thread, where
        // it can update the views.
        registerReceiver(receiver, filter, "com.selrador.inkjet.permission.UDP", null);
    }

    private void onCopyCountClick(View view) {
        if (counterBlock == null) return;
        // The dialog starts with the row's current text, and its result goes to applyCopyCount.
        new TextInputDialog(
                this,
                R.style.customDialog,
                copyCountText.getText().toString(),
                getResources().getString(R.string.counter_digits)
        ).setOnItemClickListener(this::applyCopyCount);
    }

    private void applyCopyCount(int which, String textVal) {
        // Any other button leaves the block unchanged and sends nothing.
        if (DialogInterface.BUTTON_POSITIVE == which) {
            // A non-numeric entry makes Integer.parseInt throw NumberFormatException, and nothing
            // here catches it.
            int val = Integer.parseInt(textVal);
            // Clamps to 1 through 9: 12 becomes 9, 0 or -3 become 1, and 5 stays 5.
            if (val > 9) val = 9;
            counterBlock[0] = (byte) Math.max(val, 1);
            sendSettingsCommand();
        }
    }

    private void onOption1Click(View view) {
        if (counterBlock == null) return;
        String[] results = new String[]{
                getResources().getString(R.string.counter_mode_0),
                getResources().getString(R.string.counter_mode_1)
        };
        // The picker is given the row's displayed text as its current choice.
        NumberPickerDialog np = new NumberPickerDialog(
                this,
                R.style.customDialog,
                results, option1Text.getText().toString()
        );
        np.setOnItemClickListener(new NumberPickerDialog.PickerListener() {
            @Override
            public void onResult(int which, int result) {
                if (DialogInterface.BUTTON_POSITIVE != which) return;
                // The picked index becomes the mode byte. The receiver shows 0 as mode 0 and
                // anything else as mode 1.
                counterBlock[1] = (byte) result;
                sendSettingsCommand();
            }
        });
    }

    private void onTotalCountClick(View view) {
        if (counterBlock == null) return;
        new TextInputDialog(
                this,
                R.style.customDialog,
                totalCountText.getText().toString(),
                getResources().getString(R.string.counter_current)
        ).setOnItemClickListener(this::applyTotalCount);
    }

    private void applyTotalCount(int which, String textVal) {
        if (DialogInterface.BUTTON_POSITIVE == which) {
            int val = Integer.parseInt(textVal);
            // Values above 999999999 keep their last nine digits, so 1234567890 becomes 234567890.
            // parseInt already throws above Integer.MAX_VALUE, so at most ten digits reach this
            // line, and negative values pass through unchanged.
            if (val > 999999999) val = val % 1000000000;
            // The four returned bytes are copied in order to offsets 2 to 5, the same place
            // readIntLE reads the total from.
            byte[] valueBytes = PrintPacket.encodeUint32LE(val);
            counterBlock[2] = valueBytes[0];
            counterBlock[3] = valueBytes[1];
            counterBlock[4] = valueBytes[2];
            counterBlock[5] = valueBytes[3];
            sendSettingsCommand();
        }
    }

    private void onLifetimeCountClick(View view) {
        if (counterBlock == null) return;
        new TextInputDialog(
                this,
                R.style.customDialog,
                lifetimeCountText.getText().toString(),
                getResources().getString(R.string.counter_end)
        ).setOnItemClickListener(this::applyLifetimeCount);
    }

    private void applyLifetimeCount(int which, String textVal) {
        if (DialogInterface.BUTTON_POSITIVE == which) {
            int val = Integer.parseInt(textVal);
            // Uses the same nine-digit reduction as applyTotalCount and writes to offsets 10 to
            // 13, which the receiver shows in lifetimeCountText.
            if (val > 999999999) val = val % 1000000000;
            byte[] valueBytes = PrintPacket.encodeUint32LE(val);
            counterBlock[10] = valueBytes[0];
            counterBlock[11] = valueBytes[1];
            counterBlock[12] = valueBytes[2];
            counterBlock[13] = valueBytes[3];
            sendSettingsCommand();
        }
    }

    private void onDailyCountClick(View view) {
        if (counterBlock == null) return;
        new TextInputDialog(
                this,
                R.style.customDialog,
                dailyCountText.getText().toString(),
                getResources().getString(R.string.counter_start)
        ).setOnItemClickListener(this::applyDailyCount);
    }

    private void applyDailyCount(int which, String textVal) {
        if (DialogInterface.BUTTON_POSITIVE == which) {
            int val = Integer.parseInt(textVal);
            // Uses the same nine-digit reduction and writes to offsets 6 to 9, which the receiver
            // shows in dailyCountText.
            if (val > 999999999) val = val % 1000000000;
            byte[] valueBytes = PrintPacket.encodeUint32LE(val);
            counterBlock[6] = valueBytes[0];
            counterBlock[7] = valueBytes[1];
            counterBlock[8] = valueBytes[2];
            counterBlock[9] = valueBytes[3];
            sendSettingsCommand();
        }
    }

    private void onSampleCountClick(View view) {
        if (counterBlock == null) return;
        new TextInputDialog(
                this,
                R.style.customDialog,
                sampleCountText.getText().toString(),
                getResources().getString(R.string.counter_step)
        ).setOnItemClickListener(this::applySampleCount);
    }

    private void applySampleCount(int which, String textVal) {
        if (DialogInterface.BUTTON_POSITIVE == which) {
            int val = Integer.parseInt(textVal);
            // Reduces to 1 through 10: 15 becomes 5, 20 becomes 0 and then 1, 10 stays 10, and 0
            // becomes 1. Negative entries pass through unchanged.
            if (val > 10) val = val % 10;
            if (val == 0) {
                val = 1;
            }
            byte[] valueBytes = PrintPacket.encodeUint32LE(val);
            counterBlock[14] = valueBytes[0];
            counterBlock[15] = valueBytes[1];
            counterBlock[16] = valueBytes[2];
            counterBlock[17] = valueBytes[3];
            sendSettingsCommand();
        }
    }

    private void onUnitClick(View view) {
        if (counterBlock == null) return;
        new TextInputDialog(
                this,
                R.style.customDialog,
                unitText.getText().toString(),
                getResources().getString(R.string.counter_repeat)
        ).setOnItemClickListener(this::applyUnit);
    }

    private void applyUnit(int which, String textVal) {
        if (DialogInterface.BUTTON_POSITIVE == which) {
            int val = Integer.parseInt(textVal);
            // Only values above 10 are reduced, so 12 becomes 2 and 20 becomes 0. Unlike
            // applySampleCount, 0 is kept. The int is narrowed to the single byte at offset 18.
            if (val > 10) val = val % 10;
            counterBlock[18] = (byte) val;
            sendSettingsCommand();
        }
    }

    private void onStatusIconClick(View view) {
        if (counterBlock == null) return;
        // Flips between 1 and 0, and any value other than 1 becomes 1. The icon changes only when
        // the next 262 reply carries the new byte.
        if (counterBlock[19] == 1) counterBlock[19] = 0;
        else counterBlock[19] = 1;
        sendSettingsCommand();
    }

    private void onLevelCountClick(View view) {
        if (counterBlock == null) return;
        new TextInputDialog(
                this,
                R.style.customDialog,
                levelCountText.getText().toString(),
                getResources().getString(R.string.counter_digits)
        ).setOnItemClickListener(this::applyLevelCount);
    }

    private void applyLevelCount(int which, String textVal) {
        if (DialogInterface.BUTTON_POSITIVE == which) {
            int val = Integer.parseInt(textVal);
            // Uses the same 1 through 9 clamp as applyCopyCount, for byte 20.
            if (val > 9) val = 9;
            counterBlock[20] = (byte) Math.max(val, 1);
            sendSettingsCommand();
        }
    }

    private void onLevelTypeClick(View view) {
        if (counterBlock == null) return;
        String[] results = new String[]{
                getResources().getString(R.string.counter_mode_0),
                getResources().getString(R.string.counter_mode_1)
        };
        NumberPickerDialog np = new NumberPickerDialog(
                this,
                R.style.customDialog,
                results, levelTypeText.getText().toString()
        );
        np.setOnItemClickListener(new NumberPickerDialog.PickerListener() {
            @Override
            public void onResult(int which, int result) {
                if (DialogInterface.BUTTON_POSITIVE != which) return;
                // This is the second half's mode byte, shown in levelTypeText.
                counterBlock[21] = (byte) result;
                sendSettingsCommand();
            }
        });
    }

    private void onLevelTotalClick(View view) {
        if (counterBlock == null) return;
        new TextInputDialog(
                this,
                R.style.customDialog,
                levelTotalText.getText().toString(),
                getResources().getString(R.string.counter_current)
        ).setOnItemClickListener(this::applyLevelTotal);
    }

    private void applyLevelTotal(int which, String textVal) {
        if (DialogInterface.BUTTON_POSITIVE == which) {
            int val = Integer.parseInt(textVal);
            // Uses the same nine-digit reduction and writes to offsets 22 to 25.
            if (val > 999999999) val = val % 1000000000;
            byte[] valueBytes = PrintPacket.encodeUint32LE(val);
            counterBlock[22] = valueBytes[0];
            counterBlock[23] = valueBytes[1];
            counterBlock[24] = valueBytes[2];
            counterBlock[25] = valueBytes[3];
            sendSettingsCommand();
        }
    }

    private void onRangeStartClick(View view) {
        if (counterBlock == null) return;
        new TextInputDialog(
                this,
                R.style.customDialog,
                rangeStartText.getText().toString(),
                getResources().getString(R.string.counter_start)
        ).setOnItemClickListener(this::applyRangeStart);
    }

    private void applyRangeStart(int which, String textVal) {
        if (DialogInterface.BUTTON_POSITIVE == which) {
            int val = Integer.parseInt(textVal);
            // Uses the same nine-digit reduction and writes to offsets 26 to 29, which are read
            // back for rangeStartText.
            if (val > 999999999) val = val % 1000000000;
            byte[] valueBytes = PrintPacket.encodeUint32LE(val);
            counterBlock[26] = valueBytes[0];
            counterBlock[27] = valueBytes[1];
            counterBlock[28] = valueBytes[2];
            counterBlock[29] = valueBytes[3];
            sendSettingsCommand();
        }
    }

    private void onRangeEndClick(View view) {
        if (counterBlock == null) return;
        new TextInputDialog(
                this,
                R.style.customDialog,
                rangeEndText.getText().toString(),
                getResources().getString(R.string.counter_end)
        ).setOnItemClickListener(this::applyRangeEnd);
    }

    private void applyRangeEnd(int which, String textVal) {
        if (DialogInterface.BUTTON_POSITIVE == which) {
            int val = Integer.parseInt(textVal);
            // Uses the same nine-digit reduction and writes to offsets 30 to 33, which are read
            // back for rangeEndText.
            if (val > 999999999) val = val % 1000000000;
            byte[] valueBytes = PrintPacket.encodeUint32LE(val);
            counterBlock[30] = valueBytes[0];
            counterBlock[31] = valueBytes[1];
            counterBlock[32] = valueBytes[2];
            counterBlock[33] = valueBytes[3];
            sendSettingsCommand();
        }
    }

    private void onSomeTotalClick(View view) {
        if (counterBlock == null) return;
        new TextInputDialog(
                this,
                R.style.customDialog,
                someTotalText.getText().toString(),
                getResources().getString(R.string.counter_step)
        ).setOnItemClickListener(this::applySomeTotal);
    }

    private void applySomeTotal(int which, String textVal) {
        if (DialogInterface.BUTTON_POSITIVE == which) {
            int val = Integer.parseInt(textVal);
            // Uses the same 1 through 10 reduction as applySampleCount and writes to offsets 34 to
            // 37.
            if (val > 10) val = val % 10;
            if (val == 0) {
                val = 1;
            }
            byte[] valueBytes = PrintPacket.encodeUint32LE(val);
            counterBlock[34] = valueBytes[0];
            counterBlock[35] = valueBytes[1];
            counterBlock[36] = valueBytes[2];
            counterBlock[37] = valueBytes[3];
            sendSettingsCommand();
        }
    }

    private void onOptionValueClick(View view) {
        if (counterBlock == null) return;
        new TextInputDialog(
                this,
                R.style.customDialog,
                optionValueText.getText().toString(),
                getResources().getString(R.string.counter_repeat)
        ).setOnItemClickListener(this::applyOptionValue);
    }

    private void applyOptionValue(int which, String textVal) {
        if (DialogInterface.BUTTON_POSITIVE == which) {
            int val = Integer.parseInt(textVal);
            // Uses the same reduction as applyUnit, keeping 0, and writes to byte 38.
            if (val > 10) val = val % 10;
            counterBlock[38] = (byte) val;
            sendSettingsCommand();
        }
    }

    private void onOptionIconClick(View view) {
        if (counterBlock == null) return;
        // Toggles byte 39 the same way onStatusIconClick toggles byte 19.
        if (counterBlock[39] == 1) counterBlock[39] = 0;
        else counterBlock[39] = 1;
        sendSettingsCommand();
    }
}
