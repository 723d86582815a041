package app.barcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

/**
 * Draws Code 128 barcodes and QR codes with ZXing, black on white. Each returns null when the
 * content can't be encoded.
 */
public class BarcodeRenderer {

    /**
     * A Code 128 barcode width by height; with showText, the content is written under the bars
     * in textSize pixels, in a band textHeight pixels high. margin is the quiet zone in modules.
     */
    public static Bitmap createBarcode(Context context, String content, int width, int height, boolean showText,
                                       String format, int textSize, int textHeight, int margin) {
        int barHeight = showText ? Math.max(1, height - textHeight) : height;
        BitMatrix matrix;
        try {
            matrix = new Code128Writer().encode(content, BarcodeFormat.CODE_128, width, barHeight, hints(margin));
        } catch (IllegalArgumentException | WriterException e) {
            return null;
        }
        Bitmap bars = toBitmap(matrix, width, barHeight);
        if (!showText) {
            return bars;
        }
        Bitmap bitmap = Bitmap.createBitmap(bars.getWidth(), Math.max(1, height), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(bars, 0, 0, null);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(content, width / 2f, barHeight + (textHeight + textSize) / 2f - 2, paint);
        return bitmap;
    }

    public static Bitmap createQrCode(String content, int width, int height, String format, int margin) {
        BitMatrix matrix = qrMatrix(content, width, height, margin);
        return matrix == null ? null : toBitmap(matrix, width, height);
    }

    /**
     * A QR code width by width whose modules are dots; dotSize (1 to 10) is each dot's
     * diameter in tenths of a module.
     */
    public static Bitmap createDotQrCode(String content, int width, int margin, int dotSize) {
        BitMatrix matrix = qrMatrix(content, 0, 0, margin);
        if (matrix == null || width <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        float module = (float) width / matrix.getWidth();
        float radius = module * Math.max(1, Math.min(10, dotSize)) / 20f;
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                if (matrix.get(x, y)) {
                    canvas.drawCircle((x + 0.5f) * module, (y + 0.5f) * module, radius, paint);
                }
            }
        }
        return bitmap;
    }

    public static BitMatrix qrMatrix(String content, int width, int height, int margin) {
        if (content == null || content.isEmpty()) {
            return null;
        }
        Map<EncodeHintType, Object> hints = hints(margin);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        try {
            return new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (IllegalArgumentException | WriterException e) {
            return null;
        }
    }

    public static Map<EncodeHintType, Object> hints(int margin) {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.MARGIN, margin);
        return hints;
    }

    /**
     * The matrix drawn width by height; a matrix of another size (ZXing makes a code at least as
     * wide as its modules need) is scaled to fit.
     */
    public static Bitmap toBitmap(BitMatrix matrix, int width, int height) {
        width = Math.max(1, width);
        height = Math.max(1, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (matrix.get(x * matrix.getWidth() / width, y * matrix.getHeight() / height)) {
                    bitmap.setPixel(x, y, Color.BLACK);
                }
            }
        }
        return bitmap;
    }
}
