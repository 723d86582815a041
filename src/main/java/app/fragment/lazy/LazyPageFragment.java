/*
 * Base fragment for pages that track whether they are really on screen, combining the pager's
 * user-visible hint with the fragment lifecycle. Subclasses supply a layout id and initViews, and
 * override onPageShown and onPageHidden. setPageVisible is the one place that updates pageVisible
 * and fires those hooks. onCreateView, setUserVisibleHint, onResume and onPause each call it only
 * when the state would change, so shown and hidden alternate. The class also carries a
 * PageActionListener and a page index that a pager adapter sets.
 */
package app.fragment.lazy;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public abstract class LazyPageFragment extends Fragment implements PageActionListener {
    /**
     * Inflated once and kept; later onCreateView calls return this same view instead of inflating
     * again.
     */
    public View rootView = null;
    /**
     * Set true by the first onCreateView and not reset here; setUserVisibleHint checks it so
     * onPageShown never fires before a view exists.
     */
    public boolean viewCreated = false;
    /**
     * Last state passed to setPageVisible; checked before each change so the show and hide hooks
     * are not fired twice in a row.
     */
    public boolean pageVisible = false;
    public PageActionListener pageListener;
    public int pageIndex;

    public void setPageListener(PageActionListener listener) {
        pageListener = listener;
    }

    /**
     * Empty by default; subclasses that receive actions override it.
     */
    @Override
    public void onPageAction(int type, int position, String text) {
    }

    public abstract void initViews(View view);

    public abstract int getLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
        }
        // Runs on every view creation, including when rootView is reused, so subclasses must
        // tolerate binding the same view more than once.
        initViews(rootView);
        // Set before the check below so setUserVisibleHint can mark the page shown once a view exists.
        viewCreated = true;

        // 视图创建后，若 getUserVisibleHint() 成立则立即标记页面可见
        if (getUserVisibleHint()) {
            setPageVisible(true);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void onPageShown() {
    }

    public void onPageHidden() {
    }

    public void onVisibilityChanged() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // A visible hint that comes before the view exists is left to onCreateView, which
            // marks the page shown if getUserVisibleHint() holds.
            if (!pageVisible && viewCreated) {
                setPageVisible(true);
            }
            // Called for every visible hint, even when the page was already marked shown.
            onVisibilityChanged();
        } else if (pageVisible) {
            setPageVisible(false);
        }
    }

    public final void setPageVisible(boolean isVisible) {
        pageVisible = isVisible;
        if (pageVisible) {
            onPageShown();
        } else {
            onPageHidden();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hidden only when the pager marks this page visible, so pausing never fires onPageHidden
        // for an off-screen page.
        if (getUserVisibleHint() && pageVisible) {
            setPageVisible(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Mirrors onPause: when the current page's host resumes, onPageShown fires once again.
        if (getUserVisibleHint() && !pageVisible) {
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
