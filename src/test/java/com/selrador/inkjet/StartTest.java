/*
 * Drives the app under Robolectric from a first launch: the start screen must show the agreement
 * dialog, and a tap on its footer text must store the privacy_policy flag and bring up the home
 * screen with its disconnected status.
 */
package com.selrador.inkjet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import app.prefs.PreferenceUtils;
import app.ui.dialog.AgreementDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own host, which tearDown
     * closes.
     */
    private final AppHost host = new AppHost("http://127.0.0.1:9/api/");

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void firstStartShowsTheAgreementAndAcceptingOpensTheHomeScreen() {
        Activity start = host.launch();
        assertTrue(start instanceof StartActivity);
        assertTrue(ShadowDialog.getLatestDialog() instanceof AgreementDialog);

        Activity home = host.tap(R.id.footerText);

        assertTrue(PreferenceUtils.getBoolean(start, "privacy_policy"));
        assertTrue(home instanceof MainActivity);
        assertEquals(home.getString(R.string.udp_disconnect), host.text(R.id.statusText));
    }
}
