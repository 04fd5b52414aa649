/*
 * Steps form a chain keyed by result code. execute runs a step's executeImpl, and the step
 * registered for the reported code then runs with the same input and callbacks. A code with no
 * registered step ends the chain at the final callback, and ExecuteCallback hears each step start
 * and complete.
 */
package com.norrerix.uqbike.step

import com.norrerix.uqbike.functions.Cancellable

abstract class Step<T>{
    private val nextSteps = mutableMapOf<Int, ()->Step<T>>()
    protected var focusStop=false

    fun execute(t: T, executeCallback: ExecuteCallback<T>?=null , callback: (t:T, code: Int, message: String?)->Unit):Cancellable {
        var nextStepCancellable:Cancellable?=null
        executeCallback?.onExecute(this)
        val cancellable = executeImpl(t){ resultCode, message ->
                executeCallback?.onComplete(this)
            nextStepCancellable = onResult(resultCode, message, t, callback, executeCallback)
        }
        // Cancels this step and, once a result has started the next step, that chain too; `or`
        // evaluates both sides so neither cancel is skipped.
        return object : Cancellable {
            override fun cancel(): Boolean {
                return cancellable.cancel() or (nextStepCancellable?.cancel()?:false)
            }
        }
    }

    fun putNextStep(resultCode: Int, step: Step<T>): Step<T> {
        nextSteps[resultCode] = {
            step
        }
        return this
    }
    /**
     * The factory is invoked each time the code arrives, while the instance overload reuses one
     * step. A repeated code replaces the earlier entry.
     */
    fun putNextStep(resultCode: Int, step: ()->Step<T>): Step<T> {
        nextSteps[resultCode] = step
        return this
    }

    private fun onResult(
        resultCode: Int,
        message: String?,
        t:T,
        callback: (t:T,code: Int,message:String?) -> Unit,
        executeCallback: ExecuteCallback<T>? = null
    ):Cancellable? {
        return nextSteps[resultCode]?.let {
            // With focusStop set, let yields null, so the elvis branch ends the chain and hands
            // this code to the final callback.
            if(!focusStop) {
                it().execute(t,executeCallback, callback)
            }else{
                null
            }
        }?:run {
            callback(t,resultCode, message)
            null
        }
    }

    protected abstract fun executeImpl(t: T, callback: (resultCode: Int, message: String?) -> Unit):Cancellable

    interface ExecuteCallback<T>{
        fun onExecute(step: Step<T>)
        fun onComplete(step: Step<T>)
    }
}
