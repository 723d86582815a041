/*
 * Holds the position and size of a placed element twice: as phone pixels and as real units, with
 * pxPerUnit pixels per unit. Each setPhone* setter derives its real value by dividing and each
 * setReal* setter derives its phone value by multiplying, both rounded to three decimals. The pair
 * stays in step only when set through these methods; assigning the public fields directly skips
 * the conversion. contentWidth is derived only when updateContentWidth is called, and the mm
 * sizes, bitmaps, paths and arrays are stored without any conversion.
 */
package app.picture;

import android.graphics.Bitmap;
import android.os.Parcel;

import java.util.Arrays;

public class WordPicInfo {
    public static float baseFontSize = 21.333f;
    /**
     * Shared by every instance through pxToUnit and unitToPx; changing it alters all later
     * conversions but leaves already stored values as they were.
     */
    public static float pxPerUnit = 3.0f;

    public Bitmap bitmap;
    public Bitmap bitmap09;
    public byte[][] zeroOneArr;
    public boolean visible;
    public int direction;
    public boolean floating;
    public EbInfo ebInfo;
    public String ebName;
    public float realHeight;
    public float realWidth;
    public float realLocX;
    public float realLocY;
    public byte[][] previewModels;
    public float contentWidth;
    public int pageIndex;
    public int id;
    public float phoneHeight;
    public float phoneWidth;
    public float phoneLocX;
    public float phoneLocY;
    public boolean selected;
    public String path;
    public String path09;
    public float mmHeight;
    public float mmWidth;
    public int zoneId;
    public int type;

    /**
     * Defaults every size, location and mm dimension to 1 and both paths to the empty string;
     * PicOffsetInfo, SizedPicInfo and TextInfo build through the Parcel constructor instead, so
     * these defaults do not apply to them.
     */
    public WordPicInfo() {
        this.floating = true;
        this.type = 0;
        this.realWidth = 1.0f;
        this.realHeight = 1.0f;
        this.realLocX = 1.0f;
        this.realLocY = 1.0f;
        this.contentWidth = 1.0f;
        this.phoneWidth = 1.0f;
        this.phoneHeight = 1.0f;
        this.phoneLocX = 1.0f;
        this.phoneLocY = 1.0f;
        this.direction = 0;
        this.path = "";
        this.path09 = "";
        this.mmWidth = 1.0f;
        this.mmHeight = 1.0f;
        this.id = 0;
    }

    /**
     * Reads fields in a fixed order: floating as a byte, type, the four real sizes and locations,
     * content width, the four phone values, direction, both paths, both mm sizes, id and the two
     * bitmaps. Whatever wrote the parcel must use the same order and types, or later fields are
     * read from the wrong bytes. Fields outside this list keep their Java defaults.
     */
    public WordPicInfo(Parcel in) {
        this.floating = in.readByte() != 0;
        this.type = in.readInt();
        this.realWidth = in.readFloat();
        this.realHeight = in.readFloat();
        this.realLocX = in.readFloat();
        this.realLocY = in.readFloat();
        this.contentWidth = in.readFloat();
        this.phoneWidth = in.readFloat();
        this.phoneHeight = in.readFloat();
        this.phoneLocX = in.readFloat();
        this.phoneLocY = in.readFloat();
        this.direction = in.readInt();
        this.path = in.readString();
        this.path09 = in.readString();
        this.mmWidth = in.readFloat();
        this.mmHeight = in.readFloat();
        this.id = in.readInt();
        this.bitmap = in.readParcelable(Bitmap.class.getClassLoader());
        this.bitmap09 = in.readParcelable(Bitmap.class.getClassLoader());
    }

    public static float roundToThousandth(float f) {
        // Math.round works on 1000 × f, so 2.34567 becomes 2346 and then 2.346; halves round up,
        // so -1.0005 gives -1000 and -1.0, and the int result saturates for magnitudes beyond
        // about 2.1 million.
        return ((float) Math.round(1000.0f * f)) / 1000.0f;
    }

    public static float pxToUnit(float pxValue) {
        // With pxPerUnit 3, 100 phone pixels give 33.333 units; converting back gives 99.999, so a
        // round trip can drift by the rounding step.
        return roundToThousandth(pxValue / pxPerUnit);
    }

    public static float unitToPx(float realValue) {
        return roundToThousandth(pxPerUnit * realValue);
    }

    public void adjustHeight(float bottLine) {
    }

    public void adjustWidth(float rightLine) {
    }

    public int getType() {
        return this.type;
    }

    public float getContentWidth() {
        return this.contentWidth;
    }

    public byte[][] getZeroOneArr() {
        return this.zeroOneArr;
    }

    public boolean isFloating() {
        return this.floating;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setEbInfo(EbInfo ebInfo) {
        this.ebInfo = ebInfo;
    }

    public void setEbName(String ebName) {
        this.ebName = ebName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setZoneId(int zoneId) {
        this.zoneId = zoneId;
    }

    public void setVisible(boolean z) {
        this.visible = z;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPath09(String path09) {
        this.path09 = path09;
    }

    public void setPhoneHeight(float phoneHeight) {
        this.phoneHeight = phoneHeight;
        this.realHeight = pxToUnit(phoneHeight);
    }

    public void setPhoneLocX(float phoneLocX) {
        this.phoneLocX = phoneLocX;
        this.realLocX = pxToUnit(phoneLocX);
    }

    public void setPhoneLocY(float phoneLocY) {
        this.phoneLocY = phoneLocY;
        this.realLocY = pxToUnit(phoneLocY);
    }

    public void setPhoneWidth(float phoneWidth) {
        this.phoneWidth = phoneWidth;
        this.realWidth = pxToUnit(phoneWidth);
    }

    public void setRealHeight(float realHeight) {
        // TextInfo's setLineHeight calls this, so a line height of 30 gives a phone height of 90.
        this.realHeight = realHeight;
        this.phoneHeight = unitToPx(realHeight);
    }

    public void setRealLocX(float realLocX) {
        this.realLocX = realLocX;
        this.phoneLocX = unitToPx(realLocX);
    }

    public void setRealLocY(float realLocY) {
        this.realLocY = realLocY;
        this.phoneLocY = unitToPx(realLocY);
    }

    public void setRealWidth(float realWidth) {
        // TextInfo's width updates call this, which is how its phone width follows text length,
        // font size and spacing.
        this.realWidth = realWidth;
        this.phoneWidth = unitToPx(realWidth);
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getDirection() {
        return this.direction;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setZeroOneArr(byte[][] zeroOneArr2) {
        this.zeroOneArr = zeroOneArr2;
    }

    public EbInfo getEbInfo() {
        return this.ebInfo;
    }

    public void setFloating(boolean floating) {
        this.floating = floating;
    }

    public void updateContentWidth() {
        // Right edge in real units, for example width 180 at X 10 gives 190; it is not refreshed
        // by the width or location setters, so call this after changing either.
        this.contentWidth = this.realWidth + this.realLocX;
    }

    public String getEbName() {
        return this.ebName;
    }

    public int getId() {
        return this.id;
    }

    public int getZoneId() {
        return this.zoneId;
    }

    public String getPath() {
        return this.path;
    }

    public String getPath09() {
        return this.path09;
    }

    public float getPhoneHeight() {
        return this.phoneHeight;
    }

    public float getPhoneLocX() {
        return this.phoneLocX;
    }

    public float getPhoneLocY() {
        return this.phoneLocY;
    }

    public float getPhoneWidth() {
        return this.phoneWidth;
    }

    public float getRealHeight() {
        return this.realHeight;
    }

    public float getRealLocX() {
        return this.realLocX;
    }

    public float getRealLocY() {
        return this.realLocY;
    }

    public float getRealWidth() {
        return this.realWidth;
    }

    public int getPageIndex() {
        return this.pageIndex;
    }

    @Override
    public String toString() {
        // The two byte[][] fields go through Arrays.toString, which prints each row's identity
        // rather than its bytes; a null array prints as "null".
        return "WordPicInfo{" +
                "fujianju=" + this.floating +
                ", type=" + this.type +
                ", realWidthPX=" + this.realWidth +
                ", realHeightPX=" + this.realHeight +
                ", realLocXPX=" + this.realLocX +
                ", realLocYPX=" + this.realLocY +
                ", XWidthRealPx=" + this.contentWidth +
                ", phoneWidthPX=" + this.phoneWidth +
                ", phoneHeightPX=" + this.phoneHeight +
                ", phoneLocXPX=" + this.phoneLocX +
                ", phoneLocYPX=" + this.phoneLocY +
                ", direction=" + this.direction +
                ", path='" + this.path + '\'' +
                ", path0to9='" + this.path09 + '\'' +
                ", mmWidth=" + this.mmWidth +
                ", mmHeight=" + this.mmHeight +
                ", id=" + this.id +
                ", zoreOneArr=" + Arrays.toString( this.zeroOneArr) +
                ", previewModelArr=" + Arrays.toString( this.previewModels) +
                ", ebInfo=" + this.ebInfo +
                ", bm=" + this.bitmap +
                ", bm09=" + this.bitmap09 +
                '}';
    }
}
