/*
 * Binds the network-help dialog layout, a LinearLayout holding two text views. inflate loads
 * R.layout.dialog_network_help, and bind finds tv_help_guide and then tv_wifi_settings, throwing
 * with the first ID that is missing.
 */
package app.databinding;

import com.selrador.inkjet.R;

public final class DualTextBinding
{
    public final android.widget.LinearLayout rootView;

    public final android.widget.TextView helpGuideText;

    public final android.widget.TextView wifiSettingsText;

    public DualTextBinding(android.widget.LinearLayout rootView, android.widget.TextView helpGuideText,
            android.widget.TextView wifiSettingsText)
    {
        this.rootView = rootView;
        this.helpGuideText = helpGuideText;
        this.wifiSettingsText = wifiSettingsText;
    }

    public android.widget.LinearLayout getRootView()
    {
        return rootView;
    }

    public static DualTextBinding inflate(android.view.LayoutInflater inflater)
    {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates unattached and adds the root itself only when attachToParent is true, which then
     * needs a non-null parent.
     */
    public static DualTextBinding inflate(android.view.LayoutInflater inflater,
            android.view.ViewGroup parent, boolean attachToParent)
    {
        android.view.View root = inflater.inflate(R.layout.dialog_network_help, parent, false);
        if (attachToParent)
        {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DualTextBinding bind(android.view.View rootView)
    {
        // id tracks the current lookup so that a null result reports that ID; if the help-guide
        // view is missing, the wifi view is never searched.
        int id = R.id.tv_help_guide;
        android.widget.TextView helpGuideText = (android.widget.TextView) rootView.findViewById(R.id.tv_help_guide);
        if (helpGuideText != null)
        {
            id = R.id.tv_wifi_settings;
            android.widget.TextView wifiSettingsText = (android.widget.TextView) rootView.findViewById(R.id.tv_wifi_settings);
            if (wifiSettingsText != null)
            {
                // The cast requires the layout's root to be a LinearLayout; any other root type
                // throws ClassCastException.
                return new DualTextBinding((android.widget.LinearLayout) rootView, helpGuideText, wifiSettingsText);
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new java.lang.NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
