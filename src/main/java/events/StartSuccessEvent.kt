/*
 * Holds no state, so any instance signals the same thing.
 */
package events

class StartSuccessEvent
