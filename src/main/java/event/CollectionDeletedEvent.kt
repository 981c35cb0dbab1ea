package event

/** A collection of the user was deleted on the server; the lists that show it drop it. */
class CollectionDeletedEvent(val id: String?)
