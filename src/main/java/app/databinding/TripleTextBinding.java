/*
 * Binds the agreement dialog layout R.layout.dialog_agreement. inflate creates the tree, and bind
 * looks up the header, footer and tv_agreement text views in that order, then wraps them together
 * with the LinearLayout root. The first missing view aborts with a NullPointerException naming its
 * ID.
 */
package app.databinding;

import com.selrador.inkjet.R;

public final class TripleTextBinding
{
    public final android.widget.LinearLayout rootView;

    public final android.widget.TextView headerText;

    public final android.widget.TextView footerText;

    public final android.widget.TextView agreementText;

    public TripleTextBinding(android.widget.LinearLayout rootView, android.widget.TextView headerText,
            android.widget.TextView footerText, android.widget.TextView agreementText)
    {
        this.rootView = rootView;
        this.headerText = headerText;
        this.footerText = footerText;
        this.agreementText = agreementText;
    }

    public android.widget.LinearLayout getRootView()
    {
        return rootView;
    }

    public static TripleTextBinding inflate(android.view.LayoutInflater inflater)
    {
        return inflate(inflater, null, false);
    }

    /**
     * The root is inflated unattached and, when attachToParent is true, added to parent
     * afterwards; parent must then be non-null.
     */
    public static TripleTextBinding inflate(android.view.LayoutInflater inflater,
            android.view.ViewGroup parent, boolean attachToParent)
    {
        android.view.View root = inflater.inflate(R.layout.dialog_agreement, parent, false);
        if (attachToParent)
        {
            parent.addView(root);
        }
        return bind(root);
    }

    public static TripleTextBinding bind(android.view.View rootView)
    {
        // id is updated before each lookup. For example, with the header present and the footer
        // missing, id stays at R.id.footerText, so the message names footerText and tv_agreement
        // is never checked.
        int id = R.id.headerText;
        android.widget.TextView headerText = (android.widget.TextView) rootView.findViewById(R.id.headerText);
        if (headerText != null)
        {
            id = R.id.footerText;
            android.widget.TextView footerText = (android.widget.TextView) rootView.findViewById(R.id.footerText);
            if (footerText != null)
            {
                id = R.id.tv_agreement;
                android.widget.TextView agreementText = (android.widget.TextView) rootView.findViewById(R.id.tv_agreement);
                if (agreementText != null)
                {
                    // Arguments go in the order header, footer, agreement. The root cast throws
                    // ClassCastException if the layout's root is not a LinearLayout.
                    return new TripleTextBinding((android.widget.LinearLayout) rootView, headerText,
                            footerText, agreementText);
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new java.lang.NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
