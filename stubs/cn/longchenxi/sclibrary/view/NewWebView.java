package cn.longchenxi.sclibrary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * Stand-in for an outside UI library's web view, which is not served: a WebView that tells its
 * listener when it scrolls and when it reaches the top or the end of the page.
 */
public class NewWebView extends WebView {
    public interface OnScrollChangeListener {
        void onPageEnd(int l, int t, int oldl, int oldt);

        void onPageTop(int l, int t, int oldl, int oldt);

        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    public OnScrollChangeListener scrollListener;

    public NewWebView(Context context) {
        super(context);
    }

    public NewWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        this.scrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener == null) {
            return;
        }
        float contentHeight = getContentHeight() * getScale();
        if (contentHeight - (getHeight() + getScrollY()) <= 1) {
            scrollListener.onPageEnd(l, t, oldl, oldt);
        } else if (getScrollY() == 0) {
            scrollListener.onPageTop(l, t, oldl, oldt);
        } else {
            scrollListener.onScrollChanged(l, t, oldl, oldt);
        }
    }
}
