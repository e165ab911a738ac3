/*
 * The request handed to a SuspendBlock, made from the RequestContext that SuspendLambda captured.
 */
package request

import context.RequestContext

class ScopedRequest(val context: RequestContext)
