package com.ralsadex.gallery.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.ralsadex.gallery.db.table.FensaBex;

/**
 * Room database holding only the FensaBex table at schema version 2.
 */
@Database(
        entities = {FensaBex.class},
        version = 2
)

public abstract class CommonDatabase extends RoomDatabase {

    public static final Companion companion = new Companion();

    public static final class Companion {
        private Companion() {

        }
    }
}
