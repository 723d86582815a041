/*
 * Pager adapter whose pages are LazyPageFragment instances built once, at construction, from the
 * static TabEntry list. initFragments puts each tab's fragment at the index equal to its id,
 * reusing a fragment of the same class already held by the FragmentManager and otherwise creating
 * one reflectively. getItem returns from that array, records the page in fragmentCache and, when a
 * listener is set, hands it the listener and its index. Titles are found by treating the position
 * as a tab id.
 */
package app.ui.tabs;

import androidx.collection.SparseArrayCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.fragment.lazy.LazyPageFragment;
import app.fragment.lazy.PageActionListener;

import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {
    public final LazyPageFragment[] fragments;
    public SparseArrayCompat<PageActionListener> fragmentCache;
    public PageActionListener listener;

    public TabPagerAdapter(FragmentManager fm, Context context, ViewPager viewPager) {
        super(fm);
        // Sized by the tab count, so tab ids must run from 0 to count - 1 for initFragments to
        // fill every slot.
        fragments = new LazyPageFragment[TabEntry.getEntries().size()];
        fragmentCache = new SparseArrayCompat<>();
        initFragments(fm);
    }

    public void setPageListener(PageActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return TabEntry.getEntries().size();
    }


    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks every page as changed, so notifyDataSetChanged makes the ViewPager
        // rebuild all of them.
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        TabEntry tab = TabEntry.findById(position);
        return tab != null ? tab.title : "";
    }

    // 获取标签数量
    public int getTabCount() {
        return TabEntry.getEntries().size();
    }

    @Override
    public LazyPageFragment getItem(int position) {
        LazyPageFragment fragment = fragments[position];
        fragmentCache.put(position, fragment);
        // setPageListener must be called before pages are requested; pages fetched earlier get no
        // listener and keep index 0.
        if (listener != null) {
            fragment.setPageListener(listener);
            fragment.setPageIndex(position);
        }
        return fragment;
    }

    public SparseArrayCompat<PageActionListener> getFragmentCache() {
        return fragmentCache;
    }

    public final void initFragments(FragmentManager fm) {
        for (TabEntry entry : TabEntry.getEntries()) {
            try {
                LazyPageFragment fragment = null;
                List<Fragment> addedFragments = fm.getFragments();
                if (addedFragments != null) {
                    for (Fragment f : addedFragments) {
                        // Exact class match: a subclass of the tab's fragment class is not reused.
                        if (f.getClass() == entry.fragmentClass) {
                            fragment = (LazyPageFragment) f;
                            break;
                        }
                    }
                }

                if (fragment == null) {
                    // Needs a public no-argument constructor; on these reflection errors the trace
                    // is printed and the slot stays null.
                    fragment = (LazyPageFragment) entry.fragmentClass.newInstance();
                }
                fragments[entry.id] = fragment;
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }
}
