/*
 * Adds nothing to ScrollView; its two constructors let it be built in code or inflated from layout
 * XML.
 */
package com.selrador.inkjet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The vertical scroller around the canvases.
 */
public class CustomScrollView extends ScrollView {

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
