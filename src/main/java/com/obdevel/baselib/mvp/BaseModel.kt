/*
 * Base model that gathers Rx subscriptions in a CompositeDisposable created on first use, and owns
 * a RetrofitFactoryImp. onDetach disposes the subscriptions and drops both references, so
 * retrofitFactory is null afterwards, while a later addDisposable starts a fresh container.
 */
package com.obdevel.baselib.mvp

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.obdevel.baselib.factory.RetrofitFactoryImp
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable

abstract class BaseModel : BaseContract.Model, LifecycleObserver {
    private var mCompositeDisposable: CompositeDisposable? = null
    protected var retrofitFactory: RetrofitFactoryImp? = RetrofitFactoryImp()



    override fun addDisposable(disposable: Disposable?) {
        // A null disposable is ignored, but the container is still created.
        if (null == mCompositeDisposable) {
            mCompositeDisposable = CompositeDisposable()
        }
        if (disposable != null) {
            mCompositeDisposable?.add(disposable)
        }
    }

    override fun onDetach() {
        unDispose()
    }

    /**
     * On destroy the model only stops observing; nothing is disposed until onDetach runs.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    internal fun onDestroy(owner: LifecycleOwner) {
        owner.lifecycle.removeObserver(this)
    }

    private fun unDispose() {
        mCompositeDisposable?.clear()
        mCompositeDisposable = null
        retrofitFactory?.let {
            retrofitFactory = null
        }
    }
}
