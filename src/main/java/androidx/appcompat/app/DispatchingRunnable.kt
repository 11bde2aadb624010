/*
 * Packs one of many small deferred actions into a single Runnable: kind selects the action, and
 * arg1 and arg2 carry its two inputs, which are cast to the needed types only when run executes.
 * The three-argument constructor accepts any kind, while the ResultFuture constructor always sets
 * kind 2. The instance holds no other state, so a caller must pair kind with arguments of the
 * matching types or run fails with ClassCastException. Kinds 0 to 14 each have their own branch,
 * and every other value falls to the job-finishing branch.
 */
package androidx.appcompat.app

import android.app.job.JobParameters
import android.app.job.JobService
import android.graphics.Typeface
import android.util.Log
import android.util.LongSparseArray
import android.view.View

import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedDispatcher
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewResponseDispatcher
import androidx.fragment.app.strictmode.Violation
import androidx.lifecycle.ObservableLifecycle
import androidx.work.impl.utils.SerialExecutorImpl

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.android.material.button.MaterialButton
import com.google.common.util.concurrent.FutureResults
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.ResultFuture
import com.google.firebase.appcheck.AppCheckTokenResult
import com.google.firebase.database.android.AndroidAppCheckTokenProvider
import com.google.firebase.database.android.AndroidAuthTokenProvider
import com.google.firebase.database.core.TokenProvider
import com.google.firebase.internal.InternalTokenResult
import com.dornevan.shizuku.ShizukuShell
import com.dornevan.shizuku.ShizukuStreamGobbler

import d2.LifecycleBinder

import e1.ResponseTarget

import e7.TaskResult

import g3.ViewTagHolder

import java.util.concurrent.ExecutionException
import java.util.concurrent.Future

class DispatchingRunnable : Runnable {
    /**
     * Selects the branch of run; any value outside 0 to 14 takes the else branch.
     */
    val kind: Int
    val arg1: Any?
    val arg2: Any?

    constructor(kind: Int, arg1: Any?, arg2: Any?) {
        this.kind = kind
        this.arg1 = arg1
        this.arg2 = arg2
    }

    /**
     * The Int parameter is not read; it only makes this signature differ from the general
     * constructor.
     */
    constructor(arg1: ResultFuture, arg2: ListenableFuture<*>, unused: Int) {
        this.kind = 2
        this.arg1 = arg1
        this.arg2 = arg2
    }

    override fun run() {
        when (kind) {
            0 -> {
                val state: SerialExecutorImpl = arg1 as SerialExecutorImpl
                val task: Runnable = arg2 as Runnable
                // scheduleNext runs in finally so the serial executor moves on to its next task
                // even when this task throws.
                try {
                    task.run()
                } finally {
                    state.scheduleNext()
                }
            }
            1 -> {
                MaterialButton.runAction(arg1 as MaterialButton, arg2 as Runnable)
            }
            2 -> {
                val future = arg1 as ResultFuture
                val serviceFuture: Future<*> = arg2 as ListenableFuture<*>
                try {
                    // A cancelled source future drops the input reference and then cancels the
                    // result future without interrupting it; otherwise the source's finished value
                    // is copied over.
                    if (serviceFuture.isCancelled()) {
                        future.inputFuture = null
                        future.cancel(false)
                    } else {
                        try {
                            future.set(FutureResults.getDone(serviceFuture))
                        } catch (e: ExecutionException) {
                            future.setException(e.cause)
                        } catch (e: Throwable) {
                            future.setException(e)
                        }
                    }
                } finally {
                    future.set(null)
                }
            }
            3 -> {
                (arg1 as ResultFuture).set(arg2 as TaskResult?)
            }
            4 -> {
                AndroidAppCheckTokenProvider.notifyTokenChange(arg1 as TokenProvider.TokenChangeListener, arg2 as AppCheckTokenResult)
            }
            5 -> {
                AndroidAuthTokenProvider.notifyTokenChange(arg1 as TokenProvider.TokenChangeListener, arg2 as InternalTokenResult)
            }
            6 -> {
                ShizukuShell.runCommandArgs(arg1 as Array<String>, arg2 as ShizukuShell.OnProcessCompleteListener)
            }
            7 -> {
                ShizukuShell.runCommandString(arg1 as String, arg2 as ShizukuShell.OnProcessCompleteListener)
            }
            8 -> {
                ShizukuStreamGobbler.notifyCallbacks(arg1 as ShizukuStreamGobbler, arg2 as String)
            }
            9 -> {
                val binder = arg1 as LifecycleBinder
                val lifecycle = arg2 as ObservableLifecycle
                // A binder that is already closed is not attached, so it never observes the
                // lifecycle.
                if (!binder.closed) {
                    binder.lifecycle = lifecycle
                    lifecycle.addObserver(binder)
                }
            }
            10 -> {
                ViewResponseDispatcher.dispatchResponses(arg1 as ResponseTarget, arg2 as LongSparseArray<*>)
            }
            11 -> {
                (arg1 as ComponentActivity).addObserverForBackInvoker(arg2 as OnBackPressedDispatcher)
            }
            12 -> {
                val tagHolder = arg1 as ViewTagHolder
                val views = arg2 as Array<View>
                // A tag id of -1 turns that step off. Timestamps are written before clearing, so
                // if both ids are equal, say 7 and 7, each view ends with a null tag under id 7.
                if (tagHolder.timestampTagId != -1) {
                    for (view in views) {
                        view.setTag(tagHolder.timestampTagId, System.nanoTime())
                    }
                }
                if (tagHolder.clearTagId != -1) {
                    for (view in views) {
                        view.setTag(tagHolder.clearTagId, null)
                    }
                }
            }
            13 -> {
                (arg1 as ResourcesCompat.FontCallback).onFontRetrieved(arg2 as Typeface?)
            }
            14 -> {
                val fragmentName = arg1 as String?
                val violation = arg2 as Violation
                // The violation is logged and then thrown, so whichever thread runs this Runnable
                // ends with that exception.
                Log.e("FragmentStrictMode", "Policy violation with PENALTY_DEATH in $fragmentName", violation)
                throw violation
            }
            else -> {
                val service: JobService = arg1 as JobInfoSchedulerService
                val parameters = arg2 as JobParameters
                // Passing false tells the JobService that the job does not need rescheduling.
                service.jobFinished(parameters, false)
            }
        }
    }
}
