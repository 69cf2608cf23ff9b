/*
 * Implements the query-less MessageDao by only holding the database. Its static class list is
 * always empty.
 */
package message;

import androidx.room.RoomDatabase;

import java.util.Collections;
import java.util.List;

public final class MessageDaoImpl implements MessageDao {
  private final RoomDatabase __db;

  public MessageDaoImpl(RoomDatabase __db) {
    this.__db = __db;
  }

  public static List<Class<?>> emptyClassList() {
    return Collections.emptyList();
  }
}
