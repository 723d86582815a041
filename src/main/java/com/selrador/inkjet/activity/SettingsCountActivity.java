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

import com.selrador.inkjet.BaseActivity;
import com.selrador.inkjet.R;

// 打印机设置 - 计数器设置
public class SettingsCountActivity extends BaseActivity {

    public TextView z;
    public TextView A;
    public TextView B;
    public TextView C;
    public TextView D;
    public ImageView E;
    public TextView F;
    public TextView G;
    public TextView H;
    public TextView I;
    public TextView J;
    public TextView K;
    public TextView L;
    public ImageView M;
    public TextView N;
    public TextView O;

    public SettingsReceiver P;
    /**
     * Holds the last 40-byte counter block from a cmd 262 reply. Bytes 0 to 19 and 20 to 39 share
     * one layout: a count at 0, an on/off choice at 1, 4-byte values at 2, 6, 10 and 14, a unit at
     * 18 and an icon flag at 19. Edits change bytes in place and send the whole block back, so Q
     * must be filled before any edit handler runs.
     */
    public byte[] Q;

    /**
     * Handles replies from the UDP service. A cmd 257 status of true asks for the counter block
     * with cmd 262, and false closes the page.
     */
    public class SettingsReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.selrador.inkjet.udpService.receive")) {
                int cmd = intent.getIntExtra("cmd", 0);
                if (cmd == 257) {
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
                    // Offsets reach byte 39, so shorter blocks are dropped and Q keeps its
                    // previous contents.
                    if (data == null || data.length < 40) return;
                    Q = data;
                    AppLog.e(PrintPacket.bytesToHex(data));

                    int copy_count = Q[0];
                    z.setText(String.valueOf(copy_count));

                    // A value of 0 shows one text and any other value shows the other. The picker
                    // writes the chosen index, 0 or 1, back.
                    if (Q[1] == 0) A.setText(2131689543);
                    else A.setText(2131689587);

                    // Offsets do not follow view order. Total is read at 2, daily at 6 and
                    // lifetime at 10, which matches what applyTotalCount, applyDailyCount and
                    // applyLifetimeCount write. The count from byte 0 is the second argument for
                    // these three, while sample count and unit use 2.
                    B.setText(BcdFormatter.format(
                            PrintPacket.readIntLE(Q, 2),
                            copy_count
                    ));

                    C.setText(BcdFormatter.format(
                            PrintPacket.readIntLE(Q, 10),
                            copy_count
                    ));

                    D.setText(BcdFormatter.format(
                            PrintPacket.readIntLE(Q, 6),
                            copy_count
                    ));

                    F.setText(BcdFormatter.format(
                            PrintPacket.readIntLE(Q, 14),
                            2
                    ));

                    G.setText(BcdFormatter.format(
                            Q[18],
                            2
                    ));

                    // Only 1 selects the first image. Any other value shows the second.
                    if (Q[19] == 1) E.setImageResource(2131558432);
                    else E.setImageResource(2131558431);

                    // The second group starts here and mirrors bytes 0 to 19. Its own count at 20
                    // is used for level total and both range values.
                    int level_count = Q[20];
                    H.setText(String.valueOf(level_count));

                    if (Q[21] == 0) I.setText(2131689543);
                    else I.setText(2131689587);

                    J.setText(BcdFormatter.format(
                            PrintPacket.readIntLE(Q, 22),
                            level_count
                    ));

                    // L is range start at offset 26 and K is range end at 30. They are set in the
                    // opposite order to their field letters.
                    L.setText(BcdFormatter.format(
                            PrintPacket.readIntLE(Q, 26),
                            level_count
                    ));

                    K.setText(BcdFormatter.format(
                            PrintPacket.readIntLE(Q, 30),
                            level_count
                    ));

                    N.setText(BcdFormatter.format(
                            PrintPacket.readIntLE(Q, 34),
                            2
                    ));

                    O.setText(BcdFormatter.format(
                            Q[38],
                            2
                    ));

                    if (Q[39] == 1) M.setImageResource(2131558432);
                    else M.setImageResource(2131558431);
                }
            }
        }
    }

    @Override
    public int getLayoutId() {
        if (nightMode)
            return 2131492911;
        else
            return 2131492910;
    }

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public void initListeners() {
        com.gyf.immersionbar.ImmersionBar statusBar = com.gyf.immersionbar.ImmersionBar.with(this);
        statusBar.reset();
        statusBar.titleBar(R.id.topbar);
        statusBar.statusBarColor(2131099912);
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
                                2131755009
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
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(2131689526);

        z = findViewById(R.id.copy_count);
        A = findViewById(R.id.option_1);
        B = findViewById(R.id.total_count);
        C = findViewById(R.id.lifetime_count);
        D = findViewById(R.id.daily_count);
        E = findViewById(R.id.status_icon);
        F = findViewById(R.id.sample_count);
        G = findViewById(R.id.unit);
        H = findViewById(R.id.level_count);
        I = findViewById(R.id.level_type);
        J = findViewById(R.id.level_total);
        K = findViewById(R.id.range_end);
        L = findViewById(R.id.range_start);
        M = findViewById(R.id.option_icon);
        N = findViewById(R.id.some_total);
        O = findViewById(R.id.option_value);

        saveOperation("设置计数器设置");
    }

    /**
     * Sends all 40 bytes as hex under cmd 263, so fields that were not edited go back exactly as
     * last received. No view is updated here. The views change only when the receiver handles the
     * next cmd 262 block.
     */
    public final void sendSettingsCommand() {
        // 通过广播交给 UdpService 发送设置数据
        Intent i = new Intent("com.selrador.inkjet.udpService");
        i.putExtra("cmd", 263);
        i.putExtra("data", PrintPacket.bytesToHex(Q));
        sendBroadcast(i);
    }

    /**
     * Paired with onResume. Replies that arrive while paused are not applied.
     */
    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(P);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new receiver on each resume keeps register and unregister matched on the same
        // instance.
        P = new SettingsReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.selrador.inkjet.udpService.receive");
        registerReceiver(P, filter, "com.selrador.inkjet.permission.UDP", null);
    }

    private void onCopyCountClick(View view) {
        if (Q == null) return;
        new TextInputDialog(
                this,
                2131755009,
                z.getText().toString(),
                getResources().getString(2131689633)
        ).setOnItemClickListener(this::applyCopyCount);
    }

    private void applyCopyCount(int which, String textVal) {
        if (DialogInterface.BUTTON_POSITIVE == which) {
            int val = Integer.parseInt(textVal);
            // The count stays in 1 to 9, so 12 becomes 9 and 0 or a negative becomes 1. Any such
            // value fits one byte.
            if (val > 9) val = 9;
            Q[0] = (byte) Math.max(val, 1);
            sendSettingsCommand();
        }
    }

    private void onOption1Click(View view) {
        if (Q == null) return;
        String[] results = new String[]{
                getResources().getString(2131689543),
                getResources().getString(2131689587)
        };
        NumberPickerDialog np = new NumberPickerDialog(
                this,
                2131755009,
                results, A.getText().toString()
        );
        np.setOnItemClickListener(new NumberPickerDialog.PickerListener() {
            @Override
            public void onResult(int which, int result) {
                if (DialogInterface.BUTTON_POSITIVE != which) return;
                // refreshSettings only calls sendSettingsCommand, so this resends the whole block
                // like every other edit.
                Q[1] = (byte) result;
                refreshSettings(SettingsCountActivity.this);
            }
        });
    }

    private void onTotalCountClick(View view) {
        if (Q == null) return;
        new TextInputDialog(
                this,
                2131755009,
                B.getText().toString(),
                getResources().getString(2131689588)
        ).setOnItemClickListener(this::applyTotalCount);
    }

    private void applyTotalCount(int which, String textVal) {
        if (DialogInterface.BUTTON_POSITIVE == which) {
            int val = Integer.parseInt(textVal);
            // Above 999999999 only the last nine digits are kept, so 1234567890 becomes 234567890.
            // Negative input passes through unchanged.
            if (val > 999999999) val = val % 1000000000;
            byte[] vivoValBytes = PrintPacket.encodeUint32LE(val);
            Q[2] = vivoValBytes[0];
            Q[3] = vivoValBytes[1];
            Q[4] = vivoValBytes[2];
            Q[5] = vivoValBytes[3];
            sendSettingsCommand();
        }
    }

    private void onLifetimeCountClick(View view) {
        if (Q == null) return;
        new TextInputDialog(
                this,
                2131755009,
                C.getText().toString(),
                getResources().getString(2131689565)
        ).setOnItemClickListener(this::applyLifetimeCount);
    }

    private void applyLifetimeCount(int which, String textVal) {
        if (DialogInterface.BUTTON_POSITIVE == which) {
            int val = Integer.parseInt(textVal);
            // Same nine-digit rule, written to bytes 10 to 13.
            if (val > 999999999) val = val % 1000000000;
            byte[] vivoValBytes = PrintPacket.encodeUint32LE(val);
            Q[10] = vivoValBytes[0];
            Q[11] = vivoValBytes[1];
            Q[12] = vivoValBytes[2];
            Q[13] = vivoValBytes[3];
            sendSettingsCommand();
        }
    }

    private void onDailyCountClick(View view) {
        if (Q == null) return;
        new TextInputDialog(
                this,
                2131755009,
                D.getText().toString(),
                getResources().getString(2131689530)
        ).setOnItemClickListener(this::applyDailyCount);
    }

    private void applyDailyCount(int which, String textVal) {
        if (DialogInterface.BUTTON_POSITIVE == which) {
            int val = Integer.parseInt(textVal);
            // Same nine-digit rule, written to bytes 6 to 9.
            if (val > 999999999) val = val % 1000000000;
            byte[] shVivoValBytes = PrintPacket.encodeUint32LE(val);
            Q[6] = shVivoValBytes[0];
            Q[7] = shVivoValBytes[1];
            Q[8] = shVivoValBytes[2];
            Q[9] = shVivoValBytes[3];
            sendSettingsCommand();
        }
    }

    private void onSampleCountClick(View view) {
        if (Q == null) return;
        new TextInputDialog(
                this,
                2131755009,
                F.getText().toString(),
                getResources().getString(2131689670)
        ).setOnItemClickListener(this::applySampleCount);
    }

    private void applySampleCount(int which, String textVal) {
        if (DialogInterface.BUTTON_POSITIVE == which) {
            int val = Integer.parseInt(textVal);
            // Above 10 the value is taken mod 10, and then 0 becomes 1. So 25 gives 5, 20 gives 1,
            // and 10 itself stays 10.
            if (val > 10) val = val % 10;
            if (val == 0) {
                val = 1;
            }
            byte[] vivoValBytes = PrintPacket.encodeUint32LE(val);
            Q[14] = vivoValBytes[0];
            Q[15] = vivoValBytes[1];
            Q[16] = vivoValBytes[2];
            Q[17] = vivoValBytes[3];
            sendSettingsCommand();
        }
    }

    private void onUnitClick(View view) {
        if (Q == null) return;
        new TextInputDialog(
                this,
                2131755009,
                G.getText().toString(),
                getResources().getString(2131689566)
        ).setOnItemClickListener(this::applyUnit);
    }

    private void applyUnit(int which, String textVal) {
        if (DialogInterface.BUTTON_POSITIVE == which) {
            int val = Integer.parseInt(textVal);
            // Uses the same mod 10 rule as sample count, but 0 is kept. Only one byte, at 18, is
            // written, not four.
            if (val > 10) val = val % 10;
            Q[18] = (byte) val;
            sendSettingsCommand();
        }
    }

    private void onStatusIconClick(View view) {
        if (Q == null) return;
        // Any value other than 1, including out-of-range ones, becomes 1.
        if (Q[19] == 1) Q[19] = 0;
        else Q[19] = 1;
        sendSettingsCommand();
    }

    private void onLevelCountClick(View view) {
        if (Q == null) return;
        new TextInputDialog(
                this,
                2131755009,
                H.getText().toString(),
                getResources().getString(2131689633)
        ).setOnItemClickListener(this::applyLevelCount);
    }

    private void applyLevelCount(int which, String textVal) {
        if (DialogInterface.BUTTON_POSITIVE == which) {
            int val = Integer.parseInt(textVal);
            if (val > 9) val = 9;
            // Same 1 to 9 range as the copy count at byte 0.
            Q[20] = (byte) Math.max(val, 1);
            sendSettingsCommand();
        }
    }

    private void onLevelTypeClick(View view) {
        if (Q == null) return;
        String[] results = new String[]{
                getResources().getString(2131689543),
                getResources().getString(2131689587)
        };
        NumberPickerDialog np = new NumberPickerDialog(
                this,
                2131755009,
                results, I.getText().toString()
        );
        np.setOnItemClickListener(new NumberPickerDialog.PickerListener() {
            @Override
            public void onResult(int which, int result) {
                if (DialogInterface.BUTTON_POSITIVE != which) return;
                // Same as the choice at byte 1, for the second group.
                Q[21] = (byte) result;
                refreshSettings(SettingsCountActivity.this);
            }
        });
    }

    private void onLevelTotalClick(View view) {
        if (Q == null) return;
        new TextInputDialog(
                this,
                2131755009,
                J.getText().toString(),
                getResources().getString(2131689588)
        ).setOnItemClickListener(this::applyLevelTotal);
    }

    private void applyLevelTotal(int which, String textVal) {
        if (DialogInterface.BUTTON_POSITIVE == which) {
            int val = Integer.parseInt(textVal);
            // Same nine-digit rule, written to bytes 22 to 25.
            if (val > 999999999) val = val % 1000000000;
            byte[] vivoValBytes = PrintPacket.encodeUint32LE(val);
            Q[22] = vivoValBytes[0];
            Q[23] = vivoValBytes[1];
            Q[24] = vivoValBytes[2];
            Q[25] = vivoValBytes[3];
            sendSettingsCommand();
        }
    }

    private void onRangeStartClick(View view) {
        if (Q == null) return;
        new TextInputDialog(
                this,
                2131755009,
                L.getText().toString(),
                getResources().getString(2131689530)
        ).setOnItemClickListener(this::applyRangeStart);
    }

    private void applyRangeStart(int which, String textVal) {
        if (DialogInterface.BUTTON_POSITIVE == which) {
            int val = Integer.parseInt(textVal);
            // Same nine-digit rule, written to bytes 26 to 29.
            if (val > 999999999) val = val % 1000000000;
            byte[] vivoValBytes = PrintPacket.encodeUint32LE(val);
            Q[26] = vivoValBytes[0];
            Q[27] = vivoValBytes[1];
            Q[28] = vivoValBytes[2];
            Q[29] = vivoValBytes[3];
            sendSettingsCommand();
        }
    }

    private void onRangeEndClick(View view) {
        if (Q == null) return;
        new TextInputDialog(
                this,
                2131755009,
                K.getText().toString(),
                getResources().getString(2131689565)
        ).setOnItemClickListener(this::applyRangeEnd);
    }

    private void applyRangeEnd(int which, String textVal) {
        if (DialogInterface.BUTTON_POSITIVE == which) {
            int val = Integer.parseInt(textVal);
            // Same nine-digit rule, written to bytes 30 to 33.
            if (val > 999999999) val = val % 1000000000;
            byte[] vivoValBytes = PrintPacket.encodeUint32LE(val);
            Q[30] = vivoValBytes[0];
            Q[31] = vivoValBytes[1];
            Q[32] = vivoValBytes[2];
            Q[33] = vivoValBytes[3];
            sendSettingsCommand();
        }
    }

    private void onSomeTotalClick(View view) {
        if (Q == null) return;
        new TextInputDialog(
                this,
                2131755009,
                N.getText().toString(),
                getResources().getString(2131689670)
        ).setOnItemClickListener(this::applySomeTotal);
    }

    private void applySomeTotal(int which, String textVal) {
        if (DialogInterface.BUTTON_POSITIVE == which) {
            int val = Integer.parseInt(textVal);
            // Same rule as sample count: 20 gives 1 and 10 stays 10. Written to bytes 34 to 37.
            if (val > 10) val = val % 10;
            if (val == 0) {
                val = 1;
            }
            byte[] vivoValBytes = PrintPacket.encodeUint32LE(val);
            Q[34] = vivoValBytes[0];
            Q[35] = vivoValBytes[1];
            Q[36] = vivoValBytes[2];
            Q[37] = vivoValBytes[3];
            sendSettingsCommand();
        }
    }

    private void onOptionValueClick(View view) {
        if (Q == null) return;
        new TextInputDialog(
                this,
                2131755009,
                O.getText().toString(),
                getResources().getString(2131689566)
        ).setOnItemClickListener(this::applyOptionValue);
    }

    private void applyOptionValue(int which, String textVal) {
        if (DialogInterface.BUTTON_POSITIVE == which) {
            int val = Integer.parseInt(textVal);
            // Same as unit: 0 is kept, and a single byte is written at 38.
            if (val > 10) val = val % 10;
            Q[38] = (byte) val;
            sendSettingsCommand();
        }
    }

    private void onOptionIconClick(View view) {
        if (Q == null) return;
        // Same toggle as byte 19. Any value other than 1 becomes 1.
        if (Q[39] == 1) Q[39] = 0;
        else Q[39] = 1;
        sendSettingsCommand();
    }

    /**
     * Static entry point used by the picker listeners. It only forwards to sendSettingsCommand.
     */
    public static void refreshSettings(SettingsCountActivity activity) {
        activity.sendSettingsCommand();
    }

    public static TextView getCopyCountView(SettingsCountActivity activity) {
        return activity.z;
    }
    public static TextView getTotalCountView(SettingsCountActivity activity) {
        return activity.B;
    }
    public static TextView getLifetimeCountView(SettingsCountActivity activity) {
        return activity.C;
    }
    public static TextView getDailyCountView(SettingsCountActivity activity) {
        return activity.D;
    }
    public static ImageView getStatusIconView(SettingsCountActivity activity) {
        return activity.E;
    }
    public static TextView getSampleCountView(SettingsCountActivity activity) {
        return activity.F;
    }
    public static TextView getUnitView(SettingsCountActivity activity) {
        return activity.G;
    }
    public static TextView getLevelCountView(SettingsCountActivity activity) {
        return activity.H;
    }
    public static TextView getLevelTypeView(SettingsCountActivity activity) {
        return activity.I;
    }
    public static TextView getLevelTotalView(SettingsCountActivity activity) {
        return activity.J;
    }
    public static TextView getRangeEndView(SettingsCountActivity activity) {
        return activity.K;
    }
    public static TextView getRangeStartView(SettingsCountActivity activity) {
        return activity.L;
    }
    public static ImageView getOptionIconView(SettingsCountActivity activity) {
        return activity.M;
    }
    public static TextView getSomeTotalView(SettingsCountActivity activity) {
        return activity.N;
    }
    public static TextView getOptionValueView(SettingsCountActivity activity) {
        return activity.O;
    }
    public static TextView getOption1View(SettingsCountActivity activity) {
        return activity.A;
    }
}
