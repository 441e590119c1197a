package event

/**
 * The address picked from the address list; the shipping screen takes it.
 */
class PersonAddress(
    val consigneeName: String,
    val isDefault: String,
    val fullAddress: String,
    val id: Int,
    val contactNO: String
)
