/*
 * A fieldless marker type; receivers tell it from other events only by class.
 */
package events

class GetDollEvent
