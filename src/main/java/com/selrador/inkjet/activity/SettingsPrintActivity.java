/*
 * Edits the inkjet device's print settings, a byte block of at least 12 bytes, by sending
 * broadcasts to a UDP service. On resume it registers PrintReceiver. When the receiver gets a
 * successful connection status (cmd 257) it requests the block with cmd 258. When the cmd 258
 * reply arrives it stores the array in settings and fills each row's view from its byte. Each row
 * click opens a picker or text-input dialog, and a positive result writes one byte (or two, for
 * the page count) into settings. sendSettings then broadcasts the whole block as cmd 259, and the
 * row views change only when a later 258 block arrives.
 */
package com.selrador.inkjet.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import app.format.BcdFormatter;
import app.ui.dialog.NumberPickerDialog;
import app.ui.dialog.TextInputDialog;
import app.ui.dialog.NetworkHelpDialog;
import app.prefs.AppLog;
import app.codec.PrintPacket;

import com.selrador.inkjet.BaseActivity;
import com.selrador.inkjet.R;

public class SettingsPrintActivity extends BaseActivity {
    /**
     * Null until the first 258 reply, so every row handler returns early before then. Later edits
     * change this same array in place.
     */
    public byte[] settings;

    /**
     * A new receiver is created in each onResume and unregistered in onPause, so it listens only
     * while the activity is in the foreground.
     */
    public PrintReceiver receiver;
    /**
     * The position of each label is the value stored in byte 10. The same array turns that byte
     * back into text in the receiver, so reordering it changes what is sent and shown.
     */
    public String[] qualityOptions;

    public FrameLayout typeLayout;
    public TextView typeText;

    public FrameLayout toggleLayout;
    public ImageView toggleImage;

    public FrameLayout pageLayout;
    public TextView pageText;

    public FrameLayout densityLayout;
    public TextView densityText;

    public FrameLayout speedLayout;
    public TextView speedText;

    public FrameLayout contrastLayout;
    public TextView contrastText;

    public FrameLayout orientationLayout;
    public TextView orientationText;

    public FrameLayout copiesLayout;
    public TextView copiesText;

    public FrameLayout modeLayout;
    public TextView modeText;

    public FrameLayout sourceLayout;
    public TextView sourceText;

    public FrameLayout levelLayout;
    public TextView levelText;

    @Override
    public int getLayoutId() {
        // The dark layout must define the same view ids as the light one, because initViews looks
        // them up by id either way.
        if (BaseActivity.nightMode) {
            return R.layout.activity_settings_print_dark;
        }
        return R.layout.activity_settings_print;
    }

    @Override
    public View createContentView() {
        return null;
    }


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

        // Built here rather than in initViews, so both showSourceDialog and the receiver depend on
        // this running before the first click or 258 reply.
        qualityOptions = new String[]{
                getResources().getString(R.string.print_source_quality_default),
                getResources().getString(R.string.print_source_quality_tunnel),
                getResources().getString(R.string.print_source_quality_magazine),
                getResources().getString(R.string.print_source_quality_effect)
        };
    }

    // Sends the whole print settings block to the UDP service
    public final void sendSettings() {
        // Command 259 carries the entire array as hex text, not just the field that changed. If
        // the device sent more than 12 bytes, the extra bytes go back unchanged.
        Intent intent = new Intent("com.selrador.inkjet.udpService");
        intent.putExtra("cmd", 259);
        intent.putExtra("data", PrintPacket.bytesToHex(settings));
        sendBroadcast(intent);
    }

    @Override
    public void initData() {
        //帮助
        findViewById(R.id.action_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NetworkHelpDialog dialog = new NetworkHelpDialog(SettingsPrintActivity.this, R.style.customDialog);
                // The help dialog's result is ignored; it only displays information.
                dialog.setOnItemClickListener(new NetworkHelpDialog.ResultListener() {
                    @Override
                    public void onResult(int which) {

                    }
                });
            }
        });
        //返回
        findViewById(R.id.action_back).setOnClickListener(view -> onBackClick(view));
        // These fields are assigned in initViews, so that must run before this method or the calls
        // below would hit null.
        typeLayout.setOnClickListener(view -> showTypeDialog(view));
        toggleLayout.setOnClickListener(view -> toggleFlag(view));
        pageLayout.setOnClickListener(view -> showPageDialog(view));
        densityLayout.setOnClickListener(view -> showDensityDialog(view));
        speedLayout.setOnClickListener(view -> showSpeedDialog(view));
        contrastLayout.setOnClickListener(view -> showContrastDialog(view));
        orientationLayout.setOnClickListener(view -> showOrientationDialog(view));
        copiesLayout.setOnClickListener(view -> showCopiesDialog(view));
        modeLayout.setOnClickListener(view -> showModeDialog(view));
        sourceLayout.setOnClickListener(view -> showSourceDialog(view));
        levelLayout.setOnClickListener(view -> showLevelDialog(view));
    }

    @Override
    public void initViews() {
        ((TextView)findViewById(R.id.tv_title)).setText(R.string.item_settings_print); //设置标题

        typeLayout = findViewById(R.id.layout_print_type);
        typeText = findViewById(R.id.text_print_type);

        pageLayout = findViewById(R.id.layout_print_pages);
        pageText = findViewById(R.id.text_print_pages);

        densityLayout = findViewById(R.id.layout_print_density);
        densityText = findViewById(R.id.text_print_density);

        speedLayout = findViewById(R.id.layout_print_speed);
        speedText = findViewById(R.id.text_print_speed);

        contrastLayout = findViewById(R.id.layout_print_contrast);
        contrastText = findViewById(R.id.text_print_contrast);

        orientationLayout = findViewById(R.id.layout_print_orientation);
        orientationText = findViewById(R.id.text_print_orientation);

        toggleLayout = findViewById(R.id.layout_print_switch);
        toggleImage = findViewById(R.id.image_print_switch);

        copiesLayout = findViewById(R.id.layout_print_copies);
        copiesText = findViewById(R.id.text_print_copies);

        sourceLayout = findViewById(R.id.layout_print_source);
        sourceText = findViewById(R.id.text_print_source);

        levelLayout = findViewById(R.id.layout_print_level);
        levelText = findViewById(R.id.text_print_level);

        modeLayout = findViewById(R.id.layout_print_mode);
        modeText = findViewById(R.id.text_print_mode);

        saveOperation("设置打印设置");
    }

    private void onBackClick(View view) {
        finish();
    }

    // Byte 0 stores the selected option index plus one
    private void showTypeDialog(View view) {
        if (settings == null) return;
        String[] items = new String[]{
                getResources().getString(R.string.print_type_text),
                getResources().getString(R.string.print_type_picture)
        };
        // The row's current text is handed to the dialog along with the two options.
        NumberPickerDialog dialog = new NumberPickerDialog(this, R.style.customDialog, items, typeText.getText().toString());
        dialog.setOnItemClickListener(new NumberPickerDialog.PickerListener() {
            @Override
            public void onResult(int which, int itemIndex) {
                if (which != DialogInterface.BUTTON_POSITIVE) {
                    return;
                }
                // Picking the second option (index 1) stores 2, which the receiver displays as the
                // picture type.
                settings[0] = (byte) (itemIndex + 1);
                sendSettings();
            }
        });
    }

    private void toggleFlag(View view) {
        if (settings == null) return;

        // Only 1 counts as on. Any other value, such as 0 or 5, becomes 1 here and shows as off in
        // the receiver.
        if (settings[1] == 1) {
            settings[1] = 0;
        } else {
            settings[1] = 1;
        }
        sendSettings();
    }

    private void showPageDialog(View view) {
        if (settings == null) return;
        TextInputDialog dialog = new TextInputDialog(this, R.style.customDialog,
                pageText.getText().toString(), getResources().getString(R.string.number_label_four));
        // The entered text reaches applyPageCount along with the button that closed the dialog.
        dialog.setOnItemClickListener(this::applyPageCount);
    }

    // Bytes 2 and 3 hold the page count as a two-byte value
    private void applyPageCount(int which, String value) {
        if (which != DialogInterface.BUTTON_POSITIVE) {
            return;
        }

        // Values over 9999 keep their last four digits, so 12345 becomes 2345. Values up to 9999
        // pass through unchanged.
        int number = Integer.parseInt(value);
        if (number > 9999) {
            number %= 10000;
        }
        // bytes[0] goes to index 2 and bytes[1] to index 3, the same offset that readShortLEAt
        // reads back in the receiver.
        byte[] bytes = PrintPacket.encodeUint16LE(number);
        settings[2] = bytes[0];
        settings[3] = bytes[1];
        sendSettings();
    }

    private void showDensityDialog(View view) {
        if (settings == null) return;
        TextInputDialog dialog = new TextInputDialog(this, R.style.customDialog,
                densityText.getText().toString(), getResources().getString(R.string.number_label_level_ten));
        dialog.setOnItemClickListener(this::applyDensity);
    }

    private void applyDensity(int which, String value) {
        if (which != DialogInterface.BUTTON_POSITIVE) {
            return;
        }

        int number = Integer.parseInt(value);
        // Values over 9 keep only their last digit, so 15 becomes 5 and 9 stays 9.
        if (number > 9) {
            number %= 10;
        }
        settings[4] = (byte) number;
        sendSettings();
    }

    private void showSpeedDialog(View view) {
        if (settings == null) return;
        TextInputDialog dialog = new TextInputDialog(this, R.style.customDialog,
                speedText.getText().toString(), getResources().getString(R.string.number_label_of_hundred));
        dialog.setOnItemClickListener(this::applySpeed);
    }

    private void applySpeed(int which, String value) {
        if (which != DialogInterface.BUTTON_POSITIVE) {
            return;
        }
        int number = Integer.parseInt(value);
        // 100 itself is kept, while 150 becomes 50 and 250 also becomes 50.
        if (number > 100) {
            number %= 100;
        }
        settings[5] = (byte) number;
        sendSettings();
    }

    private void showContrastDialog(View view) {
        if (settings == null) return;
        TextInputDialog dialog = new TextInputDialog(this, R.style.customDialog,
                contrastText.getText().toString(), getResources().getString(R.string.number_label_level_six));
        dialog.setOnItemClickListener(this::applyContrast);
    }

    private void applyContrast(int which, String value) {
        if (which != DialogInterface.BUTTON_POSITIVE) {
            return;
        }

        int number = Integer.parseInt(value);
        // Unlike density and speed, out-of-range input is clamped rather than wrapped, so 8
        // becomes 5 and -3 becomes 0.
        int max = 5;
        if (number > max) {
            number = max;
        } else {
            number = Math.max(number, 0);
        }
        settings[6] = (byte) number;
        sendSettings();
    }

    private void showOrientationDialog(View view) {
        if (settings == null) return;
        String[] items = new String[]{
                getResources().getString(R.string.print_orientation_left_right),
                getResources().getString(R.string.print_orientation_right_left)
        };
        NumberPickerDialog dialog = new NumberPickerDialog(this, R.style.customDialog, items, orientationText.getText().toString());
        dialog.setOnItemClickListener(new NumberPickerDialog.PickerListener() {
            @Override
            public void onResult(int which, int itemIndex) {
                if (which != DialogInterface.BUTTON_POSITIVE) {
                    return;
                }
                // The index is stored as is. The receiver shows 0 as left-to-right and any other
                // value as right-to-left.
                settings[7] = (byte) itemIndex;
                sendSettings();
            }
        });
    }

    private void showCopiesDialog(View view) {
        if (settings == null) return;
        TextInputDialog dialog = new TextInputDialog(this, R.style.customDialog,
                copiesText.getText().toString(), getResources().getString(R.string.number_label_single));
        dialog.setOnItemClickListener(this::applyCopies);
    }

    private void applyCopies(int which, String value) {
        if (which != DialogInterface.BUTTON_POSITIVE) {
            return;
        }

        int number = Integer.parseInt(value);
        // Values over 100 wrap, so 250 becomes 50. 200 wraps to 0, which the next check raises to
        // 1, so at least one copy is always stored.
        if (number > 100) {
            number %= 100;
        }
        if (number == 0) {
            number = 1;
        }
        settings[8] = (byte) number;
        sendSettings();
    }

    private void showModeDialog(View view) {
        if (settings == null) return;
        String[] items = new String[]{
                getResources().getString(R.string.printer_mode_high),
                getResources().getString(R.string.printer_mode_micro)
        };
        NumberPickerDialog dialog = new NumberPickerDialog(this, R.style.customDialog, items, modeText.getText().toString());
        dialog.setOnItemClickListener(new NumberPickerDialog.PickerListener() {
            @Override
            public void onResult(int which, int itemIndex) {
                if (which != DialogInterface.BUTTON_POSITIVE) {
                    return;
                }
                // 0 selects the first mode. The receiver shows any nonzero byte as the second
                // mode.
                settings[9] = (byte) itemIndex;
                sendSettings();
            }
        });
    }

    private void showSourceDialog(View view) {
        if (settings == null) return;
        // Uses the shared qualityOptions, so the chosen index lines up with the receiver's lookup
        // in byte 10.
        NumberPickerDialog dialog = new NumberPickerDialog(this, R.style.customDialog, qualityOptions, sourceText.getText().toString());
        dialog.setOnItemClickListener(new NumberPickerDialog.PickerListener() {
            @Override
            public void onResult(int which, int itemIndex) {
                if (which != DialogInterface.BUTTON_POSITIVE) {
                    return;
                }
                // Stores the index into qualityOptions, 0 to 3.
                settings[10] = (byte) itemIndex;
                sendSettings();
            }
        });
    }

    private void showLevelDialog(View view) {
        if (settings == null) return;
        TextInputDialog dialog = new TextInputDialog(this, R.style.customDialog,
                levelText.getText().toString(), getResources().getString(R.string.number_label_level_number_five));
        dialog.setOnItemClickListener(this::applyLevel);
    }

    private void applyLevel(int which, String value) {
        if (which != DialogInterface.BUTTON_POSITIVE) {
            return;
        }

        int number = Integer.parseInt(value);
        // Clamped to 0 through 5 in the same way as applyContrast, so 9 becomes 5.
        int max = 5;
        if (number > max) {
            number = max;
        } else {
            number = Math.max(number, 0);
        }
        settings[11] = (byte) number;
        sendSettings();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume. Each pause unregisters the receiver created by
        // the latest resume.
        unregisterReceiver(receiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        receiver = new PrintReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.selrador.inkjet.udpService.receive");
        // With a broadcaster permission given, only senders holding that permission can deliver to
        // this receiver.
        registerReceiver(receiver, filter, "com.selrador.inkjet.permission.UDP", null);
    }

    /**
     * An inner class, so it writes directly into the activity's settings field and views.
     */
    public class PrintReceiver extends BroadcastReceiver {
        public PrintReceiver() {
            super();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.selrador.inkjet.udpService.receive".equals(intent.getAction())) {
                int cmd = intent.getIntExtra("cmd", 0);
                // 257: connection status; on success request the print settings
                if (cmd == 257) {
                    boolean success = intent.getBooleanExtra("status", false);
                    if (success) {
                        // The incoming intent variable is reused to build the request; it is not
                        // needed after the status is read.
                        intent = new Intent("com.selrador.inkjet.udpService");
                        intent.putExtra("cmd", 258);
                        sendBroadcast(intent);
                    } else {
                        // A failed connection closes the screen, since no settings can be loaded.
                        finish();
                    }
                }
                // 258: print settings block received
                if (cmd == 258) {
                    byte[] data = intent.getByteArrayExtra("data");
                    // The display reads indexes up to 11, so a shorter block is ignored and the
                    // previous settings stay in place.
                    if (data == null || data.length < 12) {
                        return;
                    }
                    // The received array itself becomes the working block, so edits are made on it
                    // directly.
                    settings = data;
                    AppLog.e(PrintPacket.bytesToHex(data));

                    // Values other than 1 or 2 leave the type text as it was.
                    if (settings[0] == 0x01) {
                        typeText.setText(R.string.print_type_text);
                    } else if (settings[0] == 0x02) {
                        typeText.setText(R.string.print_type_picture);
                    }
                    if (settings[1] == 0x01) {
                        toggleImage.setImageResource(R.drawable.toggle_switch_on);
                    } else {
                        toggleImage.setImageResource(R.drawable.toggle_switch_off);
                    }

                    // The page count is read from bytes 2 and 3 and passed to the formatter with
                    // 4.
                    pageText.setText(BcdFormatter.format(PrintPacket.readShortLEAt(settings, 2), 4));
                    // Printed as a signed byte in decimal, so values above 127 would show as
                    // negative.
                    densityText.setText(String.valueOf(settings[4]));
                    speedText.setText(BcdFormatter.formatValue(settings[5]));


                    contrastText.setText(String.valueOf(settings[6]));
                    if (settings[7] == 0x00) {
                        orientationText.setText(R.string.print_orientation_left_right);
                    } else {
                        orientationText.setText(R.string.print_orientation_right_left);
                    }
                    copiesText.setText(BcdFormatter.formatValue(settings[8]));
                    if (settings[9] == 0x00) {
                        modeText.setText(R.string.printer_mode_high);
                    } else {
                        modeText.setText(R.string.printer_mode_micro);
                    }

                    // Java bytes are signed, so both bounds are checked. Any value outside 0 to 3
                    // leaves the previous source text unchanged.
                    if (settings[10] < qualityOptions.length && settings[10] >= 0) {
                        sourceText.setText(qualityOptions[settings[10]]);
                    }
                    levelText.setText(String.valueOf(settings[11]));
                }
            }
        }
    }


}
