/*
 * Drives the label editor end to end through AppHost. Each test starts on the home screen, taps
 * into EditActivity and adds items from its menu bar. Results are checked in two places: the
 * static EditActivity.items list and canvasLayout, and the config files written under Inkjet on
 * external storage. item() finds an item by its numeric type, while select() and saveAs() wrap tap
 * sequences the tests share.
 */
package com.selrador.inkjet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import app.codec.PrintDataBuilder;
import app.picture.PageConfig;
import app.picture.SizedPicInfo;
import app.picture.TextInfo;
import app.picture.WordPicInfo;

import com.obbevo.baselib.view.ChildrenFreedomMoveLayout;
import com.selrador.inkjet.content_edit.EditActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    private final AppHost host = new AppHost("http://127.0.0.1:9/api/");

    /**
     * Every test needs the editor open, so setup fails early if the home screen's edit button does
     * not lead to EditActivity.
     */
    @Before
    public void setUp() {
        host.openHome();
        host.tap(R.id.edit_image_view);
        assertTrue(host.top() instanceof EditActivity);
    }

    @After
    public void tearDown() {
        host.close();
    }

    /**
     * Taps the item's view on the editor's canvas, which selects it.
     */
    private void select(int itemId) {
        // The canvas tags each item view with its id. The click goes to that view directly, and
        // idle() then runs the posted work so the selection is in place before the next tap.
        EditActivity.canvasLayout.findViewWithTag(itemId).performClick();
        host.idle();
    }

    /**
     * Save opens a name prompt, and the typed name becomes the config file's base name: "label1"
     * gives Inkjet/config/label1.config.
     */
    private void saveAs(String name) {
        host.tap(R.id.saveButton);
        host.type(name);
    }

    /**
     * Returns the first item of the given type. When none matches it fails the test instead of
     * returning null, so a missing item shows up as a clear assertion.
     */
    private static WordPicInfo item(List<WordPicInfo> items, int type) {
        for (WordPicInfo item : items) {
            if (item.getType() == type) {
                return item;
            }
        }
        throw new AssertionError("no item of type " + type);
    }

    @Test
    public void aLayoutIsEditedSavedPreviewedAtHomeAndReopened() {
        host.tap(R.id.menuText);
        host.tap(R.id.textEditButton);
        host.type("HELLO");
        host.tap(R.id.menuBarcode);
        host.tap(R.id.textEditButton);
        host.type("ABC123");
        host.tap(R.id.menuQR);
        // Tag 1 selects the type 0 text item, which the two arrow taps below then move.
        select(1);
        // The position is read before moving, so the check below does not depend on where the item
        // was first placed.
        float top = item(EditActivity.items, 0).getPhoneLocY();
        host.tap(R.id.buttonArrowDown);
        host.tap(R.id.buttonArrowDown);
        WordPicInfo moved = item(EditActivity.items, 0);
        // Two down-arrow taps must add 20 to the phone Y, so each tap moves the selected item by
        // 10.
        assertEquals(top + 20f, moved.getPhoneLocY(), 0.01f);
        // The reload below is compared against the real Y, not the phone Y.
        int savedY = (int) moved.getRealLocY();
        saveAs("label1");

        assertTrue(new File(Environment.getExternalStorageDirectory(), "Inkjet/config/label1.config").isFile());
        // Back leads home, which shows the last saved layout's name and one view per saved item.
        Activity home = host.tap(R.id.iv_back);
        assertTrue(home instanceof MainActivity);
        assertEquals("label1", host.text(R.id.title_text_view));
        assertEquals(3, ((MainActivity) home).moveLayout.getChildCount());

        // Tapping the preview reopens the saved layout in the editor, with items rebuilt from the
        // file.
        host.tap(R.id.rl_parent);
        assertTrue(host.top() instanceof EditActivity);
        List<WordPicInfo> items = EditActivity.items;
        assertEquals(3, items.size());
        TextInfo text = (TextInfo) item(items, 0);
        assertEquals("HELLO", text.getText());
        assertEquals(savedY, text.getRealLocY(), 0.01f);
        // Type 5 is the barcode holding the text typed above. Type 6 is the QR item, whose title
        // is the app name when left untouched.
        assertEquals("ABC123", ((PageConfig) item(items, 5)).getTitle());
        assertEquals(home.getString(R.string.app_name), ((PageConfig) item(items, 6)).getTitle());
        // The canvas holds one view besides the items, so three items give four children.
        assertEquals(3, EditActivity.canvasLayout.getChildCount() - 1);
    }

    @Test
    public void aFontFileInTheInkjetFolderCanBePicked() throws Exception {
        // The file is empty; only its name must appear in the font picker, which is filled from
        // the Inkjet folder.
        File font = new File(Environment.getExternalStorageDirectory(), "Inkjet/Mono.ttf");
        font.getParentFile().mkdirs();
        Files.write(font.toPath(), new byte[0]);
        host.tap(R.id.menuText);
        host.tap(R.id.fontText);
        // Position 6 of the picker lands on the new file, as the two checks below show.
        host.pick(R.id.picker, 6);
        host.tap(R.id.numbericPickerConfirm);

        assertEquals("Mono.ttf", ((TextInfo) EditActivity.items.get(0)).getEbName());
        assertEquals("Mono.ttf", host.text(R.id.fontText));
    }

    @Test
    public void aPickedImageBecomesAnItem() throws Exception {
        Activity editor = host.tap(R.id.menuImage);
        // The editor asks for a gallery pick, and AppHost exposes that outgoing intent as
        // systemScreen.
        assertEquals(Intent.ACTION_PICK, host.systemScreen.getAction());
        // The gallery answers with a content Uri of a 300 x 200 picture.
        Uri picked = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Registering the stream lets the app's content resolver read the PNG bytes for this Uri.
        shadowOf(editor.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        // Delivers the pick back to the editor's onActivityResult, with the Uri as data.
        shadowOf(editor).receiveResult(host.systemScreen, Activity.RESULT_OK, new Intent().setData(picked));
        host.idle();

        SizedPicInfo picture = (SizedPicInfo) item(EditActivity.items, 1);
        // The item points at a file that exists on disk, not at the content Uri.
        assertTrue(new File(picture.getPath()).isFile());
        assertEquals(1, EditActivity.canvasLayout.getChildCount() - 1);
    }

    @Test
    public void aBarcodeTextCode128CantHoldIsRefused() {
        host.tap(R.id.menuBarcode);
        host.tap(R.id.textEditButton);
        host.type("AB-12");

        // The text is refused with a toast, and the edit dialog stays open for a correction.
        assertEquals(AppHost.app().getString(R.string.serial_invaild), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The barcode keeps its default text "12345", so nothing of the refused input reaches the
        // item.
        assertEquals("12345", ((PageConfig) EditActivity.items.get(0)).getTitle());
    }

    @Test
    public void theDeleteIconRemovesTheSelectedItemFromTheSavedFile() {
        host.tap(R.id.menuText);
        host.tap(R.id.textEditButton);
        host.type("KEEP");
        host.tap(R.id.menuQR);
        // Tag 2 is the QR code, since after its deletion only the text item is left.
        select(2);
        // The delete icon is static on ChildrenFreedomMoveLayout. It shows once an item is
        // selected and is hidden again after the delete.
        assertEquals(View.VISIBLE, ChildrenFreedomMoveLayout.deleteIcon.getVisibility());

        ChildrenFreedomMoveLayout.deleteIcon.performClick();
        host.idle();
        saveAs("label2");

        // Reads the saved file back through PrintDataBuilder, apart from the editor's in-memory
        // list.
        List<WordPicInfo> saved = PrintDataBuilder.loadItems(Environment.getExternalStorageDirectory() + "/Inkjet/config/", "label2");
        assertEquals(1, saved.size());
        assertEquals("KEEP", ((TextInfo) saved.get(0)).getText());
        assertFalse(ChildrenFreedomMoveLayout.deleteIcon.getVisibility() == View.VISIBLE);
    }
}
