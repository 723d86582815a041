package app.ui.tabs;

import a.e.h_2;
import a.k.a.g_2;
import a.k.a.j;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.fragment.lazy.LazyPageFragment;
import app.fragment.lazy.PageActionListener;

import java.util.List;

/**
 * Pager adapter holding one LazyPageFragment per TabEntry, and it reuses fragments the manager
 * already holds.
 */
public class TabPagerAdapter extends j {
    public final LazyPageFragment[] fragments;
    public h_2<PageActionListener> fragmentCache;
    public PageActionListener listener;

    public TabPagerAdapter(g_2 fm, Context context, ViewPager viewPager) {
        super(fm);
        // Sized once from the current entry count, so entries added later get no slot.
        fragments = new LazyPageFragment[TabEntry.getEntries().size()];
        fragmentCache = new h_2<>();
        initFragments(fm);
    }

    public void setPageListener(PageActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int e() {
        return TabEntry.getEntries().size();
    }


    @Override
    public int f(Object object) {
        return -2;
    }

    @Override
    public CharSequence g(int position) {
        // Looks the tab up by id using the position, so entry ids are expected to equal pager
        // positions.
        TabEntry tab = TabEntry.findById(position);
        String title = tab != null ? tab.title : "0";
        return title == "0" ? "" : title;
    }

    // 获取标签数量
    public int getTabCount() {
        return TabEntry.getEntries().size();
    }

    @Override
    public LazyPageFragment v(int position) {
        LazyPageFragment fragment = fragments[position];
        m(position, fragment);
        // The listener and index are pushed only when a listener is set. Otherwise the fragment
        // keeps whatever it had.
        if (listener != null) {
            fragment.setPageListener(listener);
            fragment.setPageIndex(position);
        }
        return fragment;
    }

    public h_2<PageActionListener> getFragmentCache() {
        return fragmentCache;
    }

    public final void initFragments(g_2 fm) {
        for (TabEntry entry : TabEntry.getEntries()) {
            try {
                LazyPageFragment fragment = null;
                List<Fragment> addedFragments = fm.g();
                if (addedFragments != null) {
                    for (Fragment f : addedFragments) {
                        // Matches on the exact class. Two entries with the same class would both
                        // pick the first matching fragment and share one instance.
                        if (f.getClass() == entry.fragmentClass) {
                            fragment = (LazyPageFragment) f;
                            break;
                        }
                    }
                }

                if (fragment == null) {
                    // Needs a public no-argument constructor. If it fails, the slot stays null and
                    // the error is only printed.
                    fragment = (LazyPageFragment) entry.fragmentClass.newInstance();
                }
                // Indexed by entry id, so ids must be unique and within 0..count-1. An id outside
                // that range throws ArrayIndexOutOfBoundsException, which is not caught here.
                fragments[entry.id] = fragment;
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }
}
