/*
 * Asks for the password of a chosen Wi-Fi network, in a dialog titled with its SSID. onCreate
 * inflates the layout, binds the views and then the button listeners. Confirming passes the SSID,
 * the typed password and the security type to WifiHelper.connect and closes the dialog; cancel
 * just closes it.
 */
package app.wifi;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.wifi.helper.WifiHelper;

import com.selrador.inkjet.R;

public class WifiPasswordDialog extends Dialog implements View.OnClickListener {
    public Button cancelButton;
    public Button confirmButton;
    public Context context;
    public EditText passwordInput;
    public String security;
    public String ssid = null;
    public TextView titleText;

    public WifiPasswordDialog(Context context, String ssid, String security) {
        super(context, R.style.page_dialog);
        this.ssid = ssid;
        this.security = security;
        this.context = context;
    }

    /**
     * bindViews must run first, because the buttons are null until then.
     */
    public final void bindListeners() {
        this.cancelButton.setOnClickListener(this);
        this.confirmButton.setOnClickListener(this);
    }

    public final void bindViews(View view) {
        this.titleText = view.findViewById(R.id.dialog_title);
        this.passwordInput = view.findViewById(R.id.password_input);
        this.cancelButton = view.findViewById(R.id.dialog_cancel_save_btn);
        this.confirmButton = view.findViewById(R.id.dialog_save_btn);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Clicks from any view other than the two buttons are ignored.
        if (id != R.id.dialog_cancel_save_btn) {
            if (id == R.id.dialog_save_btn) {
                new WifiHelper(getContext()).connect(this.ssid, this.passwordInput.getText().toString(), this.security);
                // The dialog closes as soon as connect returns.
                dismiss();
            }
        } else {
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(this.context).inflate(R.layout.wifi_prompt_dialogfragment, (ViewGroup) null);
        setContentView(view);
        bindViews(view);
        this.titleText.setText(this.ssid);
        bindListeners();
    }
}
