package bi.com.tcl.bi.room;

import androidx.room.Database;
import androidx.room.RoomDatabase;

/**
 * 本地数据库, (class -> db)
 * SQLlite的上层抽象框架, 类似Hibernate的ORM概念 (但Room有SQL绑定, 可在编译时验证)
 * RoomDatabase 作为DB顶层
 */
@Database(version = 1)
public abstract class BIRoomDB extends RoomDatabase {
}
