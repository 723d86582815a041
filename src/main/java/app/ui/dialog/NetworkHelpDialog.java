/*
 * Modal dialog offering two ways to deal with a connection problem. One text opens
 * HelpConnectionInstructionsActivity and the other opens the system Wi-Fi settings; both close the
 * dialog without calling the ResultListener. The constructor sets up the window and calls show(),
 * which builds the binding and wires handlers through onCreate. Back and touches far outside the
 * window close it and report -3, so setOnItemClickListener must be called before the user can do
 * either.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;

import app.databinding.DualTextBinding;
import app.io.DisplayUtils;

import com.selrador.inkjet.R;
import com.selrador.inkjet.activity.HelpConnectionInstructionsActivity;

public class NetworkHelpDialog extends Dialog implements View.OnClickListener {


    public Context context;
    public DualTextBinding binding;
    public ResultListener resultListener;

    public NetworkHelpDialog(Context context, int dialog) {
        super(context,dialog);
        this.context = context;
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
        // Inset of 44 dp on each side within the full-width window.
        decorView.setPadding((int) DisplayUtils.dpToPx(context, 44), 0, (int) DisplayUtils.dpToPx(context, 44), 0);
        window.setGravity(Gravity.RELATIVE_LAYOUT_DIRECTION | Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        setCanceledOnTouchOutside(false);
        show();
    }

    public final void initViews(){

    }

    public final void bindListeners(){
        binding.helpGuideText.setOnClickListener(this);
        binding.wifiSettingsText.setOnClickListener(this);
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() ==
                        KeyEvent.ACTION_UP) {
                    // Closes the dialog, then reports -3, as a tap outside does. resultListener
                    // must be set before the user presses back, or this throws.
                    dismissDialog();
                    resultListener.onResult(-3);
                }
                // Returning false lets the event continue to the dialog's own key handling, which
                // does not cancel because the dialog is not cancelable.
                return false;
            }
        });
    }

    public final boolean isTouchOutside(Context context, MotionEvent event) {
        int x = (int)event.getX();
        int y = (int)event.getY();
        int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        View decorView = getWindow().getDecorView();
        // Touch coordinates are window-relative; outside means beyond the decor view bounds by
        // more than the scaled window touch slop, e.g. y = -30 with a slop of 24.
        return (x < -slop) || (y < -slop) || (x> (decorView.getWidth()+slop)) ||
                (y > (decorView.getHeight()+slop));
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.tv_help_guide) {
            // Starts the activity from the stored context before closing the dialog.
            context.startActivity(new Intent(context,HelpConnectionInstructionsActivity.class));
            dismissDialog();
        } else if (v.getId() == R.id.tv_wifi_settings) {
            // Opens the system Wi-Fi settings through the platform action; the intent names no
            // component.
            context.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS ));
            dismissDialog();
        }
    }

    public void setOnItemClickListener(ResultListener listener) {
        resultListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DualTextBinding.inflate(getLayoutInflater());
        setContentView(binding.getRootView());
        initViews();
        bindListeners();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
            // Only touches the dialog's views leave unhandled arrive here; one beyond the slop
            // closes the dialog and reports -3.
            if(isTouchOutside(getContext(),event)) {
                dismissDialog();
                resultListener.onResult(-3); /*点击对话框外部,取消对话框*/
            }
        return super.onTouchEvent(event);
    }

    @Override
    public void show() {
        super.show();
    }

    public interface ResultListener {
        void onResult(int code);
    }

}
