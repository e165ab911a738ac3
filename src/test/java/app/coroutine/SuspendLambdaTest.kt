/*
 * Tests SuspendLambda both as a plain call and through the standard coroutine starters. Each test
 * builds it from a block that counts runs, checks the request carries ctx and keeps its
 * continuation for later resuming; done stores each completion in got.
 */
package app.coroutine

import context.RequestContext
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.createCoroutine
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.startCoroutine
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import scope.RequestScope

class SuspendLambdaTest {
    val ctx = RequestContext()
    val scope = object : RequestScope {}
    val e = Exception()
    var got: Result<Any?>? = null
    /**
     * Each completion overwrites got, so assertions read only the latest result.
     */
    val done = Continuation<Any?>(EmptyCoroutineContext) { got = it }
    var runs = 0
    lateinit var kept: Continuation<Any?>

    /**
     * The block's own return value is passed through; COROUTINE_SUSPENDED makes the call report
     * suspension.
     */
    fun lambda(value: Any?) =
        SuspendLambda({ req, c -> runs++; assertSame(ctx, req.context); kept = c; value }, ctx, done)

    /**
     * The cast lets the startCoroutine and createCoroutine extensions accept it.
     */
    fun started() = lambda(1) as suspend RequestScope.() -> Unit

    @Test fun invokeRunsBlockOnceAndReturnsUnit() {
        assertEquals(Unit, lambda("dropped")(scope, done))
        assertEquals(1, runs)
    }

    @Test fun resumeFinishesWithoutRerunningBlock() {
        val l = lambda(COROUTINE_SUSPENDED)
        assertSame(COROUTINE_SUSPENDED, l(scope, done))
        // Completion is Unit, not "value", and the block is not rerun.
        kept.resume("value")
        assertEquals(Result.success(Unit), got)
        // A second call reruns the block, giving two runs.
        l(scope, done)
        kept.resumeWithException(e)
        assertSame(e, got!!.exceptionOrNull())
        assertEquals(2, runs)
    }

    @Test fun startCoroutineRunsBlockAndCompletes() {
        started().startCoroutine(scope, done)
        assertEquals(Result.success(Unit), got)
        assertEquals(1, runs)
    }

    @Test fun failedStartOrUnknownLabelSkipsBlock() {
        // A failure sent to an unstarted coroutine reaches done without running the block.
        started().createCoroutine(scope, done).resumeWithException(e)
        assertSame(e, got!!.exceptionOrNull())
        // With label 2, resume completes with IllegalStateException instead of running the block.
        lambda(1).apply { label = 2 }.resume(Unit)
        assertTrue(got!!.exceptionOrNull() is IllegalStateException)
        assertEquals(0, runs)
    }
}
