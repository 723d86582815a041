/*
 * Covers screens that need no printer: the language choice with its restart, About and the licence
 * web page, the connection help with its first-start flag, and the Wi-Fi password dialog. An
 * UploadServerStandIn gives AppHost the base URL for its uploads. The server is closed after the
 * host.
 */
package com.selrador.inkjet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.EditText;

import app.config.AppConfig;
import app.prefs.PreferenceUtils;
import app.wifi.WifiPasswordDialog;

import com.selrador.inkjet.activity.AboutActivity;
import com.selrador.inkjet.activity.HelpConnectionInstructionsActivity;
import com.selrador.inkjet.activity.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.UploadServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private UploadServerStandIn server;
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        // A start after the first one, off the printer's Wi-Fi, runs the uploads.
        server = new UploadServerStandIn();
        // The host is built per test because its URL is known only once the server has started.
        host = new AppHost(server.baseUrl());
        host.openHome();
    }

    @After
    public void tearDown() {
        host.close();
        server.close();
    }

    @Test
    public void choosingALanguageRestartsInIt() {
        host.tap(R.id.setting_image_view);
        host.tap(R.id.item_copy);
        host.tap(R.id.english);

        // "yuyan" stores the chosen language as a number, and English is 2 here.
        assertEquals(2, PreferenceUtils.getInt(AppHost.app(), "yuyan"));
        assertTrue(host.top() instanceof StartActivity);
        // The restart clears the back stack, leaving StartActivity as the only screen until it
        // moves on to MainActivity.
        assertEquals(1, host.activities.size());
        host.await(() -> host.top() instanceof MainActivity);
        // With no file saved and no printer, home shows these title and status strings.
        assertEquals("無檔案", host.text(R.id.title_text_view));
        assertEquals("未連接", host.text(R.id.statusText));
    }

    @Test
    public void theLicenceRowOpensTheWebScreenOnTheLicence() {
        host.tap(R.id.setting_image_view);
        Activity about = host.tap(R.id.item_about);
        assertTrue(about instanceof AboutActivity);
        assertEquals("V1.0", host.text(R.id.tv_version));

        Activity web = host.tap(R.id.rl_license);
        assertTrue(web instanceof WebViewActivity);
        // The WebView's last loaded URL must be AppConfig.licenseUrl itself.
        assertEquals(AppConfig.licenseUrl, shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        host.tap(R.id.btn_back);
        // Back on the web screen returns to About, not to home.
        assertTrue(host.top() instanceof AboutActivity);
    }

    @Test
    public void theHelpGuideOpensTheInstructionsWhichRememberTheyWereSeen() {
        // Cleared first, so the check below proves the instructions screen sets the flag.
        PreferenceUtils.putBoolean(AppHost.app(), "first_start", false);
        host.tap(R.id.help_image_view);
        assertTrue(host.tap(R.id.tv_help_guide) instanceof HelpConnectionInstructionsActivity);

        // Tapping distance leaves the instructions for home and marks them as seen.
        assertTrue(host.tap(R.id.distance) instanceof MainActivity);
        assertTrue(PreferenceUtils.getBoolean(AppHost.app(), "first_start"));

        host.tap(R.id.help_image_view);
        host.tap(R.id.tv_wifi_settings);
        // The Wi-Fi settings row hands off to the system Wi-Fi settings screen, which AppHost
        // records as systemScreen.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, host.systemScreen.getAction());

        // The back key closes the help.
        host.tap(R.id.help_image_view);
        Dialog help = ShadowDialog.getLatestDialog();
        // A full press, down then up, is sent, so the dialog gets the same events as from a device
        // key.
        help.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        help.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(help.isShowing());
    }

    @Test
    public void theWifiDialogConfiguresTheNetworkWithItsPassword() {
        // The dialog is shown directly over the current screen, given an SSID and a security type.
        new WifiPasswordDialog(host.top(), "MiniPrinter-02", "WPA2-PSK").show();
        host.idle();
        assertEquals("MiniPrinter-02", host.text(R.id.dialog_title));
        ((EditText) host.find(R.id.password_input)).setText("secret123");
        // Saving applies the typed password to the named network.
        host.tap(R.id.dialog_save_btn);

        WifiManager wifi = (WifiManager) AppHost.app().getSystemService(Context.WIFI_SERVICE);
        // get(0) relies on this being the only configured network.
        WifiConfiguration network = wifi.getConfiguredNetworks().get(0);
        // WifiConfiguration takes text SSIDs and pre-shared keys wrapped in double quotes, so the
        // dialog adds them.
        assertEquals("\"MiniPrinter-02\"", network.SSID);
        assertEquals("\"secret123\"", network.preSharedKey);
    }
}
