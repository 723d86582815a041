package app.databinding;

/**
 * View holder for a layout with three required text views, looked up once when bound.
 */
public final class TripleTextBinding
{
    public final android.widget.LinearLayout rootView;

    public final android.widget.TextView firstText;

    public final android.widget.TextView secondText;

    public final android.widget.TextView thirdText;

    public TripleTextBinding(android.widget.LinearLayout rootView, android.widget.TextView firstText,
            android.widget.TextView secondText, android.widget.TextView thirdText)
    {
        this.rootView = rootView;
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = thirdText;
    }

    public android.widget.LinearLayout getRootView()
    {
        return rootView;
    }

    public static TripleTextBinding inflate(android.view.LayoutInflater inflater)
    {
        return inflate(inflater, null, false);
    }

    public static TripleTextBinding inflate(android.view.LayoutInflater inflater,
            android.view.ViewGroup parent, boolean attachToParent)
    {
        // Attaching is never left to the inflater, because with attachment on it returns the
        // parent, not the layout root. A null parent with attachToParent true fails at addView.
        android.view.View root = inflater.inflate(2131492938, parent, false);
        if (attachToParent)
        {
            parent.addView(root);
        }
        return bind(root);
    }

    public static TripleTextBinding bind(android.view.View rootView)
    {
        // Lookups run in field order and stop at the first one missing. id names that view in the
        // exception.
        int id = 2131296793;
        android.widget.TextView firstText = (android.widget.TextView) rootView.findViewById(2131296793);
        if (firstText != null)
        {
            id = 2131296798;
            android.widget.TextView secondText = (android.widget.TextView) rootView.findViewById(2131296798);
            if (secondText != null)
            {
                id = 2131296847;
                android.widget.TextView thirdText = (android.widget.TextView) rootView.findViewById(2131296847);
                if (thirdText != null)
                {
                    // The root must be a LinearLayout or this cast throws ClassCastException.
                    return new TripleTextBinding((android.widget.LinearLayout) rootView, firstText,
                            secondText, thirdText);
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new java.lang.NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
