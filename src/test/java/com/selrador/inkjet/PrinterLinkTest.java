/*
 * Exercises the app's link to a PrinterStandIn over Wi-Fi. Joining the printer's network brings
 * its battery, print count and clock onto the home screen and stores its serial and device info.
 * Leaving that network clears the status, and malformed frames are refused without changing what
 * is shown. record() listens to the service's broadcasts so tests can see each report the app
 * makes.
 */
package com.selrador.inkjet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import app.prefs.PreferenceUtils;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.PrinterStandIn;

@RunWith(RobolectricTestRunner.class)
public class PrinterLinkTest {
    private final AppHost host = new AppHost("http://127.0.0.1:9/api/");
    private PrinterStandIn printer;

    @Before
    public void setUp() throws Exception {
        // The serial, battery 87 and count 1234 given here are the values the home screen and
        // preferences are expected to show.
        printer = new PrinterStandIn("SN20261216", 87, 1234);
    }

    @After
    public void tearDown() {
        host.close();
        printer.close();
    }

    /**
     * The status flag of each broadcast of cmd that the service sends from now on.
     */
    private static List<Boolean> record(Activity activity, int cmd, String extra) {
        // Broadcasts are delivered on the main looper, so the list fills as the host idles, and
        // tests read it inside host.await.
        List<Boolean> values = new ArrayList<>();
        activity.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Other commands share this action and are skipped by cmd. A missing status extra
                // reads as false.
                if (intent.getIntExtra("cmd", 0) == cmd) {
                    values.add(intent.getBooleanExtra(extra, false));
                }
            }
        }, new IntentFilter("com.selrador.inkjet.udpService.receive"));
        return values;
    }

    @Test
    public void onThePrintersWifiTheHomeScreenShowsItsStatus() {
        Activity home = host.openHome();
        host.joinWifi("MiniPrinter-01");
        // "-" is the battery text shown while no status is known.
        host.await(() -> !host.text(R.id.battery_text_view).equals("-"));

        assertEquals("87", host.text(R.id.battery_text_view));
        assertEquals("1234", host.text(R.id.print_count_text_view));
        String shown = host.text(R.id.date_text_view);
        // The date is compared with the printer's own clock only to the day, since seconds tick on
        // between reading and checking.
        String printerDay = new SimpleDateFormat("yyyy/MM/dd").format(printer.clock().getTime());
        assertTrue(shown, shown.startsWith(printerDay));
        assertEquals(home.getString(R.string.udp_connect), host.text(R.id.statusText));
        // Two seconds on, the app has asked for the device info too.
        host.await(() -> !PreferenceUtils.getString(home, "device_info").isEmpty());
        assertEquals("SN20261216", PreferenceUtils.getString(home, "device_sn"));
        // device_info is stored as JSON text, with the print count as a quoted string.
        assertTrue(PreferenceUtils.getString(home, "device_info").contains("\"print_count\":\"1234\""));

        // The clock stands still behind another screen and ticks again on return.
        TextView clock = home.findViewById(R.id.date_text_view);
        // Opening settings puts home in the background, and settle() lets time pass with no change
        // expected.
        host.tap(R.id.setting_image_view);
        String paused = clock.getText().toString();
        host.settle();
        assertEquals(paused, clock.getText().toString());
        host.tap(R.id.btn_back);
        // Back on home, the clock updates again.
        host.await(() -> !clock.getText().toString().equals(paused));
    }

    @Test
    public void leavingThePrintersWifiShowsDisconnected() {
        Activity home = host.openHome();
        host.joinWifi("MiniPrinter-01");
        host.await(() -> host.text(R.id.battery_text_view).equals("87"));
        // Recording starts after the link is up, so only reports from the network switch below are
        // caught.
        List<Boolean> reported = record(home, 257, "status");
        host.joinWifi("HomeNetwork");
        host.await(() -> !reported.isEmpty());
        // Every report after the switch carries status false.
        assertFalse(reported.contains(true));
        assertEquals(home.getString(R.string.udp_disconnect), host.text(R.id.statusText));
        assertEquals("-", host.text(R.id.battery_text_view));
    }

    @Test
    public void aFrameWithAWrongRoleOrLengthIsRefusedAndChangesNothing() throws Exception {
        Activity home = host.openHome();
        host.joinWifi("MiniPrinter-01");
        host.await(() -> host.text(R.id.battery_text_view).equals("87"));
        List<Boolean> refused = record(home, 409, "status");
        // Both frames start from the same payload, and each then has one byte spoiled: byte 6 for
        // the role, byte 3 for the length.
        byte[] wrongRole = PrinterStandIn.frame(0x01, 0, new byte[]{5, 1, 0, 0, 0, (byte) 0xE8, 7, 1, 1, 0, 0, 0});
        wrongRole[6] = 0x00;
        byte[] wrongLength = PrinterStandIn.frame(0x01, 0, new byte[]{5, 1, 0, 0, 0, (byte) 0xE8, 7, 1, 1, 0, 0, 0});
        wrongLength[3] = 30;
        try (DatagramSocket socket = new DatagramSocket()) {
            for (byte[] frame : new byte[][]{wrongRole, wrongLength}) {
                // Sent to the loopback address, where the app's listener receives them as if from
                // the printer.
                socket.send(new DatagramPacket(frame, frame.length, InetAddress.getLoopbackAddress(), 12805));
            }
        }
        // Each refused frame produces one 409 broadcast, so two frames give two entries.
        host.await(() -> refused.size() == 2);
        // The values from the earlier good status remain, so neither frame was applied.
        assertEquals("87", host.text(R.id.battery_text_view));
        assertEquals("1234", host.text(R.id.print_count_text_view));
    }
}
