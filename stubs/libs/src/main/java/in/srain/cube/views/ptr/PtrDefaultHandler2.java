/*
 * Stand-in for the load-more fork of Ultra-Pull-To-Refresh (in.srain.cube.views.ptr), whose
 * classes no registry serves: a PtrDefaultHandler that also loads more once the content is scrolled
 * to its bottom and pulled up.
 */
package in.srain.cube.views.ptr;

import android.view.View;

public abstract class PtrDefaultHandler2 extends PtrDefaultHandler {

    /** True when the content cannot scroll further down. */
    public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content) {
        return content != null && !content.canScrollVertically(1);
    }

    public abstract void onLoadMoreBegin(PtrFrameLayout frame);
}
