/*
 * Shows the app's about screen. It picks a day or night layout, styles the status bar, and fills
 * in the title and version text. Taps lead back, to a network help dialog, or to the license and
 * privacy pages.
 */
package com.selrador.inkjet.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.config.AppConfig;
import app.ui.dialog.NetworkHelpDialog;
import com.gyf.immersionbar.ImmersionBar;

import com.selrador.inkjet.BaseActivity;
import com.selrador.inkjet.R;

import app.io.AppInfoUtils;

/**
 * 类描述：关于
 */

public class AboutActivity extends BaseActivity {
    @Override
    public int getLayoutId() {
        // nightMode is inherited from BaseActivity. Both layouts must declare the same view ids,
        // since initData and initViews look them up without checking for null.
        if (nightMode) {
            return R.layout.fragment_about_night;
        } else {
            return R.layout.fragment_about;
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
                .addTag("StartActivity ")
                .init();
    }

    @Override
    public void initData() {
        findViewById(R.id.iv_my_network).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is given an empty result callback, so a choice made in it triggers
                // nothing on this screen.
                NetworkHelpDialog dialog = new NetworkHelpDialog(AboutActivity.this,R.style.common_dialog);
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
        findViewById(R.id.rl_license).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AboutActivity.this, WebViewActivity.class);
                // The license and privacy handlers differ only in which AppConfig address they
                // pass under the same "url" key that WebViewActivity reads.
                intent.putExtra("url", AppConfig.licenseUrl);
                startActivity(intent);
            }
        });

        findViewById(R.id.rl_policy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AboutActivity.this, WebViewActivity.class);
                intent.putExtra("url", AppConfig.privacyUrl);
                startActivity(intent);
            }
        });
    }

    @Override
    public void initViews() {
        TextView titleBarText = findViewById(R.id.title_bar_text);
        TextView tvVersion = findViewById(R.id.tv_version);
        titleBarText.setText(R.string.main_tab_option);
        // Prefixes the installed version name with "V", so a version name of 2.3.1 is shown as
        // V2.3.1.
        tvVersion.setText("V" + AppInfoUtils.getVersionName(this));
    }

    @Override
    public View createContentView() {
        return null;
    }
}
