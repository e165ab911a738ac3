/*
 * A suspend block in its continuation-passing shape: it takes the request and the continuation,
 * and returns its value or COROUTINE_SUSPENDED.
 */
package block

import kotlin.coroutines.Continuation
import request.ScopedRequest

typealias SuspendBlock = (ScopedRequest, Continuation<Any?>) -> Any?
