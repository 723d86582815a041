/*
 * Describes one tab by id, title and fragment class, and holds a static list of all tabs that the
 * pager adapter reads. findById scans that list and returns the first entry with the given id, or
 * null.
 */
package app.ui.tabs;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class TabEntry {

    public int id;
    public String title;
    public final Class<? extends Fragment> fragmentClass;
    /**
     * Shared by all callers and empty until setEntries replaces it; TabPagerAdapter sizes itself
     * from it.
     */
    public static List<TabEntry> entries;

    static {
        entries = new ArrayList<>();
    }

    public static final TabEntry findById(int id) {
        for (TabEntry entry : getEntries()) {
            if (entry.id == id) {
                return entry;
            }
        }
        return null;
    }

    public TabEntry(int id, Class<? extends Fragment> fragmentClass, String title) {
        this.id = id;
        this.fragmentClass = fragmentClass;
        this.title = title;
    }

    public static List<TabEntry> getEntries() {
        return entries;
    }

    public static void setEntries(List<TabEntry> newEntries) {
        entries = newEntries;
    }
}
