/*
 * The request a SuspendBlock is handed.
 */
package request

import context.RequestContext

class ScopedRequest(val context: RequestContext)
