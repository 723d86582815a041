/*
 * Renders one printable element, chosen by the type of its WordPicInfo, as text glyphs, a
 * binarized picture, a barcode or QR code, or a section icon. A caller sets info with setInfo and
 * then calls updateSize. updateSize turns the model's sizes into pixels through scale, zoom and
 * density, stores them in the view's fields, sets layout params and requests a redraw. For text
 * types it goes through updateLayoutParams, which copies the font settings and, for type 0,
 * pre-renders the glyph bitmaps. onDraw dispatches on the same type and draws from those fields,
 * so updateSize must run after every change to info and before the next draw. Direction values 1
 * to 3 rotate the content in 90 degree steps, and layout width and height swap for 1 and 3 to
 * match.
 */
package com.obbevo.baselib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import app.picture.PageConfig;
import app.picture.PageTextInfo;
import app.picture.PicOffsetInfo;
import app.picture.SizedPicInfo;
import app.picture.TextInfo;
import app.picture.WordPicInfo;
import app.font.FontNameResolver;
import app.font.FontStyles;
import app.barcode.BarcodeRenderer;
import app.barcode.BitmapFontUtils;

import com.obbevo.baselib.R;
import com.obbevo.baselib.bean.DateTimeInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FreedonDrawImageView extends androidx.appcompat.widget.AppCompatImageView {
    public static boolean debugMode = false;
    /**
     * Glyph bitmaps for type 0, rebuilt by updateLayoutParams and drawn left to right by
     * drawWordBitmaps; entry i pairs with wordOffsets entry i.
     */
    public List<Bitmap> wordBitmaps;
    /**
     * Vertical shift per glyph, appended once per word by renderWordBitmaps; drawWordBitmaps
     * subtracts it, so a positive value raises the glyph. updateLayoutParams clears it before each
     * render so its indices stay aligned with wordBitmaps.
     */
    public List<Integer> wordOffsets;
    public WordPicInfo info;
    /**
     * Pixel sizes set by updateSize. For text types the width comes from the font size and the
     * height from the line height; for pictures they come swapped from the model's height and
     * width, and for barcodes they are the target code size.
     */
    public int oneWordWidth;
    public int oneWordHeight;
    /**
     * Gap between characters in pixels, from the model's char spacing times scale, zoom and
     * density.
     */
    public int wordSpacing;
    /**
     * Characters to draw; starts as one empty string and is replaced from the model's char array
     * for text types.
     */
    public String[] words;
    /**
     * Picture for type 1 or icon for type 7; onDraw overwrites it with its scaled version on each
     * draw.
     */
    public Bitmap sourceBitmap;
    /**
     * Content handed to the barcode and QR renderers, taken from the page config's title.
     */
    public String imagePath;
    /**
     * Zoom from the last updateSize; below 0.8 onDraw shrinks pictures and icons further.
     */
    public float zoom;
    /**
     * When true, type 7 neither loads its icon nor draws.
     */
    public boolean preview = false;
    /**
     * When set, the next onDraw clears the canvas, resets this flag and draws nothing else.
     */
    public boolean needClear = false;
    /**
     * Last barcode or QR bitmap built in onDraw; it is kept between draws.
     */
    public Bitmap resultBitmap;
    /**
     * Font settings copied from the model by updateLayoutParams for types 0, 2, 3 and 4; for every
     * other type useCustomFont is false, which leaves the style's default typeface.
     */
    public int fontStyle;
    public boolean useCustomFont;
    public int fontType;
    /**
     * Glyph cell height, set to the same value as oneWordHeight for text types; renderWordBitmaps
     * and drawWordText use it as both text size and cell height.
     */
    public int textSize;
    /**
     * Shared by all instances: every model size is multiplied by it before zoom and density, so a
     * font size of 10 at zoom 1 and density 2 becomes 10 x 3 x 1 x 2 = 60 px.
     */
    public static double scale = 3;

    /**
     * Builds the view in code with a preview flag, with the same defaults as the XML constructors:
     * one empty word and empty glyph lists.
     */
    public FreedonDrawImageView(Context context, boolean preview) {
        super(context);
        this.preview = preview;
        this.oneWordWidth = 0;
        this.oneWordHeight = 0;
        this.wordSpacing = 0;
        this.textSize = 0;
        this.words = new String[]{""};
        wordBitmaps = new ArrayList<>();
        wordOffsets = new ArrayList<>();
    }

    /**
     * Used when inflated from layout XML; preview stays false.
     */
    public FreedonDrawImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.oneWordWidth = 0;
        this.oneWordHeight = 0;
        this.wordSpacing = 0;
        this.textSize = 0;
        this.words = new String[]{""};
        wordBitmaps = new ArrayList<>();
        wordOffsets = new ArrayList<>();
    }

    public FreedonDrawImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.oneWordWidth = 0;
        this.oneWordHeight = 0;
        this.wordSpacing = 0;
        this.textSize = 0;
        this.words = new String[]{""};
        wordBitmaps = new ArrayList<>();
        wordOffsets = new ArrayList<>();
    }


    /**
     * Returns a bitmap drawable's own bitmap, while a vector drawable is rasterized at its
     * intrinsic size into a new ARGB_8888 bitmap. Any other drawable, including a null result,
     * throws IllegalArgumentException.
     */
    public static Bitmap drawableToBitmap(Context context, int drawableId) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);

        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        } else if (drawable instanceof VectorDrawable || drawable instanceof VectorDrawableCompat) {
            Bitmap bitmap = Bitmap.createBitmap(
                    drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(),
                    Bitmap.Config.ARGB_8888
            );
            Canvas canvas = new Canvas(bitmap);
            // The vector fills the bitmap only once its bounds span the whole canvas.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } else {
            throw new IllegalArgumentException("unsupported drawable type");
        }
    }

    /**
     * 裁剪文字空白
     */
    public Bitmap cropBlankEdges(Bitmap bitmap) {
        // Tracks the smallest box holding every marked pixel, as column indices left..right and
        // row indices top..bottom.
        int left = 0;
        int top = 0;
        int right = 0;
        int bottom = 0;
        boolean inked = false;
        // Ink pixels are marked with 1 here so the box search below needs no colour math.
        byte[][] arr = new byte[bitmap.getHeight()][bitmap.getWidth()];            //定义一个二维数组用于判断bitmap中的点
        int[] tmp = new int[bitmap.getWidth() * bitmap.getHeight()];
        // Reads all pixels row by row, so pixel (row i, column j) sits at index i * width + j.
        bitmap.getPixels(tmp, 0, bitmap.getWidth(), 0, 0,
                bitmap.getWidth(), bitmap.getHeight());
        for (int i = 0; i < bitmap.getHeight(); i++) {
            for (int j = 0; j < bitmap.getWidth(); j++) {
                // A pixel counts as ink only if its red and green are zero, its blue is below 100,
                // and alpha plus blue exceeds 50. Opaque black 0xFF000000 passes; fully
                // transparent 0x00000000 fails on the sum; 0xFF202020 fails the first test because
                // its RGB value is 0x202020. Glyphs drawn with a default Paint are black, so they
                // pass, while faint edges with alpha of 50 or less drop out.
                if ((tmp[i * bitmap.getWidth() + j] & 0x00FFFFFF) < 100) {
                    int a = (tmp[i * bitmap.getWidth() + j] >> 24) & 0xff;
                    int r = (tmp[i * bitmap.getWidth() + j] >> 16) & 0xff;
                    int g = (tmp[i * bitmap.getWidth() + j] >> 8) & 0xff;
                    int b = tmp[i * bitmap.getWidth() + j] & 0xff;
                    if (a + r + g + b > 50) {
                        arr[i][j] = 1;
                    }
                }
            }
        }

        for (int i = 0; i < arr.length; i++) {
            for (int j = 0; j < arr[0].length; j++) {
                if (arr[i][j] == 1) {
                    // The first marked pixel seeds the box; later ones only widen it.
                    if (!inked) {
                        right = j;
                        left = right;
                        bottom = i;
                        top = bottom;
                        inked = true;
                    }
                    if (left > j) {
                        left = j;
                    }
                    if (right < j) {
                        right = j;
                    }
                    if (top > i) {
                        top = i;
                    }
                    if (bottom < i) {
                        bottom = i;
                    }
                }

            }
        }
        // With no ink the box has zero size. Here the crop becomes a square of half the bitmap
        // height at the top left corner, for example 20x20 for a 40 px tall cell, so
        // createBitmap never gets a zero width or height. The edges are inclusive.
        int baseLen = 0;
        if (!inked) {
            baseLen = bitmap.getHeight() / 2;
        }

        // Cuts out the box with no transform; for ink from column 3 to 17 the width is 17 - 3 + 1
        // = 15.
        Bitmap needBitmap = Bitmap.createBitmap(bitmap, left, top, inked ? right - left + 1 : baseLen,
                inked ? bottom - top + 1 : baseLen, null, false);
        return needBitmap;

    }

    /**
     * Draws each word into its own cell bitmap with the typeface chosen from fontType and
     * fontStyle and records a vertical offset per word in wordOffsets. For type 0 it returns the
     * cropped, optionally mirrored cells in word order. fontType, fontStyle and useCustomFont must
     * already be set, which updateLayoutParams does before calling it.
     */
    public final List<Bitmap> renderWordBitmaps(int oneWordHeight, String[] words,
                                                int wordSpacing, WordPicInfo info) {
        List<Bitmap> bitmaps = new ArrayList<>();
        // Types 1 to 5 use the preloaded typefaces only when BitmapFontUtils.fontsLoaded is true.
        // Otherwise the style default stays.
        Typeface typeface = Typeface.defaultFromStyle(FontStyles.toStyle(fontStyle));
        if (useCustomFont) {
            if (fontType == 1) {
                if (BitmapFontUtils.fontsLoaded) {
                    typeface = Typeface.create(BitmapFontUtils.tf, FontStyles.toStyle(fontStyle));
                }
            } else if (fontType == 2) {
                if (BitmapFontUtils.fontsLoaded) {
                    typeface = Typeface.create(BitmapFontUtils.tfBold, FontStyles.toStyle(fontStyle));
                }
            } else if (fontType == 3) {
                if (BitmapFontUtils.fontsLoaded) {
                    typeface = Typeface.create(BitmapFontUtils.tfBrush, FontStyles.toStyle(fontStyle));
                }
            } else if (fontType == 4) {
                if (BitmapFontUtils.fontsLoaded) {
                    typeface = Typeface.create(BitmapFontUtils.tfKat, FontStyles.toStyle(fontStyle));
                }
            } else if (fontType == 5) {
                if (BitmapFontUtils.fontsLoaded) {
                    typeface = Typeface.create(BitmapFontUtils.tfChaoCu, FontStyles.toStyle(fontStyle));
                }
            }
            // Font types above 5 come from files. The first is the file at /Inkjet plus the
            // resolved font name under external storage. Then, if the model names one, the first
            // file in /Inkjet whose name without its last four characters contains that name
            // overrides it.
            if (fontType > 0 && fontType != 1 && fontType != 2 &&
                    fontType != 3 && fontType != 4
                    && fontType != 5) {
                String fontName = FontNameResolver.getFontName(fontType);
                if (fontType >= 0) {
                    File file = new File(Environment.getExternalStorageDirectory(),
                            "/Inkjet" + fontName);
                    if (file.exists()) {
                        if (fontName != null && !fontName.equals("")) {
                            typeface = Typeface.create(Typeface.createFromFile(file),
                                    FontStyles.toStyle(fontStyle));
                        }
                    }
                    if (fontType > 0) {
                        if (info.getEbName() != null) {
                            File[] files = new File(Environment.getExternalStorageDirectory(),
                                    "/Inkjet").listFiles();
                            String eb = null;
                            // A missing directory gives null from listFiles, which the loop treats
                            // as empty.
                            for (File f : files != null ? files : new File[0]) {
                                String newName = f.getName().substring(0, f.getName().length() - 4);
                                if (newName.contains(info.getEbName())) {
                                    eb = f.getName();
                                    break;
                                }
                            }
                            // The typeface changes only when the chosen file exists.
                            File eb_file = new File(Environment.getExternalStorageDirectory(),
                                    "/Inkjet/" + eb);
                            if (eb_file.exists()) {
                                typeface = Typeface.create(Typeface.createFromFile(eb_file),
                                        FontStyles.toStyle(fontStyle));
                            }
                        }
                    }
                }
            }
        }

        // Each word must hold at least one character, since its first char is read below; an empty
        // word throws.
        for (String word : words) {
            // The cell starts as line height plus spacing wide by line height tall, for example 66
            // x 60 for a 60 px line and 6 px spacing, and may widen below.
            Bitmap bitmap = Bitmap.createBitmap(oneWordHeight + wordSpacing,
                    oneWordHeight, Bitmap.Config.ARGB_8888);

            Paint paint = new Paint();
            char[] array = word.toCharArray();
            // Text size equals the cell height, and the text is centred on x = oneWordHeight / 2
            // (integer division, 30 for a 60 px line).
            paint.setTextSize(oneWordHeight);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTypeface(typeface);
            Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();


            Rect rect1 = new Rect();
            paint.getTextBounds(word, 0, word.length(), rect1);

            // The baseline sits half the font's bottom metric above the cell's lower edge; with a
            // bottom of 14 and a 60 px cell, startY is 60 - 7 = 53.
            float startX = oneWordHeight / 2, startY = oneWordHeight -
                    fontMetricsInt.bottom / 2;
            int align = 0;
            // The first character picks the baseline and offset. For y, g, p and q the baseline
            // rises by the descent and the offset is minus half the descent, so drawWordBitmaps
            // moves the cropped glyph down; with descent 12 that is -12 and -6. Ascender letters
            // get plus half the descent, which moves them up. i gets a third of the descent, j
            // raises the baseline by a seventh of the cell, and commas and full stops get minus
            // the whole descent.
            if (array[0] == 'y' || array[0] == 'g' || array[0] == 'p' || array[0] == 'q') {
                startY -= fontMetricsInt.descent;
                align = -fontMetricsInt.descent / 2;
            } else if (array[0] == 'b' || array[0] == 'd' || array[0] == 'f' || array[0] == 'h' ||
                    array[0] == 'l' || array[0] == 'k') {
                align = fontMetricsInt.descent / 2;
            } else if (array[0] == 'i') {
                align = fontMetricsInt.descent / 3;
            } else if (array[0] == 'j') {
                startY = oneWordHeight - oneWordHeight / 7 - fontMetricsInt.bottom / 2;
            } else if (array[0] == '，' || array[0] == '.' || array[0] == '、' ||
                    array[0] == '。' || array[0] == ',') {
                align = -fontMetricsInt.descent;
            }
            wordOffsets.add(align);

            // Height of the ink bounds. When it exceeds the cell, the text shrinks to three
            // quarters of the cell height (60 becomes 45) and the bounds are measured again.
            int middle = rect1.top < 0 ? rect1.bottom - rect1.top : rect1.bottom + rect1.top;
            if (middle > oneWordHeight) {
                paint.setTextSize(oneWordHeight - oneWordHeight / 4);
                paint.getTextBounds(word, 0, word.length(), rect1);
            }
            // Left plus right of the text bounds gives the ink width. Only for fontStyle 1 or 3
            // does a wider glyph get a wider cell, and the canvas is created after this step so
            // that it draws into that new cell.
            int width = rect1.left + rect1.right;
            if ((fontStyle == 1 || fontStyle == 3) && width > oneWordHeight) {
                bitmap = Bitmap.createBitmap(width + wordSpacing, oneWordHeight, Bitmap.Config.ARGB_8888);
            }

            Canvas canvas = new Canvas(bitmap);
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            // textLeft enlarges the text by that many percent: 20 gives 1.2, so a 60 px cell draws
            // at 72 px, while 0 leaves the size set above.
            float lineValue = (float) ((TextInfo) info).getTextLeft() / 100.f + 1;
            if (lineValue != 1) {
                paint.setTextSize(oneWordHeight * lineValue);
                paint.getTextBounds(word, 0, word.length(), rect1);//文字内容宽度
                int height = rect1.top < 0 ? rect1.bottom - rect1.top : rect1.bottom +
                        rect1.top;
                // For a digit or capital letter taller than the baseline height, the baseline
                // moves down to the glyph height, which puts the glyph's top near the cell's upper
                // edge.
                if (height > startY && ((array[0] >= '0' && array[0] <= '9') ||
                        (array[0] >= 'A' && array[0] <= 'Z'))) {
                    startY = height;
                }
            }
            // The model's alignment shifts the baseline in pixels; info must be a TextInfo or the
            // cast fails.
            canvas.drawText(word, startX,
                    startY + ((TextInfo) info).getAlignment(), paint);


            // Only type 0 yields bitmaps; for any other type the list stays empty while
            // wordOffsets still grows by one per word.
            if (info.getType() == 0) {
                try {
                    Bitmap mBitmap = null;
                    // Cropping removes the blank margins so drawWordBitmaps can pack glyphs by
                    // their ink width; if it throws, the uncropped cell is kept so the word still
                    // appears.
                    mBitmap = cropBlankEdges(bitmap);
                    if (info.isVisible()) {
                        Matrix matrix = new Matrix();
                        matrix.postScale(-1, 1);   //水平镜像
                        mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(),
                                mBitmap.getHeight(), matrix, true);
                    }
                    bitmaps.add(mBitmap);
                    mBitmap.getWidth();
                } catch (Exception e) {
                    e.printStackTrace();
                    bitmaps.add(bitmap);
                }

            }
        }

        return bitmaps;
    }

    /**
     * Converts the model's sizes to pixels as size x scale x zoom x density, truncated to int, and
     * stores zoom for onDraw. info must be set first, since its type is read at once. Every case
     * that breaks out of the switch ends in invalidate.
     */
    public void updateSize(float zoom1, double logicalDensity) {
        zoom = zoom1;
        switch (info.getType()) {
            case 0: // text
                TextInfo textInfo = (TextInfo) info;
                wordSpacing = (int) (textInfo.getCharSpacing() * scale * zoom * logicalDensity);
                oneWordWidth = (int) (textInfo.getFontSize() * scale * zoom * logicalDensity);
                // textSize and oneWordHeight share the line height value; with line height 10,
                // zoom 1 and density 2 both become 60.
                textSize = oneWordHeight = (int) (textInfo.getLineHeight() * scale * zoom * logicalDensity);
                words = textInfo.getCharArray();
                // When bold is set, the height becomes 2·indentLeft·lineHeight + (indentFirst −
                // 2·indentLeft)·(lineHeight − 1) and the width is the same sum with the font size.
                // With indentLeft 1, indentFirst 3 and line height 10 that is 20 + 9 = 29 before
                // scaling.
                if (textInfo.isBold()) {
                    int xx = textInfo.getIndentLeft();
                    int x = textInfo.getIndentFirst();
                    int yy = (xx * 2) * textInfo.getLineHeight() +
                            (x - xx * 2) * (textInfo.getLineHeight() - 1);
                    double xxx = (xx * 2) * textInfo.getFontSize() +
                            (x - xx * 2) * (textInfo.getFontSize() - 1);
                    oneWordWidth = (int) (xxx * scale * zoom * logicalDensity);
                    textSize = oneWordHeight = (int) (yy * scale * zoom *
                            logicalDensity);
                }
                // Runs after words and textSize are set, since it renders the glyphs from them.
                updateLayoutParams();
                break;
            case 1: // picture
                SizedPicInfo sizedPicInfo = (SizedPicInfo) info;
                // decodeFile gives null for a file it cannot read, which skips all the sizing
                // below.
                sourceBitmap = BitmapFactory.decodeFile(sizedPicInfo.getPath());
                if (sourceBitmap != null) {
                    int bitmapWidth = sourceBitmap.getWidth();
                    int bitmapHeight = sourceBitmap.getHeight();
                    // Width comes from the model's height and height from its width, both in
                    // pixels with density; the layout below uses the same pair without density.
                    oneWordWidth = (int) (sizedPicInfo.getHeight() * scale * zoom * logicalDensity);
                    oneWordHeight = (int) (sizedPicInfo.getWidth() * scale * zoom * logicalDensity);
                    int showImageHeight = (int) (384 * (zoom));
                    if (bitmapHeight > ((int) (384 * (zoom)))) {
                        bitmapWidth = ((int) (384 * (zoom))) * bitmapWidth / bitmapHeight;
                    }
                    // With baseFontSize under 15 both sizes are divided by 2.35 and truncated, so
                    // 300 becomes 127.
                    if (WordPicInfo.baseFontSize < 15) {
                        oneWordHeight = (int) (oneWordHeight / 2.35);
                        oneWordWidth = (int) (oneWordWidth / 2.35);
                    }
                    ViewGroup.LayoutParams params = getLayoutParams();
                    if (params == null) {
                        params = new ViewGroup.LayoutParams(0, 0);
                    }
                    params.width = (int) (sizedPicInfo.getHeight() * scale * zoom);
                    params.height = (int) (sizedPicInfo.getWidth() * scale * zoom);
                    setLayoutParams(params);
                    break;
                }
                // no picture decoded: leave without redrawing
                return;
            case 2:
            case 3:
                DateTimeInfo dateTimeInfo = (DateTimeInfo) info;
                wordSpacing = (int) (dateTimeInfo.getCharSpacing() * scale * zoom * logicalDensity);
                oneWordWidth = (int) (dateTimeInfo.getFontSize() * scale * zoom * logicalDensity);
                textSize = oneWordHeight = (int) (dateTimeInfo.getLineHeight() * scale * zoom * logicalDensity);
                words = dateTimeInfo.getCharArray();
                updateLayoutParams();
                break;
            case 4:
                PageTextInfo pageTextInfo = (PageTextInfo) info;
                wordSpacing = (int) (pageTextInfo.getCharSpacing() * scale * zoom * logicalDensity);
                oneWordWidth = (int) (pageTextInfo.getFontSize() * scale * zoom * logicalDensity);
                textSize = oneWordHeight = (int) (pageTextInfo.getLineHeight() * scale * zoom * logicalDensity);

                words = pageTextInfo.getCharArray();
                updateLayoutParams();
                break;
            case 5:
            case 6:
                // For barcodes and QR codes the size comes from the config's real width and
                // height, and the content from its title.
                PageConfig pageConfig = (PageConfig) info;
                oneWordHeight = (int) (pageConfig.getRealHeight() * scale * zoom * logicalDensity);
                oneWordWidth = (int) (pageConfig.getRealWidth() * scale * zoom
                        * logicalDensity);

                imagePath = pageConfig.getTitle();
                ViewGroup.LayoutParams params = getLayoutParams();
                if (params == null) {
                    params = new ViewGroup.LayoutParams(0, 0);
                }

                // Directions 1 and 3 turn the code by 90 degrees in onDraw, so the view's width
                // and height swap.
                if (info.getDirection() == 0 || info.getDirection() == 2) {
                    params.width = oneWordWidth;
                    params.height = oneWordHeight;
                } else {
                    params.width = oneWordHeight;
                    params.height = oneWordWidth;
                }
                setLayoutParams(params);
                break;
            case 7:
                // In preview the icon is not loaded, but invalidate still runs.
                if (preview) {
                    break;
                }
                PicOffsetInfo picOffsetInfo = (PicOffsetInfo) info;
                sourceBitmap = drawableToBitmap(getContext(), R.mipmap.icon_section);
                if (sourceBitmap != null) {
                    // These fixed sizes are not what onDraw uses for type 7; it scales the icon
                    // from the offsets instead.
                    oneWordHeight = 150;
                    oneWordWidth = 20;
                    ViewGroup.LayoutParams params1 = getLayoutParams();
                    if (params1 == null) {
                        params1 = new ViewGroup.LayoutParams(0, 0);
                    }
                    // Layout width comes from offsetY and height from offsetX, times scale and
                    // zoom only.
                    params1.width = (int) (picOffsetInfo.getOffsetY() * scale * zoom);
                    params1.height = (int) (picOffsetInfo.getOffsetX() * scale * zoom);
                    setLayoutParams(params1);
                }
                break;
            default:
                break;
        }
        invalidate();
    }

    public void setInterval(int interval) {
    }

    public void setMode(int mode) {

    }

    /**
     * Returns bitmap scaled by factors taken from the model sizes against the sourceBitmap field,
     * not the argument. The width factor is height / 2.35 x scale over the source width. The
     * height factor is width x scale over the source height, or width / 2.35 x scale when width is
     * 300. Below zoom 0.8 both are halved. For width 300 and a 381 px tall source: 127 x 3 = 381,
     * giving 1.0.
     */
    public Bitmap scaleBitmap(Bitmap bitmap, int width, int height, SizedPicInfo sizedPicInfo) {
        float scaleHeight;
        if (sizedPicInfo.getWidth() == 300) {
            scaleHeight = (float) (((int) (sizedPicInfo.getWidth() / 2.35)) * scale /
                    sourceBitmap.getHeight());
        } else {
            scaleHeight = (float) (sizedPicInfo.getWidth() * scale /
                    sourceBitmap.getHeight());
        }

        float scaleWidth = (float) (((int) (sizedPicInfo.getHeight() / 2.35)) * scale /
                sourceBitmap.getWidth());
        Matrix matrix = new Matrix();
        if (zoom < 0.8f) {
            matrix.setScale(scaleWidth * 0.5f, scaleHeight * 0.5f);
        } else {
            matrix.setScale(scaleWidth, scaleHeight);
        }
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    public WordPicInfo getInfo() {
        return info;
    }

    public int getOneWordHeight() {
        return oneWordHeight;
    }

    public int getOneWordWidth() {
        return oneWordWidth;
    }

    public String[] getWords() {
        return words;
    }

    /**
     * Only stores the model; updateSize must follow before the view reflects it.
     */
    public void setInfo(WordPicInfo info) {
        this.info = info;
    }

    public void setPreview(boolean preview) {
        this.preview = preview;
    }

    /**
     * Draws the pre-rendered glyphs in a row, each after a gap of wordSpacing + 6 px, centred
     * vertically in the line and shifted by the model's alignment and the glyph's own offset.
     * Direction comes from the view's info and the type from the argument; onDraw passes the same
     * object.
     */
    public final void drawWordBitmaps(Canvas canvas, Paint paint,
                                      int oneWordWidth, int oneWordHeight,
                                      int wordSpacing, WordPicInfo info) {
        // A small base font shrinks only the local line height, by 2.35, and halves the spacing;
        // the fields are untouched.
        if (WordPicInfo.baseFontSize < 15) {
            oneWordHeight = (int) (oneWordHeight / 2.35);
            wordSpacing = wordSpacing / 2;
        }
        int direction = this.info.getDirection();
        int alignment = 0;
        int length = 0;

        // Row length by the same formula updateLayoutParams uses; here it only serves to shift the
        // rotated row back into view.
        for (int i = 0; i < wordBitmaps.size(); i++) {
            Bitmap bitmap = wordBitmaps.get(i);
            length += (bitmap.getWidth() + wordSpacing + 6);
        }
        canvas.save();

        // Rotation is about the origin, so a translate moves the row back into the visible
        // quadrant. At direction 1 a 90 degree turn sends the row's height band to negative x, and
        // translating by minus the line height first brings it back to 0..height.
        if (direction != 0) {
            canvas.rotate(direction * 90, 0, 0);
        }
        switch (direction) {
            case 0:
                break;
            case 1:
                canvas.translate(0, -oneWordHeight);
                break;
            case 2:
                canvas.translate(-length, -oneWordHeight);
                break;
            case 3:
                canvas.translate(-length, 0);
                break;
            default:
                break;
        }


        // Only text, date/time and page text types carry an alignment; every other type draws with
        // 0.
        if (info.getType() == 0) {
            alignment = ((TextInfo) (info)).getAlignment();
        } else if (info.getType() == 2 || info.getType() == 3) {
            alignment = ((DateTimeInfo) (info)).getAlignment();
        } else if (info.getType() == 4) {
            alignment = ((PageTextInfo) (info)).getAlignment();
        }

        int curX = 0;
        for (int i = 0; i < wordBitmaps.size(); i++) {
            Bitmap bitmap = wordBitmaps.get(i);
            // A 40 px glyph in a 60 px line with alignment 0 and offset -6 lands at y = 10 + 6 =
            // 16, lower than a glyph with no offset.
            canvas.drawBitmap(bitmap, curX + wordSpacing + 6,
                    (oneWordHeight - bitmap.getHeight()) / 2 + alignment -
                            wordOffsets.get(i), paint);
            curX += (bitmap.getWidth() + wordSpacing + 6);
        }
        canvas.restore();
    }

    /**
     * Returns a new ARGB_8888 bitmap in which a pixel whose red + green + blue sum (0 to 765) is
     * below 383 becomes opaque black and any other becomes transparent white. A grey of 127 per
     * channel (381) turns black; 128 (384) turns transparent. Alpha is not read, so a fully
     * transparent black pixel turns black.
     */
    public Bitmap binarize(Bitmap sourceBitmap) {
        int width = sourceBitmap.getWidth();
        int height = sourceBitmap.getHeight();
        int threshold = 383;
        int[] pixels = new int[width * height];
        sourceBitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        // The loops walk column by column, but the index width * y + x still addresses row y,
        // column x.
        for (int x = 0; x < width; x++)
            for (int y = 0; y < height; y++) {
                int grey = pixels[width * y + x];
                //get pixel value

                int red = ((grey >> 16) & 0xFF);
                int green = ((grey >> 8) & 0xFF);
                int blue = (grey & 0xFF);

                grey = (red + green + blue);
                if (grey < threshold) {
                    // black pixel
                    pixels[width * y + x] = 0xff000000;
                } else {
                    // transparent pixel
                    pixels[width * y + x] = 0x00ffffff;
                }
            }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Copies the text types' font settings into the fields the renderers read and computes the row
     * length for the content. It then sets the view's width and height from that length and the
     * line height, swapped for directions 1 and 3. For type 0 it also rebuilds wordBitmaps and
     * wordOffsets, so it must run after textSize, wordSpacing and words are set.
     */
    public void updateLayoutParams() {
        switch (info.getType()) {
            case 0:
                useCustomFont = true;
                TextInfo textInfo = (TextInfo) info;
                fontType = textInfo.getFontType();
                fontStyle = textInfo.getFontStyle();
                break;
            case 2:
            case 3:
                useCustomFont = true;
                DateTimeInfo dateTimeInfo = (DateTimeInfo) info;
                fontType = dateTimeInfo.getFontType();
                fontStyle = dateTimeInfo.getFontStyle();
                break;
            case 4:
                useCustomFont = true;
                PageTextInfo pageTextInfo = (PageTextInfo) info;
                fontType = pageTextInfo.getFontType();
                fontStyle = pageTextInfo.getFontStyle();
                break;
            default:
                useCustomFont = false;
                break;
        }


        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(0, 0);
        }
        int length;
        if (info.getType() == 0) {
            // Offsets are appended during rendering, so they are cleared first to stay
            // index-aligned with the new glyph list.
            wordOffsets.clear();
            List<Bitmap> bitmaps = renderWordBitmaps(textSize, words, wordSpacing, info);
            wordBitmaps.clear();
            length = 0;
            // Each glyph adds its cropped width plus spacing plus 6 px, the same step
            // drawWordBitmaps advances by; three 20 px glyphs with 6 px spacing give 3 x 32 = 96.
            for (int i = 0; i < bitmaps.size(); i++) {
                Bitmap bitmap = bitmaps.get(i);
                length += (bitmap.getWidth() + wordSpacing + 6);//图片间隔
                wordBitmaps.add(bitmap);
            }
        } else if (info.getType() == 2 || info.getType() == 3 ||
                info.getType() == 4) {
            // Date and page text advance by half the font width plus spacing per character, the
            // step drawWordText uses when baseFontSize is 15 or more; five characters at 60 px
            // with 6 px spacing give (30 + 6) x 5 = 180.
            length = (oneWordWidth / 2 + wordSpacing) * words.length;
        } else {
            // Other types use the full width plus spacing, both divided by 2.35 first for a small
            // base font.
            if (WordPicInfo.baseFontSize < 15) {
                length = ((int) (oneWordWidth / 2.35) + (int) (wordSpacing / 2.35)) * words.length;
            } else {
                length = (oneWordWidth + wordSpacing) * words.length;
            }
        }

        int direction = info.getDirection();
        switch (direction) {
            case 0:
            case 2:
                // Horizontal rows take the length as width; with a small base font the height is
                // the line height divided by 2.35, so 60 becomes 25.
                if (WordPicInfo.baseFontSize < 15) {
                    params.height = (int) (oneWordHeight / 2.35);
                    params.width = length;
                } else {
                    params.height = oneWordHeight;
                    params.width = length;
                }
                break;
            // Vertical directions swap the two sides.
            case 1:
            case 3:
                if (WordPicInfo.baseFontSize < 15) {
                    params.width = (int) (oneWordHeight / 2.35);
                    params.height = length;
                } else {
                    params.height = length;
                    params.width = oneWordHeight;
                }
                break;
            default:
                break;
        }
        setLayoutParams(params);
    }

    /**
     * Draws date/time and page text character by character. Each character goes into a new cell of
     * line height plus spacing by line height, and the cell is stamped onto the canvas every
     * oneWordWidth / 2 + wordSpacing pixels. onDraw passes textSize as oneWordHeight and
     * oneWordHeight as oneWordHeightBase, which updateSize keeps equal. For a small base font the
     * step and rotation offset shrink, but the cell height does not.
     */
    public void drawWordText(Canvas canvas, Paint paint,
                             int oneWordHeight, String[] words,
                             int oneWordWidth,
                             int oneWordHeightBase, int wordSpacing, WordPicInfo info) {
        if (WordPicInfo.baseFontSize < 15) {
            oneWordWidth = (int) (oneWordWidth / 2.35);
            oneWordHeightBase = (int) (oneWordHeightBase / 2.35);
            wordSpacing = wordSpacing / 2;
        }
        int direction = this.info.getDirection();
        // Step between characters, for example 60 / 2 + 6 = 36 px; length is the step times the
        // count and only serves to translate rotated rows.
        int width = oneWordWidth / 2 + wordSpacing;
        int length = width * words.length;
        canvas.save();

        if (direction != 0) {
            canvas.rotate(direction * 90, 0, 0);
        }
        switch (direction) {
            case 0:
                break;
            case 1:
                canvas.translate(0, -oneWordHeightBase);
                break;
            case 2:
                canvas.translate(-length, -oneWordHeightBase);
                break;
            case 3:
                canvas.translate(-length, 0);
                break;
            default:
                break;
        }

        // Typeface selection follows renderWordBitmaps, except that every file in /Inkjet matching
        // the model's name is applied in turn, so the last match in listing order wins.
        Typeface typeface = Typeface.defaultFromStyle(FontStyles.toStyle(fontStyle));
        if (useCustomFont) {
            if (fontType == 1) {
                if (BitmapFontUtils.fontsLoaded) {
                    typeface = Typeface.create(BitmapFontUtils.tf, FontStyles.toStyle(fontStyle));
                }
            } else if (fontType == 2) {
                if (BitmapFontUtils.fontsLoaded) {
                    typeface = Typeface.create(BitmapFontUtils.tfBold, FontStyles.toStyle(fontStyle));
                }
            } else if (fontType == 3) {
                if (BitmapFontUtils.fontsLoaded) {
                    typeface = Typeface.create(BitmapFontUtils.tfBrush, FontStyles.toStyle(fontStyle));
                }
            } else if (fontType == 4) {
                if (BitmapFontUtils.fontsLoaded) {
                    typeface = Typeface.create(BitmapFontUtils.tfKat, FontStyles.toStyle(fontStyle));
                }
            } else if (fontType == 5) {
                if (BitmapFontUtils.fontsLoaded) {
                    typeface = Typeface.create(BitmapFontUtils.tfChaoCu, FontStyles.toStyle(fontStyle));
                }
            }
            if (fontType > 0 && fontType != 1 && fontType != 2 &&
                    fontType != 3 && fontType != 4
                    && fontType != 5) {
                String fontName = FontNameResolver.getFontName(fontType);
                if (fontType >= 0) {
                    File file = new File(Environment.getExternalStorageDirectory(),
                            "/Inkjet" + fontName);
                    if (file.exists()) {
                        if (fontName != null && !fontName.equals("")) {
                            typeface = Typeface.create(Typeface.createFromFile(file),
                                    FontStyles.toStyle(fontStyle));
                        }
                    }
                    if (fontType > 0) {
                        if (info.getEbName() != null) {
                            File[] files = new File(Environment.getExternalStorageDirectory(),
                                    "/Inkjet").listFiles();
                            String eb = null;
                            for (File f : files != null ? files : new File[0]) {
                                String newName = f.getName().substring(0, f.getName().length() - 4);
                                if (newName.contains(info.getEbName())) {
                                    eb = f.getName();
                                    File eb_file = new File(Environment.getExternalStorageDirectory(),
                                            "/Inkjet/" + eb);
                                    if (eb_file.exists()) {
                                        typeface = Typeface.create(Typeface.createFromFile(eb_file),
                                                FontStyles.toStyle(fontStyle));
                                    }
                                }
                            }
                            File eb_file = new File(Environment.getExternalStorageDirectory(),
                                    "/Inkjet/" + eb);
                            if (eb_file.exists()) {
                                typeface = Typeface.create(Typeface.createFromFile(eb_file),
                                        FontStyles.toStyle(fontStyle));
                            }
                        }
                    }
                }
            }
        }


        for (int i = 0; i < words.length; i++) {
            Bitmap bitmap = Bitmap.createBitmap(oneWordHeight + wordSpacing,
                    oneWordHeight, Bitmap.Config.ARGB_8888);
            Canvas canvasNew = new Canvas(bitmap);
            canvasNew.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            Paint paintNew = new Paint();
            paintNew.setTextSize(oneWordHeight);
            paintNew.setTextAlign(Paint.Align.CENTER);
            paintNew.setTypeface(typeface);

            Paint.FontMetricsInt fontMetricsInt = paintNew.getFontMetricsInt();
            Rect rect1 = new Rect();
            paintNew.getTextBounds(words[i], 0, words[i].length(), rect1);

            // Baseline as in renderWordBitmaps: half the font's bottom metric above the cell's
            // lower edge.
            float startY = oneWordHeight -
                    fontMetricsInt.bottom / 2, endX = 0;
            endX = oneWordHeight / 2 + wordSpacing / 2;

            if (this.fontType == 5) {
                startY = oneWordHeight -
                        fontMetricsInt.bottom / 2;
            }

            // Horizontal position is the cell centre plus the model's vertical align value.
            // Date/time and page text also move a quarter of the line height left, so for a 60 px
            // line and 6 px spacing that gives 33 - 15 = 18 px before the align value.
            if (info.getType() == 0) {
                endX = oneWordHeight / 2 + wordSpacing / 2;
                canvasNew.drawText(words[i], endX + ((TextInfo) (info)).getVerticalAlign(), startY +
                        ((TextInfo) info).getAlignment(), paintNew);
            } else if (info.getType() == 2 || info.getType() == 3) {
                endX = oneWordHeight / 2 + wordSpacing / 2;
                canvasNew.drawText(words[i], endX + ((DateTimeInfo) (info)).
                        getVerticalAlign() - oneWordHeight / 4, startY + ((DateTimeInfo) info).getAlignment(), paintNew);
            } else if (info.getType() == 4) {
                endX = oneWordHeight / 2 + wordSpacing / 2;
                canvasNew.drawText(words[i], endX + (((PageTextInfo) (info)).getVerticalAlign()) -
                        oneWordHeight / 4, startY +
                        ((PageTextInfo) info).getAlignment(), paintNew);
            }

            Matrix matrix = new Matrix();

            // Every type stamps the cell at x = step x i, y = 0; the identity-matrix createBitmap
            // leaves the pixels as drawn.
            int width1 = bitmap.getWidth();
            int height1 = bitmap.getHeight();
            if (info.getType() == 2 || info.getType() == 3) {
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, width1, height1, matrix, true);
                canvas.drawBitmap(bitmap, width * i,
                        0, paint);
            } else if (info.getType() == 4) {
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, width1, height1, matrix, true);
                canvas.drawBitmap(bitmap, width * i,
                        0, paint);
            } else {
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, width1, height1, matrix, true);
                canvas.drawBitmap(bitmap, width * i,
                        0, paint);
            }
        }
        canvas.restore();
    }


    /**
     * Clears once when needClear is set. Otherwise it dispatches on the model type and draws from
     * the fields updateSize prepared; pictures and icons are scaled and binarized, and codes
     * generated, here on every draw.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint paint = new Paint();
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setColor(Color.argb(0xFF, 0x00, 0x00, 0x00));

        // A CLEAR transfer mode over the whole canvas, then a return, so this frame stays empty
        // and the next one draws normally.
        if (needClear) {
            Paint p = new Paint();
            p.setXfermode(
                    new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

            canvas.drawPaint(p);
            needClear = false;
            return;
        }

        // Turns on anti-aliasing and bitmap filtering for every draw below.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        if (info != null) {
            switch (info.getType()) {
                case 0:
                    drawWordBitmaps(canvas, paint,
                            oneWordWidth, oneWordHeight, wordSpacing, info);
                    break;
                case 1:
                    SizedPicInfo sizedPicInfo = (SizedPicInfo) info;
                    if (sourceBitmap != null) {
                        // Scale factors map the source to oneWordWidth x oneWordHeight: a 300 x
                        // 150 picture drawn at 600 x 300 gets 2 and 2. Below zoom 0.8 both are
                        // multiplied by zoom again.
                        float scaleHeight = (float) ((double) oneWordHeight / (float) sourceBitmap.getHeight());
                        float scaleWidth = (float) ((double) oneWordWidth / (float) sourceBitmap.getWidth());
                        Matrix matrix = new Matrix();
                        if (zoom < 0.8f) {
                            matrix.setScale(scaleWidth * zoom, scaleHeight * zoom);
                        } else {
                            matrix.setScale(scaleWidth, scaleHeight);
                        }
                        // The scaled bitmap replaces sourceBitmap, so the next draw starts from
                        // it.
                        sourceBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(),
                                sourceBitmap.getHeight(), matrix, true);
                        // With a small base font the picture is rescaled through scaleBitmap
                        // before binarizing; the result is drawn at the origin in opaque black and
                        // transparent only.
                        canvas.drawBitmap(WordPicInfo.baseFontSize < 15 ? binarize(scaleBitmap(sourceBitmap,
                                        sourceBitmap.getWidth(), sourceBitmap.getHeight(), sizedPicInfo)) :
                                binarize(sourceBitmap), 0, 0, paint);
                    }
                    break;
                case 2:
                case 3:
                case 4:
                    drawWordText(canvas, paint,
                            textSize, words, oneWordWidth, oneWordHeight, wordSpacing, info);
                    break;
                case 5:
                case 6:
                    // Type 5 renders a barcode and type 6 a QR code, or a dotted one when the
                    // config is checked; each uses imagePath as content, and the dotted one takes
                    // only the width.
                    if (info.getType() == 5) {
                        PageConfig pageConfig = (PageConfig) info;
                        resultBitmap = BarcodeRenderer.createBarcode(getContext(),
                                imagePath, oneWordWidth, oneWordHeight,
                                pageConfig.isEnabled(),
                                pageConfig.getSummary(), 36, 40,
                                1);
                    }
                    if (info.getType() == 6) {
                        PageConfig pageConfig = (PageConfig) info;
                        if (!pageConfig.isChecked()) {
                            resultBitmap = BarcodeRenderer.createQrCode(imagePath, oneWordWidth,
                                    oneWordHeight, pageConfig.getSummary(), 1);
                        } else {
                            resultBitmap = BarcodeRenderer.createDotQrCode(imagePath, oneWordWidth,
                                    1, pageConfig.getCount());
                        }
                    }
                    // Rotation and translation follow drawWordBitmaps, using the code's width for
                    // the shift; a null code draws nothing, but the canvas is still restored.
                    canvas.save();
                    int direction = info.getDirection();
                    if (direction != 0) {
                        canvas.rotate(direction * 90, 0, 0);
                    }
                    switch (direction) {
                        case 0:
                            break;
                        case 1:
                            canvas.translate(0, -oneWordHeight);
                            break;
                        case 2:
                            canvas.translate(-oneWordWidth, -oneWordHeight);
                            break;
                        case 3:
                            canvas.translate(-oneWordWidth, 0);
                            break;
                        default:
                            break;
                    }
                    if (resultBitmap != null) {
                        canvas.drawBitmap(resultBitmap, 0, 0, paint);
                    }
                    canvas.restore();
                    break;
                case 7:
                    if (preview) {
                        return;
                    }
                    // The icon is scaled to offsetY x scale wide and offsetX x scale tall, without
                    // zoom or density, and halved below zoom 0.8; the binarized result replaces
                    // sourceBitmap.
                    PicOffsetInfo picOffsetInfo = (PicOffsetInfo) info;
                    if (sourceBitmap != null) {
                        float scaleHeight = (float) ((float) picOffsetInfo.getOffsetX() * scale
                                / (float) sourceBitmap.getHeight());
                        float scaleWidth = (float) ((float) picOffsetInfo.getOffsetY() * scale
                                / (float) sourceBitmap.getWidth());
                        Matrix matrix = new Matrix();
                        if (zoom < 0.8f) {
                            matrix.setScale(scaleWidth * 0.5f, scaleHeight * 0.5f);
                        } else {
                            matrix.setScale(scaleWidth, scaleHeight);
                        }
                        sourceBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(),
                                sourceBitmap.getHeight(), matrix, true);
                        sourceBitmap = binarize(sourceBitmap);
                        canvas.drawBitmap(sourceBitmap, 0, 0, paint);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
