/*
 * The receiver of a suspend RequestScope.() -> Unit lambda; the caller hands one to invoke.
 */
package scope

interface RequestScope
