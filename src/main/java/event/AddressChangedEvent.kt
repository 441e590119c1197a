package event

/**
 * Posted when the user's addresses (or the dolls that need one) changed.
 */
class AddressChangedEvent
