/*
 * Stand-in for the load-more fork of Ultra-Pull-To-Refresh (in.srain.cube.views.ptr), whose
 * classes no registry serves: what a PtrFrameLayout asks and tells about a pull down.
 */
package in.srain.cube.views.ptr;

import android.view.View;

public interface PtrHandler {

    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    void onRefreshBegin(PtrFrameLayout frame);
}
