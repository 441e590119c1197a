package store

/**
 * Marks where channel settings fetched at start-up are stored (they go to the app's prefs).
 */
object ConfigStore
