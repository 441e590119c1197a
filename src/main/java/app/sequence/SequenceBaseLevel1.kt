/*
 * Empty open class that adds one inheritance level below SequenceBaseRoot.
 */
package app.sequence

internal open class SequenceBaseLevel1 : SequenceBaseRoot()
