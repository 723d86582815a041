package app.fragment.lazy;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Base for pager pages that tracks whether the page is shown. Subclasses supply the layout and
 * fill views, and may override the show, hide and change hooks.
 */
public abstract class LazyPageFragment extends Fragment implements PageActionListener {
    public View rootView = null;
    public boolean viewCreated = false;
    public boolean pageVisible = false;
    public PageActionListener pageListener;
    public int pageIndex;

    public void setPageListener(PageActionListener listener) {
        pageListener = listener;
    }

    @Override
    public void onPageAction(int fromPage, int actionId, String resultText) {
    }

    public abstract void initViews(View view);

    public abstract int getLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept across view recreations, so initViews runs again on the same
        // root each time.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
        }
        initViews(rootView);
        // Set before the check below so r1 can mark the page shown once a view exists.
        viewCreated = true;

        // 视图创建后，若 L() 成立则立即标记页面可见
        if (L()) {
            setPageVisible(true);
        }
        return rootView;
    }

    @Override
    public void l0() {
        super.l0();
    }

    public void onPageShown() {
    }

    public void onPageHidden() {
    }

    public void onVisibilityChanged() {
    }

    @Override
    public void r1(boolean isVisibleToUser) {
        super.r1(isVisibleToUser);
        if (isVisibleToUser) {
            // Acts only when the visible flag and the view state disagree. A visible hint that
            // comes before the view exists is left to onCreateView, which marks the page shown if
            // L() holds.
            if (!pageVisible && viewCreated) {
                setPageVisible(true);
            } else if (pageVisible && !viewCreated) {
                setPageVisible(false);
            }
            onVisibilityChanged();
        }
    }

    /**
     * Every call fires exactly one hook, even when the flag already had that value. The guards in
     * callers keep hooks from repeating.
     */
    public final void setPageVisible(boolean isVisible) {
        pageVisible = isVisible;
        if (pageVisible) {
            onPageShown();
        } else {
            onPageHidden();
        }
    }

    @Override
    public void u0() {
        super.u0();
        // Hides only a page currently marked shown, so onPageHidden is not fired twice in a row.
        if (L() && pageVisible) {
            setPageVisible(false);
        }
    }

    @Override
    public void z0() {
        super.z0();
        // Shows only a page currently marked hidden, so onPageShown is not fired twice in a row.
        if (L() && !pageVisible) {
            setPageVisible(true);
        }
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int index) {
        pageIndex = index;
    }
}
