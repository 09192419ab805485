/*
 * Builds the expression pages and turns bus events into calls on the view. start loads the pages
 * and then subscribes to the click and delete events that grid cells post. stop drops those
 * subscriptions. The view calls start when it is attached to its window and stop when it is
 * detached.
 */
package com.zensalio.live.ui.live.expression;

import android.support.annotation.NonNull;
import android.text.Spannable;

import com.zensalio.live.AppLike;
import com.zensalio.live.bus.RxBus;
import com.zensalio.live.bus.event.expression.ExpressionClickEvent;
import com.zensalio.live.bus.event.expression.ExpressionDeleteEvent;
import com.zensalio.live.utils.Preconditions;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ExpressionPagerPresenter implements ExpressionPagerContract.Presenter {

    @NonNull private ExpressionPagerContract.View view;
    @NonNull private CompositeDisposable disposables;

    public ExpressionPagerPresenter(@NonNull ExpressionPagerContract.View view) {
        this.view = Preconditions.checkNotNull(view);
        this.disposables = new CompositeDisposable();
        this.view.setPresenter(this);
    }

    @Override
    public void start() {
        loadExpressions();
        disposables.add(RxBus.getInstance().getFlowable(ExpressionClickEvent.class)
                .subscribe(event -> loadSmile(event.expression)));
        disposables.add(RxBus.getInstance().getFlowable(ExpressionDeleteEvent.class)
                .subscribe(event -> view.onExpressionDelete()));
    }

    @Override
    public void stop() {
        // clear disposes the subscriptions but keeps the container usable, so a later start can
        // subscribe again.
        disposables.clear();
    }

    public void loadExpressions() {
        List<String> expressions = new ArrayList<>();

        // 100 expressions, with a delete button closing each page of 40
        for(int i=1;i<=100;i++){
            expressions.add("ee_"+i);
            if(i%40==0){
                expressions.add("delete_expression");
            }
        }
        expressions.add("delete_expression");
        // The list holds 103 names: ee_1 to ee_40 with delete at index 40, ee_41 to ee_80 with
        // delete at 81, ee_81 to ee_100, and a final delete at 102. The pages get 41, 41 and 21
        // cells, and each page ends in delete.
        view.showExpressions(expressions.subList(0,41));
        view.showExpressions(expressions.subList(41,82));
        view.showExpressions(expressions.subList(82,expressions.size()));
    }

    private void loadSmile(String expression){
        try {
            Class<?> cls = Class.forName("com.zensalio.live.ui.live.expression.SmileUtils");
            // Reads the public static field of SmileUtils named after the expression, for example
            // ee_1. Its value is the key passed to getSmiledText.
            Field field = cls.getField(expression);
            String key = (String)field.get(null);
            Spannable span = SmileUtils.getSmiledText(AppLike.getContext(), key);
            this.view.showExpression(span);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
