/*
 * Modal dialog that asks the user to accept the service terms, showing a paragraph with two
 * tappable links and two text buttons. Constructing it configures the window and calls show(),
 * which runs onCreate, so the binding, link text and click handlers exist as soon as the
 * constructor returns. A tap on either link opens WebViewActivity with the matching URL from
 * AppConfig. A tap on the header or footer text closes the dialog and reports a result code to the
 * AgreementListener. Back and touches outside do not close it.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;

import app.config.AppConfig;
import app.databinding.TripleTextBinding;
import app.io.DisplayUtils;

import com.selrador.inkjet.R;
import com.selrador.inkjet.activity.WebViewActivity;

public class AgreementDialog extends Dialog implements View.OnClickListener {


    /**
     * Context the dialog was built with; used for dp conversion and to start WebViewActivity from
     * the links.
     */
    public Context context;
    public TripleTextBinding binding;
    public AgreementListener listener;

    public AgreementDialog(Context context, int dialog) {
        super(context,dialog);
        this.context = context;
        // Must run after context is assigned, since setupWindow converts dp with it and then calls
        // show().
        setupWindow();
    }

    public void dismissDialog(){
        // cancel() also notifies any cancel listener before dismiss() closes the window.
        cancel();
        dismiss();
    }

    public void setupWindow() {
        setCancelable(false);
        Window window = getWindow();
        View decorView = window.getDecorView();
        // 44 dp of horizontal padding on the decor view keeps the full-width window away from the
        // screen edges.
        decorView.setPadding((int) DisplayUtils.dpToPx(context, 44), 0, (int) DisplayUtils.dpToPx(context, 44), 0);
        window.setGravity(Gravity.RELATIVE_LAYOUT_DIRECTION | Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        setCanceledOnTouchOutside(false);
        show();
    }

    public final void bindListeners(){
        binding.headerText.setOnClickListener(this);
        binding.footerText.setOnClickListener(this);
    }


    public final void showAgreementText() {
        SpannableString spannableString = new SpannableString("在您使用超级喷码软件服务之前，请您务必仔细阅读《用户协议》和《隐私政策》，点击同意即代表您已阅读并同意使用超级喷码服务。我们会采取一切合理可行的措施，保护您的信息安全。");

        // 设置 "用户协议" 的点击事件 和样式
        ClickableSpan userAgreementClick = new LinkSpan("用户协议");
        // Offsets count characters of the literal: the first opening title mark sits at index 23,
        // so [24, 28) covers exactly the four characters of the user-agreement title. Editing the
        // text means recomputing both ranges.
        spannableString.setSpan(userAgreementClick, 24, 28, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        // 设置 "隐私政策" 的点击事件 和样式
        ClickableSpan privacyPolicyClick = new LinkSpan("隐私政策");
        // Index 30 is the second opening mark, so [31, 35) covers the four characters of the
        // privacy-policy title.
        spannableString.setSpan(privacyPolicyClick, 31, 35, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        // 设置文本
        binding.agreementText.setText(spannableString);

        // 设置超链接移动方法
        binding.agreementText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public final boolean isTouchOutside(Context context, MotionEvent event) {
        int x = (int)event.getX();
        int y = (int)event.getY();
        int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        View decorView = getWindow().getDecorView();
        // Coordinates are relative to the dialog window, so a touch counts as outside only beyond
        // the decor view bounds plus the window touch slop. With slop 16 and width 600, x = -20
        // and x = 620 are outside while x = -10 is not.
        return (x < -slop) || (y < -slop) || (x> (decorView.getWidth()+slop)) ||
                (y > (decorView.getHeight()+slop));
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.footerText) {
            dismissDialog();
            // Dismissed before notifying; the footer reports -1 and the header -3. A listener must
            // have been set through setOnItemClickListener, or this throws.
            listener.onResult(-1);
        } else if (v.getId() == R.id.headerText) {
            dismissDialog();
            listener.onResult(-3);
        }
    }

    public void setOnItemClickListener(AgreementListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = TripleTextBinding.inflate(getLayoutInflater());
        setContentView(binding.getRootView());
        showAgreementText();
        bindListeners();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        isTouchOutside(getContext(),event);
        return super.onTouchEvent(event);
    }

    @Override
    public void show() {
        super.show();
    }

    public interface AgreementListener {
        void onResult(int code);
    }

    public class LinkSpan extends ClickableSpan {
        public String linkName;

        public LinkSpan(String linkName) {
            this.linkName = linkName;
        }

        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(context, WebViewActivity.class);
            // Any span whose name is not the user-agreement title opens the privacy URL.
            if ("用户协议".equals(linkName)) {
                intent.putExtra("url", AppConfig.licenseUrl);
            } else {
                intent.putExtra("url", AppConfig.privacyUrl);
            }

            context.startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // 设置超链接的颜色和样式
            ds.setColor(Color.parseColor("#FF0063FF")); // 文字颜色
            ds.setUnderlineText(false); // 是否设置下划线
        }
    }
}
