package com.selrador.inkjet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import org.robolectric.RuntimeEnvironment;

import app.config.AppConfig;
import app.config.AppExitHelper;
import app.prefs.PreferenceUtils;

import com.selrador.inkjet.Socket.UdpService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/**
 * The host's part of running the app under Robolectric, as Android would: it launches the
 * launcher activity, brings up each activity and service the app starts, joins Wi-Fi networks
 * and lets the main looper run.
 */
public class AppHost {
    public final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    public ServiceController<UdpService> service;
    /**
     * The last screen of another app that the app opened.
     */
    public Intent systemScreen;

    /**
     * Points the app at this machine and clears what the app keeps in statics from an earlier
     * run in the same JVM.
     */
    public AppHost(String uploadUrl) {
        // The device has its ANDROID_ID before the app starts (robolectric.properties defers the
        // Application until it is first asked for).
        Settings.Secure.putString(null, Settings.Secure.ANDROID_ID,
                UUID.randomUUID().toString().replace("-", "").substring(0, 16));
        AppConfig.printerAddress = "127.0.0.1";
        AppConfig.apiBaseUrl = uploadUrl;
        BaseActivity.connected = true;
        BaseActivity.nightMode = false;
        AppExitHelper.activities.clear();
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public Activity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClass(app(), StartActivity.class);
        return start(intent);
    }

    /**
     * A start after the agreement was accepted and the instructions were seen: the home screen.
     */
    public Activity openHome() {
        PreferenceUtils.putBoolean(app(), "privacy_policy", true);
        PreferenceUtils.putBoolean(app(), "first_start", true);
        launch();
        return await(() -> top() instanceof MainActivity);
    }

    public Activity start(Intent intent) {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(activityClass(intent), intent);
        activities.add(controller);
        controller.setup();
        idle();
        return controller.get();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the main looper, starts the service the screens ask for, and opens each activity
     * that was started; returns the screen on top.
     */
    public Activity idle() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent serviceIntent;
        while ((serviceIntent = shadowOf(app()).getNextStartedService()) != null) {
            if (service == null) {
                service = Robolectric.buildService(UdpService.class, serviceIntent).create();
                shadowOf(Looper.getMainLooper()).idle();
            }
            service.startCommand(0, 1);
        }
        Intent next = shadowOf(app()).getNextStartedActivity();
        if (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
            // The user allows what the system's permission dialog asks.
            shadowOf(app()).grantPermissions(next.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES));
            return idle();
        }
        if (next != null && next.getComponent() == null) {
            // Another app's screen, such as the system's Wi-Fi settings.
            systemScreen = next;
            return idle();
        }
        if (next != null) {
            if (!activities.isEmpty()) {
                activities.get(activities.size() - 1).pause();
            }
            return start(next);
        }
        for (ActivityController<? extends Activity> controller : new ArrayList<>(activities)) {
            if (controller.get().isFinishing() && !controller.get().isDestroyed()) {
                end(controller);
                activities.remove(controller);
                if (!activities.isEmpty() && !state(top()).isAtLeast(Lifecycle.State.RESUMED)) {
                    activities.get(activities.size() - 1).resume();
                }
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        return top();
    }

    private static Lifecycle.State state(Activity activity) {
        return ((LifecycleOwner) activity).getLifecycle().getCurrentState();
    }

    /**
     * Takes a screen through the rest of its life, from whatever state it is in.
     */
    private static void end(ActivityController<? extends Activity> controller) {
        if (state(controller.get()).isAtLeast(Lifecycle.State.RESUMED)) {
            controller.pause();
        }
        if (state(controller.get()).isAtLeast(Lifecycle.State.STARTED)) {
            controller.stop();
        }
        controller.destroy();
    }

    public Activity top() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1).get();
    }

    /**
     * Idles until the condition holds, for at most ten seconds; network replies arrive on other
     * threads.
     */
    public Activity await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting on " + top());
            }
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
        return idle();
    }

    /**
     * Lets three seconds pass on the main looper's clock, while replies that are on their way
     * arrive.
     */
    public Activity settle() {
        for (int i = 0; i < 15; i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            idle();
            if (top() != null) {
                computeScroll(top().getWindow().getDecorView());
            }
        }
        return top();
    }

    /**
     * What a drawing pass does for scrolling views: moves each on to where its scroller is now
     * (a pager's smooth scroll to the page that was chosen, for one).
     */
    private static void computeScroll(View view) {
        view.computeScroll();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                computeScroll(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * Puts the phone on the Wi-Fi network ssid, as Android does: the WifiManager's connection
     * info changes and NETWORK_STATE_CHANGED_ACTION is broadcast.
     */
    public void joinWifi(String ssid) {
        WifiManager wifiManager = (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(wifiManager).setConnectionInfo(info);
        NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        Intent intent = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intent.putExtra(WifiManager.EXTRA_NETWORK_INFO, network);
        app().sendBroadcast(intent);
        idle();
    }

    /**
     * Taps the view with the given id on the top dialog if one shows, else on the top screen.
     */
    public Activity tap(int id) {
        View view = find(id);
        if (view == null) {
            throw new AssertionError("no view " + app().getResources().getResourceName(id) + " on " + top());
        }
        view.performClick();
        return idle();
    }

    /**
     * Turns the number picker with the given id to value, as a user's swipe does.
     */
    public Activity pick(int id, int value) {
        NumberPicker picker = (NumberPicker) find(id);
        int old = picker.getValue();
        picker.setValue(value);
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, value);
        return idle();
    }

    /**
     * Types text into the showing text dialog and confirms it.
     */
    public Activity type(String text) {
        ((EditText) find(R.id.editText)).setText(text);
        return tap(R.id.footerText);
    }

    public View find(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.findViewById(id) != null) {
            return dialog.findViewById(id);
        }
        return top().findViewById(id);
    }

    public String text(int id) {
        return ((TextView) find(id)).getText().toString();
    }

    /**
     * Every text the top screen and the dialog over it show, in order.
     */
    public List<String> visibleTexts() {
        List<String> texts = new ArrayList<>();
        collect(top().getWindow().getDecorView(), texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * Closes every screen and stops the service, so that its UDP port is free again.
     */
    public void close() {
        for (ActivityController<? extends Activity> controller : activities) {
            if (!controller.get().isDestroyed()) {
                end(controller);
            }
        }
        activities.clear();
        if (service != null) {
            service.destroy();
            service = null;
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
