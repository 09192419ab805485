/*
 * Shows one page of expressions as a seven-column grid. setExpressions replaces the grid's adapter
 * with one built from the given names.
 */
package com.zensalio.live.ui.live.expression;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zensalio.live.R;

import java.util.List;

public class ExpressionView extends LinearLayout {
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    public ExpressionView(Context context) {
        super(context);
    }

    public ExpressionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpressionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setExpressions(List<String> expressions) {
        ExpressionAdapter adapter = new ExpressionAdapter(expressions);
        // onFinishInflate must already have bound recyclerView, which inflating through
        // View.inflate ensures.
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
        // Seven columns means a page of 41 cells fills 6 rows, with 6 cells in the last row. A
        // page of 21 cells fills exactly 3 rows.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 7);
        recyclerView.setLayoutManager(gridLayoutManager);
    }
}
