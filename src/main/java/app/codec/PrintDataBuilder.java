/*
 * Turns a saved print template into one binary file packet and hands it to the UDP service as a
 * broadcast. The constructor reads a properties config through loadItems, which builds one element
 * object per entry, and then starts RenderTask on a new thread. RenderTask converts each element's
 * position by the stored zoom and renders text, pictures and codes into 0/1 matrices. It ORs those
 * matrices into one canvas sized by the running maxWidth and maxHeight, and pre-renders eleven
 * glyphs for every date and serial element. It then lays out a header, the packed canvas, the
 * glyph payload and the raw config text, splits the bytes into 4000-byte hex chunks and broadcasts
 * them. The instance fields are scratch state shared between run and the rendering helpers, so
 * renderGlyphs depends on the font fields that run sets just before calling it.
 */
package app.codec;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Environment;

import app.barcode.BarcodeRenderer;
import app.barcode.BitmapFontUtils;
import app.font.FontNameResolver;
import app.font.FontStyles;
import app.picture.EbInfo;
import app.picture.PageConfig;
import app.picture.PageTextInfo;
import app.picture.PicOffsetInfo;
import app.picture.SizedPicInfo;
import app.picture.TextInfo;
import app.picture.WordPicInfo;
import app.prefs.AppLog;
import app.prefs.PreferenceUtils;

import com.obbevo.baselib.bean.DateTimeInfo;
import com.selrador.inkjet.MyApplication;
import com.selrador.inkjet.Socket.UdpService;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import static app.barcode.BitmapFontUtils.concatBytes;
import static app.codec.PrintPacket.bytesToHex;
import static app.codec.PrintPacket.encodeUint16LE;
import static app.codec.PrintPacket.encodeUint32LE;
import static app.codec.PrintPacket.hexStringToBytes;
import static app.codec.PrintPacket.packWordModelWide;

/**
 * Holds the render state for one template. Each instance renders once, on the thread its
 * constructor starts, and the finished packet is handed on by broadcast rather than returned.
 */
public class PrintDataBuilder {
   /**
    * Font family for the element being rendered. renderGlyphs maps 1 to 5 to typefaces preloaded
    * in BitmapFontUtils and resolves other positive values to a font file under the Inkjet folder.
    */
   public int fontFamilyIndex;
   /**
    * Style code passed through FontStyles.toStyle for every typeface renderGlyphs builds. Values 1
    * and 3 also let a glyph cell grow wider than the font size.
    */
   public int fontStyleCode;
   public String fileName;
   /**
    * When false, renderGlyphs keeps the default typeface and skips the family lookup. run sets it
    * true for text, date and serial elements and false for pictures, codes and segments.
    */
   public boolean useCustomFont;
   /**
    * Static, so every instance shares one value, and each constructor overwrites it with the
    * stored zoom preference before its render thread reads it.
    */
   public static float zoomScale;
   /**
    * Scratch matrix for the element in hand. It is stored on that element with setZeroOneArr and
    * is later reused as the loop variable while the canvas is composited.
    */
   public byte[][] currentMatrix;
   /**
    * Running canvas height in rows: the largest bottom edge seen so far. It is swapped with
    * maxWidth for rotated pictures and codes.
    */
   public int maxHeight = 0;
   /**
    * Composite canvas of maxHeight rows by maxWidth columns. A cell is 1 where any text, picture
    * or code element has ink there.
    */
   public byte[][] dotMatrix;
   public int maxWidth = 0;
   /**
    * Number of date and serial elements. It is written as the first four bytes of payload, ahead
    * of their glyph blocks.
    */
   public int itemCount = 0;
   /**
    * Number of segment elements, written into header byte 16.
    */
   public int segmentCount = 0;
   /**
    * Segment positions, four little-endian bytes per segment. With no segments it stays one zero
    * byte, which makes the header 18 bytes long.
    */
   public byte[] packetBody = new byte[1];
   /**
    * While elements are walked, this holds the latest glyph block. Afterwards it becomes the
    * element count followed by all serial and date blocks.
    */
   public byte[] payload;

   /**
    * Elements in config order, as built by loadItems. run walks them and changes their positions
    * and selected flags in place.
    */
   public List<WordPicInfo> templateItems;

   /**
    * Per-kind lists filled by run from templateItems. They are cleared at the start of each run.
    */
   public List<TextInfo> textItems;
   public List<SizedPicInfo> imageItems;
   public List<PageTextInfo> serialItems;
   public List<DateTimeInfo> dateItems;
   public List<PageConfig> codeItems;
   public List<PicOffsetInfo> segmentItems;


   /**
    * 构造，负责所有所需数据的准备。
    */
   public PrintDataBuilder(String nameStr) {
      fileName = nameStr;
      // Read before loadItems and before the thread starts, so the render thread sees the zoom
      // stored for this template.
      zoomScale = PreferenceUtils.getFloat(MyApplication.getApplicationInstance(), "zoom");
      templateItems = new ArrayList<>();
      textItems = new ArrayList<>();
      imageItems = new ArrayList<>();
      serialItems = new ArrayList<>();
      segmentItems = new ArrayList<>();
      dateItems = new ArrayList<>();
      codeItems = new ArrayList<>();

      // 加载模板元素
      templateItems = loadItems(Environment.getExternalStorageDirectory() + "/Inkjet/DeviceConfig/", nameStr);

      // 在子线程中执行渲染任务
      try {
         // Started last, once templateItems is filled. The constructor returns without waiting, so
         // the packet is broadcast at some point after construction.
         Thread renderThread = new Thread(new RenderTask());
         renderThread.start();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * 将所有元素叠加到同一个位图
    */
   public class RenderTask implements Runnable {

      @Override
      public void run() {

         // Every field is reset first, so a second run on the same instance starts from empty
         // extents, counts and lists. packetBody goes back to a single zero byte.
         currentMatrix = new byte[0][0];
         dotMatrix = new byte[0][0];
         packetBody = new byte[1];
         maxWidth = 0;
         maxHeight = 0;
         payload = new byte[0];
         itemCount = 0;
         segmentCount = 0;

         getTextItems().clear();
         getImageItems().clear();
         getSerialItems().clear();
         getDateItems().clear();
         getCodeItems().clear();
         getSegmentItems().clear();

         // Content width written after the packed canvas in the bitmap section. It tracks the
         // widest element, but rotated elements override it as shown in their branches.
         int FileContentX = 0;

         Iterator<WordPicInfo> it = templateItems.iterator();
         while (it.hasNext()) {
            WordPicInfo element = it.next();
            element.adjustHeight(element.getRealLocX());
            element.adjustWidth(element.getRealLocY());
            // Kinds are 0 text, 1 picture, 2 and 3 date/time, 4 serial number, 5 barcode, 6 QR
            // code and 7 segment. Each cast relies on loadItems having built the matching class
            // for that type.
            switch (element.getType()) {
               case 0:
                  TextInfo text = (TextInfo) element;
                  setFontFamilyIndex(text.getFontType());
                  setFontStyleCode(text.getFontStyle());
                  setUseCustomFont(true);
                  // A position is converted from the zoomed view only once; the selected flag
                  // marks an element that is already converted. Below zoom 0.6 the position is
                  // doubled (40 becomes 80). Above zoom 1 it is multiplied (40 at 1.5 becomes 60).
                  // Otherwise it is divided (40 at 0.8 becomes 50, and zoom 1 leaves it unchanged
                  // but still marks it). Every kind below repeats this rule.
                  if (zoomScale < 0.6f) {
                     if (text.isSelected()) {
                        text.setRealLocX(text.getRealLocX());
                        text.setRealLocY(text.getRealLocY());
                     } else {
                        text.setRealLocX(text.getRealLocX() / 0.5f);
                        text.setRealLocY(text.getRealLocY() / 0.5f);
                        text.setSelected(true);
                     }
                  } else {
                     if (text.isSelected()) {
                        text.setRealLocX(text.getRealLocX());
                        text.setRealLocY(text.getRealLocY());
                     } else if (zoomScale > 1.0f) {
                        text.setRealLocX(text.getRealLocX() * zoomScale);
                        text.setRealLocY(text.getRealLocY() * zoomScale);
                        text.setSelected(true);
                     } else {
                        text.setRealLocX(text.getRealLocX() / zoomScale);
                        text.setRealLocY(text.getRealLocY() / zoomScale);
                        text.setSelected(true);
                     }
                  }

                  // For bold text the extents are first widened from the indents. With indentLeft
                  // 1, font size 10 and indentFirst 3, c = 1*2*10 + (3-2)*9 = 29. Four characters
                  // at X 50 with spacing 2 then reach 50 + 4*29 - 2 = 164.
                  if (text.isBold()) {
                     int c = text.getIndentLeft() * 2 * text.getFontSize() + (text.getIndentFirst() - text.getIndentLeft() * 2) * (text.getFontSize() - 1);
                     int h = text.getLineHeight();
                     setMaxWidth(Math.max(getMaxWidth(), (int) text.getRealLocX() + text.getCharArray().length * c - text.getCharSpacing()));
                     FileContentX = Math.max(FileContentX, (int) text.getRealLocX() + text.getCharArray().length * c - text.getCharSpacing());
                     setMaxHeight(Math.max(getMaxHeight(), (int) text.getRealLocY() + h));
                  }
                  // Glyphs are rendered only when both the font size and the line height are
                  // positive. When either is zero, the extents keep only the bold estimate, if
                  // any, and currentMatrix is stored on the element as it stands.
                  if ((text.getFontSize() > 0) && (text.getLineHeight() > 0)) {
                     ArrayList<Integer> paddingArray = new ArrayList<>();
                     // The line height is passed as the glyph cell size. renderGlyphs reads the
                     // font fields set just above, and it fills paddingArray with one vertical
                     // shift per character, which joinBitmaps then applies.
                     List<Bitmap> imageBitmaps = renderGlyphs(text.getCharArray(), text.getLineHeight(), element, paddingArray, text.getCharSpacing());
                     Bitmap imageBitmap = joinBitmaps(imageBitmaps, text.getLineHeight(), text.getCharSpacing(), text.getDirection(), element, paddingArray);

                     // The joined strip becomes the element's matrix and its real size.
                     // updateContentWidth therefore works from the rendered width, not the
                     // configured one.
                     currentMatrix = bitmapToMatrix(imageBitmap);
                     text.setRealWidth(imageBitmap.getWidth());
                     text.setRealHeight(imageBitmap.getHeight());
                     text.updateContentWidth();
                     // The width grows to the content width less one char spacing; the height
                     // grows to the rendered height below the element's Y.
                     setMaxWidth(Math.max(getMaxWidth(), (int) text.getContentWidth() - text.getCharSpacing()));

                     FileContentX = Math.max(FileContentX, (int) text.getContentWidth() - text.getCharSpacing());
                     setMaxHeight(Math.max(getMaxHeight(), (int) text.getRealHeight() + (int) text.getRealLocY()));
                  }

                  text.setZeroOneArr(currentMatrix);
                  getTextItems().add(text);

                  break;
               case 1:
                  SizedPicInfo picInfo = (SizedPicInfo) element;
                  setUseCustomFont(false);
                  if (zoomScale < 0.6f) {
                     if (picInfo.isSelected()) {
                        picInfo.setRealLocX(picInfo.getRealLocX());
                        picInfo.setRealLocY(picInfo.getRealLocY());
                     } else {
                        picInfo.setRealLocX(picInfo.getRealLocX() / 0.5f);
                        picInfo.setRealLocY(picInfo.getRealLocY() / 0.5f);
                        picInfo.setSelected(true);
                     }
                  } else {
                     if (picInfo.isSelected()) {
                        picInfo.setRealLocX(picInfo.getRealLocX());
                        picInfo.setRealLocY(picInfo.getRealLocY());
                     } else if (zoomScale > 1.0f) {
                        picInfo.setRealLocX(picInfo.getRealLocX() * zoomScale);
                        picInfo.setRealLocY(picInfo.getRealLocY() * zoomScale);
                        picInfo.setSelected(true);
                     } else {
                        picInfo.setRealLocX(picInfo.getRealLocX() / zoomScale);
                        picInfo.setRealLocY(picInfo.getRealLocY() / zoomScale);
                        picInfo.setSelected(true);
                     }
                  }
                  // loadImageMatrix returns a matrix with width rows and height columns, which is
                  // why the bottom edge below adds getWidth. A missing file yields a 1 by 1 empty
                  // matrix.
                  currentMatrix = loadImageMatrix(picInfo.getPath(), picInfo.getWidth(), picInfo.getHeight());
                  // currentMatrix[0].length is the column count, that is, the configured height.
                  picInfo.setRealWidth(currentMatrix[0].length);
                  picInfo.updateContentWidth();
                  setMaxWidth(Math.max(getMaxWidth(), (int) picInfo.getContentWidth()));
                  FileContentX = Math.max(FileContentX, (int) picInfo.getContentWidth());
                  setMaxHeight(Math.max(getMaxHeight(), picInfo.getWidth() + (int) picInfo.getRealLocY()));
                  // A picture turned by 90 or 270 degrees swaps the whole canvas extents, not just
                  // its own size: extents of 300 by 120 become 120 by 300.
                  if (picInfo.getDirection() == 1 || picInfo.getDirection() == 3) {
                     int temp = getMaxWidth();
                     setMaxWidth(getMaxHeight());
                     setMaxHeight(temp);
                  }
                  // After the swap, maxHeight holds the former width, and that value becomes the
                  // content width.
                  if (picInfo.getDirection() == 1 || picInfo.getDirection() == 3) {
                     FileContentX = getMaxHeight();
                  }
                  picInfo.setZeroOneArr(currentMatrix);
                  getImageItems().add(picInfo);
                  break;
               case 2:
               case 3:
                  DateTimeInfo dateInfo = (DateTimeInfo) element;
                  setFontFamilyIndex(dateInfo.getFontType());
                  setFontStyleCode(dateInfo.getFontStyle());
                  setUseCustomFont(true);
                  if (zoomScale < 0.6f) {
                     if (dateInfo.isSelected()) {
                        dateInfo.setRealLocX(dateInfo.getRealLocX());
                        dateInfo.setRealLocY(dateInfo.getRealLocY());
                     } else {
                        dateInfo.setRealLocX(dateInfo.getRealLocX() / 0.5f);
                        dateInfo.setRealLocY(dateInfo.getRealLocY() / 0.5f);
                        dateInfo.setSelected(true);
                     }
                  } else {
                     if (dateInfo.isSelected()) {
                        dateInfo.setRealLocX(dateInfo.getRealLocX());
                        dateInfo.setRealLocY(dateInfo.getRealLocY());
                     } else if (zoomScale > 1.0f) {
                        dateInfo.setRealLocX(dateInfo.getRealLocX() * zoomScale);
                        dateInfo.setRealLocY(dateInfo.getRealLocY() * zoomScale);
                        dateInfo.setSelected(true);
                     } else {
                        dateInfo.setRealLocX(dateInfo.getRealLocX() / zoomScale);
                        dateInfo.setRealLocY(dateInfo.getRealLocY() / zoomScale);
                        dateInfo.setSelected(true);
                     }
                  }
                  // The content width is recomputed from the converted position before it feeds
                  // FileContentX.
                  dateInfo.updateContentWidth();

                  int oneWidth = dateInfo.getFontSize();
                  int interval = dateInfo.getCharSpacing();
                  int direction = dateInfo.getDirection();
                  // The eleventh glyph, drawn after the ten digits, follows the date mode: 0 gives
                  // a hyphen, 1 a slash, and anything else a space.
                  String splitStr = "-";
                  if (dateInfo.getMode() == 0) {
                     splitStr = "-";
                  } else if (dateInfo.getMode() == 1) {
                     splitStr = "/";
                  } else {
                     splitStr = " ";
                  }
                  // A date places no pixels on the canvas and leaves maxWidth and maxHeight
                  // unchanged. Only its eleven glyph bitmaps are sent, later, in the payload
                  // section.
                  payload = buildNumberBytes(oneWidth, interval, direction, element, splitStr);     //数字位图数据负载

                  dateInfo.setIconBytes(payload);
                  FileContentX = Math.max(FileContentX, (int) dateInfo.getContentWidth());
                  // For 90 or 270 degrees the content width becomes the current canvas height.
                  if (dateInfo.getDirection() == 1 || dateInfo.getDirection() == 3) {
                     FileContentX = getMaxHeight();
                  }
                  // Counted into the same total as serial elements, and that total opens the
                  // payload.
                  itemCount++;
                  getDateItems().add(dateInfo);
                  break;
               case 4:
                  itemCount++;
                  PageTextInfo pageTextInfo = (PageTextInfo) element;
                  setUseCustomFont(true);
                  if (zoomScale < 0.6f) {
                     if (pageTextInfo.isSelected()) {
                        pageTextInfo.setRealLocX(pageTextInfo.getRealLocX());
                        pageTextInfo.setRealLocY(pageTextInfo.getRealLocY());
                     } else {
                        pageTextInfo.setRealLocX(pageTextInfo.getRealLocX() / 0.5f);
                        pageTextInfo.setRealLocY(pageTextInfo.getRealLocY() / 0.5f);
                        pageTextInfo.setSelected(true);
                     }
                  } else {
                     if (pageTextInfo.isSelected()) {
                        pageTextInfo.setRealLocX(pageTextInfo.getRealLocX());
                        pageTextInfo.setRealLocY(pageTextInfo.getRealLocY());
                     } else if (zoomScale > 1.0f) {
                        pageTextInfo.setRealLocX(pageTextInfo.getRealLocX() * zoomScale);
                        pageTextInfo.setRealLocY(pageTextInfo.getRealLocY() * zoomScale);
                        pageTextInfo.setSelected(true);
                     } else {
                        pageTextInfo.setRealLocX(pageTextInfo.getRealLocX() / zoomScale);
                        pageTextInfo.setRealLocY(pageTextInfo.getRealLocY() / zoomScale);
                        pageTextInfo.setSelected(true);
                     }
                  }
                  pageTextInfo.updateContentWidth();

                  FileContentX = Math.max(FileContentX, (int) pageTextInfo.getContentWidth());
                  if (pageTextInfo.getDirection() == 1 || pageTextInfo.getDirection() == 3) {
                     FileContentX = getMaxHeight();
                  }

                  // Serial numbers use a space as their eleventh glyph. Like dates, they send only
                  // glyph blocks and never touch the canvas extents.
                  payload = buildNumberBytes(pageTextInfo.getFontSize(), pageTextInfo.getCharSpacing(), pageTextInfo.getDirection(), element, " ");     //数字位图数据负载
                  pageTextInfo.setImageData(payload);
                  serialItems.add(pageTextInfo);

                  break;
               case 5:
               case 6:
                  PageConfig pageBarcode = (PageConfig) element;
                  setUseCustomFont(false);
                  if (zoomScale < 0.6f) {
                     if (pageBarcode.isSelected()) {
                        pageBarcode.setRealLocX(pageBarcode.getRealLocX());
                        pageBarcode.setRealLocY(pageBarcode.getRealLocY());
                     } else {
                        pageBarcode.setRealLocX(pageBarcode.getRealLocX() / 0.5f);
                        pageBarcode.setRealLocY(pageBarcode.getRealLocY() / 0.5f);
                        pageBarcode.setSelected(true);
                     }
                  } else {
                     if (pageBarcode.isSelected()) {
                        pageBarcode.setRealLocX(pageBarcode.getRealLocX());
                        pageBarcode.setRealLocY(pageBarcode.getRealLocY());
                     } else if (zoomScale > 1.0f) {
                        pageBarcode.setRealLocX(pageBarcode.getRealLocX() * zoomScale);
                        pageBarcode.setRealLocY(pageBarcode.getRealLocY() * zoomScale);
                        pageBarcode.setSelected(true);
                     } else {
                        pageBarcode.setRealLocX(pageBarcode.getRealLocX() / zoomScale);
                        pageBarcode.setRealLocY(pageBarcode.getRealLocY() / zoomScale);
                        pageBarcode.setSelected(true);
                     }
                  }
                  pageBarcode.updateContentWidth();
                  // Codes widen the canvas to their content width and deepen it to their real
                  // height below their Y.
                  setMaxWidth(Math.max(getMaxWidth(), (int) pageBarcode.getContentWidth()));
                  FileContentX = Math.max(FileContentX, (int) pageBarcode.getContentWidth());
                  setMaxHeight(Math.max(getMaxHeight(), (int) pageBarcode.getRealHeight() + (int) pageBarcode.getRealLocY()));
                  // For 90 or 270 degrees the extents are swapped, and then maxHeight and
                  // FileContentX are exchanged too. Width 200, height 80 and content width 150 end
                  // as width 80, height 150 and content width 200.
                  if (pageBarcode.getDirection() == 1 || pageBarcode.getDirection() == 3) {
                     int temp = getMaxWidth();
                     setMaxWidth(getMaxHeight());
                     setMaxHeight(temp);
                  }

                  if (pageBarcode.getDirection() == 1 || pageBarcode.getDirection() == 3) {

                     int temp = getMaxHeight();
                     setMaxHeight(FileContentX);
                     FileContentX = temp;
                  }


                  // The code is drawn at its configured real size and then rotated by its
                  // direction, so the stored matrix already has the rotated shape.
                  currentMatrix = renderCodeMatrix(pageBarcode.getTitle(), (int) pageBarcode.getRealWidth(), (int) pageBarcode.getRealHeight(), pageBarcode.getType(), pageBarcode.getDirection(),
                          pageBarcode.getSummary(), pageBarcode);
                  pageBarcode.setZeroOneArr(currentMatrix);
                  getCodeItems().add(pageBarcode);
                  break;
               case 7:
                  PicOffsetInfo picOffsetInfo = (PicOffsetInfo) element;
                  setUseCustomFont(false);

                  if (zoomScale < 0.6f) {
                     if (picOffsetInfo.isSelected()) {
                        picOffsetInfo.setRealLocX(picOffsetInfo.getRealLocX());
                        picOffsetInfo.setRealLocY(picOffsetInfo.getRealLocY());
                     } else {
                        picOffsetInfo.setRealLocX(picOffsetInfo.getRealLocX() / 0.5f);
                        picOffsetInfo.setRealLocY(picOffsetInfo.getRealLocY() / 0.5f);
                        picOffsetInfo.setSelected(true);
                     }
                  } else {
                     if (picOffsetInfo.isSelected()) {
                        picOffsetInfo.setRealLocX(picOffsetInfo.getRealLocX());
                        picOffsetInfo.setRealLocY(picOffsetInfo.getRealLocY());
                     } else if (zoomScale > 1.0f) {
                        picOffsetInfo.setRealLocX(picOffsetInfo.getRealLocX() * zoomScale);
                        picOffsetInfo.setRealLocY(picOffsetInfo.getRealLocY() * zoomScale);
                        picOffsetInfo.setSelected(true);
                     } else {
                        picOffsetInfo.setRealLocX(picOffsetInfo.getRealLocX() / zoomScale);
                        picOffsetInfo.setRealLocY(picOffsetInfo.getRealLocY() / zoomScale);
                        picOffsetInfo.setSelected(true);
                     }
                  }

                  // Segments contribute no pixels. Only their content width is sent, in
                  // packetBody.
                  picOffsetInfo.updateContentWidth();
                  segmentCount++;
                  getSegmentItems().add(picOffsetInfo);
                  break;
            }
         }

         // Sized from the final extents. An element that runs past them is clipped cell by cell;
         // it does not grow the canvas. Zero extents give an empty array.
         dotMatrix = new byte[getMaxHeight()][getMaxWidth()];                   //变长二维数组dotMatrix输出位图
         // Cells are only ever set to 1, so overlapping elements combine by OR, and the order of
         // the compositing loops does not change the result.
         if (!getTextItems().isEmpty()) {
            for (TextInfo item : getTextItems()) {
               currentMatrix = item.getZeroOneArr();
               for(int i = 0;i<currentMatrix.length;i++){
                  for(int j=0;j<currentMatrix[0].length;j++)
                  {
                     // Cells past the right or bottom edge are skipped rather than indexed.
                     if((int) item.getRealLocY()+i>=getMaxHeight()||(int) item.getRealLocX()+j>=getMaxWidth())
                     {
                        continue;
                     }
                     if(currentMatrix[i][j]==1) {
                        dotMatrix[(int) item.getRealLocY() + i][(int) item.getRealLocX() + j] = 1;
                     }
                  }
               }
            }
         }

         if (!getImageItems().isEmpty()) {
            for (SizedPicInfo item : getImageItems()) {
               currentMatrix = item.getZeroOneArr();
               for(int i = 0;i<currentMatrix.length;i++){
                  for(int j=0;j<currentMatrix[0].length;j++)
                  {
                     if((int) item.getRealLocY()+i>=getMaxHeight()||(int) item.getRealLocX()+j>=getMaxWidth())
                     {
                        continue;
                     }
                     if(currentMatrix[i][j]==1) {
                        dotMatrix[(int) item.getRealLocY() + i][(int) item.getRealLocX() + j] = 1;
                     }
                  }
               }
            }
         }

         // payload restarts here. The per-element glyph blocks are already stored on the elements,
         // and from now on payload is the count followed by those blocks.
         payload = encodeUint32LE(itemCount);

         // Each serial block is a 16-byte header followed by its glyph bytes. Bytes 0-3 give the
         // glyph length, byte 4 the orientation flag, byte 5 the char spacing, bytes 6-9 X, bytes
         // 10-13 Y, byte 14 the font size and byte 15 the line height. Multi-byte values are
         // little-endian.
         if (!getSerialItems().isEmpty()) {
            for (PageTextInfo item : getSerialItems()) {
               byte[] serialItem = new byte[16];
               byte[] payloadlen = encodeUint32LE(item.getImageData().length);
               serialItem[0] = payloadlen[0];
               serialItem[1] = payloadlen[1];
               serialItem[2] = payloadlen[2];
               serialItem[3] = payloadlen[3];
               // Only the low byte of the orientation is compared, so 0 and 256 both send 0x10 and
               // every other value sends 0x20.
               if ((byte) item.getPageOrientation() == (byte) 0) {
                  serialItem[4] = 0x10;
               } else {
                  serialItem[4] = 0x20;
               }

               // Single-byte fields keep only the low 8 bits, so a spacing of 260 is sent as 4.
               serialItem[5] = (byte) item.getCharSpacing();  //位图间隔

               // For serial blocks the X field carries the content width, not the real X position.
               byte[] xxx = encodeUint32LE((int) item.getContentWidth());
               serialItem[6] = xxx[0];  //X

               serialItem[7] = xxx[1];


               serialItem[8] = xxx[2];


               serialItem[9] = xxx[3];

               byte[] yyy = encodeUint32LE((int) item.getRealLocY());//Y
               serialItem[10] = yyy[0];


               serialItem[11] = yyy[1];


               serialItem[12] = yyy[2];


               serialItem[13] = yyy[3];

               serialItem[14] = (byte) item.getFontSize();
               serialItem[15] = (byte) item.getLineHeight();
               payload = concatBytes(payload, serialItem);
               payload = concatBytes(payload, item.getImageData());
            }
         }
         // Date blocks follow all serial blocks, whatever their order in the template. The layout
         // matches the serial header, except that byte 4 holds the date mode and X comes from the
         // real X position.
         if (!getDateItems().isEmpty()) {
            for (DateTimeInfo item : getDateItems()) {
               byte[] dateItem = new byte[16];
               byte[] payloadlen = encodeUint32LE(item.getIconBytes().length);
               dateItem[0] = payloadlen[0];
               dateItem[1] = payloadlen[1];
               dateItem[2] = payloadlen[2];
               dateItem[3] = payloadlen[3];
               dateItem[4] = (byte) item.getMode();
               dateItem[5] = (byte) item.getCharSpacing();  //位图间隔
               byte[] xxx;
               xxx = encodeUint32LE((int) item.getRealLocX());


               dateItem[6] = xxx[0];  //X

               dateItem[7] = xxx[1];


               dateItem[8] = xxx[2];


               dateItem[9] = xxx[3];
               byte[] yyy = encodeUint32LE((int) item.getRealLocY());//Y
               dateItem[10] = yyy[0];


               dateItem[11] = yyy[1];


               dateItem[12] = yyy[2];


               dateItem[13] = yyy[3];

               dateItem[14] = (byte) item.getFontSize();
               dateItem[15] = (byte) item.getLineHeight();

               AppLog.e("ssss日期X  " + item.getContentWidth() + "  Y:  " + item.getRealLocY());
               AppLog.e("ssss日期X1  " + item.getRealLocX() + "  Y:  " + item.getRealLocY());

               payload = concatBytes(payload, dateItem);
               payload = concatBytes(payload, item.getIconBytes());
            }
         }
         // Each segment's content width is encoded as four little-endian bytes and joined through
         // a hex string. Two segments at 100 and 300 give 64 00 00 00 2C 01 00 00.
         if (!getSegmentItems().isEmpty()) {
            String segmentHex = "";
            for (PicOffsetInfo item : getSegmentItems()) {
               segmentHex += bytesToHex(encodeUint32LE((int) item.getContentWidth()));
               AppLog.e("ssss分段X:  " + item.getContentWidth());
               AppLog.e("ssss分段X1:  " + item.getRealLocX());
            }
            packetBody = hexStringToBytes(segmentHex);
         }
         // Codes are composited after the payload is built. The canvas is read only later, by
         // packWordModelWide, so this order does not change the output.
         if (!getCodeItems().isEmpty()) {
            for (PageConfig item : getCodeItems()) {
               currentMatrix = item.getZeroOneArr();
               for(int i = 0;i<currentMatrix.length;i++){
                  for(int j=0;j<currentMatrix[0].length;j++)
                  {
                     if((int) item.getRealLocY()+i>=getMaxHeight()||(int) item.getRealLocX()+j>=getMaxWidth())
                     {
                        continue;
                     }
                     if(currentMatrix[i][j]==1) {
                        dotMatrix[(int) item.getRealLocY() + i][(int) item.getRealLocX() + j] = 1;
                     }
                  }
               }
            }
         }

         // The header starts as 17 zero bytes filled in below. Bytes 0-3 hold the total length,
         // 4-5 the file index, 6-7 the header length, 8-11 the length up to the end of the packed
         // canvas, 12-15 the length up to the end of the payload, and 16 the segment count.
         // packetBody follows from byte 17.
         byte[] header = new byte[17];
         byte[] word = new byte[0];
         // An empty canvas is sent as one zero byte, so the word-length field is 1, never 0.
         if ((getMaxHeight() == 0) || (getMaxWidth() == 0)) {
            word = new byte[1];
            word[0] = 0;
         } else {
            word = packWordModelWide(dotMatrix);
         }

         byte[] content = concatBytes(header, getPacketBody());
         content[16] = (byte) segmentCount;

         // The file name must contain a '-', and the part after the first '-' must be an integer
         // from its tenth character on. For example, "3-abcdefghi12" gives index 12. Any other
         // shape throws, and nothing is broadcast.
         int fileIndex = Integer.valueOf(getFileName().split("-")[1].substring(9));
         byte[] fileIndexBytes = encodeUint16LE(fileIndex);

         content[4] = fileIndexBytes[0];
         content[5] = fileIndexBytes[1];

         // The header length covers the 17 fixed bytes plus packetBody: two segments give 17 + 8 =
         // 25.
         byte[] headerLength = encodeUint16LE(content.length);

         content[6] = headerLength[0];
         content[7] = headerLength[1];

         byte[] wordLength = encodeUint32LE(word.length);

         byte[] contentWidth = encodeUint32LE(FileContentX);

         // The bitmap section is the word length (4 bytes), the content width (4 bytes) and then
         // the packed canvas.
         content = concatBytes(content, concatBytes(wordLength, contentWidth));
         content = concatBytes(content, word);

         // Bytes 8-11 record where the bitmap section ends, counted from the start of the packet.
         byte[] segmentLength = encodeUint32LE(content.length);
         content[8] = segmentLength[0];
         content[9] = segmentLength[1];
         content[10] = segmentLength[2];
         content[11] = segmentLength[3];

         // The payload section is its own length in four bytes, followed by the count and the
         // glyph blocks.
         byte[] payloadLength = encodeUint32LE(payload.length);
         content = concatBytes(content, payloadLength);
         content = concatBytes(content, payload);
         // Bytes 12-15 record where the payload section ends.
         byte[] tempLength = encodeUint32LE(content.length);
         content[12] = tempLength[0];
         content[13] = tempLength[1];
         content[14] = tempLength[2];
         content[15] = tempLength[3];

         // 附加模板配置文件的原始内容
         try {
            // The raw config text is appended after the payload. A read failure is printed and the
            // packet goes out without it, and bytes 0-3 still match the shorter length.
            String filePath = Environment.getExternalStorageDirectory()
                    + "/Inkjet/DeviceConfig/" + getFileName() + ".config";
            FileInputStream fis = new FileInputStream(new File(filePath));
            int readLength;
            byte[] buffer = new byte[4000];
            while ((readLength = fis.read(buffer)) != -1) {
               content = concatBytes(content, UdpService.subBytes(buffer, 0, readLength));
            }
            fis.close();
         } catch (IOException e) {
            e.printStackTrace();
         }


         // The total length is written last, once every section is in place.
         byte[] totalLength = encodeUint32LE(content.length);
         content[0] = totalLength[0];
         content[1] = totalLength[1];
         content[2] = totalLength[2];
         content[3] = totalLength[3];

         // The packet is split into 4000-byte chunks. 9100 bytes give three chunks of 4000, 4000
         // and 1100, and exactly 8000 bytes give two. Each chunk is sent as a hex string, twice
         // its byte length.
         int chunkSize = 4000;

         ArrayList<String> contentList = new ArrayList<String>();

         int chunkCount = 0;

         if ((content.length % chunkSize) == 0) {
            chunkCount = content.length / chunkSize;
         } else {
            chunkCount = content.length / chunkSize + 1;

         }

         for (int i = 0; i < chunkCount; i++) {
            int len = chunkSize;
            // Only the final chunk can be short, and only when the length is not a multiple of
            // 4000.
            if ((i + 1) * chunkSize <= content.length) {
               len = chunkSize;
            } else {
               len = content.length % chunkSize;
            }

            byte[] chunk = UdpService.subBytes(content, i * chunkSize, len);//(开始,长度)

            String data = bytesToHex(chunk);
            contentList.add(data);

         }

         for(int i=0;i<contentList.size();i++)
         {
            AppLog.d(contentList.get(i));
         }


         // The part before the first '-' is padded to two characters: "3" becomes "03", while "12"
         // stays as it is.
         String fileno = getFileName().split("-")[0];
         if (fileno.length() == 1) {
            fileno = "0" + fileno;
         }

         // The UDP service receives the chunks through this broadcast with command 265. The
         // broadcast, not a return value, carries the result of the render.
         Intent intent = new Intent("com.selrador.inkjet.udpService");
         intent.putExtra("cmd", 265);
         intent.putStringArrayListExtra("file_data", contentList);
         intent.putExtra("file_no", fileno);
         intent.putExtra("filename", getFileName());
         MyApplication.getApplicationInstance().sendBroadcast(intent);

         AppLog.d("ddd");
      }


   }

   /**
    * 根据文件名称加载模板，返回要素项列表
    *
    * @param fileName 模板文件名称
    * @return 要素项列表
    */
   public static List<WordPicInfo> loadItems(String path, String fileName) {
      List<WordPicInfo> ret = new ArrayList<>();
      int typeFlag = 0;
      // loadProperties returns null when the file cannot be read, and the next line then throws.
      // The config must also hold a numeric size key.
      Properties prop = loadProperties(path + fileName + ".config");
      int size = Integer.parseInt(prop.getProperty("size"));
      // 首先初始化所有要素项
      for (int i = 0; i < size; i++) {
         // The first pass only creates the right class for each type, so the second pass can cast
         // by getType. A type outside 0 to 7 adds no element.
         typeFlag = Integer.parseInt(prop.getProperty("list" + i + "Type"));
         switch (typeFlag) {
            case 0:
               ret.add(new TextInfo());
               break;
            case 1:
               WordPicInfo sizedPicInfo = new SizedPicInfo();
               sizedPicInfo.setType(1);
               ret.add(sizedPicInfo);
               break;
            case 2:
               ret.add(new DateTimeInfo(2));
               break;
            case 3:
               ret.add(new DateTimeInfo(3));
               break;
            case 4:
               ret.add(new PageTextInfo());
               break;
            case 6:
               WordPicInfo qrinfo = new PageConfig();
               qrinfo.setType(6);
               ret.add(qrinfo);
               break;
            case 5:
               WordPicInfo barinfo = new PageConfig();
               barinfo.setType(5);
               ret.add(barinfo);
               break;
            case 7:
               WordPicInfo o = new PicOffsetInfo();
               o.setType(7);
               ret.add(o);
         }
      }
      // 初始化后更新各要素项的配置属性
      for (int i = 0; i < size; i++) {
         // The second pass reads the kind-specific keys first and then the keys every element
         // shares. Keys passed to Integer.parseInt or compared with equals must be present; keys
         // checked for null fall back to 0 or false.
         switch (ret.get(i).getType()) {
            case 0:                  //根据项目类型使用不同参数对应赋值
               TextInfo text = (TextInfo) ret.get(i);
               text.setLineHeight(Integer.parseInt(prop.getProperty("list" + i + "WordInfo_OneWordHeight")));
               text.setFontSize(Integer.parseInt(prop.getProperty("list" + i + "WordInfo_OneWordWidth")));
               text.setText(prop.getProperty("list" + i + "WordInfo_Word"));
               text.setScaleRatio(Integer.parseInt(prop.getProperty("list" + i + "WordInfo_RatioWH")));
               text.setCharSpacing(Integer.parseInt(prop.getProperty("list" + i + "WordInfo_Interval")));
               text.setFontType(Integer.parseInt(prop.getProperty("list" + i + "WordInfo_Font")));
               text.setFontStyle(Integer.parseInt(prop.getProperty("list" + i + "WordInfo_FontType")));
               text.setId(Integer.parseInt(prop.getProperty("list" + i + "id")));
               text.setPageIndex(Integer.parseInt(prop.getProperty("list" + i + "tag")));

               // bigkuo sets textTop and biggao sets textLeft. renderGlyphs reads textLeft as a
               // percentage by which to enlarge the glyphs.
               if (prop.getProperty("list" + i + "bigkuo") == null) {
                  text.setTextTop(0);
               } else {
                  text.setTextTop(Integer.parseInt(prop.getProperty("list" + i + "bigkuo")));
               }
               if (prop.getProperty("list" + i + "biggao") == null) {
                  text.setTextLeft(0);
               } else {
                  text.setTextLeft(Integer.parseInt(prop.getProperty("list" + i + "biggao")));
               }

               if (prop.getProperty("list" + i + "isshang") != null) {
                  if (prop.getProperty("list" + i + "isshang").equals("true")) {
                     text.setUnderline(true);
                  } else {
                     text.setUnderline(false);
                  }
               } else {
                  text.setUnderline(false);
               }

               if (prop.getProperty("list" + i + "iszuo") != null) {
                  if (prop.getProperty("list" + i + "iszuo").equals("true")) {
                     text.setItalic(true);
                  } else {
                     text.setItalic(false);
                  }
               } else {
                  text.setItalic(false);
               }

               // jshang becomes the alignment, which renderGlyphs and joinBitmaps add to the
               // vertical draw position; jzuo becomes the vertical align. Both default to 0.
               if (prop.getProperty("list" + i + "jshang") != null) {
                  text.setAlignment(Integer.parseInt(prop.getProperty("list" + i + "jshang")));
               } else {
                  text.setAlignment(0);
               }

               if (prop.getProperty("list" + i + "jzuo") != null) {
                  text.setVerticalAlign(Integer.parseInt(prop.getProperty("list" + i + "jzuo")));
               } else {
                  text.setVerticalAlign(0);
               }


               if (prop.getProperty("list" + i + "fontname") != null) {
                  text.setEbName(prop.getProperty("list" + i + "fontname"));
               }

               // WordInfo_fujianju is compared with no null check, so a text entry without it
               // throws here.
               if (prop.getProperty("list" + i + "WordInfo_fujianju").equals("true")) {
                  text.setFloating(true);
               } else {
                  text.setFloating(false);
               }

               // rxx and rx are read only when isDian is true. run uses them as indentLeft and
               // indentFirst in its bold width estimate.
               if (prop.getProperty("list" + i + "isDian") != null) {
                  if (prop.getProperty("list" + i + "isDian").equals("true")) {
                     text.setBold(true);
                     text.setIndentLeft(Integer.parseInt(prop.getProperty("list" + i + "rxx")));
                     text.setIndentFirst(Integer.parseInt(prop.getProperty("list" + i + "rx")));
                  } else {
                     text.setBold(false);
                  }
               } else {
                  text.setBold(false);
               }
               break;
            case 1:
               SizedPicInfo picInfo = (SizedPicInfo) ret.get(i);
               // The shared Path key read after the switch sets the path again, so that value is
               // the one in effect.
               picInfo.setPath(prop.getProperty("list", i + "path"));
               // OneWid becomes the width and OneHt the height. loadImageMatrix later uses them as
               // the row and column counts, in that order.
               picInfo.setWidth(Integer.parseInt(prop.getProperty("list" + i + "OneWid")));
               picInfo.setHeight(Integer.parseInt(prop.getProperty("list" + i + "OneHt")));
               picInfo.setScale(Double.parseDouble(prop.getProperty("list" + i + "scale")));
               break;
            case 2:
            case 3:
               DateTimeInfo dateInfo = (DateTimeInfo) ret.get(i);
               dateInfo.setLineHeight(Integer.parseInt(prop.getProperty("list" + i + "DateTimeInfo_OneWordHeight")));
               dateInfo.setFontSize(Integer.parseInt(prop.getProperty("list" + i + "DateTimeInfo_OneWordWidth")));
               dateInfo.setText(prop.getProperty("list" + i + "DateTimeInfo_Word"));
               dateInfo.setScaleRatio(Integer.parseInt(prop.getProperty("list" + i + "DateTimeInfo_RatioWH")));
               dateInfo.setCharSpacing(Integer.parseInt(prop.getProperty("list" + i + "DateTimeInfo_Interval")));
               dateInfo.setFontType(Integer.parseInt(prop.getProperty("list" + i + "DateTimeInfo_Font")));  //字体
               dateInfo.setFontStyle(Integer.parseInt(prop.getProperty("list" + i + "DateTimeInfo_FontType")));  //字体型号

               dateInfo.setId(Integer.parseInt(prop.getProperty("list" + i + "id")));
               dateInfo.setPageIndex(Integer.parseInt(prop.getProperty("list" + i + "tag")));

               // dateType becomes the mode, which run uses to choose the separator glyph and sends
               // as byte 4 of the date block.
               dateInfo.setMode(Integer.parseInt(prop.getProperty("list" + i + "dateType")));

               // Read once here and compared with equals further down, so the key must be present.
               String fujianju = prop.getProperty("list" + i + "DateTimeInfo_fujianju");

               if (prop.getProperty("list" + i + "isshang") != null) {
                  if (prop.getProperty("list" + i + "isshang").equals("true")) {
                     dateInfo.setUnderline(true);
                  } else {
                     dateInfo.setUnderline(false);
                  }
               } else {
                  dateInfo.setUnderline(false);
               }

               if (prop.getProperty("list" + i + "iszuo") != null) {
                  if (prop.getProperty("list" + i + "iszuo").equals("true")) {
                     dateInfo.setItalic(true);
                  } else {
                     dateInfo.setItalic(false);
                  }
               } else {
                  dateInfo.setItalic(false);
               }

               if (prop.getProperty("list" + i + "jshang") != null) {
                  dateInfo.setAlignment(Integer.parseInt(prop.getProperty("list" + i + "jshang")));
               } else {
                  dateInfo.setAlignment(0);
               }

               if (prop.getProperty("list" + i + "jzuo") != null) {
                  dateInfo.setVerticalAlign(Integer.parseInt(prop.getProperty("list" + i + "jzuo")));
               } else {
                  dateInfo.setVerticalAlign(0);
               }

               if (fujianju.equals("true")) {
                  dateInfo.setFloating(true);
               } else {
                  dateInfo.setFloating(false);
               }

               // isNeedDate and isNeedTime are both compared with equals, so both keys are
               // required.
               if (prop.getProperty("list" + i + "DateTimeInfo_isNeedDate").equals("true")) {
                  dateInfo.setNeedDate(true);
               } else {
                  dateInfo.setNeedDate(false);
               }

               if (prop.getProperty("list" + i + "DateTimeInfo_isNeedTime").equals("true")) {
                  dateInfo.setNeedTime(true);
               } else {
                  dateInfo.setNeedTime(false);
               }

               if (prop.getProperty("list" + i + "isDian") != null) {
                  if (prop.getProperty("list" + i + "isDian").equals("true")) {
                     dateInfo.setBold(true);
                     dateInfo.setIndentLeft(Integer.parseInt(prop.getProperty("list" + i + "rxx")));
                     dateInfo.setIndentFirst(Integer.parseInt(prop.getProperty("list" + i + "rx")));
                  } else {
                     dateInfo.setBold(false);
                  }
               } else {
                  dateInfo.setBold(false);
               }

               dateInfo.setSeparatorYear(prop.getProperty("list" + i + "DateTimeInfo_SeparatorYear"));
               dateInfo.setSeparatorMonth(prop.getProperty("list" + i + "DateTimeInfo_SeparatorMonth"));

               dateInfo.setSeparatorDay(prop.getProperty("list" + i + "DateTimeInfo_SeparatorDay"));

               dateInfo.setSeparatorHour(prop.getProperty("list" + i + "DateTimeInfo_SeparatorHour"));

               dateInfo.setSeparatorMinute(prop.getProperty("list" + i + "DateTimeInfo_SeparatorMinute"));

               dateInfo.setSeparatorSecond(prop.getProperty("list" + i + "DateTimeInfo_SeparatorSecond"));

               dateInfo.setDatePosition(Integer.parseInt(prop.getProperty("list" + i + "DateTimeInfo_getDateposition")));

               dateInfo.setTimePosition(Integer.parseInt(prop.getProperty("list" + i + "DateTimeInfo_getTimeposition")));

               dateInfo.setFormat(prop.getProperty("list" + i + "DateTimeInfo_Format"));

               dateInfo.setFormatDate(prop.getProperty("list" + i + "DateTimeInfo_FormatDate"));

               dateInfo.setFormatTime(prop.getProperty("list" + i + "DateTimeInfo_FormatTime"));

               dateInfo.setDeltaYear(Integer.parseInt(prop.getProperty("list" + i + "DateTimeInfo_DeltaYear")));
               dateInfo.setDeltaMonth(Integer.parseInt(prop.getProperty("list" + i + "DateTimeInfo_DeltaMonth")));

               dateInfo.setDeltaDay(Integer.parseInt(prop.getProperty("list" + i + "DateTimeInfo_DeltaDay")));

               dateInfo.setDigitYear(Integer.parseInt(prop.getProperty("list" + i + "DateTimeInfo_DigitYear")));

               dateInfo.setDigitMonth(Integer.parseInt(prop.getProperty("list" + i + "DateTimeInfo_DigitMonth")));

               dateInfo.setDigitDay(Integer.parseInt(prop.getProperty("list" + i + "DateTimeInfo_DigitDay")));

               dateInfo.setDigitHour(Integer.parseInt(prop.getProperty("list" + i + "DateTimeInfo_DigitHour")));

               dateInfo.setDigitMinute(Integer.parseInt(prop.getProperty("list" + i + "DateTimeInfo_DigitMinute")));


               dateInfo.setDigitSecond(Integer.parseInt(prop.getProperty("list" + i + "DateTimeInfo_DigitSecond")));

               dateInfo.setTimeMode(Integer.parseInt(prop.getProperty("list" + i + "DateTimeInfo_TimeMode")));

               dateInfo.setTheFormat(Integer.parseInt(prop.getProperty("list" + i + "DateTimeInfo_Theformat")));

               // DateTimeInfo_Isc is optional and defaults to 0.
               if (prop.getProperty("list" + i + "DateTimeInfo_Isc") == null) {
                  dateInfo.setIscFlag(0);
               } else {
                  dateInfo.setIscFlag(Integer.parseInt(prop.getProperty("list" + i + "DateTimeInfo_Isc")));
               }

               break;
            case 4:
               PageTextInfo serialInfo = (PageTextInfo) ret.get(i);
               serialInfo.setLineHeight(Integer.parseInt(prop.getProperty("list" + i + "SerialNumberInfo_OneWordHeight")));
               serialInfo.setFontSize(Integer.parseInt(prop.getProperty("list" + i + "SerialNumberInfo_OneWordWidth")));
               serialInfo.setText(prop.getProperty("list" + i + "SerialNumberInfo_Word"));
               serialInfo.setScaleRatio(Integer.parseInt(prop.getProperty("list" + i + "SerialNumberInfo_RatioWH")));
               serialInfo.setCharSpacing(Integer.parseInt(prop.getProperty("list" + i + "SerialNumberInfo_Interval")));

               serialInfo.setFontType(Integer.parseInt(prop.getProperty("list" + i + "SerialNumberInfo_Font")));

               serialInfo.setFontStyle(Integer.parseInt(prop.getProperty("list" + i + "SerialNumberInfo_FontType")));


               serialInfo.setMaxLines(Integer.parseInt(prop.getProperty("list" + i + "SerialNumberInfo_Digit")));
               serialInfo.setCheckCode(prop.getProperty("list" + i + "SerialNumberInfo_ValueStart"));
               serialInfo.setFillCode(prop.getProperty("list" + i + "SerialNumberInfo_ValueEnd"));
               serialInfo.setCopies(Integer.parseInt(prop.getProperty("list" + i + "SerialNumberInfo_Step")));
               serialInfo.setPageMode(Integer.parseInt(prop.getProperty("list" + i + "SerialNumberInfo_CirculationTime")));
               serialInfo.setDensity(Integer.parseInt(prop.getProperty("list" + i + "SerialNumberInfo_oneCirculationTime")));
               serialInfo.setPageMode(Integer.parseInt(prop.getProperty("list" + i + "SerialNumberInfo_CirculationTime")));
               // numberType becomes the page orientation, which run sends as the 0x10 or 0x20 flag
               // in each serial block.
               serialInfo.setPageOrientation(Integer.parseInt(prop.getProperty("list" + i + "SerialNumberInfo_numberType")));
               String isfujianju = prop.getProperty("list" + i + "SerialNumberInfo_fujianju");

               serialInfo.setId(Integer.parseInt(prop.getProperty("list" + i + "id")));
               serialInfo.setPageIndex(Integer.parseInt(prop.getProperty("list" + i + "tag")));

               if (isfujianju.equals("true")) {
                  serialInfo.setFloating(true);
               } else {
                  serialInfo.setFloating(false);
               }

               if (prop.getProperty("list" + i + "isshang") != null) {
                  if (prop.getProperty("list" + i + "isshang").equals("true")) {
                     serialInfo.setUnderline(true);
                  } else {
                     serialInfo.setUnderline(false);
                  }
               } else {
                  serialInfo.setUnderline(false);
               }

               if (prop.getProperty("list" + i + "iszuo") != null) {
                  if (prop.getProperty("list" + i + "iszuo").equals("true")) {
                     serialInfo.setItalic(true);
                  } else {
                     serialInfo.setItalic(false);
                  }
               } else {
                  serialInfo.setItalic(false);
               }

               if (prop.getProperty("list" + i + "jshang") != null) {
                  serialInfo.setAlignment(Integer.parseInt(prop.getProperty("list" + i + "jshang")));
               } else {
                  serialInfo.setAlignment(0);
               }

               if (prop.getProperty("list" + i + "jzuo") != null) {
                  serialInfo.setVerticalAlign(Integer.parseInt(prop.getProperty("list" + i + "jzuo")));
               } else {
                  serialInfo.setVerticalAlign(0);
               }

               if (prop.getProperty("list" + i + "isDian") != null) {
                  if (prop.getProperty("list" + i + "isDian").equals("true")) {
                     serialInfo.setBold(true);
                     serialInfo.setIndentLeft(Integer.parseInt(prop.getProperty("list" + i + "rxx")));
                     serialInfo.setIndentFirst(Integer.parseInt(prop.getProperty("list" + i + "rx")));
                  } else {
                     serialInfo.setBold(false);
                  }
               } else {
                  serialInfo.setBold(false);
               }

               break;
            case 6:
            case 5:
               PageConfig info = (PageConfig) ret.get(i);
               info.setPath(prop.getProperty("list" + i + "CodePicInfo_CodeContent"));
               info.setId(Integer.parseInt(prop.getProperty("list" + i + "id")));
               info.setPageIndex(Integer.parseInt(prop.getProperty("list" + i + "tag")));
               // Barcodes need codeMultiples. isxian is optional and sets the enabled flag that
               // renderCodeMatrix passes to createBarcode.
               if (info.getType() == 5) {
                  info.setCopies(Integer.parseInt(prop.getProperty("list" + i + "codeMultiples")));

                  if (prop.getProperty("list" + i + "isxian") == null) {
                     info.setEnabled(false);
                  } else if (prop.getProperty("list" + i + "isxian").equals("true")) {
                     info.setEnabled(true);
                  } else {
                     info.setEnabled(false);
                  }
               }

               // For QR codes, pointbool selects the dotted QR renderer, and pointnum, default 1,
               // is passed to it as the count.
               if (info.getType() == 6) {

                  if (prop.getProperty("list" + i + "pointbool") != null) {
                     if (prop.getProperty("list" + i + "pointbool").equals("true")) {
                        info.setChecked(true);

                     } else {
                        info.setChecked(false);
                     }
                  } else {
                     info.setChecked(false);
                  }

                  if (prop.getProperty("list" + i + "pointnum") != null) {
                     info.setCount(Integer.parseInt(prop.getProperty("list" + i + "pointnum")));
                  } else {
                     info.setCount(1);
                  }

               }


               // Code content has the form "title-width-height": "ABC-200-80" gives title
               // "ABC", width 200 and height 80. Content with fewer than two '-' throws. Real
               // width and height are set again below from RealWidthPX and RealHeightPX.
               String[] codeParts = prop.getProperty("list" + i + "CodePicInfo_CodeContent").split("-");
               info.setTitle(codeParts[0]);
               info.setRealWidth(Float.parseFloat(codeParts[1]));


               info.setRealHeight(Float.parseFloat(codeParts[2]));

               break;
            case 7:
               PicOffsetInfo picOffsetInfo = (PicOffsetInfo) ret.get(i);
               picOffsetInfo.setPath(prop.getProperty("list", i + "path"));
               picOffsetInfo.setOffsetX(Integer.parseInt(prop.getProperty("list" + i + "OneWid")));
               picOffsetInfo.setOffsetY(Integer.parseInt(prop.getProperty("list" + i + "OneHt")));
               break;
         }
         // Type is set again from the same key, so getType after this pass reflects the config
         // even for classes that did not set a type in the first pass.
         ret.get(i).setType(Integer.parseInt(prop.getProperty("list" + i + "Type")));
         ret.get(i).setRealWidth(Integer.parseInt(prop.getProperty("list" + i + "RealWidthPX")));
         ret.get(i).setRealHeight(Integer.parseInt(prop.getProperty("list" + i + "RealHeightPX")));
         // These real positions are the values run later converts by zoom.
         ret.get(i).setRealLocX(Integer.parseInt(prop.getProperty("list" + i + "RealLocXPX")));
         ret.get(i).setRealLocY(Integer.parseInt(prop.getProperty("list" + i + "RealLocYPX")));
         ret.get(i).setPhoneWidth(Integer.parseInt(prop.getProperty("list" + i + "PhoneWidthPX")));
         ret.get(i).setPhoneHeight(Integer.parseInt(prop.getProperty("list" + i + "PhoneHeightPX")));
         ret.get(i).setPhoneLocX(Integer.parseInt(prop.getProperty("list" + i + "PhoneLocXPX")));
         ret.get(i).setPhoneLocY(Integer.parseInt(prop.getProperty("list" + i + "PhoneLocYPX")));
         ret.get(i).setPath(prop.getProperty("list" + i + "Path"));

         ret.get(i).setId(Integer.parseInt(prop.getProperty("list" + i + "Id")));
         ret.get(i).setRealLocX(Integer.parseInt(prop.getProperty("list" + i + "RealLocXPX")));
         ret.get(i).setRealLocY(Integer.parseInt(prop.getProperty("list" + i + "RealLocYPX")));
         ret.get(i).setPhoneWidth(Integer.parseInt(prop.getProperty("list" + i + "PhoneWidthPX")));
         ret.get(i).setPhoneHeight(Integer.parseInt(prop.getProperty("list" + i + "PhoneHeightPX")));
         ret.get(i).setPhoneLocX(Integer.parseInt(prop.getProperty("list" + i + "PhoneLocXPX")));

         ret.get(i).setPath09(prop.getProperty("list" + i + "Path0to9"));
         // Direction counts quarter turns from 0 to 3, as used by joinBitmaps and
         // renderCodeMatrix.
         ret.get(i).setDirection(Integer.parseInt(prop.getProperty("list" + i + "Direction")));
         // jiancu becomes the zone id.
         ret.get(i).setZoneId(Integer.parseInt(prop.getProperty("list" + i + "jiancu")));
         // Each element gets its own EbInfo holding the value 7.
         EbInfo ebInfo = new EbInfo();
         ebInfo.setValue(7);
         ret.get(i).setEbInfo(ebInfo);
      }
      return ret;
   }

   /**
    * Any failure, a missing file included, is printed and turned into a null return rather than an
    * empty Properties.
    */
   public static Properties loadProperties(String fileName) {  //根据文件名加载config文件
      Properties ret = new Properties();
      // try-with-resources closes the stream on both the success and the failure path.
      try (FileInputStream in = new FileInputStream(fileName)) {
         ret.load(in);            //加载
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
      return ret;
   }


   private int getMaxHeight() {
      return maxHeight;
   }

   private int getMaxWidth() {
      return maxWidth;
   }

   private void setUseCustomFont(boolean b) {
      this.useCustomFont = b;
   }

   private void setMaxHeight(int mh) {
      this.maxHeight = mh;
   }

   private void setMaxWidth(int mw) {
      this.maxWidth = mw;
   }

   private void setFontFamilyIndex(int fi) {
      this.fontFamilyIndex = fi;
   }

   private void setFontStyleCode(int fs) {
      this.fontStyleCode = fs;
   }

   private List<TextInfo> getTextItems() {
      return textItems;
   }

   private List<SizedPicInfo> getImageItems() {
      return imageItems;
   }

   private List<PageTextInfo> getSerialItems() {
      return serialItems;
   }

   private List<DateTimeInfo> getDateItems() {
      return dateItems;
   }

   private List<PageConfig> getCodeItems() {
      return codeItems;
   }

   private List<PicOffsetInfo> getSegmentItems() {
      return segmentItems;
   }

   private byte[] getPacketBody() {
      return packetBody;
   }

   private String getFileName() {
      return fileName;
   }

   /**
    * Loads a picture from a file path, scales it, and thresholds it to a 0/1 matrix with one byte
    * per pixel.
    */
   public byte[][] loadImageMatrix(String path, int width, int height) {   //本地加载指定路径图片
      File file = new File(path);
      // A missing file gives a 1 by 1 matrix of zero, so callers still see one row and one column.
      if (!file.exists()) {
         return new byte[1][1];
      } else {
         Bitmap bm = BitmapFactory.decodeFile(path);
         // The width argument scales the height and the height argument scales the width. A
         // 100-wide, 50-tall image with width 40 and height 80 gets both scales at 0.8 and comes
         // out 80 columns by 40 rows.
         float scaleHeight = (float) width / (float) bm.getHeight();
         float scaleWidth = (float) height / (float) bm.getWidth();
         Matrix matrix = new Matrix();
         matrix.setScale(scaleWidth, scaleHeight);
         // The scale is applied with filtering on, so edges are blended before the threshold is
         // applied.
         bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
         int bWidth = bm.getWidth();
         int bHeight = bm.getHeight();
         byte[][] matrix2 = new byte[bHeight][bWidth];
         int[] pixels = new int[bWidth * bHeight];
         bm.getPixels(pixels, 0, bWidth, 0, 0, bWidth, bHeight);
         for (int i = 0; i < bHeight; i++) {
            for (int j = 0; j < bWidth; j++) {
               int pixel = pixels[i * bWidth + j];
               int red = pixel >> 16 & 0xff;
               int green = pixel >> 8 & 0xff;
               int blue = pixel & 0xff;
               int sum = red + green + blue;
               // A pixel is ink when R+G+B is below 383, just under half the 765 maximum. Alpha is
               // ignored, so a transparent pixel whose colour bytes are zero counts as ink.
               if (sum < 383) {
                  matrix2[i][j] = (byte) 1;
               }
            }
         }
         return matrix2;
      }
   }

   /**
    * 将位图裁剪到有内容的区域
    */
   public Bitmap cropToContent(Bitmap bitmap) {
      // Ink is judged the same way as in bitmapToMatrix, so the crop matches what later becomes
      // the glyph matrix.
      byte[][] matrix = new byte[bitmap.getHeight()][bitmap.getWidth()];
      int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
      bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0,
              bitmap.getWidth(), bitmap.getHeight());
      for (int i = 0; i < bitmap.getHeight(); i++) {
         for (int j = 0; j < bitmap.getWidth(); j++) {
            int pixel = pixels[i * bitmap.getWidth() + j];
            // A pixel counts only when red and green are zero and blue is below 0x64, so the sum
            // is alpha plus blue. For pure black antialiased text a pixel is set once its alpha
            // exceeds 50.
            if ((pixel & 0x00FFFFFF) < 0x64) {
               int alpha = (pixel >> 24) & 0xFF;
               int red = (pixel >> 16) & 0xFF;
               int green = (pixel >> 8) & 0xFF;
               int blue = pixel & 0xFF;
               int sum = alpha + red + green + blue;
               if (sum > 0x32) {
                  matrix[i][j] = (byte) 1;
               }
            }
         }
      }

      // Finds the bounding box of the ink cells, with x for columns and y for rows. The inked flag
      // lets the first hit seed all four bounds.
      int max_x = 0, max_y = 0, min_x = 0, min_y = 0;
      boolean inked = false;
      for (int i = 0; i < matrix.length; i++) {
         for (int j = 0; j < matrix[0].length; j++) {
            if (matrix[i][j] == 1) {
               if (!inked) {
                  min_x = j;
                  max_x = min_x;
                  min_y = i;
                  max_y = min_y;
                  inked = true;
               }
               if (min_x > j) {
                  min_x = j;
               }
               if (max_x < j) {
                  max_x = j;
               }
               if (min_y > i) {
                  min_y = i;
               }
               if (max_y < i) {
                  max_y = i;
               }
            }

         }
      }
      int wid = inked ? max_x - min_x + 1 : 0;
      int ht = inked ? max_y - min_y + 1 : 0;
      int flag = 0;
      // With no ink found, wid and ht stay 0. A square of half the bitmap height is then cut from
      // the top left corner, so blank glyphs such as a space still get a size: a 32-px cell gives
      // 16×16.
      if (wid == 0 && ht == 0) {
         flag = bitmap.getHeight() / 2;
      }
      // Copies just the box: ink in columns 3 to 10 and rows 2 to 20 gives an 8 by 19 bitmap.
      return bitmap.createBitmap(bitmap, min_x, min_y, wid + flag, ht + flag, null, false);
   }


   /**
    * 依次拼接数字0-9的点阵字节数据
    *
    * @return 拼接后的字节数组
    */
   public byte[] buildNumberBytes(int oneWidth, int interval, int direction, WordPicInfo item, String dateSymbol) {

      // Eleven glyphs in a fixed order: block n holds digit n for n up to 9, and block 10 holds
      // the separator.
      String[] text0to9 = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", dateSymbol};
      List<byte[]> content_0to9 = new ArrayList<>();
      ArrayList<Integer> paddingArray = new ArrayList<>();
      // renderGlyphs reads the font fields last set by run, so the caller must set them first.
      // paddingArray gets one entry per glyph.
      List<Bitmap> imageBitmaps = renderGlyphs(text0to9, oneWidth, item, paddingArray, interval);

      for (Bitmap bit : imageBitmaps) {
         List<Bitmap> jbit = new ArrayList<Bitmap>();
         jbit.add(bit);
         // Each glyph is joined on its own, so every block has the full cell height and one
         // glyph's width plus spacing. joinBitmaps reads padding by list index, so each glyph uses
         // entry 0, which is 0 for the digit 0.
         byte[][] fit = bitmapToMatrix(joinBitmaps(jbit, oneWidth, interval, direction, item, paddingArray));

         // Li is phoneLocY modulo 8. A phoneLocY of 21 gives Yu 2 and Li 5, so five empty rows are
         // put above the glyph before packing.
         int Yu = (int) item.getPhoneLocY() / 8;
         int Li = (int) item.getPhoneLocY() - Yu * 8;

         byte[][] matrix_add = new byte[fit.length + Li][fit[0].length];
         // Rows are copied by reference into place, and the first Li rows stay zero-filled.
         System.arraycopy(fit, 0, matrix_add, Li, fit.length);
         content_0to9.add(PrintPacket.packWordModel(matrix_add));   //数字点阵转化为字节数组
      }
      // The packed glyphs are joined in digit order, 0 first and 9 last, then the separator.
      byte[] byte_add = BitmapFontUtils.concatBytes(
              BitmapFontUtils.concatBytes(
                      BitmapFontUtils.concatBytes(
                              BitmapFontUtils.concatBytes(
                                      BitmapFontUtils.concatBytes(
                                              BitmapFontUtils.concatBytes(
                                                      BitmapFontUtils.concatBytes(
                                                              BitmapFontUtils.concatBytes(
                                                                      BitmapFontUtils.concatBytes(content_0to9.get(0), content_0to9.get(1)
                                                                      ), content_0to9.get(2)
                                                              ), content_0to9.get(3)
                                                      ), content_0to9.get(4)
                                              ), content_0to9.get(5)
                                      ), content_0to9.get(6)
                              ), content_0to9.get(7)
                      ), content_0to9.get(8)
              ), content_0to9.get(9));
      byte_add = BitmapFontUtils.concatBytes(byte_add, content_0to9.get(10));

      return byte_add;
   }


   /**
    * Draws each string in charsBuffer into its own transparent ARGB cell, then crops it to its ink
    * and optionally mirrors it. It returns the cells in input order and adds one vertical padding
    * per string to paddingData.
    */
   public List<Bitmap> renderGlyphs(String[] charsBuffer, int oneWidth, WordPicInfo item, List<Integer> paddingData, int interval) {
      List<Bitmap> bitmapList = new ArrayList<>();
      // Starts from the default typeface in the requested style. A custom font replaces it only
      // when useCustomFont is set.
      Typeface tf = Typeface.defaultFromStyle(FontStyles.toStyle(fontStyleCode));
      if (useCustomFont) {
         // Families 1 to 5 use the typefaces preloaded in BitmapFontUtils, and only once
         // fontsLoaded is true; otherwise the default stays.
         switch (fontFamilyIndex) {
            case 1:
               if (BitmapFontUtils.fontsLoaded) {
                  tf = Typeface.create(BitmapFontUtils.tf, FontStyles.toStyle(fontStyleCode));
               }
               break;
            case 2:
               if (BitmapFontUtils.fontsLoaded) {
                  tf = Typeface.create(BitmapFontUtils.tfBold, FontStyles.toStyle(fontStyleCode));
               }
               break;
            case 3:
               if (BitmapFontUtils.fontsLoaded) {
                  tf = Typeface.create(BitmapFontUtils.tfBrush, FontStyles.toStyle(fontStyleCode));
               }
               break;
            case 4:
               if (BitmapFontUtils.fontsLoaded) {
                  tf = Typeface.create(BitmapFontUtils.tfKat, FontStyles.toStyle(fontStyleCode));

               }
               break;
            case 5:
               if (BitmapFontUtils.fontsLoaded) {
                  tf = Typeface.create(BitmapFontUtils.tfChaoCu, FontStyles.toStyle(fontStyleCode));
               }
               break;
         }
         // Any other positive family goes through FontNameResolver. Only when the element has an
         // EbName is the Inkjet folder on external storage searched: the first file ending in ttf,
         // TTF, otf or ttc whose name contains the EbName replaces the resolved name.
         if (fontFamilyIndex != 0 && (fontFamilyIndex != 1 & fontFamilyIndex != 2 & fontFamilyIndex != 3 & fontFamilyIndex != 4 & fontFamilyIndex != 5)) {
            String fontFileName = FontNameResolver.getFontFileName(fontFamilyIndex);
            if (fontFamilyIndex > 0) {
               if (item.getEbName() != null)  //外码
               {
                  File file = new File(Environment.getExternalStorageDirectory(), "/Inkjet");
                  File[] fontFiles = file.listFiles();

                  for (int iFile = 0; fontFiles != null && iFile < fontFiles.length; iFile++) {
                     String fileName = fontFiles[iFile].getName();
                     if ((!fileName.endsWith("ttf") && !fileName.endsWith("TTF") && !fileName.endsWith("otf") && !fileName.endsWith("ttc"))) {
                        continue;
                     }
                     if (fileName.contains(item.getEbName())) {
                        fontFileName = fontFiles[iFile].getName();
                        break;
                     }
                  }

                  File ebFont = new File(Environment.getExternalStorageDirectory(), "/Inkjet/" + fontFileName);
                  // If the chosen file is absent, the typeface chosen so far is kept.
                  if (ebFont.exists()) {
                     tf = Typeface.create(Typeface.createFromFile(ebFont), FontStyles.toStyle(fontStyleCode));
                  }
               }
            }
         }
      }


      // Each string gets a cell one font size tall and one font size plus spacing wide, and its
      // text is drawn centered at half the font size.
      for (String singleVal : charsBuffer) {
         Bitmap matchImage = Bitmap.createBitmap(oneWidth + interval, oneWidth, Bitmap.Config.ARGB_8888);
         Canvas canvas_byte = null;
         Paint paint = null;

         char[] charbs = singleVal.toCharArray();
         paint = new Paint();
         paint.setTextSize((float) (oneWidth));
         paint.setTextAlign(Paint.Align.CENTER);
         paint.setTypeface(tf);
         paint.setAntiAlias(true);
         paint.setColor(Color.argb(0XFF, 0X0, 0X0, 0X0));

         Paint.FontMetricsInt tmpFm = paint.getFontMetricsInt();
         Rect bounds = new Rect();
         paint.getTextBounds(singleVal, 0, singleVal.length(), bounds);
         // The baseline sits half the font's bottom metric above the cell's lower edge: size 40
         // with a bottom of 10 puts it at 35.
         int baseline = oneWidth - tmpFm.bottom / 2;

         int padding = 0;
         // The descender letters y, g, p and q move up by the descent and get a negative padding;
         // joinBitmaps subtracts the padding, which moves them down by half the descent. Ascender
         // letters are raised by half the descent, 'i' by a third, and listed punctuation is
         // lowered by the full descent.
         if (charbs[0] == 'y' ||
                 charbs[0] == 'g' ||
                 charbs[0] == 'p' ||
                 charbs[0] == 'q') {
            baseline -= tmpFm.descent;
            padding = -tmpFm.descent / 2;
         } else if (
                 charbs[0] == 'b' ||
                         charbs[0] == 'd' ||
                         charbs[0] == 'f' ||
                         charbs[0] == 'h' ||
                         charbs[0] == 'l' ||
                         charbs[0] == 'k') {
            padding = tmpFm.descent / 2;
         } else if (charbs[0] == 'i') {
            padding = tmpFm.descent / 3;
         } else if (charbs[0] == 'j') {
            baseline = oneWidth - oneWidth / 7 - tmpFm.bottom / 2;
            padding = 0;
         } else if (charbs[0] == '，' || charbs[0] == '.' || charbs[0] == '、' || charbs[0] == '。' || charbs[0] == ',') {
            padding = -tmpFm.descent;
         }


         // Glyph height from its bounds. If it exceeds the cell, the text size drops to three
         // quarters (40 becomes 30), while bounds keep the larger measurement.
         int countHeight = 0;
         if (bounds.top < 0) {
            countHeight = bounds.bottom - bounds.top;
         } else {
            countHeight = bounds.bottom + bounds.top;
         }
         if (countHeight > oneWidth) {
            paint.setTextSize((float) (oneWidth - oneWidth / 4));
         }
         paddingData.add(padding);
         // For style codes 1 and 3, a glyph wider than the cell gets a wider bitmap, so its right
         // side is not cut off.
         int width = bounds.left + bounds.right;
         if ((fontStyleCode == 1 || fontStyleCode == 3) && width > oneWidth) {
            matchImage = Bitmap.createBitmap(width + interval, oneWidth, Bitmap.Config.ARGB_8888);
         }
         canvas_byte = new Canvas(matchImage);
         // 抗锯齿绘制
         canvas_byte.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
         canvas_byte.drawColor(Color.argb(0, 0, 0, 0));

         // textLeft is a percentage enlargement: 20 gives a factor of 1.2, so a 40-pixel cell
         // draws its text at 48. If the enlarged glyph is taller than the baseline and is an ASCII
         // digit or uppercase letter, the baseline moves down to that height.
         TextInfo textInfo = (TextInfo) item;
         int textSizess = textInfo.getTextLeft();
         float textSize = (float) ((float) textSizess / (float) 100.0 + (float) 1.0);
         if (textSize != 1) {
            paint.setTextSize((float) (oneWidth * textSize));
            bounds = new Rect();
            paint.getTextBounds(singleVal, 0, singleVal.length(), bounds);
            float ts = 0;
            if (bounds.top < 0) {
               ts = bounds.bottom - bounds.top;
            } else {
               ts = bounds.bottom + bounds.top;
            }
            if (ts > baseline) {
               if ((charbs[0] >= 0x30 && charbs[0] <= 0x39)
                       || ((charbs[0] >= 0x41 && charbs[0] <= 0x5A))) {
                  baseline = (int) ts;
               }
            }
         }

         // The alignment value shifts the baseline, so a positive value draws the text lower in
         // the cell.
         canvas_byte.drawText(singleVal, oneWidth / 2, baseline + textInfo.getAlignment(), paint);

         if (item.getType() == 0) {

            try {
               // The cell is cropped to its ink before use, so transparent margins do not add to
               // the joined width. When isVisible is set, the glyph is mirrored left to right. If
               // these steps fail, the uncropped cell is kept.
               matchImage = cropToContent(matchImage);
               if (textInfo.isVisible()) {
                  Matrix matrix = new Matrix();
                  matrix.postScale(-1, 1);   //水平镜像
                  matchImage = Bitmap.createBitmap(matchImage, 0, 0, matchImage.getWidth(), matchImage.getHeight(), matrix, true);
               }
               bitmapList.add(matchImage);
            } catch (Exception e) {
               e.printStackTrace();
               bitmapList.add(matchImage);
            }
         } else {
            try {
               matchImage = cropToContent(matchImage);
               if (textInfo.isVisible()) {
                  Matrix matrix = new Matrix();
                  matrix.postScale(-1, 1);   //水平镜像
                  matchImage = Bitmap.createBitmap(matchImage, 0, 0, matchImage.getWidth(), matchImage.getHeight(), matrix, true);
               }
               bitmapList.add(matchImage);
            } catch (Exception e) {
               e.printStackTrace();
               bitmapList.add(matchImage);
            }
         }
      }
      return bitmapList;
   }


   /**
    * Lays the glyph cells from renderGlyphs side by side into one strip, oneWidth tall, and
    * rotates the strip by direction quarter turns.
    */
   public Bitmap joinBitmaps(List<Bitmap> bitmapList, int oneWidth, int interval, int direction, WordPicInfo item, List<Integer> paddingData) {
      int bitmapLength = 0;
      double temp = 0;
      // Each glyph adds 6 plus its width plus 1.2 times the spacing, truncated to an int after
      // each step. Two 20-wide glyphs with spacing 5 give 6 + 20 + 6 = 32, then 38 + 20 + 6 = 64.
      for (int i = 0; i < bitmapList.size(); i++) {
         temp = bitmapList.get(i).getWidth();
         bitmapLength += 6;
         bitmapLength += temp + 1.2 * interval;
      }
      Paint paint = new Paint();
      paint.setColor(Color.argb(0xFF, 0x00, 0x00, 0x00));
      paint.setTextAlign(Paint.Align.CENTER);
      paint.setAntiAlias(true);
      Bitmap matchImage = null;
      int wxx = 0;
      // For 90 and 270 degrees the strip is built tall instead of wide: oneWidth columns by the
      // computed length in rows.
      if (direction == 1 || direction == 3) {
         wxx = bitmapLength;
         matchImage = Bitmap.createBitmap(oneWidth, bitmapLength, Bitmap.Config.ARGB_8888);
      } else {
         wxx = bitmapLength;
         matchImage = Bitmap.createBitmap(bitmapLength, oneWidth, Bitmap.Config.ARGB_8888);
      }
      Canvas canvas_byte = new Canvas(matchImage);
      canvas_byte.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
      canvas_byte.drawColor(Color.argb(0, 0, 0, 0));
      canvas_byte.save();
      // The canvas is rotated about its origin and then shifted, so that a strip of length L and
      // height h lands inside the bitmap. For direction 1 a point (x, y) ends at (h - y, x); for
      // direction 2 it ends at (L - x, h - y); for direction 3 it ends at (y, L - x).
      if (direction != 0) {   // 0: 不旋转 1: 90度 2:180度 3: 旋转270度
         canvas_byte.rotate(direction * 90, 0, 0);
      }
      switch (direction) {
         case 0:
            break;
         case 1:
            canvas_byte.translate(0, -oneWidth);
            break;
         case 2:
            canvas_byte.translate(-wxx, -oneWidth);
            break;
         case 3:
            canvas_byte.translate(-wxx, 0);
            break;
      }
      // Only text, date and serial elements carry an alignment; every other kind draws with 0.
      int align = 0;
      if (item.getType() == 0) {
         TextInfo textInfo = (TextInfo) item;
         align = textInfo.getAlignment();
      } else if (item.getType() == 2 || item.getType() == 3) {
         DateTimeInfo textInfo = (DateTimeInfo) item;
         align = textInfo.getAlignment();
      } else if (item.getType() == 4) {
         PageTextInfo textInfo = (PageTextInfo) item;
         align = textInfo.getAlignment();
      }
      int left = 0;
      for (int i = 0; i < bitmapList.size(); i++) {
         Bitmap bitmap = bitmapList.get(i);
         // Glyphs are placed left to right, each after the spacing plus 3 pixels. Each is centered
         // vertically in the cell, then moved by the alignment and by minus its padding. With
         // spacing 5 and 20-wide glyphs, they start at x 8 and x 36.
         canvas_byte.drawBitmap(bitmap, left + interval + 3, align + (oneWidth - (bitmap.getHeight())) / 2 - paddingData.get(i), paint);
         left += bitmap.getWidth() + interval + 3;
      }
      return matchImage;

   }

   /**
    * 从二维码或条形码生成位图，对应二维码和条形码类型
    *
    * @param codeContent 二维码或条形码内容
    * @param width       二维码宽度
    * @param height      二维码高度
    * @return 0/1点阵数组
    */
   public byte[][] renderCodeMatrix(String codeContent, int width, int height, int type, int ori, String iscChar, PageConfig config) {
      // Starts from an opaque white canvas of the requested size, so any area the code does not
      // cover reads as no ink.
      Bitmap matchImage = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
      Canvas canvas_byte = new Canvas(matchImage);
      canvas_byte.drawColor(Color.argb(0xFF, 0xFF, 0xFF, 0xFF));
      Bitmap codeBitmap = null;


      Bitmap barcode = null;
      // Type 5 draws a barcode with the size values 24 and 35. Type 6 draws a QR code. Any other
      // type leaves the canvas white, and the matrix comes out all zeros.
      switch (type) {
         case 5:

            int size = 24;

            barcode = BarcodeRenderer.createBarcode(MyApplication.getApplicationInstance(), codeContent, width, height, config.isEnabled(), iscChar, size, size + 11, 2);
            codeBitmap = barcode;
            canvas_byte.drawBitmap(codeBitmap, 0, 0, null);
            break;
         case 6:

            if (config.isChecked()) {

               Bitmap qrcode = BarcodeRenderer.createDotQrCode(codeContent, width, 2, config.getCount());
               // A null QR bitmap raises AssertionError. run does not catch it, so the render
               // thread ends without broadcasting.
               if (qrcode == null) {
                  throw new AssertionError();
               }


               canvas_byte.drawBitmap(qrcode, 0, 0, null);

            } else {

               Bitmap qrcode = BarcodeRenderer.createQrCode(codeContent, width, height, iscChar, 2);
               if (qrcode == null) {
                  throw new AssertionError();
               }


               canvas_byte.drawBitmap(qrcode, 0, 0, null);

            }

            break;
      }
      // createBitmap with a rotation sizes the result to the rotated bounds, so 90 or 270 degrees
      // swaps the dimensions: 200 by 80 becomes 80 by 200.
      if (ori != 0) { // 0: 不旋转 1: 90度 2:180度 3: 旋转270度
         Matrix matrix = new Matrix();
         matrix.setRotate(ori * 90);
         matchImage = Bitmap.createBitmap(matchImage, 0, 0, matchImage.getWidth(), matchImage.getHeight(), matrix, true);
      }
      int bWidth = matchImage.getWidth();
      int bHeight = matchImage.getHeight();
      byte[][] matrix2 = new byte[bHeight][bWidth];
      int[] pixels = new int[bWidth * bHeight];
      matchImage.getPixels(pixels, 0, bWidth, 0, 0, bWidth, bHeight);
      for (int i = 0; i < bHeight; i++) {
         for (int j = 0; j < bWidth; j++) {
            int pixel = pixels[i * bWidth + j];
            int red = (pixel >> 16) & 0xFF;
            int green = (pixel >> 8) & 0xFF;
            int blue = pixel & 0xFF;
            int sum = red + green + blue;
            // On the white background a cell is ink when R+G+B is below 383, the same test
            // loadImageMatrix uses.
            if (sum < 383) {
               matrix2[i][j] = (byte) 1;
            }
         }
      }
      return matrix2;
   }


   /**
    * Turns a transparent glyph strip into a 0/1 matrix, with one row per pixel row. A pixel counts
    * as ink when its colour bytes are near black and alpha plus colour is above 50, so fully
    * transparent background stays 0.
    */
   public byte[][] bitmapToMatrix(Bitmap imageBitmap) {
      byte[][] matrix2 = new byte[imageBitmap.getHeight()][imageBitmap.getWidth()];
      int[] pixels = new int[imageBitmap.getWidth() * imageBitmap.getHeight()];
      imageBitmap.getPixels(pixels, 0, imageBitmap.getWidth(), 0, 0,
              imageBitmap.getWidth(), imageBitmap.getHeight());
      for (int i = 0; i < imageBitmap.getHeight(); i++) {
         for (int j = 0; j < imageBitmap.getWidth(); j++) {
            int pixel = pixels[i * imageBitmap.getWidth() + j];
            if ((pixel & 0x00FFFFFF) < 0x64) {
               int alpha = (pixel >> 24) & 0xFF;
               int red = (pixel >> 16) & 0xFF;
               int green = (pixel >> 8) & 0xFF;
               int blue = pixel & 0xFF;
               int sum = alpha + red + green + blue;
               if (sum > 0x32) {
                  matrix2[i][j] = (byte) 1;
               }
            }
         }
      }
      return matrix2;
   }
}
