/*
 * Implements ChatDao by keeping the Room database it gets; emptyClassList returns an immutable
 * empty list.
 */
package chat;

import androidx.room.RoomDatabase;

import java.util.Collections;
import java.util.List;

public final class ChatDaoImpl implements ChatDao {
  private final RoomDatabase __db;

  public ChatDaoImpl(RoomDatabase __db) {
    this.__db = __db;
  }

  public static List<Class<?>> emptyClassList() {
    return Collections.emptyList();
  }
}
