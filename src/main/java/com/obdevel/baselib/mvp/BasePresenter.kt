/*
 * Base presenter that binds one view and a model built by createModel. attachView registers the
 * presenter and, if possible, the model as lifecycle observers of the view, and it also joins the
 * default EventBus when useEventBus returns true. detachView reverses this: it tells the model to
 * detach and disposes the presenter's own subscriptions. ON_DESTROY only removes the presenter as
 * an observer.
 */
package com.obdevel.baselib.mvp

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import org.greenrobot.eventbus.EventBus

abstract class BasePresenter<V : BaseContract.View, M : BaseContract.Model> : LifecycleObserver,
    BaseContract.Presenter<V> {
    protected var mView: V? = null
    protected var mModel: M? = null
    private var mCompositeDisposable: CompositeDisposable? = null

    private val isViewAttached: Boolean
        get() = mView != null

    /**
     * Throws MvpViewNotAttachedException when mView is null, meaning before attachView or after
     * detachView.
     */
    open fun checkViewAttached() {
        if(!isViewAttached){
            throw MvpViewNotAttachedException()
        }
    }

    override fun attachView(v: V) {
        mView = v
        // A new model is built on every attach, replacing any previous one without detaching it.
        mModel = createModel()
        if (v is LifecycleOwner) {
            val owner = v as LifecycleOwner
            owner.lifecycle.addObserver(this)
            // The model is observed only when it also implements LifecycleObserver, as BaseModel
            // does.
            if (null != mModel && mModel is LifecycleObserver) {
                owner.lifecycle.addObserver(mModel as LifecycleObserver)
            }
        }
        if(useEventBus()){
            EventBus.getDefault().register(this)
        }
    }

    override fun detachView() {
        // useEventBus is read again here, so it must return the same value as at attach for
        // register and unregister to pair up.
        if(useEventBus()){
            EventBus.getDefault().unregister(this)
        }
        // The model is told to detach before its reference is cleared, so its own subscriptions
        // are disposed too.
        mModel?.onDetach()
        mCompositeDisposable?.clear()
        mModel = null
        mView = null
        mCompositeDisposable = null
    }

    protected abstract fun createModel(): M
    open fun useEventBus():Boolean{return false}
    open fun addDisposable(disposable: Disposable?){
        if (null == mCompositeDisposable) {
            mCompositeDisposable = CompositeDisposable()
        }
        if (disposable != null) {
            mCompositeDisposable?.add(disposable)
        }
    }
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy(owner: LifecycleOwner) {
        owner.lifecycle.removeObserver(this)
    }

    private class MvpViewNotAttachedException :RuntimeException(
        "Please call IPresenter.attachView(BaseContract.View) " + "before requesting data to the IPresenter"
    )
}
