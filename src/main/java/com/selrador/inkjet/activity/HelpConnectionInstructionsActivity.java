/*
 * Shows the connection instructions page; tapping the distance view stores first_start as true and
 * closes the page.
 */
package com.selrador.inkjet.activity;

import android.view.View;

import app.prefs.PreferenceUtils;
import com.gyf.immersionbar.ImmersionBar;

import com.selrador.inkjet.BaseActivity;
import com.selrador.inkjet.R;

/**
 * 功能：连接设备使用示教
 * */
public class HelpConnectionInstructionsActivity extends BaseActivity {

	/**
	 * No title bar view is passed here, unlike the other screens.
	 */
	@Override
	public void initListeners() {
		//沉浸式通知栏 处理
		ImmersionBar.with(this)
				//初始化
				.reset()
				//设置状态栏颜色
    			.statusBarColor(R.color.bg_title)
				//状态栏字体是深色，不写默认白色
				.statusBarDarkFont(!nightMode)
				.fitsSystemWindows(false)
				.addTag("StartActivity ")
				.init();
	}


	@Override
	public void initViews() {
		findViewById(R.id.distance).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is written before finish, and only this tap sets it in the shown code.
				PreferenceUtils.putBoolean(HelpConnectionInstructionsActivity.this, "first_start", true);
				finish();
			}
		});
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_help_connection_instructions;
	}

	@Override
	public View createContentView() {
		return null;
	}

	@Override
	public void initData() {

	}
}
