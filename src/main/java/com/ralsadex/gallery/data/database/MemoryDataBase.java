/*
 * Declares an abstract Room database with a static Companion holder; the Companion has no members,
 * and its public marker constructor only delegates to the private one.
 */
package com.ralsadex.gallery.data.database;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import kotlin.jvm.internal.DefaultConstructorMarker;

@Database
public abstract class MemoryDataBase extends RoomDatabase {
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
