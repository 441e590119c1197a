/*
 * Empty open class that adds one inheritance level below SequenceBaseLevel1.
 */
package app.sequence

internal open class SequenceBaseLevel2 : SequenceBaseLevel1()
