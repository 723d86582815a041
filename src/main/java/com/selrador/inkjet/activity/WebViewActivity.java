/*
 * Shows a web page whose address arrives in the "url" intent extra, under a title bar and a
 * progress bar. The chrome client pushes load progress and the page title into those views and
 * turns script alerts into native dialogs, while the view client shows the progress bar when a
 * page starts and hides it when it finishes. The hardware back key walks back through web history
 * before leaving the activity. initWebView dereferences webView, so initViews must have filled the
 * view fields before initListeners runs.
 */
package com.selrador.inkjet.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.prefs.AppLog;

import com.gyf.immersionbar.ImmersionBar;

import androidx.appcompat.app.AlertDialog;

import app.ui.dialog.NetworkHelpDialog;

import cn.longchenxi.sclibrary.view.NewWebView;

import com.selrador.inkjet.BaseActivity;
import com.selrador.inkjet.R;

public class WebViewActivity extends BaseActivity {
    public NewWebView webView;
    public TextView titleView;

    public ProgressBar progressBar;

    public String url;

    @Override
    public int getLayoutId() {
        // Both layout variants must define the same ids (rl_title, webView, tv_title, btn_back,
        // pb_progress, imageEgg), because every lookup runs against whichever one is inflated.
        if (nightMode) {
            return R.layout.activity_web_view_night;
        }
        return R.layout.activity_web_view;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initListeners() {
        // Dark status-bar text is used only in day mode, so the icons stay readable against the
        // white bar.
        ImmersionBar.with(this)
                .titleBar(R.id.rl_title)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(!nightMode)
                .addTag("MyAndColor")
                .init();
        // The clients are attached before loadUrl, so the very first load already reports progress
        // and its title.
        initWebView();
        url = getIntent().getStringExtra("url");
        // Without the extra nothing is loaded and the view stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
        // All three scroll callbacks only log, so reaching the top or bottom changes nothing on
        // screen.
        webView.setOnScrollChangeListener(new NewWebView.OnScrollChangeListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                AppLog.d(oldl + "____" + oldt + "--" + l + "---" + t);
            }

            @Override
            public void onPageEnd(int l, int t, int oldl, int oldt) {
                AppLog.info("已经到达地端");
            }

            @Override
            public void onPageTop(int l, int t, int oldl, int oldt) {
                AppLog.info("已经到达顶端");

            }
        });

    }

    @Override
    public void initData() {
        findViewById(R.id.imageEgg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog's result callback is empty, so its choice has no effect here.
                new NetworkHelpDialog(WebViewActivity.this, R.style.dialog).setOnItemClickListener(new NetworkHelpDialog.ResultListener() {
                    @Override
                    public void onResult(int visible) {

                    }
                });
            }
        });
    }

    @Override
    public void initViews() {
        webView = findViewById(R.id.webView);
        titleView = findViewById(R.id.tv_title);
        View backBtn = findViewById(R.id.btn_back);
        // This button finishes the activity at once, unlike the hardware back key, which steps
        // through web history first.
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        progressBar = findViewById(R.id.pb_progress);
    }

    public final void initWebView() {
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(webViewClient);
        WebSettings settings = webView.getSettings();
        // DOM storage is needed for pages that use localStorage. Wide viewport plus overview mode
        // fit the page to the screen width, and LOAD_DEFAULT lets HTTP cache headers decide reuse.
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
    }

    public WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // newProgress runs from 0 to 100.
            progressBar.setProgress(newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            titleView.setText(title);
            AppLog.d("网页标题:" + title);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // The dialog cannot be cancelled. result.confirm() runs right after show(), so the
            // page's script continues without waiting for the button. Returning true stops WebView
            // from showing its own alert.
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(view.getContext());
            alertBuilder.setMessage(message);
            alertBuilder.setPositiveButton("确定", null);
            alertBuilder.setCancelable(false);
            alertBuilder.create().show();
            result.confirm();
            return true;
        }
    };

    public WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            AppLog.d("拦截url:" + url);
            AppLog.d(url);
            // The default returns false, so WebView loads every link itself instead of handing it
            // to another app.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.GONE);
        }
    };

    @Override
    public View createContentView() {
        return null;
    }

    @JavascriptInterface
    public void showAlert(String content) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The reference is cleared after destroy so the released view is no longer held by the
        // activity.
        webView.destroy();
        webView = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        AppLog.d("是否有上一个页面:" + webView.canGoBack());
        // Back is consumed only while web history exists. Otherwise the default key handling
        // leaves the activity.
        if (webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
            webView.goBack();//返回到webView里的上一个页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
