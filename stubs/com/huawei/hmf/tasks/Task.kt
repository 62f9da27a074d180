// Stand-in for Huawei HMF tasks (not served), no SDK behaviour: a task here has always failed with its exception.
package com.huawei.hmf.tasks

class Task<TResult>(val exception: Exception) {
    val isSuccessful: Boolean get() = false

    fun addOnCompleteListener(listener: OnCompleteListener<TResult>): Task<TResult> {
        listener.onComplete(this)
        return this
    }
}

fun interface OnCompleteListener<TResult> {
    fun onComplete(task: Task<TResult>)
}
