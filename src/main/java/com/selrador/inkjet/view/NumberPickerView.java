/*
 * Resizes the picker's range to the label count before handing the labels on, and wraps the value
 * listener so that callers receive this subclass.
 */
package com.selrador.inkjet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * A NumberPicker over a list of labels: its value is the index of the label shown.
 */
public class NumberPickerView extends NumberPicker {
    public interface OnValueChangedListener {
        void onValueChange(NumberPickerView picker, int oldVal, int newVal);
    }

    public NumberPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setDisplayedValues(String[] values) {
        // The old labels are cleared first, because changing the range indexes them and a range
        // wider than the old array would read past its end.
        super.setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(values.length - 1);
        super.setDisplayedValues(values);
    }

    public void setOnValueChangedListener(OnValueChangedListener listener) {
        super.setOnValueChangedListener((picker, oldVal, newVal) -> listener.onValueChange(this, oldVal, newVal));
    }
}
