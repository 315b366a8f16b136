/*
 * Room entity with one row per id, holding path, contentPath and avatarBase64 strings.
 */
package com.ai.gallery.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class Face(
    @PrimaryKey val id: Long = 0L,
    val path: String = "", val contentPath: String = "", val avatarBase64: String = ""
)
