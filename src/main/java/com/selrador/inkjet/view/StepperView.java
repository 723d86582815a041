/*
 * Builds three TextViews in a horizontal row; the outer two call step, which clamps value plus or
 * minus one into minValue..maxValue and acts only if the result differs. Changing the bounds does
 * not re-clamp value, so a value already shown can lie outside them.
 */
package com.selrador.inkjet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A "−", value, "+" row. The buttons step the value by one within its bounds and tell the
 * listener; setValue only shows a value and tells no one.
 */
public class StepperView extends LinearLayout {
    public interface OnValueChangeListener {
        void onStepChanged(View view, int value);
    }

    public int value;
    public int minValue = 1;
    public int maxValue = Integer.MAX_VALUE;
    public final TextView minusButton;
    public final TextView valueText;
    public final TextView plusButton;
    public OnValueChangeListener listener;

    public StepperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        minusButton = button("−");
        valueText = button("");
        plusButton = button("+");
        minusButton.setOnClickListener(v -> step(-1));
        plusButton.setOnClickListener(v -> step(1));
        // Starts at the default minimum of 1, since no setMinValue call can have run yet.
        setValue(minValue);
    }

    private TextView button(String text) {
        TextView view = new TextView(getContext());
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding / 2, padding, padding / 2);
        view.setText(text);
        addView(view);
        return view;
    }

    public void step(int delta) {
        // Example: value 1 with minimum 1 and delta −1 gives 0, clamped back to 1, so nothing
        // changes and the listener is not called.
        int next = Math.max(minValue, Math.min(maxValue, value + delta));
        if (next != value) {
            setValue(next);
            if (listener != null) {
                // The listener receives the new value after the text already shows it.
                listener.onStepChanged(this, value);
            }
        }
    }

    public void setValue(int value) {
        this.value = value;
        valueText.setText(String.valueOf(value));
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public void setOnValueChangeListener(OnValueChangeListener listener) {
        this.listener = listener;
    }
}
