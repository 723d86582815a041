package app.printer.core.prefs;

import android.content.Context;

import com.bun.miitmdid.core.JLibrary;

/**
 * Asks the device-identifier SDK for the phone's id and hands it to the callback, never null.
 */
public class OaidHelper {
    public interface OaidCallback {
        void onOaidResult(String oaid);
    }

    public OaidCallback callback;

    public OaidHelper(OaidCallback callback) {
        this.callback = callback;
    }

    public void init(Context context) {
        String oaid = JLibrary.getOAID(context);
        callback.onOaidResult(oaid == null ? "" : oaid);
    }
}
