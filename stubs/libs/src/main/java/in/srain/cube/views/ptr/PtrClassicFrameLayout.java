/*
 * Stand-in for the load-more fork of Ultra-Pull-To-Refresh (in.srain.cube.views.ptr), whose
 * classes no registry serves: a PtrFrameLayout with a plain text header.
 */
package in.srain.cube.views.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class PtrClassicFrameLayout extends PtrFrameLayout {

    public PtrClassicFrameLayout(Context context) {
        this(context, null);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextView header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setText("下拉刷新");
        setHeaderView(header);
    }
}
