/*
 * Open internal class with no members, the base of the SequenceBase chain.
 */
package app.sequence

internal open class SequenceBaseRoot
