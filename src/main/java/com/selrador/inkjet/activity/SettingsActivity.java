/*
 * Shows the settings menu and routes each row tap to another screen or action. initViews binds the
 * six rows and sets the title, initData makes this activity their shared click listener and adds
 * handlers for back and network help, and onClick switches on the tapped view id. The printing,
 * system and counter rows open their screens only while the inherited connected flag is true;
 * language and about always open. The dark-mode row flips the inherited nightMode flag, which
 * getLayoutId and initListeners read to pick the layout and the status-bar font.
 */
package com.selrador.inkjet.activity;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.config.AppExitHelper;
import app.prefs.PreferenceUtils;
import app.ui.dialog.NetworkHelpDialog;

import com.gyf.immersionbar.ImmersionBar;
import com.selrador.inkjet.BaseActivity;
import com.selrador.inkjet.MainActivity;
import com.selrador.inkjet.R;

// 设置页
public class SettingsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Bound to R.id.item_copy, and tapping it opens SetLanguageActivity.
     */
    public FrameLayout languageItem;
    public FrameLayout printingItem;
    public FrameLayout systemItem;
    public FrameLayout countItem;
    public FrameLayout aboutItem;
    public FrameLayout darkModeItem;

    @Override
    public int getLayoutId() {
        // The layout is chosen from nightMode as it stands when the layout is requested, so a
        // change only shows on a screen created after it.
        if (nightMode)
            return R.layout.activity_settings_night;
        else
            return R.layout.activity_settings;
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
        // Dark status-bar icons in day mode and light ones in night mode.
        statusBar.statusBarDarkFont(!nightMode);
        statusBar.fitsSystemWindows(false);
        statusBar.addTag("StartActivity ");
        statusBar.init();
    }

    @Override
    public void initData() {
        // These fields are assigned in initViews, so that method must have run before this one, or
        // each call here dereferences null.
        printingItem.setOnClickListener(this);
        countItem.setOnClickListener(this);
        systemItem.setOnClickListener(this);
        languageItem.setOnClickListener(this);
        aboutItem.setOnClickListener(this);
        darkModeItem.setOnClickListener(this);

        findViewById(R.id.btn_back).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                }
        );

        findViewById(R.id.network_help).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NetworkHelpDialog networkHelpDialog = new NetworkHelpDialog(
                                SettingsActivity.this,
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
    }

    @Override
    public void initViews() {
        languageItem = findViewById(R.id.item_copy);
        printingItem = findViewById(R.id.item_printing);
        systemItem = findViewById(R.id.item_system);
        darkModeItem = findViewById(R.id.item_dark_mode);
        countItem = findViewById(R.id.item_count);
        aboutItem = findViewById(R.id.item_about);

        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(R.string.settings);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The language row is bound to this id in initViews.
            case R.id.item_copy:
                startActivity(new Intent(SettingsActivity.this, SetLanguageActivity.class));
                break;
            case R.id.item_printing:
                // Printing, system and count all use this same gate; while connected is false, the
                // target screen is not started and a short device_not_connected toast shows
                // instead.
                if (connected)
                    startActivity(new Intent(SettingsActivity.this, SettingsPrintActivity.class));
                else
                    Toast.makeText(SettingsActivity.this, R.string.device_not_connected, Toast.LENGTH_SHORT).show();
                break;
            case R.id.item_system:
                if (connected)
                    startActivity(new Intent(SettingsActivity.this, SettingsSystemActivity.class));
                else
                    Toast.makeText(SettingsActivity.this, R.string.device_not_connected, Toast.LENGTH_SHORT).show();
                break;
            case R.id.item_count:
                if (connected)
                    startActivity(new Intent(SettingsActivity.this, SettingsCountActivity.class));
                else
                    Toast.makeText(SettingsActivity.this, R.string.device_not_connected, Toast.LENGTH_SHORT).show();
                break;
            case R.id.item_about:
                startActivity(new Intent(SettingsActivity.this, AboutActivity.class));
                break;
            case R.id.item_dark_mode:
                // Flips the mode, stores it under default_ui, closes all activities through
                // AppExitHelper and starts MainActivity, so the screens are created again and
                // getLayoutId picks the other layout.
                nightMode = !nightMode;
                PreferenceUtils.putBoolean(this, "default_ui", nightMode);
                AppExitHelper.finishAllActivities();
                startActivity(new Intent(SettingsActivity.this, MainActivity.class));
                break;
        }
    }
}
