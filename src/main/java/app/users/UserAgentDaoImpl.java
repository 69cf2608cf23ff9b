/*
 * Stores ChatUser rows in the UserDb table and AgentRecord rows in the AgentDb table through Room,
 * and reads them back. Inserts use INSERT OR REPLACE adapters and deletes use shared DELETE
 * statements. Each of these runs inside its own explicit transaction through
 * CoroutinesRoom.execute, so the caller suspends on a Continuation and receives Unit. Reads take a
 * pooled RoomSQLiteQuery, walk a Cursor into ChatUser or AgentRecord objects by looking columns up
 * by name, and close or release resources in finally blocks. observeUser instead returns LiveData
 * that re-runs its query when UserDb changes. Every instance method works against the one
 * RoomDatabase given to the constructor.
 */
package app.users;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;

import app.agent.AgentRecord;
import app.user.ChatUser;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

/**
 * Implements UsersDao over two tables with different column sets. UserDb carries three extra
 * leading columns (shortName, myself, avatarColor) that AgentDb does not have, so bind positions
 * differ between the two adapters even for fields with the same name.
 */
public final class UserAgentDaoImpl implements UsersDao {
  /**
   * Every adapter, shared statement and query in this class is tied to this database.
   * beginTransaction/endTransaction and the LiveData invalidation tracker also act on it, so all
   * reads and writes here see one store.
   */
  private final RoomDatabase database;

  /**
   * Compiles and binds the UserDb INSERT OR REPLACE. Only insert(ChatUser) uses it.
   */
  private final EntityInsertionAdapter<ChatUser> userInsertionAdapter;

  /**
   * Compiles and binds the AgentDb INSERT OR REPLACE. Only insertAll uses it.
   */
  private final EntityInsertionAdapter<AgentRecord> agentInsertionAdapter;

  /**
   * Holds DELETE FROM AgentDb. It has no placeholders, so deleteAll only acquires it, executes it
   * and releases it, with nothing bound in between.
   */
  private final SharedSQLiteStatement deleteAgentsStatement;

  /**
   * Holds DELETE FROM UserDb. deleteUsers uses it in the same acquire, execute and release pattern
   * as the agent delete.
   */
  private final SharedSQLiteStatement deleteUsersStatement;

  /**
   * No SQL runs while the object is built. The four objects only keep their query text and the
   * database, and each compiles its statement when it is first acquired.
   */
  public UserAgentDaoImpl(final RoomDatabase database) {
    this.database = database;
    this.userInsertionAdapter = new EntityInsertionAdapter<ChatUser>(database) {
      @Override
      public String createQuery() {
        // Column order here fixes the bind positions used in bind(): 23 columns, 23 placeholders.
        // shortName, myself and avatarColor are filled from getDisplayName(), getActive() and
        // getColor(), so the column names do not match the getter names. Under SQLite's INSERT OR
        // REPLACE, a row that collides on a unique or primary key is deleted and the new one is
        // written in its place, instead of the insert failing.
        return "INSERT OR REPLACE INTO `UserDb` (`shortName`,`myself`,`avatarColor`,`id`,`login`,`email`,`name`,`role`,`avatar`,`locale`,`signature`,`signatureId`,`disabled`,`hidden`,`mailFrom`,`mailFromName`,`defaultMailSubject`,`replyTo`,`replyToName`,`visibleInChat`,`agentSubscribed`,`emailSignature`,`domain`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Fills the 23 placeholders in exactly the column order of createQuery(), counting from 1.
      // Each nullable string gets an explicit null check so that a null becomes SQL NULL through
      // bindNull. Each boolean is stored as 1 or 0.
      @Override
      public void bind(final SupportSQLiteStatement statement, final ChatUser entity) {
        if (entity.getDisplayName() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getDisplayName());
        }
        // myself takes getActive() as a plain integer, not as a boolean. observeUser later selects
        // only rows where myself = 1, so only a value of exactly 1 marks the row it returns.
        // Example: getActive() of 2 is stored as 2, and that user is never emitted by observeUser.
        statement.bindLong(2, entity.getActive());
        statement.bindLong(3, entity.getColor());
        // id goes to position 4 rather than 1 because the three UserDb-only columns come first in
        // the column list.
        statement.bindLong(4, entity.getId());
        if (entity.getLogin() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getLogin());
        }
        if (entity.getEmail() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getEmail());
        }
        if (entity.getName() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getName());
        }
        if (entity.getRole() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getRole());
        }
        if (entity.getAvatar() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getAvatar());
        }
        if (entity.getLocale() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getLocale());
        }
        if (entity.getSignature() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getSignature());
        }
        if (entity.getSignatureId() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getSignatureId());
        }
        final int _tmp;
        // disabled is written as 1 for true and 0 for false. The readers turn any non-zero value
        // back into true, so the round trip keeps the flag.
        _tmp = entity.getDisabled() ? 1 : 0;
        statement.bindLong(13, _tmp);
        final int _tmp_1;
        _tmp_1 = entity.getHidden() ? 1 : 0;
        statement.bindLong(14, _tmp_1);
        // The mail fields from 15 to 19 follow the same rule as the other strings: a null getter
        // result is bound as SQL NULL, and anything else is bound as text.
        if (entity.getMailFrom() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getMailFrom());
        }
        if (entity.getMailFromName() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getMailFromName());
        }
        if (entity.getDefaultMailSubject() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.getDefaultMailSubject());
        }
        if (entity.getReplyTo() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, entity.getReplyTo());
        }
        if (entity.getReplyToName() == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, entity.getReplyToName());
        }
        // visibleInChat and agentSubscribed fill positions 20 and 21, again as 1 or 0.
        final int _tmp_2;
        _tmp_2 = entity.getVisibleInChat() ? 1 : 0;
        statement.bindLong(20, _tmp_2);
        final int _tmp_3;
        _tmp_3 = entity.getAgentSubscribed() ? 1 : 0;
        statement.bindLong(21, _tmp_3);
        if (entity.getEmailSignature() == null) {
          statement.bindNull(22);
        } else {
          statement.bindString(22, entity.getEmailSignature());
        }
        // domain is the 23rd and last placeholder. Adding a UserDb column means changing the
        // column list, this bind sequence and observeUser's name lookups together, or positions
        // shift and values land in the wrong columns.
        if (entity.getDomain() == null) {
          statement.bindNull(23);
        } else {
          statement.bindString(23, entity.getDomain());
        }
      }
    };
    // Uses the same binding scheme as the user adapter, but AgentDb lacks shortName, myself and
    // avatarColor. Every shared field therefore sits three positions lower here. Example: login is
    // bound at 2 here and at 5 in UserDb, and domain at 20 instead of 23.
    this.agentInsertionAdapter = new EntityInsertionAdapter<AgentRecord>(database) {
      @Override
      public String createQuery() {
        // Has 20 columns and 20 placeholders. A row that collides on a unique or primary key is
        // replaced rather than making the insert fail.
        return "INSERT OR REPLACE INTO `AgentDb` (`id`,`login`,`email`,`name`,`role`,`avatar`,`locale`,`signature`,`signatureId`,`disabled`,`hidden`,`mailFrom`,`mailFromName`,`defaultMailSubject`,`replyTo`,`replyToName`,`visibleInChat`,`agentSubscribed`,`emailSignature`,`domain`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final AgentRecord entity) {
        // id is bound first, with bindLong and without a null check, unlike the string fields that
        // follow.
        statement.bindLong(1, entity.getId());
        if (entity.getLogin() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getLogin());
        }
        if (entity.getEmail() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getEmail());
        }
        if (entity.getName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getName());
        }
        if (entity.getRole() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getRole());
        }
        if (entity.getAvatar() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getAvatar());
        }
        if (entity.getLocale() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getLocale());
        }
        if (entity.getSignature() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getSignature());
        }
        if (entity.getSignatureId() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getSignatureId());
        }
        // disabled lands at position 10 here and at 13 in the user adapter, stored as 1 or 0.
        final int _tmp;
        _tmp = entity.getDisabled() ? 1 : 0;
        statement.bindLong(10, _tmp);
        final int _tmp_1;
        _tmp_1 = entity.getHidden() ? 1 : 0;
        statement.bindLong(11, _tmp_1);
        if (entity.getMailFrom() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getMailFrom());
        }
        if (entity.getMailFromName() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getMailFromName());
        }
        if (entity.getDefaultMailSubject() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getDefaultMailSubject());
        }
        if (entity.getReplyTo() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getReplyTo());
        }
        if (entity.getReplyToName() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getReplyToName());
        }
        // The two trailing flags take positions 17 and 18, as 1 or 0.
        final int _tmp_2;
        _tmp_2 = entity.getVisibleInChat() ? 1 : 0;
        statement.bindLong(17, _tmp_2);
        final int _tmp_3;
        _tmp_3 = entity.getAgentSubscribed() ? 1 : 0;
        statement.bindLong(18, _tmp_3);
        if (entity.getEmailSignature() == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, entity.getEmailSignature());
        }
        // domain is position 20, the last placeholder of the AgentDb insert.
        if (entity.getDomain() == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, entity.getDomain());
        }
      }
    };
    // Only the table name is fixed in this SQL, so every call deletes the whole AgentDb table and
    // never a subset.
    this.deleteAgentsStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM AgentDb";
        return _query;
      }
    };
    // Deletes every row of UserDb, including the row observeUser reads.
    this.deleteUsersStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM UserDb";
        return _query;
      }
    };
  }

  /**
   * Returns Collections.emptyList(), a shared immutable list, so adding to it throws
   * UnsupportedOperationException.
   */
  public static List<Class<?>> emptyClassList() {
    return Collections.emptyList();
  }

  // Runs the interface's default clear() inside a database transaction.
  @Override
  public Object clear(final Continuation<? super Unit> $completion) {
    // withTransaction suspends until the block finishes. If the interface's default clear throws,
    // the transaction is not marked successful and its writes are rolled back. This instance is
    // passed in so the default body runs against this DAO.
    return RoomDatabaseKt.withTransaction(database, (__cont) -> UsersDao.DefaultImpls.clear(UserAgentDaoImpl.this, __cont), $completion);
  }

  /**
   * Suspends the caller until the batch is written. The true flag makes CoroutinesRoom.execute run
   * the callable on Room's transaction executor instead of the calling thread.
   */
  @Override
  public Object insertAll(final List<? extends AgentRecord> agents,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // insert(agents) runs between beginTransaction() and setTransactionSuccessful(). endTransaction() is in the finally block, so it runs whether or
        // not the insert throws. If any row throws, setTransactionSuccessful() is skipped.
        database.beginTransaction();
        try {
          // Each record goes through INSERT OR REPLACE. If two records in the list collide on a
          // key, only one row is left, and it holds the later record's values. An empty list
          // reaches setTransactionSuccessful() without writing anything.
          agentInsertionAdapter.insert(agents);
          // Success is marked only after every record has been inserted. Example: with three
          // records where the second throws, endTransaction() rolls back, and none of the three is
          // left in AgentDb.
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Writes a single ChatUser to UserDb. It uses the same suspend-and-transaction pattern as
   * insertAll, with true selecting the transaction executor.
   */
  @Override
  public Object insert(final ChatUser user, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // This has the same beginTransaction()/setTransactionSuccessful()/endTransaction() shape as insertAll. A throw from insert(user) skips
        // setTransactionSuccessful() but still reaches endTransaction().
        database.beginTransaction();
        try {
          // insert(user) acquires the adapter's statement, runs bind() to fill all 23 values,
          // executes the statement and releases it.
          userInsertionAdapter.insert(user);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Removes every row from AgentDb only, and UserDb is left as it was. On an empty table the
   * delete still succeeds and changes nothing.
   */
  @Override
  public Object deleteAll(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The statement is taken before beginTransaction() and handed back through release(_stmt) in the finally block,
        // after endTransaction(). This happens on every path, including when executeUpdateDelete() throws.
        final SupportSQLiteStatement _stmt = deleteAgentsStatement.acquire();
        database.beginTransaction();
        try {
          // The number of deleted rows returned here is discarded, so callers get only Unit.
          _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
          // Releasing after endTransaction() frees the compiled DELETE so the next deleteAll call
          // can acquire it again.
          deleteAgentsStatement.release(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * Mirrors deleteAll for UserDb. Because observeUser watches UserDb, an active observer is then
   * re-queried and receives null, since no row with myself = 1 is left.
   */
  @Override
  public Object deleteUsers(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = deleteUsersStatement.acquire();
        database.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
          // The release runs on every path, after the transaction has ended, so the statement can
          // be acquired again.
          deleteUsersStatement.release(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * Counts rows in AgentDb, not UserDb. COUNT(id) counts only non-NULL ids, and an aggregate
   * without GROUP BY always returns one row. On an empty table moveToFirst() therefore succeeds
   * and the result is 0, not null.
   */
  @Override
  public Object count(final Continuation<? super Integer> $completion) {
    final String _sql = "SELECT COUNT(id) FROM AgentDb";
    // acquire(_sql, 0) takes a pooled query object with zero bind arguments. It is released in
    // call()'s finally block once the read ends.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // This signal is passed to CoroutinesRoom.execute together with the callable.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false means this read opens no transaction of its own.
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final Integer _result;
          // Example: with 4 rows in AgentDb, the single result row holds 4, isNull(0) is false,
          // and 4 is returned.
          if (_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getInt(0);
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          // The cursor is closed first, then release() is called on the statement. Both are in finally,
          // so they run even if reading fails.
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Returns LiveData whose value is recomputed from UserDb when that table changes while the
   * LiveData is observed. Only UserDb is listed as a trigger, so writes to AgentDb do not re-run
   * this query.
   */
  @Override
  public LiveData<ChatUser> observeUser() {
    // Matches rows whose myself column equals 1, which insert() fills from getActive(). There is
    // no ORDER BY, so if several rows match, only the one the cursor yields first is mapped.
    final String _sql = "select * from UserDb where myself = 1";
    // This one query object is shared by every re-run of call(), so call() does not release it.
    // The release happens in finalize() below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // false keeps each recomputation outside a transaction.
    return database.getInvalidationTracker().createLiveData(new String[]{"UserDb"}, false, new Callable<ChatUser>() {
      @Override
      public ChatUser call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // Indexes are looked up by name from select *, so the table's physical column order does
          // not matter. A missing column throws IllegalArgumentException before any row is read.
          final int _cursorIndexOfShortName = CursorUtil.getColumnIndexOrThrow(_cursor, "shortName");
          final int _cursorIndexOfMyself = CursorUtil.getColumnIndexOrThrow(_cursor, "myself");
          final int _cursorIndexOfAvatarColor = CursorUtil.getColumnIndexOrThrow(_cursor, "avatarColor");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfLogin = CursorUtil.getColumnIndexOrThrow(_cursor, "login");
          final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfRole = CursorUtil.getColumnIndexOrThrow(_cursor, "role");
          final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
          final int _cursorIndexOfLocale = CursorUtil.getColumnIndexOrThrow(_cursor, "locale");
          final int _cursorIndexOfSignature = CursorUtil.getColumnIndexOrThrow(_cursor, "signature");
          final int _cursorIndexOfSignatureId = CursorUtil.getColumnIndexOrThrow(_cursor, "signatureId");
          final int _cursorIndexOfDisabled = CursorUtil.getColumnIndexOrThrow(_cursor, "disabled");
          final int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "hidden");
          final int _cursorIndexOfMailFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "mailFrom");
          final int _cursorIndexOfMailFromName = CursorUtil.getColumnIndexOrThrow(_cursor, "mailFromName");
          final int _cursorIndexOfDefaultMailSubject = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultMailSubject");
          final int _cursorIndexOfReplyTo = CursorUtil.getColumnIndexOrThrow(_cursor, "replyTo");
          final int _cursorIndexOfReplyToName = CursorUtil.getColumnIndexOrThrow(_cursor, "replyToName");
          final int _cursorIndexOfVisibleInChat = CursorUtil.getColumnIndexOrThrow(_cursor, "visibleInChat");
          final int _cursorIndexOfAgentSubscribed = CursorUtil.getColumnIndexOrThrow(_cursor, "agentSubscribed");
          final int _cursorIndexOfEmailSignature = CursorUtil.getColumnIndexOrThrow(_cursor, "emailSignature");
          final int _cursorIndexOfDomain = CursorUtil.getColumnIndexOrThrow(_cursor, "domain");
          final ChatUser _result;
          // Only the first row is mapped. If no row matches, moveToFirst() is false and observers
          // get null.
          if (_cursor.moveToFirst()) {
            _result = new ChatUser();
            final String _tmpDisplayName;
            if (_cursor.isNull(_cursorIndexOfShortName)) {
              _tmpDisplayName = null;
            } else {
              _tmpDisplayName = _cursor.getString(_cursorIndexOfShortName);
            }
            // shortName is read back through setDisplayName, the reverse of the mapping in bind().
            _result.setDisplayName(_tmpDisplayName);
            final int _tmpActive;
            // myself is read as an int into setActive. The WHERE clause only lets through rows
            // where it is 1, so every returned user has 1 here.
            _tmpActive = _cursor.getInt(_cursorIndexOfMyself);
            _result.setActive(_tmpActive);
            final int _tmpColor;
            _tmpColor = _cursor.getInt(_cursorIndexOfAvatarColor);
            _result.setColor(_tmpColor);
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _result.setId(_tmpId);
            final String _tmpLogin;
            if (_cursor.isNull(_cursorIndexOfLogin)) {
              _tmpLogin = null;
            } else {
              _tmpLogin = _cursor.getString(_cursorIndexOfLogin);
            }
            _result.setLogin(_tmpLogin);
            final String _tmpEmail;
            if (_cursor.isNull(_cursorIndexOfEmail)) {
              _tmpEmail = null;
            } else {
              _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
            }
            _result.setEmail(_tmpEmail);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            _result.setName(_tmpName);
            final String _tmpRole;
            if (_cursor.isNull(_cursorIndexOfRole)) {
              _tmpRole = null;
            } else {
              _tmpRole = _cursor.getString(_cursorIndexOfRole);
            }
            _result.setRole(_tmpRole);
            final String _tmpAvatar;
            if (_cursor.isNull(_cursorIndexOfAvatar)) {
              _tmpAvatar = null;
            } else {
              _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
            }
            _result.setAvatar(_tmpAvatar);
            final String _tmpLocale;
            if (_cursor.isNull(_cursorIndexOfLocale)) {
              _tmpLocale = null;
            } else {
              _tmpLocale = _cursor.getString(_cursorIndexOfLocale);
            }
            _result.setLocale(_tmpLocale);
            final String _tmpSignature;
            if (_cursor.isNull(_cursorIndexOfSignature)) {
              _tmpSignature = null;
            } else {
              _tmpSignature = _cursor.getString(_cursorIndexOfSignature);
            }
            _result.setSignature(_tmpSignature);
            final String _tmpSignatureId;
            if (_cursor.isNull(_cursorIndexOfSignatureId)) {
              _tmpSignatureId = null;
            } else {
              _tmpSignatureId = _cursor.getString(_cursorIndexOfSignatureId);
            }
            _result.setSignatureId(_tmpSignatureId);
            final boolean _tmpDisabled;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfDisabled);
            // Any non-zero stored value reads as true. Example: 1 and 5 both give true, and 0
            // gives false.
            _tmpDisabled = _tmp != 0;
            _result.setDisabled(_tmpDisabled);
            final boolean _tmpHidden;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfHidden);
            _tmpHidden = _tmp_1 != 0;
            _result.setHidden(_tmpHidden);
            final String _tmpMailFrom;
            if (_cursor.isNull(_cursorIndexOfMailFrom)) {
              _tmpMailFrom = null;
            } else {
              _tmpMailFrom = _cursor.getString(_cursorIndexOfMailFrom);
            }
            _result.setMailFrom(_tmpMailFrom);
            final String _tmpMailFromName;
            if (_cursor.isNull(_cursorIndexOfMailFromName)) {
              _tmpMailFromName = null;
            } else {
              _tmpMailFromName = _cursor.getString(_cursorIndexOfMailFromName);
            }
            _result.setMailFromName(_tmpMailFromName);
            final String _tmpDefaultSubject;
            if (_cursor.isNull(_cursorIndexOfDefaultMailSubject)) {
              _tmpDefaultSubject = null;
            } else {
              _tmpDefaultSubject = _cursor.getString(_cursorIndexOfDefaultMailSubject);
            }
            _result.setDefaultMailSubject(_tmpDefaultSubject);
            final String _tmpReplyTo;
            if (_cursor.isNull(_cursorIndexOfReplyTo)) {
              _tmpReplyTo = null;
            } else {
              _tmpReplyTo = _cursor.getString(_cursorIndexOfReplyTo);
            }
            _result.setReplyTo(_tmpReplyTo);
            final String _tmpReplyToName;
            if (_cursor.isNull(_cursorIndexOfReplyToName)) {
              _tmpReplyToName = null;
            } else {
              _tmpReplyToName = _cursor.getString(_cursorIndexOfReplyToName);
            }
            _result.setReplyToName(_tmpReplyToName);
            final boolean _tmpVisibleInChat;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfVisibleInChat);
            _tmpVisibleInChat = _tmp_2 != 0;
            _result.setVisibleInChat(_tmpVisibleInChat);
            final boolean _tmpAgentSubscribed;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfAgentSubscribed);
            _tmpAgentSubscribed = _tmp_3 != 0;
            _result.setAgentSubscribed(_tmpAgentSubscribed);
            final String _tmpEmailSignature;
            if (_cursor.isNull(_cursorIndexOfEmailSignature)) {
              _tmpEmailSignature = null;
            } else {
              _tmpEmailSignature = _cursor.getString(_cursorIndexOfEmailSignature);
            }
            _result.setEmailSignature(_tmpEmailSignature);
            final String _tmpDomain;
            if (_cursor.isNull(_cursorIndexOfDomain)) {
              _tmpDomain = null;
            } else {
              _tmpDomain = _cursor.getString(_cursorIndexOfDomain);
            }
            // domain is the last of the 23 columns copied into the ChatUser.
            _result.setDomain(_tmpDomain);
          } else {
            // No matching row, for example right after deleteUsers, gives a null value.
            _result = null;
          }
          return _result;
        } finally {
          // Each run closes only its cursor. The query object stays acquired for the next
          // invalidation.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Runs when this callable is garbage-collected. That is the point at which the shared
        // query object goes back to the pool, since call() may have run many times.
        _statement.release();
      }
    });
  }

  /**
   * Reads every AgentDb row into a new list, with no transaction. An empty table gives an empty
   * list, not null.
   */
  @Override
  public Object getAll(final Continuation<? super List<? extends AgentRecord>> $completion) {
    final String _sql = "select * from AgentDb";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<? extends AgentRecord>>() {
      @Override
      public List<? extends AgentRecord> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // Column indexes are resolved once before the loop and reused for every row.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfLogin = CursorUtil.getColumnIndexOrThrow(_cursor, "login");
          final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfRole = CursorUtil.getColumnIndexOrThrow(_cursor, "role");
          final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
          final int _cursorIndexOfLocale = CursorUtil.getColumnIndexOrThrow(_cursor, "locale");
          final int _cursorIndexOfSignature = CursorUtil.getColumnIndexOrThrow(_cursor, "signature");
          final int _cursorIndexOfSignatureId = CursorUtil.getColumnIndexOrThrow(_cursor, "signatureId");
          final int _cursorIndexOfDisabled = CursorUtil.getColumnIndexOrThrow(_cursor, "disabled");
          final int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "hidden");
          final int _cursorIndexOfMailFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "mailFrom");
          final int _cursorIndexOfMailFromName = CursorUtil.getColumnIndexOrThrow(_cursor, "mailFromName");
          final int _cursorIndexOfDefaultMailSubject = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultMailSubject");
          final int _cursorIndexOfReplyTo = CursorUtil.getColumnIndexOrThrow(_cursor, "replyTo");
          final int _cursorIndexOfReplyToName = CursorUtil.getColumnIndexOrThrow(_cursor, "replyToName");
          final int _cursorIndexOfVisibleInChat = CursorUtil.getColumnIndexOrThrow(_cursor, "visibleInChat");
          final int _cursorIndexOfAgentSubscribed = CursorUtil.getColumnIndexOrThrow(_cursor, "agentSubscribed");
          final int _cursorIndexOfEmailSignature = CursorUtil.getColumnIndexOrThrow(_cursor, "emailSignature");
          final int _cursorIndexOfDomain = CursorUtil.getColumnIndexOrThrow(_cursor, "domain");
          // getCount() presizes the list. With 0 rows the loop body never runs and the empty list
          // is returned.
          final List<AgentRecord> _result = new ArrayList<AgentRecord>(_cursor.getCount());
          // The cursor starts before the first row, so the first moveToNext() lands on row 0, and
          // the loop ends after the last row.
          while (_cursor.moveToNext()) {
            final AgentRecord _item;
            // Each row gets its own AgentRecord instance, filled field by field through its
            // setters.
            _item = new AgentRecord();
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpLogin;
            if (_cursor.isNull(_cursorIndexOfLogin)) {
              _tmpLogin = null;
            } else {
              _tmpLogin = _cursor.getString(_cursorIndexOfLogin);
            }
            _item.setLogin(_tmpLogin);
            final String _tmpEmail;
            if (_cursor.isNull(_cursorIndexOfEmail)) {
              _tmpEmail = null;
            } else {
              _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
            }
            _item.setEmail(_tmpEmail);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            _item.setName(_tmpName);
            final String _tmpRole;
            if (_cursor.isNull(_cursorIndexOfRole)) {
              _tmpRole = null;
            } else {
              _tmpRole = _cursor.getString(_cursorIndexOfRole);
            }
            _item.setRole(_tmpRole);
            final String _tmpAvatar;
            if (_cursor.isNull(_cursorIndexOfAvatar)) {
              _tmpAvatar = null;
            } else {
              _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
            }
            _item.setAvatar(_tmpAvatar);
            final String _tmpLocale;
            if (_cursor.isNull(_cursorIndexOfLocale)) {
              _tmpLocale = null;
            } else {
              _tmpLocale = _cursor.getString(_cursorIndexOfLocale);
            }
            _item.setLocale(_tmpLocale);
            final String _tmpSignature;
            if (_cursor.isNull(_cursorIndexOfSignature)) {
              _tmpSignature = null;
            } else {
              _tmpSignature = _cursor.getString(_cursorIndexOfSignature);
            }
            _item.setSignature(_tmpSignature);
            final String _tmpSignatureId;
            if (_cursor.isNull(_cursorIndexOfSignatureId)) {
              _tmpSignatureId = null;
            } else {
              _tmpSignatureId = _cursor.getString(_cursorIndexOfSignatureId);
            }
            _item.setSignatureId(_tmpSignatureId);
            final boolean _tmpDisabled;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfDisabled);
            // The same non-zero-is-true rule as observeUser applies to each boolean flag here.
            _tmpDisabled = _tmp != 0;
            _item.setDisabled(_tmpDisabled);
            final boolean _tmpHidden;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfHidden);
            _tmpHidden = _tmp_1 != 0;
            _item.setHidden(_tmpHidden);
            final String _tmpMailFrom;
            if (_cursor.isNull(_cursorIndexOfMailFrom)) {
              _tmpMailFrom = null;
            } else {
              _tmpMailFrom = _cursor.getString(_cursorIndexOfMailFrom);
            }
            _item.setMailFrom(_tmpMailFrom);
            final String _tmpMailFromName;
            if (_cursor.isNull(_cursorIndexOfMailFromName)) {
              _tmpMailFromName = null;
            } else {
              _tmpMailFromName = _cursor.getString(_cursorIndexOfMailFromName);
            }
            _item.setMailFromName(_tmpMailFromName);
            final String _tmpDefaultSubject;
            if (_cursor.isNull(_cursorIndexOfDefaultMailSubject)) {
              _tmpDefaultSubject = null;
            } else {
              _tmpDefaultSubject = _cursor.getString(_cursorIndexOfDefaultMailSubject);
            }
            _item.setDefaultMailSubject(_tmpDefaultSubject);
            final String _tmpReplyTo;
            if (_cursor.isNull(_cursorIndexOfReplyTo)) {
              _tmpReplyTo = null;
            } else {
              _tmpReplyTo = _cursor.getString(_cursorIndexOfReplyTo);
            }
            _item.setReplyTo(_tmpReplyTo);
            final String _tmpReplyToName;
            if (_cursor.isNull(_cursorIndexOfReplyToName)) {
              _tmpReplyToName = null;
            } else {
              _tmpReplyToName = _cursor.getString(_cursorIndexOfReplyToName);
            }
            _item.setReplyToName(_tmpReplyToName);
            final boolean _tmpVisibleInChat;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfVisibleInChat);
            _tmpVisibleInChat = _tmp_2 != 0;
            _item.setVisibleInChat(_tmpVisibleInChat);
            final boolean _tmpAgentSubscribed;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfAgentSubscribed);
            _tmpAgentSubscribed = _tmp_3 != 0;
            _item.setAgentSubscribed(_tmpAgentSubscribed);
            final String _tmpEmailSignature;
            if (_cursor.isNull(_cursorIndexOfEmailSignature)) {
              _tmpEmailSignature = null;
            } else {
              _tmpEmailSignature = _cursor.getString(_cursorIndexOfEmailSignature);
            }
            _item.setEmailSignature(_tmpEmailSignature);
            final String _tmpDomain;
            if (_cursor.isNull(_cursorIndexOfDomain)) {
              _tmpDomain = null;
            } else {
              _tmpDomain = _cursor.getString(_cursorIndexOfDomain);
            }
            _item.setDomain(_tmpDomain);
            // Rows are appended in cursor order. With no ORDER BY, that is whatever order SQLite
            // returns.
            _result.add(_item);
          }
          // The list is a new ArrayList built for this call, exposed as List<? extends
          // AgentRecord>.
          return _result;
        } finally {
          _cursor.close();
          // release() is called after the cursor closes, on every path, so this statement is used for
          // one query only.
          _statement.release();
        }
      }
    }, $completion);
  }
}
