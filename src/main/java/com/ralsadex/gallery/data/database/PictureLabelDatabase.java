/*
 * Declares the Room database for the picture and label tables at version 2 and hands out one
 * shared instance, built on the first request. The builder allows queries on the main thread. When
 * no migration path exists, it drops and recreates the tables, so stored rows are lost.
 */
package com.ralsadex.gallery.data.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.pictures.LabelDao;
import com.ralsadex.gallery.data.item.LabelTable;
import com.ralsadex.gallery.data.item.MediaEntity;
import app.pictures.PictureDao;

@Database(entities = {LabelTable.class, MediaEntity.class}, version = 2)
public abstract class PictureLabelDatabase extends RoomDatabase {

    private static PictureLabelDatabase buildDatabase(Context context) {
        return Room.databaseBuilder(context,
                        PictureLabelDatabase.class, "PictureLabelDatabase.db")
                .allowMainThreadQueries()
                .fallbackToDestructiveMigration()
                .build();
    }

    private static volatile PictureLabelDatabase instance;

    // synchronized makes concurrent first calls build only one database; the context passed on any
    // later call is ignored.
    public static synchronized PictureLabelDatabase getInstance(Context context) {
        if (instance == null) {
            instance = buildDatabase(context);
        }
        return instance;
    }

    public abstract PictureDao pictureDao();
    public abstract LabelDao labelDao();
}
