package app.picture;

import java.io.Serializable;

/**
 * What kind of item an editor element is (type) and the value the print file gives it.
 */
public class EbInfo implements Serializable {
    public int type;
    public int value;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setValue(int value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "EbInfo{type=" + type + ", value=" + value + "}";
    }
}
