/*
 * A process-wide event bus: a lazily built holder singleton around a serialized PublishProcessor,
 * so several threads may post. getFlowable filters by class, subclasses included, and delivers
 * only events posted after subscribing.
 */
package com.zensalio.live.bus;

import io.reactivex.Flowable;
import io.reactivex.processors.FlowableProcessor;
import io.reactivex.processors.PublishProcessor;

public class RxBus {
    private final FlowableProcessor<Object> subject;

    private RxBus(){
        subject = PublishProcessor.create().toSerialized();
    }

    public static RxBus getInstance(){
        return Holder.INSTANCE;
    }

    private static class Holder{
        private static final RxBus INSTANCE = new RxBus();
    }

    public <T>Flowable<T> getFlowable(Class<T> eventTy){
        return subject.ofType(eventTy);
    }

    public void post(Object object){
        subject.onNext(object);
    }
}
