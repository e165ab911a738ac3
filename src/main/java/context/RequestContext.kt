/*
 * The value a caller hands to SuspendLambda, which captures it and makes each ScopedRequest from it.
 */
package context

class RequestContext
