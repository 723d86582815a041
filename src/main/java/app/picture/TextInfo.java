/*
 * Models a text element whose size follows its text and font: width is characters × (font size +
 * spacing) in real units, height is the line height, and the scale ratio is font size over line
 * height. The setters for text, font size and spacing each recompute the width through the base
 * setter, so the phone-pixel width follows along, but only when the font size is non-zero and the
 * text non-empty. Style, indent and position fields are stored as given.
 */
package app.picture;

import android.os.Parcel;
import android.text.TextUtils;

public class TextInfo extends WordPicInfo {
    public int alignment;
    public int fontStyle;
    public int charSpacing;
    public String[] charArray;
    public int fontSize;
    public int indentFirst;
    public int indentLeft;
    public int lineHeight;
    public int fontType;
    public String text;
    public int textLeft;
    public int textTop;
    public float scaleRatio;
    public int verticalAlign;
    public boolean bold;
    public boolean italic;
    public boolean underline;

    public TextInfo() {
        // Builds the base from a new Parcel rather than the no-argument constructor, so the base
        // defaults are not applied. Spacing is set before font size and line height: font size 30
        // meets line height 0 and skips the ratio, then line height 30 sets the ratio to 1.0 and
        // realHeight to 30 (90 phone pixels).
        super(Parcel.obtain());
        setCharSpacing(0);
        setFontSize(30);
        setLineHeight(30);
    }

    public void setFontType(int fontType) {
        this.fontType = fontType;
    }

    public void setFontStyle(int fontStyle) {
        this.fontStyle = fontStyle;
    }

    public void setCharSpacing(int charSpacing) {
        this.charSpacing = charSpacing;
        if (!(this.fontSize == 0 || TextUtils.isEmpty(this.text))) {
            // Example: text "ABC", font size 30 and spacing 2 give 3 × 32 = 96 units, or 288 phone
            // pixels.
            super.setRealWidth(this.text.length() * (this.fontSize + charSpacing));
        }
    }

    public void setUnderline(boolean underline) {
        this.underline = underline;
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public void setVerticalAlign(int verticalAlign) {
        this.verticalAlign = verticalAlign;
    }

    public void setLineHeight(int lineHeight) {
        this.lineHeight = lineHeight;
        // Font 45 over line height 30 gives 1.5, and font 20 gives 0.667.
        if (!(this.fontSize == 0 || lineHeight == 0)) {
            // ratio of font size to line height
            setScaleRatio((float) this.fontSize / lineHeight);
        }
        // Height is set even when the line height is 0, while the ratio then keeps its previous
        // value.
        super.setRealHeight((float) lineHeight);
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
        if (!(fontSize == 0 || this.lineHeight == 0)) {
            // ratio of font size to line height
            setScaleRatio((float) fontSize / this.lineHeight);
        }
        if (!(fontSize == 0 || TextUtils.isEmpty(this.text))) {
            super.setRealWidth(this.text.length() * (fontSize + this.charSpacing));
        }
    }

    public void setScaleRatio(float scaleRatio) {
        this.scaleRatio = scaleRatio;
    }

    public void setIndentFirst(int indentFirst) {
        this.indentFirst = indentFirst;
    }

    public void setIndentLeft(int indentLeft) {
        this.indentLeft = indentLeft;
    }

    public void setText(String text) {
        this.text = text;
        if (!(this.fontSize == 0 || TextUtils.isEmpty(text))) {
            super.setRealWidth(text.length() * (this.fontSize + this.charSpacing));
        }
        // The text must not be null here, even though the width check above tolerates null; each
        // UTF-16 char becomes its own one-letter string, so a character outside the Basic
        // Multilingual Plane is split in two, and the width counts it as two characters as well.
        char[] cArray = text.toCharArray();
        String[] strArray = new String[cArray.length];
        for (int i = 0; i < cArray.length; i++) {
            strArray[i] = cArray[i] + "";
        }
        setCharArray(strArray);
    }

    public void setCharArray(String[] charArray) {
        this.charArray = charArray;
    }

    public int getTextLeft() {
        return this.textLeft;
    }

    public int getTextTop() {
        return this.textTop;
    }

    public int getFontType() {
        return this.fontType;
    }

    public int getFontStyle() {
        return this.fontStyle;
    }

    public int getCharSpacing() {
        return this.charSpacing;
    }

    public int getAlignment() {
        return this.alignment;
    }

    public int getVerticalAlign() {
        return this.verticalAlign;
    }

    public int getLineHeight() {
        return this.lineHeight;
    }

    public int getFontSize() {
        return this.fontSize;
    }

    public float getScaleRatio() {
        return this.scaleRatio;
    }

    public int getIndentFirst() {
        return this.indentFirst;
    }

    public int getIndentLeft() {
        return this.indentLeft;
    }

    public String getText() {
        return this.text;
    }

    public String[] getCharArray() {
        return this.charArray;
    }

    public boolean isBold() {
        return this.bold;
    }

    public boolean isUnderline() {
        return this.underline;
    }

    public boolean isItalic() {
        return this.italic;
    }

    public void setTextLeft(int textLeft) {
        this.textLeft = textLeft;
    }

    public void setTextTop(int textTop) {
        this.textTop = textTop;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }
}
