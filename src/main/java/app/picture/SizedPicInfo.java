/*
 * Adds plain width, height and scale values to a type 1 picture element; setting them does not
 * touch realWidth, realHeight or their phone-pixel twins, which only the base setters keep in
 * step.
 */
package app.picture;

import android.os.Parcel;

public class SizedPicInfo extends WordPicInfo {
    public int height;
    public double scale;
    public int width;

    public SizedPicInfo() {
        super(Parcel.obtain());
        setType(1);
    }

    public int getHeight() {
        return this.height;
    }

    public double getScale() {
        return this.scale;
    }

    public int getWidth() {
        return this.width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setScale(double scale) {
        this.scale = scale;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
