/*
 * Checks PrintDataBuilder and PrintPacket directly, without screens. It covers bit packing of cell
 * columns into bytes, cropping of glyph bitmaps to their inked area, and date digits built with a
 * separator. The builder is created on an empty slot config so its constructor has a file to load.
 */
package com.selrador.inkjet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;

import app.codec.PrintDataBuilder;
import app.codec.PrintPacket;

import com.obbevo.baselib.bean.DateTimeInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * How the print data turns glyphs and dot matrices into the bytes the printer gets.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrintDataTest {
    private PrintDataBuilder builder;

    @Before
    public void setUp() throws Exception {
        // Brings up the app before the builder is made.
        AppHost.app();
        File empty = new File(Environment.getExternalStorageDirectory(), "Inkjet/DeviceConfig/1-1.config");
        empty.getParentFile().mkdirs();
        // "size=0" is an empty layout, so the builder starts with no items of its own.
        Files.write(empty.toPath(), "size=0\n".getBytes(StandardCharsets.ISO_8859_1));
        // The builder name "1-1" is the file name without .config.
        builder = new PrintDataBuilder("1-1");
    }

    @Test
    public void eachTransposedRowPacksEightCellsAByteTheTailIncluded() {
        // A column of 20 cells becomes one transposed row: two whole bytes and a 4-cell tail.
        byte[][] column = new byte[20][1];
        for (int cell : new int[]{0, 9, 15, 16, 18}) {
            column[cell][0] = 1;
        }
        // Bits go most significant first. Cell 0 gives 0x80. Cells 9 and 15 set bits 6 and 0 of
        // the second byte, giving 0x41. The tail's cells 16 and 18 fill from the top, giving 0xA0
        // with the low 4 bits zero.
        assertArrayEquals(new byte[]{(byte) 0x80, 0x41, (byte) 0xA0}, PrintPacket.packWordModel(column));

        // The wide packer gives every transposed row 19 bytes.
        byte[][] tall = new byte[150][1];
        tall[100][0] = 1;
        byte[] expected = new byte[19];
        // Cell 100 falls in byte 100 / 8 = 12, at bit 100 % 8 = 4 from the top, which is 0x08.
        expected[12] = 0x08;
        assertArrayEquals(expected, PrintPacket.packWordModelWide(tall));
    }

    @Test
    public void aGlyphIsCroppedToItsInkEdgesIncluded() {
        Bitmap cell = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        cell.setPixel(0, 0, Color.BLACK);
        cell.setPixel(3, 2, Color.BLACK);
        Bitmap cropped = builder.cropToContent(cell);
        // Edges are inclusive: ink at x 0 and 3 gives width 4, and ink at y 0 and 2 gives height
        // 3.
        assertEquals(4, cropped.getWidth());
        assertEquals(3, cropped.getHeight());

        Bitmap dot = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        dot.setPixel(5, 8, Color.BLACK);
        cropped = builder.cropToContent(dot);
        // A single inked pixel crops to 1 by 1, not to an empty bitmap.
        assertEquals(1, cropped.getWidth());
        assertEquals(1, cropped.getHeight());
    }

    @Test
    public void aDatesDigitsCarryItsSeparator() {
        DateTimeInfo date = new DateTimeInfo(2);
        byte[] dashes = builder.buildNumberBytes(32, 2, 0, date, "-");
        byte[] slashes = builder.buildNumberBytes(32, 2, 0, date, "/");
        // The two calls differ only in the separator, so different bytes show that the separator
        // is drawn into the output.
        assertFalse(Arrays.equals(dashes, slashes));
    }
}
