package event

/**
 * Posted when an invitation code was bound.
 */
class InvitationSuccessEvent
