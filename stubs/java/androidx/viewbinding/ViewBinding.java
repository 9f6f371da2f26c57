// Stand-in for androidx.viewbinding.ViewBinding (androidx.databinding:viewbinding, served only as an AAR):
// the one method the generated *Binding classes implement.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
