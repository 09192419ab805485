/*
 * Hosts the expression pages in a ViewPager and relays choices to the listeners. Inflation creates
 * the pager adapter. Attaching to a window starts the presenter, which adds one grid page per
 * showExpressions call, and detaching stops it. Chosen expressions arrive as spannables for the
 * click listener, and delete requests go to the delete listener.
 */
package com.zensalio.live.ui.live.expression;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zensalio.live.R;
import com.zensalio.live.utils.Preconditions;

import java.util.List;

public class ExpressionPagerView extends LinearLayout implements ExpressionPagerContract.View {

    @BindView(R.id.view_pager) ViewPager viewPager;

    private ExpressionPagerContract.Presenter presenter;
    private ExpressionPagerContract.View.OnExpressionClickListener clickListener;
    private ExpressionPagerContract.View.OnExpressionDeleteListener deleteListener;

    private ExpressionPagerAdapter adapter;

    public ExpressionPagerView(Context context) {
        super(context);
    }

    public ExpressionPagerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpressionPagerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onExpressionDelete() {
        // Listeners are optional; when none is set, the event is dropped.
        if(deleteListener!=null)deleteListener.onExpressionDelete();
    }

    @Override
    public void showExpression(Spannable span) {
        if(clickListener!=null)clickListener.onExpressionClick(span);
    }

    @Override
    public void showExpressions(List<String> expressions) {
        // Each call adds one page, so the presenter's three calls yield three pages. The inflated
        // layout's root must be an ExpressionView.
        ExpressionView expressionView = (ExpressionView) View.inflate(getContext(), R.layout.view_chat_expression, null);
        expressionView.setExpressions(expressions);
        adapter.addExpressionView(expressionView);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Outside edit mode the presenter must already be set here. In the layout editor no
        // presenter is stored, so start is skipped.
        if (!isInEditMode()) presenter.start();

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (!isInEditMode()) presenter.stop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
        // Created here so that it exists before the view is attached and the presenter starts
        // adding pages.
        adapter = new ExpressionPagerAdapter();
        viewPager.setAdapter(adapter);
    }

    public void setOnExpressionClick(ExpressionPagerContract.View.OnExpressionClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setOnExpressionDelete(ExpressionPagerContract.View.OnExpressionDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    @Override
    public void setPresenter(ExpressionPagerContract.Presenter presenter) {
        // In edit mode the presenter is not stored, which matches the skipped start and stop
        // calls.
        if (!isInEditMode()){
            this.presenter = Preconditions.checkNotNull(presenter);
        }
    }
}
