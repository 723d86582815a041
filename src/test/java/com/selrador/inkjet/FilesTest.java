/*
 * Covers the file screens against a PrinterStandIn. setUp joins the printer's Wi-Fi, waits until
 * the app is connected and has stored device_info, saves a one-text layout "label3" from the
 * editor and opens FileManagementActivity. That screen pages between local config files (page 0)
 * and printer slots (page 1). Tests send, read back, rename and delete through its bottom actions.
 * They then check Inkjet/config, Inkjet/DeviceConfig and the "file_data" preference the app
 * consults when reading a slot.
 */
package com.selrador.inkjet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import app.codec.PrintDataBuilder;
import app.picture.TextInfo;
import app.prefs.PreferenceUtils;

import com.selrador.inkjet.activity.FileManagementActivity;
import com.selrador.inkjet.activity.FilesManagementActivity;
import com.selrador.inkjet.content_edit.EditActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.PrinterStandIn;

@RunWith(RobolectricTestRunner.class)
public class FilesTest {
    private final AppHost host = new AppHost("http://127.0.0.1:9/api/");
    private PrinterStandIn printer;
    private final File inkjet = new File(Environment.getExternalStorageDirectory(), "Inkjet");

    @Before
    public void setUp() throws Exception {
        printer = new PrinterStandIn("SN1", 90, 7);
        host.openHome();
        host.joinWifi("MiniPrinter");
        // device_info is stored later than the connected flag is set, so both are awaited.
        host.await(() -> BaseActivity.connected && !PreferenceUtils.getString(AppHost.app(), "device_info").isEmpty());
        // A layout saved in the editor.
        host.tap(R.id.edit_image_view);
        host.tap(R.id.menuText);
        host.tap(R.id.textEditButton);
        host.type("SLOT THREE");
        host.tap(R.id.saveButton);
        host.type("label3");
        host.tap(R.id.iv_back);
        host.tap(R.id.preview_image_view);
        assertTrue(host.top() instanceof FileManagementActivity);
    }

    @After
    public void tearDown() {
        host.close();
        printer.close();
    }

    /**
     * Valid only while FileManagementActivity is the top screen.
     */
    private FileManagementActivity files() {
        return (FileManagementActivity) host.top();
    }

    /**
     * Taps row position of the list on pager page (0 local, 1 printer).
     */
    private void tapRow(int page, int position) {
        // Settling first lets the pager attach the fragment's view before it is looked up.
        host.settle();
        ListView list = (ListView) files().pagerAdapter.fragments[page].getView().findViewById(R.id.listView);
        // setSelection scrolls the row into view. A ListView has child views only for visible
        // rows, so the child index is the position minus the first visible position: position 4
        // with row 2 first visible is child 2.
        list.setSelection(position);
        host.settle();
        list.getChildAt(position - list.getFirstVisiblePosition()).performClick();
        host.settle();
    }

    private File[] deviceCopies(String prefix) {
        // Local copies of printer slots are named by slot number, a dash and a suffix, such as
        // "3-1.config", so the prefix "3-" selects slot 3. listFiles returns null when the folder
        // does not exist.
        return new File(inkjet, "DeviceConfig").listFiles((dir, name) -> name.startsWith(prefix));
    }

    @Test
    public void aLayoutSentToSlot3ReadsBackAsTheSameLayout() throws Exception {
        // Row 0 of the local page is label3, the only saved file.
        tapRow(0, 0);
        host.tap(R.id.ll_send);
        // Chooses slot 3 in the send dialog before confirming with the footer.
        host.pick(R.id.monthPicker, 3);
        host.tap(R.id.footerText);
        // The send runs asynchronously. The success toast marks its end, after which the printer
        // must hold slot 3.
        host.await(() -> AppHost.app().getString(R.string.receive_print_succeed).equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(printer.files.get(3));
        // Removes the local slot 3 copies, so the copy checked below can only come from reading
        // the printer.
        for (File sent : deviceCopies("3-")) {
            assertTrue(sent.delete());
        }
        // A phone that has not sent this file before reads it from the printer.
        PreferenceUtils.putObject(AppHost.app(), "file_data", new HashMap<String, String>());

        host.tap(R.id.tv_tab_recently_used);
        // Rows count from 0, so row 2 on the printer page is slot 3.
        tapRow(1, 2);
        host.tap(R.id.ll_edit);
        host.await(() -> host.top() instanceof EditActivity);

        File[] read = deviceCopies("3-");
        assertEquals(1, read.length);
        // The copy read back is byte for byte the file that was sent.
        assertArrayEquals(Files.readAllBytes(new File(inkjet, "config/label3.config").toPath()), Files.readAllBytes(read[0].toPath()));
        assertEquals("SLOT THREE", ((TextInfo) EditActivity.items.get(0)).getText());
    }

    @Test
    public void aLocalFileIsRenamedAndDeleted() {
        // ll_copy acts as a rename here: afterwards the old name is gone and only the new one
        // exists.
        tapRow(0, 0);
        host.tap(R.id.ll_copy);
        host.type("renamed");
        assertTrue(new File(inkjet, "config/renamed.config").isFile());
        assertFalse(new File(inkjet, "config/label3.config").exists());

        tapRow(0, 0);
        host.tap(R.id.ll_remove);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle() runs the deletion confirmed in the dialog above, along with the list refresh.
        host.idle();
        assertFalse(new File(inkjet, "config/renamed.config").exists());
        // The local list is now empty, since its only file was removed.
        assertEquals(0, files().pagerAdapter.fragments[0].getView().<ListView>findViewById(R.id.listView).getAdapter().getCount());

        // Turning the pages hides and shows them, with the deleted row no longer picked.
        host.tap(R.id.tv_tab_recently_used);
        // pageVisible follows the tab: page 0 is hidden while the printer tab is chosen and shown
        // again on the local tab.
        assertFalse(files().pagerAdapter.fragments[0].pageVisible);
        host.tap(R.id.tv_tab_system);
        assertTrue(files().pagerAdapter.fragments[0].pageVisible);
    }

    @Test
    public void aSlotWhoseCopyDiffersFromWhatWasLastReadIsMarked() throws Exception {
        new File(inkjet, "DeviceConfig").mkdirs();
        // The slot 1 copy ends in 5, while the record below holds 9 for key "01", so the two
        // differ.
        Files.write(new File(inkjet, "DeviceConfig/1-5.config").toPath(), "size=0\n".getBytes());
        HashMap<String, String> read = new HashMap<>();
        read.put("01", "9");
        PreferenceUtils.putObject(AppHost.app(), "file_data", read);
        // Leaving and reopening the file screen makes it read the new preference and folder when
        // it is built again.
        host.tap(R.id.back);
        host.tap(R.id.preview_image_view);
        host.tap(R.id.tv_tab_recently_used);
        host.settle();

        ListView slots = files().pagerAdapter.fragments[1].getView().findViewById(R.id.listView);
        // Row 0 is slot 1 and shows its marker. Row 1, slot 2, has no copy and stays unmarked.
        assertEquals(View.VISIBLE, slots.getChildAt(0).findViewById(R.id.item_root_layout).getVisibility());
        assertEquals(View.GONE, slots.getChildAt(1).findViewById(R.id.item_root_layout).getVisibility());
    }

    @Test
    public void eachPrintBuilderKeepsItsOwnLayout() throws Exception {
        File device = new File(inkjet, "DeviceConfig");
        device.mkdirs();
        // 3-1 holds the label3 layout, and 4-1 holds an empty one written as "size=0".
        Files.copy(new File(inkjet, "config/label3.config").toPath(), new File(device, "3-1.config").toPath());
        Files.write(new File(device, "4-1.config").toPath(), "size=0\n".getBytes());

        PrintDataBuilder first = new PrintDataBuilder("3-1");
        // The second builder loads an empty layout, and the first must still hold its own text
        // afterwards.
        new PrintDataBuilder("4-1");
        assertEquals("SLOT THREE", ((TextInfo) first.templateItems.get(0)).getText());
    }

    @Test
    public void theFileListOpensAFileInTheEditor() {
        // A second file screen lists saved configs in lv_files; the only one here is label3.
        host.start(new Intent(AppHost.app(), FilesManagementActivity.class));
        ListView list = host.top().findViewById(R.id.lv_files);
        host.settle();
        list.performItemClick(list.getChildAt(0), 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Opening a file asks for confirmation first, and the positive button clicked above opens
        // it in the editor.
        host.idle();

        assertTrue(host.top() instanceof EditActivity);
        assertEquals("SLOT THREE", ((TextInfo) EditActivity.items.get(0)).getText());
    }

    @Test
    public void readingAnEmptySlotWritesNoFile() {
        host.tap(R.id.tv_tab_recently_used);
        // Row 4 is slot 5, where the printer holds nothing.
        tapRow(1, 4);
        host.tap(R.id.ll_edit);
        host.await(() -> host.top() instanceof EditActivity);

        File[] read = deviceCopies("5-");
        // null covers a DeviceConfig folder that was never created.
        assertTrue(read == null || read.length == 0);
        assertTrue(EditActivity.items.isEmpty());
    }
}
