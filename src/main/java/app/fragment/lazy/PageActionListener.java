/*
 * Callback through which a page reports an action as a type code, position and text.
 */
package app.fragment.lazy;

public interface PageActionListener {
    void onPageAction(int type, int position, String text);
}
