/*
 * Applies one fixed pair of schedulers to any RxJava 3 stream through compose. Each apply override
 * subscribes the upstream on the first scheduler and delivers results on the second. Subclasses
 * choose the pair through the protected constructor. One instance serves Observable, Single,
 * Maybe, Flowable and Completable of the same element type T, and the Completable form ignores T.
 */
package com.obdevel.baselib.rx.scheduler

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableSource
import io.reactivex.rxjava3.core.CompletableTransformer
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.FlowableTransformer
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.MaybeSource
import io.reactivex.rxjava3.core.MaybeTransformer
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.core.ObservableTransformer
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.core.SingleTransformer
import org.reactivestreams.Publisher

abstract class BaseScheduler<T : Any> protected constructor(
        // 控制上游事件执行的线程
        private val subscribeOnScheduler: Scheduler,
        // 控制下游事件执行的线程
        private val observeOnScheduler: Scheduler
) : ObservableTransformer<T, T>, SingleTransformer<T, T>, MaybeTransformer<T, T>, CompletableTransformer, FlowableTransformer<T, T> {

    /**
     * observeOn comes last, so operators chained after compose also run on observeOnScheduler. If
     * the upstream already calls subscribeOn nearer its source, that earlier call decides where
     * subscription work runs, and this one has no effect on it.
     */
    override fun apply(upstream: Completable): CompletableSource {

        return upstream.subscribeOn(subscribeOnScheduler)
                .observeOn(observeOnScheduler)
    }

    override fun apply(upstream: Flowable<T>): Publisher<T> {

        return upstream.subscribeOn(subscribeOnScheduler)
                .observeOn(observeOnScheduler)
    }

    override fun apply(upstream: Maybe<T>): MaybeSource<T> {

        return upstream.subscribeOn(subscribeOnScheduler)
                .observeOn(observeOnScheduler)
    }

    override fun apply(upstream: Observable<T>): ObservableSource<T> {

        return upstream.subscribeOn(subscribeOnScheduler)
                .observeOn(observeOnScheduler)
    }

    override fun apply(upstream: Single<T>): SingleSource<T> {

        return upstream.subscribeOn(subscribeOnScheduler)
                .observeOn(observeOnScheduler)
    }

}
