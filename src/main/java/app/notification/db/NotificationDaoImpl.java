/*
 * Stores and loads notification sound rows and a notification settings row in a Room database
 * through suspend-style methods that each take a Continuation and return Object. Writes go through
 * two insertion adapters and one shared delete statement. Each write is run by
 * CoroutinesRoom.execute inside an explicit begin, success, end transaction, so a thrown exception
 * leaves nothing committed. Reads acquire a pooled query, run it on a cursor, map each column back
 * into a NotificationSound or NotificationSettings, and release the cursor and query in finally.
 * Booleans are written as 1 or 0 and read back as true when nonzero, and all adapters are built
 * once in the constructor and reused by every call.
 */
package app.notification.db;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.notification.sound.NotificationSettings;
import app.notification.sound.NotificationSound;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class NotificationDaoImpl implements NotificationDao {
  // Database that every query, adapter and transaction here runs against; it is also handed to
  // CoroutinesRoom, which schedules each call's work.
  private final RoomDatabase __db;

  // Shared by both the single and the list insert of sounds, so its query and bind define the one
  // column mapping for the DNotification table.
  private final EntityInsertionAdapter<NotificationSound> __insertionAdapterOfNotificationSound;

  private final EntityInsertionAdapter<NotificationSettings> __insertionAdapterOfNotificationSettings;

  // Reused across deletes so one compiled statement serves every call; each acquire must be paired
  // with a release so the statement goes back for reuse.
  private final SharedSQLiteStatement __preparedStmtOfClearSettings;

  public NotificationDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNotificationSound = new EntityInsertionAdapter<NotificationSound>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE means a row that clashes with an existing primary or unique key
        // overwrites that row instead of failing the insert.
        return "INSERT OR REPLACE INTO `DNotification` (`type`,`sound`,`browser`,`mobile`,`email`,`sortingOrder`) VALUES (?,?,?,?,?,?)";
      }

      // Placeholders are 1-based and follow the column order of the query above; moving a column
      // in one place but not the other shifts every later value into the wrong column.
      @Override
      public void bind(SupportSQLiteStatement stmt, NotificationSound value) {
        // A null string is bound with bindNull rather than passed to bindString, so a null type or
        // sound is stored as SQL NULL.
        if (value.getType() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getType());
        }
        if (value.getSound() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSound());
        }
        final int _tmp;
        // The three flags go, as 1 or 0, into the columns named browser, mobile and email in that
        // order: vibration into browser, muted into mobile and LED into email; the read methods
        // decode the same columns back into the same flags.
        _tmp = value.isVibrationEnabled() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isMuted() ? 1 : 0;
        stmt.bindLong(4, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isLedEnabled() ? 1 : 0;
        stmt.bindLong(5, _tmp_2);
        // Priority is stored in sortingOrder, the column getAllNotifications sorts by, so a
        // priority of 1 is listed before one of 5.
        stmt.bindLong(6, value.getPriority());
      }
    };
    this.__insertionAdapterOfNotificationSettings = new EntityInsertionAdapter<NotificationSettings>(__db) {
      @Override
      public String createQuery() {
        // Eight columns, bound in this order by bind below; on a key clash the existing settings
        // row is overwritten.
        return "INSERT OR REPLACE INTO `DNotificationsSettings` (`id`,`blinkBrowserTab`,`offlineNotificationsDisabled`,`typingInsight`,`sneakPeak`,`showTechMessages`,`newsSubscribed`,`notificationsDisabled`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NotificationSettings value) {
        // The id goes in first as a long; each of the seven flags after it becomes 1 or 0, so a
        // true blinkBrowserTab stores 1 at placeholder 2.
        stmt.bindLong(1, value.getId());
        final int _tmp;
        _tmp = value.isBlinkBrowserTab() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isOfflineNotificationsDisabled() ? 1 : 0;
        stmt.bindLong(3, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isTypingInsight() ? 1 : 0;
        stmt.bindLong(4, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isSneakPeak() ? 1 : 0;
        stmt.bindLong(5, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.isShowTechMessages() ? 1 : 0;
        stmt.bindLong(6, _tmp_4);
        final int _tmp_5;
        _tmp_5 = value.isNewsSubscribed() ? 1 : 0;
        stmt.bindLong(7, _tmp_5);
        final int _tmp_6;
        _tmp_6 = value.isNotificationsDisabled() ? 1 : 0;
        stmt.bindLong(8, _tmp_6);
      }
    };
    this.__preparedStmtOfClearSettings = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so every settings row is removed, not just one id.
        final String _query = "DELETE FROM DNotificationsSettings";
        return _query;
      }
    };
  }

  @Override
  public Object insertNotification(final NotificationSound notification,
      final Continuation<? super Unit> p1) {
    // The true flag marks this as a write run in a transaction context; the explicit begin and end
    // inside keep the insert atomic.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // If the insert throws, setTransactionSuccessful is skipped and endTransaction in finally
        // rolls back, so the exception reaches the caller with nothing written.
        __db.beginTransaction();
        try {
          __insertionAdapterOfNotificationSound.insert(notification);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, p1);
  }

  @Override
  public Object insertNotifications(final List<NotificationSound> items,
      final Continuation<? super Unit> p1) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // The whole list goes in one transaction, so a failure on any element also rolls back
          // the earlier ones; an empty list writes nothing and returns normally.
          __insertionAdapterOfNotificationSound.insert(items);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, p1);
  }

  @Override
  public Object upsertSettings(final NotificationSettings settings,
      final Continuation<? super Unit> p1) {
    // Runs the interface's default upsertSettings body inside withTransaction, so every DAO call
    // that body makes commits together or not at all; the steps themselves are defined on
    // NotificationDao.
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> {
      return NotificationDao.DefaultImpls.upsertSettings(NotificationDaoImpl.this, settings, __cont);
    }, p1);
  }

  @Override
  public Object insertSettings(final NotificationSettings settings,
      final Continuation<? super Unit> p1) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Writes one settings row using the same rollback-on-failure pattern as the sound
          // inserts.
          __insertionAdapterOfNotificationSettings.insert(settings);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, p1);
  }

  @Override
  public Object deleteAllSettings(final Continuation<? super Unit> p0) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The statement is acquired before the transaction and released in finally after
        // endTransaction, so it is returned even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearSettings.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfClearSettings.release(_stmt);
        }
      }
    }, p0);
  }

  @Override
  public Object getAllNotifications(final Continuation<? super List<NotificationSound>> p0) {
    // Ascending sortingOrder yields priority order; rows with equal sortingOrder come back in no
    // guaranteed order.
    final String _sql = "SELECT * FROM DNotification ORDER BY sortingOrder ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The signal lets Room cancel the running query when the calling coroutine is cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<NotificationSound>>() {
      @Override
      public List<NotificationSound> call() throws Exception {
        // Column indexes are looked up by name once per call; getColumnIndexOrThrow throws if a
        // column is absent rather than reading a wrong index.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfSound = CursorUtil.getColumnIndexOrThrow(_cursor, "sound");
          // The variable names follow the entity's flags, while the columns are browser, mobile
          // and email, matching what the insert adapter writes.
          final int _cursorIndexOfIsVibrationEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "browser");
          final int _cursorIndexOfIsMuted = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile");
          final int _cursorIndexOfIsLedEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
          final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "sortingOrder");
          // The list is presized to the row count; an empty table yields an empty list, never
          // null.
          final List<NotificationSound> _result = new ArrayList<NotificationSound>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final NotificationSound _item;
            final String _tmpType;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getString(_cursorIndexOfType);
            }
            final String _tmpSound;
            if (_cursor.isNull(_cursorIndexOfSound)) {
              _tmpSound = null;
            } else {
              _tmpSound = _cursor.getString(_cursorIndexOfSound);
            }
            final boolean _tmpIsVibrationEnabled;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsVibrationEnabled);
            // Any nonzero value decodes as true, so a stored 2 reads the same as 1.
            _tmpIsVibrationEnabled = _tmp != 0;
            final boolean _tmpIsMuted;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsMuted);
            _tmpIsMuted = _tmp_1 != 0;
            final boolean _tmpIsLedEnabled;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsLedEnabled);
            _tmpIsLedEnabled = _tmp_2 != 0;
            final int _tmpPriority;
            _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
            _item = new NotificationSound(_tmpType,_tmpSound,_tmpIsVibrationEnabled,_tmpIsMuted,_tmpIsLedEnabled,_tmpPriority);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // The pooled query is released only after the cursor is closed, whether mapping finished
          // or threw.
          _statement.release();
        }
      }
    }, p0);
  }

  @Override
  public Object getNotificationByType(final String type, final Continuation<? super NotificationSound> p1) {
    // LIMIT 1 returns at most one match even if several rows share the type.
    final String _sql = "SELECT * FROM DNotification WHERE type = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null type is bound as NULL, and since type = NULL is never true in SQL, such a lookup
    // finds no row and returns null.
    if (type == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, type);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<NotificationSound>() {
      @Override
      public NotificationSound call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfSound = CursorUtil.getColumnIndexOrThrow(_cursor, "sound");
          final int _cursorIndexOfIsVibrationEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "browser");
          final int _cursorIndexOfIsMuted = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile");
          final int _cursorIndexOfIsLedEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
          final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "sortingOrder");
          final NotificationSound _result;
          // moveToFirst is false on an empty result, which yields null rather than an exception.
          if (_cursor.moveToFirst()) {
            final String _tmpType;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getString(_cursorIndexOfType);
            }
            final String _tmpSound;
            if (_cursor.isNull(_cursorIndexOfSound)) {
              _tmpSound = null;
            } else {
              _tmpSound = _cursor.getString(_cursorIndexOfSound);
            }
            final boolean _tmpIsVibrationEnabled;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsVibrationEnabled);
            _tmpIsVibrationEnabled = _tmp != 0;
            final boolean _tmpIsMuted;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsMuted);
            _tmpIsMuted = _tmp_1 != 0;
            final boolean _tmpIsLedEnabled;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsLedEnabled);
            _tmpIsLedEnabled = _tmp_2 != 0;
            final int _tmpPriority;
            _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
            _result = new NotificationSound(_tmpType,_tmpSound,_tmpIsVibrationEnabled,_tmpIsMuted,_tmpIsLedEnabled,_tmpPriority);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, p1);
  }

  @Override
  public Object getSettings(final Continuation<? super NotificationSettings> p0) {
    // With no ORDER BY, which row comes back is not fixed when more than one settings row exists;
    // with none the method returns null.
    final String _sql = "SELECT * FROM DNotificationsSettings LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<NotificationSettings>() {
      @Override
      public NotificationSettings call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfIsBlinkBrowserTab = CursorUtil.getColumnIndexOrThrow(_cursor, "blinkBrowserTab");
          final int _cursorIndexOfIsOfflineNotificationsDisabled = CursorUtil.getColumnIndexOrThrow(_cursor, "offlineNotificationsDisabled");
          final int _cursorIndexOfIsTypingInsight = CursorUtil.getColumnIndexOrThrow(_cursor, "typingInsight");
          final int _cursorIndexOfIsSneakPeak = CursorUtil.getColumnIndexOrThrow(_cursor, "sneakPeak");
          final int _cursorIndexOfIsShowTechMessages = CursorUtil.getColumnIndexOrThrow(_cursor, "showTechMessages");
          final int _cursorIndexOfIsNewsSubscribed = CursorUtil.getColumnIndexOrThrow(_cursor, "newsSubscribed");
          final int _cursorIndexOfIsNotificationsDisabled = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationsDisabled");
          final NotificationSettings _result;
          if (_cursor.moveToFirst()) {
            final int _tmpId;
            // The id is read first, and each remaining flag is decoded with the same
            // nonzero-is-true rule, so 0 in notificationsDisabled gives false.
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final boolean _tmpIsBlinkBrowserTab;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsBlinkBrowserTab);
            _tmpIsBlinkBrowserTab = _tmp != 0;
            final boolean _tmpIsOfflineNotificationsDisabled;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsOfflineNotificationsDisabled);
            _tmpIsOfflineNotificationsDisabled = _tmp_1 != 0;
            final boolean _tmpIsTypingInsight;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsTypingInsight);
            _tmpIsTypingInsight = _tmp_2 != 0;
            final boolean _tmpIsSneakPeak;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsSneakPeak);
            _tmpIsSneakPeak = _tmp_3 != 0;
            final boolean _tmpIsShowTechMessages;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsShowTechMessages);
            _tmpIsShowTechMessages = _tmp_4 != 0;
            final boolean _tmpIsNewsSubscribed;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfIsNewsSubscribed);
            _tmpIsNewsSubscribed = _tmp_5 != 0;
            final boolean _tmpIsNotificationsDisabled;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfIsNotificationsDisabled);
            _tmpIsNotificationsDisabled = _tmp_6 != 0;
            _result = new NotificationSettings(_tmpId,_tmpIsBlinkBrowserTab,_tmpIsOfflineNotificationsDisabled,_tmpIsTypingInsight,_tmpIsSneakPeak,_tmpIsShowTechMessages,_tmpIsNewsSubscribed,_tmpIsNotificationsDisabled);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, p0);
  }

  // Returns a shared immutable empty list, and adding to it throws UnsupportedOperationException.
  public static List<Class<?>> emptyClassList() {
    return Collections.emptyList();
  }
}
