// Stand-in for androidx.viewbinding, which no registry serves: the one member that
// powerspinner's generated binding classes call.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
