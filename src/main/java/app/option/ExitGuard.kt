package app.option

/** Holds the cut screen's back press while it says so (a save in progress). */
interface ExitGuard {
    fun isActive(): Boolean
}
