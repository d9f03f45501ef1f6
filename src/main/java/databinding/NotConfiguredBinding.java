/*
 * Holds four views of the not_configured layout that the caller found and passed in; it inflates
 * nothing and looks nothing up, so each field is exactly what the caller supplied, null included.
 */
package databinding;

import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The views of the layout not_configured.
 */
public final class NotConfiguredBinding {
    public final RelativeLayout root;
    public final TextView appVersionInfo;
    public final RelativeLayout rootLayout;
    public final TextView loginWithUsernamePasswordTextview;

    public NotConfiguredBinding(RelativeLayout root, TextView appVersionInfo, RelativeLayout rootLayout,
            TextView loginWithUsernamePasswordTextview) {
        this.root = root;
        this.appVersionInfo = appVersionInfo;
        this.rootLayout = rootLayout;
        this.loginWithUsernamePasswordTextview = loginWithUsernamePasswordTextview;
    }
}
