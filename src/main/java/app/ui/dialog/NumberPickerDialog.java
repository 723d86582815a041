/*
 * Bottom-anchored dialog that lets the user pick one entry from a string array with a
 * NumberPickerView and reports it by index. The constructor records the values and the preselected
 * string, then configures the window and calls show(), which runs onCreate. onCreate picks the
 * night or day layout from the "default_ui" preference, finds the views, moves the picker to the
 * preselected entry and wires the buttons and back key. Confirm reports -1 with the current index;
 * cancel, back and an outside touch report -3 with 0.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import app.prefs.PreferenceUtils;

import com.selrador.inkjet.R;
import com.selrador.inkjet.view.NumberPickerView;

public class NumberPickerDialog extends Dialog implements View.OnClickListener {


    public Context context;
    public String[] values;
    public TextView cancelButton,confirmButton;
    public PickerListener listener;
    public NumberPickerView picker;
    /**
     * Index into values of the current choice; starts at 0, is set from initialValue in initViews
     * and is updated on each picker change.
     */
    public int selectedIndex=0;

    /**
     * Stays empty when no value is passed, so it matches no entry unless values holds an empty
     * string, and the picker starts at index 0.
     */
    public String initialValue="";

    public NumberPickerDialog(Context context, int dialog, String[] values, String selectedValue) {
        super(context,dialog);
        this.context = context;
        this.values = values;
        if(selectedValue!=null){
            initialValue=selectedValue;
        }
        setupWindow();
    }

    public void dismissDialog(){
        cancel();
        dismiss();
    }

    public void setupWindow() {
        setCancelable(false);
        Window window = getWindow();
        View decorView = window.getDecorView();
        // No padding, full width and bottom gravity make the window span the screen edge to edge
        // along the bottom.
        decorView.setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.RELATIVE_LAYOUT_DIRECTION | Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        setCanceledOnTouchOutside(false);
        show();
    }

    public final void bindListeners(){
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() ==
                        KeyEvent.ACTION_UP) {
                    dismissDialog();
                    listener.onResult(-3,0);
                }
                return false;
            }
        });
    }

    public final void initViews(){
        cancelButton = findViewById(R.id.numbericPickerCancel);
        confirmButton = findViewById(R.id.numbericPickerConfirm);
        picker = findViewById(R.id.picker);
        // Linear search for the first entry equal to initialValue: with values {"5","10","20"} and
        // "10" the picker opens on index 1; with no match it stays on 0.
        for (int i = 0; i < values.length; i++) {
            if(initialValue.equals(values[i])){
                selectedIndex = i;
                break;
            }
        }
        picker.setDisplayedValues(values);
        picker.setValue(selectedIndex);
        picker.setOnValueChangedListener(new NumberPickerView.OnValueChangedListener() {
            @Override
            public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
                // 获取Vibrator对象
                Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

                // 震动10毫秒
                vibrator.vibrate(10);
                // newVal is used as an index into values, like the index given to setValue;
                // confirm reads it later.
                selectedIndex = newVal;
            }
        });
    }

    public final boolean isTouchOutside(Context context, MotionEvent event) {
        int x = (int)event.getX();
        int y = (int)event.getY();
        int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        View decorView = getWindow().getDecorView();
        return (x < -slop) || (y < -slop) || (x> (decorView.getWidth()+slop)) ||
                (y > (decorView.getHeight()+slop));
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.numbericPickerConfirm) {
            dismissDialog();
            // Dismisses first, then reports the index stored from the last picker change.
            listener.onResult(-1,selectedIndex);
        } else if (v.getId() == R.id.numbericPickerCancel) {
            dismissDialog();
            listener.onResult(-3,0);
        }
    }

    public void setOnItemClickListener(PickerListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(PreferenceUtils.getBoolean(context,"default_ui")){
            setContentView(R.layout.dialog_picker_night);
        }else {
            setContentView(R.layout.dialog_picker);
        }

        // findViewById in initViews needs the content set just above, so the layout choice must
        // stay before this call.
        initViews();
        bindListeners();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
            if(isTouchOutside(getContext(),event)) {
                dismissDialog();
                listener.onResult(-3,0); /*点击对话框外部,取消对话框*/
            }
        return super.onTouchEvent(event);
    }

    @Override
    public void show() {
        super.show();
    }

    public interface PickerListener {
        void onResult(int code, int value);
    }

}
