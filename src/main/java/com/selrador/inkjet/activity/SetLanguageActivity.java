/*
 * Lets the user choose the app language from four options. The tapped option's icon is shown and a
 * locale is applied through LanguageUtils. The choice is saved as an int under the "yuyan"
 * preference.
 */
package com.selrador.inkjet.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.config.AppExitHelper;
import app.prefs.LanguageUtils;
import app.prefs.PreferenceUtils;
import app.ui.dialog.NetworkHelpDialog;
import com.gyf.immersionbar.ImmersionBar;

import com.selrador.inkjet.BaseActivity;
import com.selrador.inkjet.R;
import com.selrador.inkjet.StartActivity;

/**
 * 类描述：语言设置
 */

public class SetLanguageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * After any show method runs, exactly one of these four icons is visible, because each method
     * sets all four.
     */
    public ImageView chineseTraditionalIcon;
    public ImageView chineseSimplifiedIcon;
    public ImageView englishIcon;
    public ImageView autoIcon;


    @Override
    public int getLayoutId() {
        // The night and day layouts must share the view ids looked up in initViews and initData.
        if (nightMode) {
            return R.layout.fragment_set_language_night;
        } else {
            return R.layout.fragment_set_language;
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
                // The dialog is given an empty result callback, so nothing happens here on its
                // result.
                NetworkHelpDialog dialog = new NetworkHelpDialog(SetLanguageActivity.this,R.style.common_dialog);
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
    }

    @Override
    public void initViews() {
        chineseTraditionalIcon = findViewById(R.id.chinese_traditional_icon);
        autoIcon = findViewById(R.id.auto_icon);
        chineseSimplifiedIcon = findViewById(R.id.chinese_simplified_icon);
        englishIcon = findViewById(R.id.english_icon);
        // All four option rows share this activity's onClick, which switches on the view id.
        findViewById(R.id.chinese_simplified).setOnClickListener(this);
        findViewById(R.id.chinese_traditional).setOnClickListener(this);
        findViewById(R.id.english).setOnClickListener(this);
        findViewById(R.id.auto).setOnClickListener(this);
        TextView textView = findViewById(R.id.title_bar_text);
        textView.setText(R.string.set_language);
    }

    public final void showAutoIcon() {
        chineseTraditionalIcon.setVisibility(View.GONE);
        autoIcon.setVisibility(View.VISIBLE);
        chineseSimplifiedIcon.setVisibility(View.GONE);
        englishIcon.setVisibility(View.GONE);
    }

    public final void showChineseSimplifiedIcon() {
        chineseTraditionalIcon.setVisibility(View.VISIBLE);
        autoIcon.setVisibility(View.GONE);
        chineseSimplifiedIcon.setVisibility(View.GONE);
        englishIcon.setVisibility(View.GONE);
    }

    public final void showChineseTraditionalIcon() {
        chineseTraditionalIcon.setVisibility(View.GONE);
        autoIcon.setVisibility(View.GONE);
        chineseSimplifiedIcon.setVisibility(View.VISIBLE);
        englishIcon.setVisibility(View.GONE);
    }

    public final void showEnglishIcon() {
        chineseTraditionalIcon.setVisibility(View.GONE);
        autoIcon.setVisibility(View.GONE);
        chineseSimplifiedIcon.setVisibility(View.GONE);
        englishIcon.setVisibility(View.VISIBLE);
    }
    

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chinese_simplified:
                showChineseSimplifiedIcon();
                // This option passes an empty language and country, and only this branch also
                // calls refreshLocale.
                LanguageUtils.setLocale(this, "", "");
                LanguageUtils.refreshLocale(this);

                // Stored codes run 0 to 3, one per option in the order of these cases.
                PreferenceUtils.putInt(this, "yuyan", 0);
                break;
            case R.id.chinese_traditional:
                showChineseTraditionalIcon();
                LanguageUtils.setLocale(this, "zh", "ZH");
                PreferenceUtils.putInt(this, "yuyan", 1);
                break;
            case R.id.english:
                showEnglishIcon();
                LanguageUtils.setLocale(this, "zh", "TW");
                PreferenceUtils.putInt(this, "yuyan", 2);
                break;
            case R.id.auto:
                showAutoIcon();
                LanguageUtils.setLocale(this, "en", "US");
                PreferenceUtils.putInt(this, "yuyan", 3);
                break;
            default:
                break;
        }
        // Runs after every click, including the default branch. All open activities are finished
        // and StartActivity is launched, so screens are created again under the new locale.
        AppExitHelper.finishAllActivities();
        startActivity(new Intent(this, StartActivity.class));
    }

    @Override
    public View createContentView() {
        return null;
    }

}
