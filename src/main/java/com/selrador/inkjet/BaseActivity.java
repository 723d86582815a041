/*
 * Base for the app's activities: it fixes the theme and light mode, builds the content from a
 * layout id or a created view, and runs the subclass hooks in order. It also tracks a UDP
 * connection status. Each resumed activity starts UdpService and broadcasts command 0x0101, and
 * the reply arrives on UdpStatusReceiver, which updates the shared connected flag and the status
 * icon and text. The receiver is registered in onCreate and released in onDestroy.
 */
package com.selrador.inkjet;

import androidx.appcompat.app.AppCompatDelegate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import app.prefs.AppLog;
import com.gyf.immersionbar.ImmersionBar;
import app.config.AppExitHelper;
import app.time.DateStyle;

import cn.stanleyverne.rxjava.activity.RxActivity;

import com.selrador.inkjet.Socket.UdpService;
import com.selrador.inkjet.mode.OperationData;

public abstract class BaseActivity extends RxActivity {
    public UdpStatusReceiver udpReceiver;
    /**
     * Static and shared by all activities; it starts true and then follows the last status reply.
     */
    public static boolean connected = true;
    public static boolean nightMode = false;
    public ImageView statusIcon;
    public TextView statusText;

    /**
     * Stores the given operation with the current date and time, and logs whatever save returns.
     */
    public void saveOperation(String oper) {
        String currentDateTime = DateStyle.DATE_TIME_PATTERN.now();
        OperationData operationData = new OperationData();
        operationData.setDate(currentDateTime);
        operationData.setOperate(oper);
        AppLog.e("" + operationData.save());
    }

    @Override
    public boolean moveTaskToBack(boolean nonRoot) {
        // Always passes true, so the task moves back even when this activity is not its root.
        return super.moveTaskToBack(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        getDelegate().setLocalNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        // The theme has to be set before the content view is inflated below.
        if (nightMode) {
            setTheme(R.style.App_Theme_Dark);
        } else {
            setTheme(R.style.App_Theme_Green);
        }
        // A layout id of 0 means the subclass supplies its view through createContentView instead.
        if (getLayoutId() != 0) {
            super.setContentView(getLayoutId());
        } else {
            super.setContentView(createContentView());
        }
        // The receiver writes to these two views, so they are looked up right after the content is
        // set.
        statusIcon = findViewById(R.id.statusIcon);
        statusText = findViewById(R.id.statusText);

        ImmersionBar.with(this).init();
        AppExitHelper.addActivity(this);
        // The subclass hooks run in this order: views, then listeners, then data.
        initViews();
        initListeners();
        initData();
        if (udpReceiver == null) {
            udpReceiver = new UdpStatusReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.selrador.inkjet.udpService.receive");
            // Only senders holding the app's UDP permission can deliver to this receiver.
            registerReceiver(udpReceiver, filter, "com.selrador.inkjet.permission.UDP", null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (udpReceiver != null) {
            unregisterReceiver(udpReceiver);
            udpReceiver = null;
        }
        AppExitHelper.removeActivity(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The service is started on every resume. The broadcast asks it for the connection status
        // with command 0x0101, and the answer comes back through UdpStatusReceiver.
        Intent intent = new Intent(this, UdpService.class);
        startService(intent);
        Intent broadcast = new Intent("com.selrador.inkjet.udpService");
        broadcast.putExtra("cmd", 0x0101);
        sendBroadcast(broadcast);
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While a view has focus, a touch on the activity hides the soft keyboard. The result of
        // hiding decides whether the event is consumed, and the default handling is skipped.
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            return imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }

    public abstract int getLayoutId();

    public abstract View createContentView();

    public abstract void initListeners();

    public abstract void initData();

    public abstract void initViews();

    public class UdpStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only command 0x0101 changes state; command 2 and any other value are ignored, and a
            // missing cmd reads as 0.
            if (intent.getAction().equals("com.selrador.inkjet.udpService.receive")) {
                int cmd = intent.getIntExtra("cmd", 0);
                switch (cmd) {
                    case 0x0101:
                        // A missing status extra counts as disconnected.
                        if (intent.getBooleanExtra("status", false)) {
                            connected = true;
                            statusIcon.post(new Runnable() {
                                @Override
                                public void run() {
                                    statusIcon.setImageResource(R.mipmap.cable_connect);
                                    statusText.setText(R.string.udp_connect);
                                }
                            });
                        } else {
                            connected = false;
                            statusIcon.setImageResource(R.mipmap.cable_disconnect);
                            statusText.setText(R.string.udp_disconnect);
                        }
                        break;
                    case 2:
                        break;
                }
            }
        }
    }
}
