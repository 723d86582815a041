/*
 * Describes a text element of type 4 that adds page mode, orientation, density, copies, fill and
 * check codes, a line limit and image bytes to TextInfo. It overrides the style accessors
 * (alignment, bold, italic, underline, vertical alignment, first-line and left indents) to read
 * and write its own second set of fields. Values set through them therefore never reach the fields
 * TextInfo declares, and code reading those TextInfo fields directly sees their defaults. Width
 * still follows TextInfo's text, font-size and spacing rules.
 */
package app.picture;

public class PageTextInfo extends TextInfo {
    public int alignment2;
    public boolean bold2;
    public String checkCode;
    public int copies;
    public String fillCode;
    public int indentFirst;
    public int indentLeft2;
    public boolean italic2;
    public byte[] imageData;
    public int maxLines;
    public int density;
    public int pageMode;
    public int pageOrientation;
    public int verticalAlign2;
    public boolean underline2;

    /**
     * By the time this body runs, TextInfo has set font size 30, line height 30 and spacing 0, so
     * setText("000000") gives a width of 6 × (30 + 0) = 180 units (540 phone pixels) and six
     * one-character entries in the char array.
     */
    public PageTextInfo() {
        this.pageMode = 0;
        this.maxLines = 6;
        this.copies = 1;
        this.pageOrientation = 0;
        this.fillCode = "999999";
        this.checkCode = "000000";
        setText("000000");
        setType(4);
    }

    @Override
    public int getAlignment() {
        return this.alignment2;
    }

    public String getCheckCode() {
        return this.checkCode;
    }

    public int getCopies() {
        return this.copies;
    }

    public int getDensity() {
        return this.density;
    }

    public String getFillCode() {
        return this.fillCode;
    }

    public byte[] getImageData() {
        return this.imageData;
    }

    @Override
    public int getIndentFirst() {
        return this.indentFirst;
    }

    @Override
    public int getIndentLeft() {
        return this.indentLeft2;
    }

    public int getMaxLines() {
        return this.maxLines;
    }

    public int getPageMode() {
        return this.pageMode;
    }

    public int getPageOrientation() {
        return this.pageOrientation;
    }

    @Override
    public int getVerticalAlign() {
        return this.verticalAlign2;
    }

    @Override
    public boolean isBold() {
        return this.bold2;
    }

    @Override
    public boolean isItalic() {
        return this.italic2;
    }

    @Override
    public boolean isUnderline() {
        return this.underline2;
    }

    @Override
    public void setAlignment(int alignment) {
        this.alignment2 = alignment;
    }

    @Override
    public void setBold(boolean bold) {
        this.bold2 = bold;
    }

    public void setCheckCode(String checkCode) {
        this.checkCode = checkCode;
    }

    public void setCopies(int copies) {
        this.copies = copies;
    }

    public void setDensity(int density) {
        this.density = density;
    }

    public void setFillCode(String fillCode) {
        this.fillCode = fillCode;
    }

    public void setImageData(byte[] imageData) {
        this.imageData = imageData;
    }

    @Override
    public void setIndentFirst(int indentFirst) {
        this.indentFirst = indentFirst;
    }

    @Override
    public void setIndentLeft(int indentLeft) {
        this.indentLeft2 = indentLeft;
    }

    @Override
    public void setItalic(boolean italic) {
        this.italic2 = italic;
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    public void setPageMode(int pageMode) {
        this.pageMode = pageMode;
    }

    public void setPageOrientation(int pageOrientation) {
        this.pageOrientation = pageOrientation;
    }

    @Override
    public void setUnderline(boolean underline) {
        this.underline2 = underline;
    }

    @Override
    public void setVerticalAlign(int verticalAlign) {
        this.verticalAlign2 = verticalAlign;
    }

    /**
     * Recomputes the width, and the content width, from the current text.
     */
    public void updateText() {
        // Width is only recomputed when the font size is non-zero and the text non-empty,
        // otherwise the old width is kept; the text must not be null, since setText splits it into
        // characters. The content width is then realWidth plus realLocX, e.g. 180 + 10 = 190.
        setText(getText());
        updateContentWidth();
    }
}
