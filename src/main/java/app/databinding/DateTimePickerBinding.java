/*
 * Wraps the date-time dialog layout. inflate builds the view tree from R.layout.dialog_date_time
 * and passes it to bind, which looks up each picker and text view by ID and hands them to the
 * constructor. Once bind returns, none of the public view fields is null. bind can also be called
 * alone on a tree that was inflated elsewhere. Callers display getRootView() and work with the
 * pickers and texts through the fields.
 */
package app.databinding;

import com.selrador.inkjet.R;

/**
 * Holds six number pickers plus a header and a footer text. The constructor takes them in the
 * order day, hour, minute, month, second, year, header, footer.
 */
public final class DateTimePickerBinding
{
    /**
     * Root of the bound tree. bind casts the given view to LinearLayout only after all eight
     * children are found, so a root of any other type fails there with ClassCastException.
     */
    public final android.widget.LinearLayout rootView;

    public final android.widget.NumberPicker minutePicker;

    public final android.widget.NumberPicker monthPicker;

    public final android.widget.NumberPicker secondPicker;

    public final android.widget.NumberPicker hourPicker;

    public final android.widget.NumberPicker yearPicker;

    public final android.widget.TextView footerText;

    public final android.widget.TextView headerText;

    public final android.widget.NumberPicker dayPicker;

    public DateTimePickerBinding(android.widget.LinearLayout rootView,
            android.widget.NumberPicker dayPicker, android.widget.NumberPicker hourPicker,
            android.widget.NumberPicker minutePicker, android.widget.NumberPicker monthPicker,
            android.widget.NumberPicker secondPicker, android.widget.NumberPicker yearPicker,
            android.widget.TextView headerText, android.widget.TextView footerText)
    {
        this.rootView = rootView;
        this.dayPicker = dayPicker;
        this.hourPicker = hourPicker;
        this.minutePicker = minutePicker;
        this.monthPicker = monthPicker;
        this.secondPicker = secondPicker;
        this.yearPicker = yearPicker;
        this.headerText = headerText;
        this.footerText = footerText;
    }

    public android.widget.LinearLayout getRootView()
    {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root gets no layout params from a container and is not
     * attached anywhere.
     */
    public static DateTimePickerBinding inflate(android.view.LayoutInflater inflater)
    {
        return inflate(inflater, null, false);
    }

    /**
     * The inflater is always told not to attach; the root is added by hand afterwards when asked.
     * A non-null parent still lets the inflater build layout params for the root. attachToParent
     * true with a null parent fails with NullPointerException at addView.
     */
    public static DateTimePickerBinding inflate(android.view.LayoutInflater inflater,
            android.view.ViewGroup parent, boolean attachToParent)
    {
        android.view.View root = inflater.inflate(R.layout.dialog_date_time, parent, false);
        if (attachToParent)
        {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DateTimePickerBinding bind(android.view.View rootView)
    {
        // id always holds the ID currently being looked up, so a null lookup falls through to the
        // throw with that ID. For example, if day and hour are found but pickerMinute is not, the
        // message names pickerMinute. The views are checked in the fixed order shown, and only the
        // first missing one is reported.
        int id = R.id.pickerDay;
        android.widget.NumberPicker dayPicker = (android.widget.NumberPicker) rootView.findViewById(R.id.pickerDay);
        if (dayPicker != null)
        {
            id = R.id.pickerHour;
            android.widget.NumberPicker hourPicker = (android.widget.NumberPicker) rootView.findViewById(R.id.pickerHour);
            if (hourPicker != null)
            {
                id = R.id.pickerMinute;
                android.widget.NumberPicker minutePicker = (android.widget.NumberPicker) rootView.findViewById(R.id.pickerMinute);
                if (minutePicker != null)
                {
                    id = R.id.pickerMonth;
                    android.widget.NumberPicker monthPicker = (android.widget.NumberPicker) rootView.findViewById(R.id.pickerMonth);
                    if (monthPicker != null)
                    {
                        id = R.id.pickerSecond;
                        android.widget.NumberPicker secondPicker = (android.widget.NumberPicker) rootView.findViewById(R.id.pickerSecond);
                        if (secondPicker != null)
                        {
                            id = R.id.pickerYear;
                            android.widget.NumberPicker yearPicker = (android.widget.NumberPicker) rootView.findViewById(R.id.pickerYear);
                            if (yearPicker != null)
                            {
                                id = R.id.headerText;
                                android.widget.TextView headerText = (android.widget.TextView) rootView.findViewById(R.id.headerText);
                                if (headerText != null)
                                {
                                    id = R.id.footerText;
                                    android.widget.TextView footerText = (android.widget.TextView) rootView.findViewById(R.id.footerText);
                                    if (footerText != null)
                                    {
                                        return new DateTimePickerBinding((android.widget.LinearLayout) rootView,
                                                dayPicker, hourPicker, minutePicker, monthPicker, secondPicker,
                                                yearPicker, headerText, footerText);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the numeric ID into its package:type/name text for the exception
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new java.lang.NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
