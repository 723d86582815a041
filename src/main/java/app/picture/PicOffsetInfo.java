/*
 * Adds integer X and Y offsets to a type 1 picture element; unlike the base location setters,
 * these are stored as given with no conversion between phone and real units.
 */
package app.picture;

import android.os.Parcel;

public class PicOffsetInfo extends WordPicInfo {
    public int offsetX;
    public int offsetY;

    public PicOffsetInfo() {
        super(Parcel.obtain());
        setType(1);
    }

    public int getOffsetX() {
        return this.offsetX;
    }

    public int getOffsetY() {
        return this.offsetY;
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }
}
