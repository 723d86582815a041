package app.databinding;

/**
 * View holder for a layout with two required text views, looked up once when bound.
 */
public final class DualTextBinding
{
    public final android.widget.LinearLayout rootView;

    public final android.widget.TextView firstText;

    public final android.widget.TextView secondText;

    public DualTextBinding(android.widget.LinearLayout rootView, android.widget.TextView firstText,
            android.widget.TextView secondText)
    {
        this.rootView = rootView;
        this.firstText = firstText;
        this.secondText = secondText;
    }

    public android.widget.LinearLayout getRootView()
    {
        return rootView;
    }

    /**
     * Inflates detached, with no parent to supply layout parameters.
     */
    public static DualTextBinding inflate(android.view.LayoutInflater inflater)
    {
        return inflate(inflater, null, false);
    }

    public static DualTextBinding inflate(android.view.LayoutInflater inflater,
            android.view.ViewGroup parent, boolean attachToParent)
    {
        // The inflater never attaches, so the returned view is always the layout root that bind
        // expects. Attaching is done below instead. A null parent with attachToParent true fails
        // at addView.
        android.view.View root = inflater.inflate(2131492937, parent, false);
        if (attachToParent)
        {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DualTextBinding bind(android.view.View rootView)
    {
        // id always holds the lookup in progress, so the exception names the first missing view.
        int id = 2131296807;
        android.widget.TextView firstText = (android.widget.TextView) rootView.findViewById(2131296807);
        if (firstText != null)
        {
            id = 2131296853;
            android.widget.TextView secondText = (android.widget.TextView) rootView.findViewById(2131296853);
            if (secondText != null)
            {
                // The root must be a LinearLayout or this cast throws.
                return new DualTextBinding((android.widget.LinearLayout) rootView, firstText, secondText);
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new java.lang.NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
