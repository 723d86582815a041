package com.obbevo.baselib.view;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * The display-only canvas of the home and preview screens: it places item views at their
 * positions and holds nothing else, so child i is item i.
 */
public class ChildrenDisplayLayout extends RelativeLayout {

    public ChildrenDisplayLayout(Context context) {
        super(context);
    }

    public void addViewAt(View view, float x, float y) {
        addView(view);
        view.setX(x);
        view.setY(y);
    }

    /**
     * Removes the first child whose tag is id.
     */
    public void removeChild(int id) {
        for (int i = 0; i < getChildCount(); i++) {
            Object tag = getChildAt(i).getTag();
            if (tag instanceof Integer && (Integer) tag == id) {
                removeViewAt(i);
                return;
            }
        }
    }
}
