/*
 * Shows a full-width bottom sheet with six number pickers for editing a date and time held inside
 * the byte array the caller passes in. The array is kept by reference and edited in place: the
 * year is in bytes 1 and 2, and month through second are in bytes 3 to 7. Each picker change
 * writes its byte back at once. Constructing the dialog shows the window, which runs onCreate to
 * inflate the binding, load the pickers from the array and attach listeners. Confirm reports -1,
 * while the header button, the back key and a touch outside report -3 with 0.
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
import app.codec.PrintPacket;
import app.databinding.DateTimePickerBinding;
import com.selrador.inkjet.R;

public class DateTimePickerDialog extends Dialog implements View.OnClickListener {
    /**
     * Sent as the confirm result, but nothing in this class assigns it, so confirm reports 0
     * unless a caller changes it first.
     */
    public int result = 0;
    public DateTimePickerBinding binding;
    public int year, month, day, hour, minute, second;
    /**
     * Shared with the caller rather than copied, so every picker edit is visible to whoever holds
     * the same array.
     */
    public byte[] data;
    public DateTimeResultListener listener;

    public DateTimePickerDialog(Context context, int themeResId, byte[] data) {
        super(context, themeResId);
        this.data = data;
        // setupWindow ends in show(), so onCreate and initPickers run inside this constructor. For
        // that reason data must be assigned first and must already hold at least eight bytes.
        setupWindow();
    }

    public interface DateTimeResultListener {
        void onResult(int requestType, int result);
    }

    public void setOnItemClickListener(DateTimeResultListener listener) {
        // Every closing path calls the listener without a null check, so it must be set before the
        // user can press a button, press back or touch outside.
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
        // Outside touches go to onTouchEvent instead, so they report -3 rather than cancelling
        // silently.
        setCanceledOnTouchOutside(false);
        show();
    }

    public final void bindListeners() {
        binding.headerText.setOnClickListener(this);
        binding.footerText.setOnClickListener(this);
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Acting only on ACTION_UP closes once per press. Returning false passes the event
                // on, but with setCancelable(false) the dialog does not cancel itself.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    close();
                    listener.onResult(-3, 0);
                }
                return false;
            }
        });
    }

    public final void initPickers() {
        // Year sits at offset 1-2, followed by month, day, hour, minute and second bytes
        this.year = PrintPacket.readShortLEAt(data, 1);
        this.month = data[3];
        this.day = data[4];
        this.hour = data[5];
        this.minute = data[6];
        this.second = data[7];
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
        this.binding.yearPicker.setFormatter(formatter);
        this.binding.yearPicker.setMaxValue(2099);
        this.binding.yearPicker.setMinValue(1970);
        // The change listener is attached only after setValue, so loading the initial value never
        // writes back into data.
        this.binding.yearPicker.setValue(this.year);
        this.binding.yearPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int i, int j) {
                year = j;
                // The two returned bytes go into data[1] and data[2] in the order returned. The
                // picker range keeps the year between 1970 and 2099.
                byte[] newYear = PrintPacket.encodeUint16LE(year);
                data[1] = newYear[0];
                data[2] = newYear[1];
            }
        });
        this.binding.monthPicker.setFormatter(formatter);
        this.binding.monthPicker.setMaxValue(12);
        this.binding.monthPicker.setMinValue(1);
        this.binding.monthPicker.setValue(month);
        this.binding.monthPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int i, int j) {
                month = j;
                data[3] = (byte) month;
            }
        });
        this.binding.dayPicker.setFormatter(formatter);
        this.binding.dayPicker.setMaxValue(31);
        this.binding.dayPicker.setMinValue(1);
        this.binding.dayPicker.setValue(day);
        this.binding.dayPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int i, int j) {
                day = j;
                data[4] = (byte) day;
            }
        });
        this.binding.hourPicker.setFormatter(formatter);
        this.binding.hourPicker.setMaxValue(23);
        this.binding.hourPicker.setMinValue(0);
        this.binding.hourPicker.setValue(hour);
        this.binding.hourPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int i, int j) {
                hour = j;
                data[5] = (byte) hour;
            }
        });
        this.binding.minutePicker.setFormatter(formatter);
        this.binding.minutePicker.setMaxValue(59);
        this.binding.minutePicker.setMinValue(0);
        this.binding.minutePicker.setValue(minute);
        this.binding.minutePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int i, int j) {
                minute = j;
                data[6] = (byte) minute;
            }
        });
        this.binding.secondPicker.setFormatter(formatter);
        this.binding.secondPicker.setMaxValue(59);
        this.binding.secondPicker.setMinValue(0);
        this.binding.secondPicker.setValue(second);
        this.binding.secondPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int i, int j) {
                second = j;
                data[7] = (byte) second;
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Both buttons close before notifying the listener. The edited date must be read from data
        // or the public fields, because the second argument carries only result.
        if (view.getId() == R.id.footerText) {
            close();
            listener.onResult(-1, result);
        } else if (view.getId() == R.id.headerText) {
            close();
            listener.onResult(-3, 0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DateTimePickerBinding.inflate(getLayoutInflater());
        setContentView(binding.getRootView());
        initPickers();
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

    /**
     * Coordinates are relative to the dialog window, so points left of or above it are negative.
     * With a slop of 16 and a width of 1080, x = -10 counts as inside, while x = -20 and x = 1097
     * count as outside.
     */
    public final boolean isTouchOutside(Context context, MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = getWindow().getDecorView();
        return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }

    @Override
    public void show() {
        super.show();
    }
}
