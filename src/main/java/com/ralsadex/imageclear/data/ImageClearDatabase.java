/*
 * Declares a Room database with one entity at schema version 9 and hands out a single shared
 * instance. getDatabase uses double-checked locking on the Companion object. The first caller
 * builds "PhotoClean.db" from the AppContextHolder context, with one HandlerExecutor running both
 * queries and transactions. Destructive fallback means a version change without migrations drops
 * and recreates the table.
 */
package com.ralsadex.imageclear.data;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.res.AppContextHolder;

import imageclear.data.ImageClearDao;
import imageclear.data.ImageClearItem;

import gallery.clean.HandlerExecutor;

@Database(
        entities = ImageClearItem.class,
        version = 9
)
public abstract class ImageClearDatabase extends RoomDatabase {

    /**
     * Volatile, so the unlocked fast path in getDatabase sees only a fully built database.
     */
    private static volatile ImageClearDatabase instance;

    /**
     * 获取 Dao 对象
     */
    public abstract ImageClearDao getImageClearDao();


    public static final ImageClearDatabase.Companion Companion = new ImageClearDatabase.Companion();


    public final static class Companion {
        public final ImageClearDatabase getDatabase() {
            ImageClearDatabase database = instance;
            if (database != null) {
                return database;
            }
            ImageClearDatabase created;
            // A second check under the lock stops two threads that both saw null from each
            // building a database.
            synchronized (this) {
                created = instance;
                if (created == null) {
                    HandlerExecutor executor = new HandlerExecutor("ImageClearDbHandler");
                    created = Room.databaseBuilder(AppContextHolder.instance.getContext(), ImageClearDatabase.class, "PhotoClean.db")
                            .setQueryExecutor(executor).setTransactionExecutor(executor).fallbackToDestructiveMigration().build();
                }
                // Runs even when another thread already built the instance, and then reassigns the
                // same object.
                setInstance(created);
            }
            return created;
        }

        private Companion() {
        }
    }

    public static final ImageClearDatabase getInstance() {
        return Companion.getDatabase();
    }

    public static final void setInstance(ImageClearDatabase database) {
        instance = database;
    }
}
