/*
 * The receiver a caller hands to SuspendLambda.
 */
package scope

interface RequestScope
