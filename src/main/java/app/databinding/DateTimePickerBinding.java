package app.databinding;

/**
 * Holds six number pickers plus a header and a footer text. The constructor takes them in the
 * order year, month, day, hour, minute, second, header, footer. That differs from the field
 * declaration order, so callers must follow the parameter list.
 */
public final class DateTimePickerBinding
{
    public final android.widget.LinearLayout rootView;

    public final android.widget.NumberPicker dayPicker;

    public final android.widget.NumberPicker hourPicker;

    public final android.widget.NumberPicker minutePicker;

    public final android.widget.NumberPicker monthPicker;

    public final android.widget.NumberPicker secondPicker;

    public final android.widget.TextView footerText;

    public final android.widget.TextView headerText;

    public final android.widget.NumberPicker yearPicker;

    public DateTimePickerBinding(android.widget.LinearLayout rootView,
            android.widget.NumberPicker yearPicker, android.widget.NumberPicker monthPicker,
            android.widget.NumberPicker dayPicker, android.widget.NumberPicker hourPicker,
            android.widget.NumberPicker minutePicker, android.widget.NumberPicker secondPicker,
            android.widget.TextView headerText, android.widget.TextView footerText)
    {
        this.rootView = rootView;
        this.yearPicker = yearPicker;
        this.monthPicker = monthPicker;
        this.dayPicker = dayPicker;
        this.hourPicker = hourPicker;
        this.minutePicker = minutePicker;
        this.secondPicker = secondPicker;
        this.headerText = headerText;
        this.footerText = footerText;
    }

    public android.widget.LinearLayout getRootView()
    {
        return rootView;
    }

    public static DateTimePickerBinding inflate(android.view.LayoutInflater inflater)
    {
        return inflate(inflater, null, false);
    }

    public static DateTimePickerBinding inflate(android.view.LayoutInflater inflater,
            android.view.ViewGroup parent, boolean attachToParent)
    {
        // Inflated without attaching so bind receives the layout root itself. Attaching to a null
        // parent throws at addView.
        android.view.View root = inflater.inflate(2131492941, parent, false);
        if (attachToParent)
        {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DateTimePickerBinding bind(android.view.View rootView)
    {
        // Each lookup runs only if the previous one succeeded. id is updated before each, so the
        // exception names the first view not found.
        int id = 2131296620;
        android.widget.NumberPicker yearPicker = (android.widget.NumberPicker) rootView.findViewById(2131296620);
        if (yearPicker != null)
        {
            id = 2131296622;
            android.widget.NumberPicker monthPicker = (android.widget.NumberPicker) rootView.findViewById(2131296622);
            if (monthPicker != null)
            {
                id = 2131296623;
                android.widget.NumberPicker dayPicker = (android.widget.NumberPicker) rootView.findViewById(2131296623);
                if (dayPicker != null)
                {
                    id = 2131296624;
                    android.widget.NumberPicker hourPicker = (android.widget.NumberPicker) rootView.findViewById(2131296624);
                    if (hourPicker != null)
                    {
                        id = 2131296625;
                        android.widget.NumberPicker minutePicker = (android.widget.NumberPicker) rootView.findViewById(2131296625);
                        if (minutePicker != null)
                        {
                            id = 2131296626;
                            android.widget.NumberPicker secondPicker = (android.widget.NumberPicker) rootView.findViewById(2131296626);
                            if (secondPicker != null)
                            {
                                // The header and footer ids are the same ones TripleTextBinding
                                // uses for its first and second text.
                                id = 2131296793;
                                android.widget.TextView headerText = (android.widget.TextView) rootView.findViewById(2131296793);
                                if (headerText != null)
                                {
                                    id = 2131296798;
                                    android.widget.TextView footerText = (android.widget.TextView) rootView.findViewById(2131296798);
                                    if (footerText != null)
                                    {
                                        // The root view must be a LinearLayout or this cast fails.
                                        return new DateTimePickerBinding((android.widget.LinearLayout) rootView,
                                                yearPicker, monthPicker, dayPicker, hourPicker, minutePicker,
                                                secondPicker, headerText, footerText);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new java.lang.NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
