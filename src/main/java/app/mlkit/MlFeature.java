package app.mlkit;

import androidx.annotation.RecentlyNonNull;

/**
 * Represents a machine-learning feature.
 */
public enum MlFeature {
    /**
     * Detect faces in the given image
     */
    @RecentlyNonNull FACE_DETECTION,

    /**
     * Generating replies to conversational messages
     */
    @RecentlyNonNull SMART_REPLY,

    /**
     * Translation
     */
    @RecentlyNonNull TRANSLATE,

    /**
     * Recognizing entities in snippets of text
     */
    @RecentlyNonNull ENTITY_EXTRACTION
}
