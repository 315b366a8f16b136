package app.media

/** The name that a copied or moved media file gets in its new folder. */
class MediaOptions(val name: String)
