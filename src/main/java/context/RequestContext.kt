/*
 * What SuspendLambda captures and makes each ScopedRequest from.
 */
package context

class RequestContext
