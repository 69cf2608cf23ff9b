/*
 * Backs OrganizationDao with Room, working on three tables. Inserts use EntityInsertionAdapter
 * with INSERT OR REPLACE, so a row with an existing key overwrites it. Deletes empty a whole
 * table, and reads map cursor rows to SearchItem or CategoryWithItems. Writes and the grouped read
 * go through CoroutinesRoom.execute with the transaction flag set and wrap their work in begin,
 * mark-successful and end. The insert and delete helpers hold that pattern once for all callers.
 * clear and clearPeldaVel run the interface's default bodies inside withTransaction, so their
 * several calls commit or roll back as one.
 */
package organization;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.catalog.Category;
import app.catalog.CategoryWithItems;
import app.catalog.SearchItem;
import app.custom.CustomFields;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import organization.dao.OrganizationDao;

/**
 * Implements OrganizationDao over the saved-response tables (PeldaVelCategoryDbModel: Category,
 * SavedResponseDbModel: SearchItem with position = categoryId) and CustomDataDbModel (CustomFields).
 */
public final class OrganizationDaoImpl implements OrganizationDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Category> __insertionAdapterOfCategory;

  private final EntityInsertionAdapter<SearchItem> __insertionAdapterOfSearchItem;

  private final EntityInsertionAdapter<CustomFields> __insertionAdapterOfCustomFields;

  public OrganizationDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // A category with an id already stored replaces the old row.
    this.__insertionAdapterOfCategory = new EntityInsertionAdapter<Category>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `PeldaVelCategoryDbModel` (`id`,`name`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Category value) {
        stmt.bindLong(1, value.getId());
        // SupportSQLiteStatement.bindString rejects null, so a category with a null name fails the
        // insert and rolls back its transaction.
        stmt.bindString(2, value.getName());
      }
    };
    this.__insertionAdapterOfSearchItem = new EntityInsertionAdapter<SearchItem>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `SavedResponseDbModel` (`id`,`text`,`categoryId`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SearchItem value) {
        stmt.bindLong(1, value.getId());
        stmt.bindString(2, value.getText());
        // Storing position as categoryId is what loadChats filters on and what getPeldaVel groups
        // by.
        stmt.bindLong(3, value.getPosition());
      }
    };
    this.__insertionAdapterOfCustomFields = new EntityInsertionAdapter<CustomFields>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `CustomDataDbModel` (`id`,`title`,`type`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CustomFields value) {
        stmt.bindString(1, value.getTitle());
        stmt.bindString(2, value.getSubtitle());
        stmt.bindString(3, value.getHint());
      }
    };
  }

  /**
   * An exception from the runnable skips setTransactionSuccessful, so endTransaction rolls back. A
   * list insert therefore stores all of its rows or none.
   */
  private Object insert(final Runnable insert, final Continuation<? super Unit> p1) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          insert.run();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, p1);
  }

  /**
   * Builds a fresh statement for each call; the table name is put between backticks in the SQL
   * text.
   */
  private Object delete(final String table, final Continuation<? super Unit> p0) {
    final SharedSQLiteStatement statement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `" + table + "`";
      }
    };
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = statement.acquire();
        __db.beginTransaction();
        try {
          // The DELETE has no WHERE clause, so it removes every row of the table.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          // The statement is released after the transaction ends, including when the delete
          // throws.
          statement.release(_stmt);
        }
      }
    }, p0);
  }

  @Override
  public Object insertOrganization(final Category organization, final Continuation<? super Unit> p1) {
    return insert(() -> __insertionAdapterOfCategory.insert(organization), p1);
  }

  @Override
  public Object deleteOrganization(final Continuation<? super Unit> p0) {
    return delete("PeldaVelCategoryDbModel", p0);
  }

  @Override
  public Object deleteMessages(final Continuation<? super Unit> p0) {
    // Empties SavedResponseDbModel, the SearchItem table that loadChats and getPeldaVel read.
    return delete("SavedResponseDbModel", p0);
  }

  @Override
  public Object insertChats(final List<SearchItem> chats, final Continuation<? super Unit> p1) {
    return insert(() -> __insertionAdapterOfSearchItem.insert(chats), p1);
  }

  @Override
  public Object loadChats(final int id, final Continuation<? super List<SearchItem>> p1) {
    // The 1 is the number of bind arguments. The query is acquired before the callable runs and
    // released in its finally block, after the cursor closes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM SavedResponseDbModel WHERE categoryId = ?", 1);
    _statement.bindLong(1, id);
    // Runs outside a transaction. The cancellation signal lets cancelling the coroutine abort the
    // running query. When no row matches, the result is an empty list.
    return CoroutinesRoom.execute(__db, false, DBUtil.createCancellationSignal(), new Callable<List<SearchItem>>() {
      @Override
      public List<SearchItem> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return readItems(_cursor);
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, p1);
  }

  @Override
  public Object insertPeldaVel(final List<CustomFields> responses, final Continuation<? super Unit> p1) {
    return insert(() -> __insertionAdapterOfCustomFields.insert(responses), p1);
  }

  @Override
  public Object deletePeldaVel(final Continuation<? super Unit> p0) {
    return delete("CustomDataDbModel", p0);
  }

  /**
   * Each category with its saved responses, both in table order.
   */
  @Override
  public Object getPeldaVel(final Continuation<? super List<CategoryWithItems>> p0) {
    final RoomSQLiteQuery _categories = RoomSQLiteQuery.acquire("SELECT * FROM PeldaVelCategoryDbModel", 0);
    final RoomSQLiteQuery _items = RoomSQLiteQuery.acquire("SELECT * FROM SavedResponseDbModel", 0);
    // A transaction makes both reads see the same table contents.
    return CoroutinesRoom.execute(__db, true, DBUtil.createCancellationSignal(), new Callable<List<CategoryWithItems>>() {
      @Override
      public List<CategoryWithItems> call() throws Exception {
        __db.beginTransaction();
        try {
          final List<SearchItem> _allItems;
          final Cursor _itemsCursor = DBUtil.query(__db, _items, false, null);
          try {
            // All items are read first and then filtered per category. For categories 1 and 2 and
            // items with categoryId 1, 2, 1 and 3, category 1 gets two items, category 2 gets one,
            // and the item with 3 lands in no group. A category with no items gets an empty list.
            _allItems = readItems(_itemsCursor);
          } finally {
            _itemsCursor.close();
          }
          final Cursor _cursor = DBUtil.query(__db, _categories, false, null);
          try {
            final List<CategoryWithItems> _result = new ArrayList<CategoryWithItems>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              final Category _category = new Category(_cursor.getInt(_cursor.getColumnIndexOrThrow("id")),
                  _cursor.getString(_cursor.getColumnIndexOrThrow("name")));
              final List<SearchItem> _data = new ArrayList<SearchItem>();
              for (SearchItem _item : _allItems) {
                if (_item.getPosition() == _category.getId()) _data.add(_item);
              }
              _result.add(new CategoryWithItems(_category, _data));
            }
            // Marked successful only after every group is built; an exception ends the transaction
            // without it.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
          // Both queries are released after the transaction ends, whether the read succeeded or
          // not.
          _categories.release();
          _items.release();
        }
      }
    }, p0);
  }

  @Override
  public Object clear(final Continuation<? super Unit> p0) {
    // Whatever calls the default clear body makes share this one transaction.
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> OrganizationDao.DefaultImpls.clear(OrganizationDaoImpl.this, __cont), p0);
  }

  @Override
  public Object clearPeldaVel(final Continuation<? super Unit> p0) {
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> OrganizationDao.DefaultImpls.clearPeldaVel(OrganizationDaoImpl.this, __cont), p0);
  }

  /**
   * Looks up each column by name for every row; a missing column makes getColumnIndexOrThrow
   * throw. The caller owns the cursor and closes it.
   */
  private static List<SearchItem> readItems(final Cursor _cursor) {
    final List<SearchItem> _result = new ArrayList<SearchItem>(_cursor.getCount());
    while (_cursor.moveToNext()) {
      _result.add(new SearchItem(_cursor.getInt(_cursor.getColumnIndexOrThrow("id")),
          _cursor.getString(_cursor.getColumnIndexOrThrow("text")),
          _cursor.getInt(_cursor.getColumnIndexOrThrow("categoryId"))));
    }
    return _result;
  }

  /**
   * Always returns the same empty immutable list.
   */
  public static List<Class<?>> emptyClassList() {
    return Collections.emptyList();
  }
}
