package cn.longchenxi.sclibrary.view.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Stand-in for an outside UI library that is not served: one loading dialog with a spinner and
 * a line of text.
 */
public class UIHelper {
    public static Dialog dialog;
    public static TextView textView;

    public static void showDialogForLoading(Activity activity, String text, boolean cancelable) {
        hideDialogForLoading();
        LinearLayout layout = new LinearLayout(activity);
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(activity));
        textView = new TextView(activity);
        textView.setPadding(padding, 0, 0, 0);
        textView.setText(text);
        layout.addView(textView);
        dialog = new Dialog(activity);
        dialog.setContentView(layout);
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    public static void setLoadingText(String text) {
        if (textView != null) {
            textView.setText(text);
        }
    }

    public static void hideDialogForLoading() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
        textView = null;
    }
}
