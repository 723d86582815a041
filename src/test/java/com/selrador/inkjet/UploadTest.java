/*
 * Checks what the app uploads at start. A session on the printer's Wi-Fi leaves two operation-log
 * rows and the printer's device info, and the next start off that Wi-Fi must send three signed
 * requests in order (phone, log, then device) and clear the log. Two more tests cover a closed
 * server and a missing device info.
 */
package com.selrador.inkjet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import app.prefs.PreferenceUtils;

import com.google.gson.JsonObject;
import com.selrador.inkjet.mode.OperationData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;

import standin.PrinterStandIn;
import standin.UploadServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class UploadTest {
    private UploadServerStandIn server;
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh server, and the host is pointed at that server's own base URL.
        server = new UploadServerStandIn();
        host = new AppHost(server.baseUrl());
    }

    @After
    public void tearDown() {
        host.close();
        server.close();
    }

    @Test
    public void offThePrintersWifiTheStartUploadsPhoneLogAndDeviceInfo() throws Exception {
        // A session on the printer's Wi-Fi: the printer gives its device info, and two settings
        // screens record what the user opened.
        try (PrinterStandIn printer = new PrinterStandIn("SN777", 64, 42)) {
            host.openHome();
            host.joinWifi("MiniPrinter");
            // Waits for the device_info preference to fill, so the printer's reply is stored
            // before the settings screens are opened.
            host.await(() -> !PreferenceUtils.getString(AppHost.app(), "device_info").isEmpty());
            host.tap(R.id.setting_image_view);
            host.tap(R.id.item_printing);
            host.tap(R.id.action_back);
            host.tap(R.id.item_system);
            host.tap(R.id.action_back);
            host.joinWifi("CoffeeShop");
        }
        assertEquals(2, DataSupport.order("id desc").find(OperationData.class).size());

        // The next start, off the printer's Wi-Fi.
        host.close();
        // A fresh launch after close stands for the next start of the app.
        host.launch();
        // received is filled from the server's own thread, so the test polls until all three
        // requests have arrived instead of reading the list at once.
        Activity home = host.await(() -> host.top() instanceof MainActivity && server.received.size() == 3);

        assertEquals("/api/phone", server.received.get(0).path);
        assertTrue(server.received.get(0).signValid);
        UploadServerStandIn.Received log = server.received.get(1);
        assertEquals("PUT", log.method);
        assertTrue(log.signValid);
        assertEquals(2, log.body.getAsJsonArray("data").size());
        JsonObject device = server.received.get(2).body;
        assertTrue(server.received.get(2).signValid);
        assertEquals("SN777", device.get("sn").getAsString());
        // 42 is the print count given to the printer above, and it arrives as a string.
        assertEquals("42", device.get("print_count").getAsString());
        // The 201 reply cleared the log, so it is sent once.
        assertEquals(0, DataSupport.order("id desc").find(OperationData.class).size());
        assertTrue(home instanceof MainActivity);
    }

    @Test
    public void withTheServerDownTheHomeScreenStillOpens() {
        server.close();
        BaseActivity.connected = false;
        assertTrue(host.openHome() instanceof MainActivity);
    }

    @Test
    public void withNoDeviceInfoTheHomeScreenOpensWithoutTheDeviceRequest() {
        PreferenceUtils.putString(AppHost.app(), "device_sn", "SN777");
        BaseActivity.connected = false;
        host.openHome();
        // With device_sn set but device_info empty, only the phone request may reach the server:
        // neither the log nor the device upload.
        assertEquals(1, server.received.size());
        assertEquals("/api/phone", server.received.get(0).path);
    }
}
