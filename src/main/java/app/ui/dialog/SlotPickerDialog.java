/*
 * Shows a full-width bottom dialog with one number picker and reports the chosen value to a
 * listener. Constructing it shows the window, which runs onCreate to load the layout, set up the
 * picker and attach the button and back-key handlers. Picker scrolls only update selectedValue,
 * which the confirm button then sends.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.NumberPicker;
import com.selrador.inkjet.R;

/**
 * Bottom dialog for picking a printer slot from 1 to 10. Confirm returns the value with -1, and cancel
 * returns -3.
 */
public class SlotPickerDialog extends Dialog implements View.OnClickListener {
    /**
     * Starts at 1 to match what the picker displays: no setValue call is made, and raising the
     * minimum to 1 moves the picker's value there.
     */
    public int selectedValue = 1;
    public NumberResultListener listener;
    public NumberPicker picker;

    public SlotPickerDialog(Context context, int themeResId) {
        super(context, themeResId);
        // show() inside setupWindow triggers onCreate here, so the picker exists once the
        // constructor returns. The listener stays null until setOnItemClickListener is called.
        setupWindow();
    }

    public interface NumberResultListener {
        void onResult(int requestType, int result);
    }

    public void setOnItemClickListener(NumberResultListener listener) {
        this.listener = listener;
    }

    public void close() {
        cancel();
        dismiss();
    }

    public void setupWindow() {
        setCancelable(false);
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.RELATIVE_LAYOUT_DIRECTION | Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        setCanceledOnTouchOutside(false);
        show();
    }

    public final void bindListeners() {
        // These lookups need the content view to be set first, which is why onCreate calls
        // bindListeners after setContentView.
        findViewById(R.id.footerText).setOnClickListener(this);
        findViewById(R.id.headerText).setOnClickListener(this);
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    close();
                    listener.onResult(-3, 0);
                }
                return false;
            }
        });
    }

    public final void initPicker() {
        NumberPicker.Formatter formatter = new NumberPicker.Formatter() {
            @Override
            public String format(int i) {
                String s = String.valueOf(i);
                if (i < 10) {
                    s = "0" + s;
                }
                return s;
            }
        };
        // The picker is found under the monthPicker id in this layout. It covers 1 to 10,
        // displayed as 01 to 09 and then 10.
        picker = findViewById(R.id.monthPicker);
        picker.setFormatter(formatter);
        picker.setMaxValue(10);
        picker.setMinValue(1);
        picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // For example, scrolling to 7 stores 7, and a later confirm calls onResult(-1, 7).
                selectedValue = newVal;
            }
        });
    }

    public final boolean isTouchOutside(Context context, MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = getWindow().getDecorView();
        // A touch more than the scaled slop past any window edge counts as outside, and
        // onTouchEvent then closes the dialog with -3.
        return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.footerText) {
            close();
            listener.onResult(-1, selectedValue);
        } else if (view.getId() == R.id.headerText) {
            close();
            listener.onResult(-3, 0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.print_custom_dash_dialog);
        initPicker();
        bindListeners();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isTouchOutside(getContext(), event)) {
            close();
            listener.onResult(-3, 0);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void show() {
        super.show();
    }
}
