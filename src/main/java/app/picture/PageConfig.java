/*
 * Holds one page's settings on top of a sized picture element: a checked flag, copy count, count,
 * enabled flag, summary and title, each with a plain getter and setter that store values without
 * checks.
 */
package app.picture;

public class PageConfig extends SizedPicInfo {
    public boolean checked;
    /**
     * Starts at 1 so a new config asks for a single copy; setCopies accepts any int, including
     * zero or negatives, unchanged.
     */
    public int copies = 1;
    public int count;
    public boolean enabled;
    public String summary;
    public String title;

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setCopies(int copies) {
        this.copies = copies;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isChecked() {
        return this.checked;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public int getCopies() {
        return this.copies;
    }

    public int getCount() {
        return this.count;
    }

    public String getSummary() {
        return this.summary;
    }

    public String getTitle() {
        return this.title;
    }
}
