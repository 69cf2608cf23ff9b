@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.jvm.internal.BaseContinuationImpl
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.coroutines.jvm.internal.RestrictedContinuationImpl
import kotlin.coroutines.jvm.internal.probeCoroutineCreated

/**
 * Creates an unintercepted coroutine from a suspending lambda with receiver [R] and result type [T].
 * A new, fresh instance of the computation is created every time this function is invoked.
 *
 * To start executing the created coroutine, invoke `resume(Unit)` on the returned [Continuation] instance.
 * The [completion] continuation is invoked when the coroutine completes with a result or an exception.
 *
 * Lambdas that are not compiled suspend lambdas are wrapped in a state machine that invokes them once.
 */
fun <R, T> (suspend R.() -> T).createCoroutine(
    receiver: R,
    completion: Continuation<T>
): Continuation<Unit> {
    // Lets debug probes register the coroutine; the continuation it returns is the one that gets
    // completed.
    val probeCompletion = probeCoroutineCreated(completion)
    // Compiled suspend lambdas are already state machines and build a fresh instance through
    // create.
    if (this is BaseContinuationImpl) {
        return create(receiver, probeCompletion)
    }
    val context = probeCompletion.context
    // An empty context has no interceptor, so the restricted variant suffices; otherwise
    // ContinuationImpl keeps the context for interception.
    val continuation: Continuation<Any?> = if (context === EmptyCoroutineContext) {
        object : RestrictedContinuationImpl(probeCompletion as Continuation<Any?>) {
            private var label = 0

            override fun invokeSuspend(result: Result<Any?>): Any? =
                when (label) {
                    0 -> {
                        // The label advances before the lambda runs, so a resume after it suspends
                        // goes to branch 1 instead of rerunning it.
                        label = 1
                        // A failure passed to the first resume is rethrown before the lambda is
                        // invoked.
                        result.getOrThrow()
                        (this@createCoroutine as Function2<R, Continuation<T>, Any?>)
                            .invoke(receiver, this as Continuation<T>)
                    }
                    1 -> {
                        // This resume carries the lambda's own result; any later resume throws.
                        label = 2
                        result.getOrThrow()
                    }
                    else -> error("This coroutine had already completed")
                }
        }
    } else {
        object : ContinuationImpl(probeCompletion as Continuation<Any?>, context) {
            private var label = 0

            override fun invokeSuspend(result: Result<Any?>): Any? =
                when (label) {
                    0 -> {
                        label = 1
                        result.getOrThrow()
                        (this@createCoroutine as Function2<R, Continuation<T>, Any?>)
                            .invoke(receiver, this as Continuation<T>)
                    }
                    1 -> {
                        label = 2
                        result.getOrThrow()
                    }
                    else -> error("This coroutine had already completed")
                }
        }
    }
    return continuation as Continuation<Unit>
}

/**
 * Only ContinuationImpl can be intercepted; other continuations are returned unchanged.
 */
val <T> Continuation<T>.intercepted: Continuation<T>
    get() = ((this as? ContinuationImpl)?.intercepted() ?: this) as Continuation<T>
