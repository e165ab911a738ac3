/*
 * Runs a SuspendBlock as a hand-built coroutine state machine, handing it a ScopedRequest made
 * from the captured RequestContext. invoke starts a fresh copy bound to the caller's continuation,
 * and label records progress so a resume after suspension finishes instead of rerunning the block.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")
package app.coroutine

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.ContinuationImpl
import context.RequestContext
import scope.RequestScope
import block.SuspendBlock
import request.ScopedRequest

class SuspendLambda(
    val block: SuspendBlock,
    val requestContext: RequestContext,
    completion: Continuation<Any?>
) : ContinuationImpl(completion), Function2<RequestScope, Continuation<Any?>, Any?> {
    var label = 0

    override fun invoke(p1: RequestScope, p2: Continuation<Any?>): Any? {
        // create ignores p1, so the scope never reaches the block.
        return (create(p1, p2) as SuspendLambda).invokeSuspend(kotlin.Result.success(Unit))
    }

    @Suppress("UNCHECKED_CAST")
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> =
        SuspendLambda(block, requestContext, completion as Continuation<Any?>)

    // label 0: start the block; label 1: resumed after the block suspended
    override fun invokeSuspend(result: kotlin.Result<Any?>): Any? {
        when (label) {
            0 -> {
                result.getOrThrow()
                val req = ScopedRequest(requestContext)
                // Set before calling the block so that a later resume lands in branch 1.
                label = 1
                if (block(req, this) == COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
            }
            // Rethrows any failure the block resumed with; otherwise its value is dropped and Unit
            // returned.
            1 -> result.getOrThrow()
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        return Unit
    }
}
