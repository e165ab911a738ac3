/*
 * A suspend block in continuation-passing shape.
 */
package block

import kotlin.coroutines.Continuation
import request.ScopedRequest

typealias SuspendBlock = (ScopedRequest, Continuation<Any?>) -> Any?
