/*
 * Shows a centered text entry dialog and hands the trimmed input to a listener. The mode chosen at
 * construction sets the title, the button label and, for -1, a numeric keyboard; it also selects
 * which checks run on confirm. Constructing the dialog shows the window, so onCreate picks one of
 * two layouts from the "default_ui" preference, fills the views and attaches handlers before the
 * constructor returns. Confirm reports -1 with the text, while cancel, back and an outside touch
 * report -3 with an empty string.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import app.prefs.PreferenceUtils;
import com.selrador.inkjet.R;

public class TextInputDialog extends Dialog implements View.OnClickListener {
    /**
     * The values acted on are -1, 0, 5, 6, 77 and 78. Any other value keeps the layout's own title
     * and button text and gets no extra input checks.
     */
    public int mode = -1;
    public String text;
    public String hint;
    public TextResultListener listener;
    public EditText inputView;
    public TextView titleView;
    public TextView positiveButton, negativeButton;
    public Context context;

    public TextInputDialog(Context context, int themeResId, String text, int mode) {
        super(context, themeResId);
        this.context = context;
        this.text = text;
        this.mode = mode;
        // context, text and mode are assigned before setupWindow because show() runs onCreate
        // right away, and initViews reads all three.
        setupWindow();
    }

    public TextInputDialog(Context context, int themeResId, String text, String hint) {
        super(context, themeResId);
        this.context = context;
        this.text = text;
        this.hint = hint;
        // In mode -1 the hint becomes the title text.
        this.mode = -1;
        setupWindow();
    }

    public interface TextResultListener {
        void onResult(int requestType, String result);
    }

    public void setOnItemClickListener(TextResultListener listener) {
        this.listener = listener;
    }

    public void close() {
        // The keyboard is hidden first, while the decor view still holds the window token that
        // hideSoftInputFromWindow needs.
        hideKeyboard();
        cancel();
        dismiss();
    }

    public void hideKeyboard() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).
                hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    public void setupWindow() {
        setCancelable(false);
        Window window = getWindow();
        // 90 pixels of padding on each side keep the centered MATCH_PARENT dialog off the screen
        // edges.
        window.getDecorView().setPadding(90, 0, 90, 0);
        window.setGravity(Gravity.RELATIVE_LAYOUT_DIRECTION | Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        setCanceledOnTouchOutside(false);
        show();
    }

    public final void bindListeners() {
        negativeButton.setOnClickListener(this);
        positiveButton.setOnClickListener(this);
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    close();
                    listener.onResult(-3, "");
                }
                return false;
            }
        });
    }

    public final void initViews() {
        titleView = findViewById(R.id.titleView);
        inputView = findViewById(R.id.editText);
        negativeButton = findViewById(R.id.headerText);
        positiveButton = findViewById(R.id.footerText);
        switch (mode) {
            case -1: {
                positiveButton.setText(R.string.confirm);
                titleView.setText(hint);
                // Only mode -1 limits the keyboard to digits; the other modes keep the layout's
                // input type.
                inputView.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            }
            case 0:
            case 5:
            case 6:
                positiveButton.setText(R.string.confirm);
                titleView.setText(R.string.input_serial_number);
                break;
            case 77: {
                positiveButton.setText(R.string.ok);
                titleView.setText(R.string.input_text_title);
                break;
            }
            case 78: {
                positiveButton.setText(R.string.ok);
                titleView.setText(R.string.input_text_title);
                break;
            }
            default:
                break;
        }
        // Prefills the field with the constructor text, so confirming without edits sends that
        // text back, trimmed.
        inputView.setText(text);
    }

    public final boolean isTouchOutside(Context context, MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = getWindow().getDecorView();
        return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.footerText) {
            text = inputView.getText().toString().trim();
            // Empty or whitespace-only input is ignored: the dialog stays open and the listener is
            // not called.
            if (text.length() <= 0) return;
            // At most nine characters are accepted, so "123456789" passes and "1234567890" shows a
            // toast and keeps the dialog open. A nine-digit number always fits in an int.
            if (mode == -1 && text.length() > 9) {
                Toast.makeText(context, R.string.number_length_limit, Toast.LENGTH_SHORT).show();
                return;
            }
            if (mode == 5) {
                // Serial numbers may only contain ASCII letters and digits
                for (int i = 0; i < text.length(); i++) {
                    char c = text.charAt(i);
                    // For example, "AB12" passes, while "AB-12" stops at '-' with a toast and the
                    // dialog stays open. Modes 0 and 6 get no character check.
                    if ((c < '0' || c > '9') && (c < 'A' || c > 'Z') && (c < 'a' || c > 'z')) {
                        Toast.makeText(context, R.string.serial_invaild, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }
            close();
            // close runs before the callback, so the listener sees the dialog already dismissed
            // and the keyboard hidden.
            listener.onResult(-1, text);
        } else if (view.getId() == R.id.headerText) {
            close();
            listener.onResult(-3, "");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (PreferenceUtils.getBoolean(context, "default_ui")) {
            setContentView(R.layout.input_text_dialog_layout_2);
        } else {
            setContentView(R.layout.input_text_dialog_layout_1);
        }
        initViews();
        bindListeners();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isTouchOutside(getContext(), event)) {
            close();
            listener.onResult(-3, "");
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void show() {
        super.show();
    }
}
