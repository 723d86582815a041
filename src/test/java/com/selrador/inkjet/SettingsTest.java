/*
 * Reads and writes printer settings through the settings screens against a PrinterStandIn. Each
 * change is checked in the printer's printBlock, counterBlock or clock, and in the value the
 * screen shows after reopening. setUp waits for the reported battery, 90, before opening settings,
 * so the link is up. open() taps a row and waits for the printer's answer to fill it in.
 */
package com.selrador.inkjet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import app.prefs.PreferenceUtils;

import com.selrador.inkjet.activity.SettingsCountActivity;
import com.selrador.inkjet.activity.SettingsPrintActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.PrinterStandIn;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final AppHost host = new AppHost("http://127.0.0.1:9/api/");
    private PrinterStandIn printer;

    @Before
    public void setUp() throws Exception {
        printer = new PrinterStandIn("SN1", 90, 7);
        host.openHome();
        host.joinWifi("MiniPrinter");
        host.await(() -> host.text(R.id.battery_text_view).equals("90"));
        host.tap(R.id.setting_image_view);
    }

    @After
    public void tearDown() {
        host.close();
        printer.close();
    }

    /**
     * Opens the settings row and waits until the screen shows what the printer answered.
     */
    private Activity open(int row, int valueView, String value) {
        host.tap(row);
        // Returns whatever screen is on top once the value shows, so a caller can also check which
        // screen opened.
        return host.await(() -> host.text(valueView).equals(value));
    }

    @Test
    public void aPrintSettingIsWrittenAndReadBack() {
        // The printer's density starts at 5.
        open(R.id.item_printing, R.id.text_print_density, "5");
        host.tap(R.id.layout_print_density);
        host.type("7");
        // The write lands in byte 4 of the printer's print block.
        host.await(() -> printer.printBlock[4] == 7);
        host.tap(R.id.action_back);

        // The screen was left above, so the reopened row shows the value read back from the
        // printer.
        assertTrue(open(R.id.item_printing, R.id.text_print_density, "7") instanceof SettingsPrintActivity);
    }

    @Test
    public void thePrinterClockIsSetFromAPickedDateAndShowsAtHome() {
        host.tap(R.id.item_system);
        host.await(() -> !host.text(R.id.text_time_mode).isEmpty());
        host.tap(R.id.layout_time_mode);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // The time-mode list item at position 1 is clicked above, and idle() lets the date picker
        // it leads to open.
        host.idle();
        host.pick(R.id.pickerYear, 2030);
        host.tap(R.id.footerText);
        // The row updates once the printer has taken the date.
        host.await(() -> host.text(R.id.text_time_mode).startsWith("2030/"));
        // The printer's own clock now runs in 2030.
        assertEquals(2030, printer.clock().get(java.util.Calendar.YEAR));

        host.tap(R.id.action_back);
        host.tap(R.id.btn_back);
        assertTrue(host.top() instanceof MainActivity);
        // Home shows the new date read from the printer as well.
        host.await(() -> host.text(R.id.date_text_view).startsWith("2030/"));
    }

    @Test
    public void aCounterSettingIsWrittenAndReadBack() {
        // The copy count starts at 3.
        open(R.id.item_count, R.id.copy_count, "3");
        host.tap(R.id.item_copy_count);
        host.type("5");
        // The write lands in byte 0 of the counter block.
        host.await(() -> printer.counterBlock[0] == 5);
        host.tap(R.id.btn_back);

        assertTrue(open(R.id.item_count, R.id.copy_count, "5") instanceof SettingsCountActivity);
    }

    @Test
    public void beforeThePrinterAnswersTheSettingRowsWaitForItsBlocks() {
        // With the printer closed, no block ever arrives, so each row is tapped while its data is
        // missing. The test only requires that the screens survive and the last one stays open.
        printer.close();
        host.tap(R.id.item_printing);
        host.tap(R.id.layout_print_switch);
        host.tap(R.id.layout_print_density);
        host.tap(R.id.action_back);
        host.tap(R.id.item_system);
        host.tap(R.id.layout_toggle_switch);
        host.tap(R.id.layout_time_mode);
        host.tap(R.id.action_back);
        host.tap(R.id.item_count);
        host.tap(R.id.item_status_icon);
        host.tap(R.id.item_copy_count);

        assertTrue(host.top() instanceof SettingsCountActivity);
    }

    @Test
    public void theDarkModeRowRebuildsTheScreensWithTheNightLayouts() {
        // The dark-mode row restarts straight into home and leaves a single screen.
        Activity home = host.tap(R.id.item_dark_mode);

        assertTrue(home instanceof MainActivity);
        assertTrue(PreferenceUtils.getBoolean(home, "default_ui"));
        ViewGroup content = home.findViewById(android.R.id.content);
        // The night layouts give the root view this background colour.
        assertEquals(0xFF202124, ((ColorDrawable) content.getChildAt(0).getBackground()).getColor());
        assertEquals(1, host.activities.size());
    }

    @Test
    public void aNumberOfMoreThanNineDigitsIsRefusedAndNothingIsSent() {
        // Pages show as "0000" before editing.
        open(R.id.item_printing, R.id.text_print_pages, "0000");
        // Cloned so that any later write into printBlock would show in the comparison.
        byte[] before = printer.printBlock.clone();
        host.tap(R.id.layout_print_pages);
        // Ten digits, one over the nine allowed.
        host.type("1234567890");

        assertEquals(AppHost.app().getString(R.string.number_length_limit), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // settle() gives any send time to reach the printer before the block is compared.
        host.settle();
        assertArrayEquals(before, printer.printBlock);
    }
}
