package errors

/** The folder that the user picked is none or not the one asked for. */
class SelectionException(message: String) : Exception(message)
