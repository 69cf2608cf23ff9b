package app.users;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.lifecycle.LiveData;
import androidx.room.j0_2;
import androidx.room.k0_2;

import app.agent.AgentRecord;
import app.user.ChatUser;

import f1.f_2;
import f1.h_2;
import f1.l_2;
import f1.m_2;

import h1.b_2;
import h1.c_2;

import i1.k_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import qi.r_2;

import ui.d_2;

public final class UserAgentDaoImpl implements UsersDao {
  private final j0_2 database;

  private final h_2<ChatUser> userInsertionAdapter;

  private final h_2<AgentRecord> agentInsertionAdapter;

  private final m_2 deleteAgentsStatement;

  private final m_2 deleteUsersStatement;

  public UserAgentDaoImpl(final j0_2 database) {
    this.database = database;
    this.userInsertionAdapter = new h_2<ChatUser>(database) {
      @Override
      public String d() {
        // Column order here fixes the bind positions used in g(): 23 columns, 23 placeholders.
        // shortName, myself and avatarColor are filled from getDisplayName(), getActive() and
        // getColor(), so the column names do not match the getter names. Under SQLite's INSERT OR
        // REPLACE, a row that collides on a unique or primary key is deleted and the new one is
        // written in its place, instead of the insert failing.
        return "INSERT OR REPLACE INTO `UserDb` (`shortName`,`myself`,`avatarColor`,`id`,`login`,`email`,`name`,`role`,`avatar`,`locale`,`signature`,`signatureId`,`disabled`,`hidden`,`mailFrom`,`mailFromName`,`defaultMailSubject`,`replyTo`,`replyToName`,`visibleInChat`,`agentSubscribed`,`emailSignature`,`domain`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void g(final k_2 statement, final ChatUser entity) {
        if (entity.getDisplayName() == null) {
          statement.I(1);
        } else {
          statement.z(1, entity.getDisplayName());
        }
        // getActive() is stored in the `myself` column. observeUser() only matches rows where
        // myself = 1, so a user written with any other value is never returned there.
        statement.i0(2, entity.getActive());
        statement.i0(3, entity.getColor());
        statement.i0(4, entity.getId());
        if (entity.getLogin() == null) {
          statement.I(5);
        } else {
          statement.z(5, entity.getLogin());
        }
        if (entity.getEmail() == null) {
          statement.I(6);
        } else {
          statement.z(6, entity.getEmail());
        }
        if (entity.getName() == null) {
          statement.I(7);
        } else {
          statement.z(7, entity.getName());
        }
        if (entity.getRole() == null) {
          statement.I(8);
        } else {
          statement.z(8, entity.getRole());
        }
        if (entity.getAvatar() == null) {
          statement.I(9);
        } else {
          statement.z(9, entity.getAvatar());
        }
        if (entity.getLocale() == null) {
          statement.I(10);
        } else {
          statement.z(10, entity.getLocale());
        }
        if (entity.getSignature() == null) {
          statement.I(11);
        } else {
          statement.z(11, entity.getSignature());
        }
        if (entity.getSignatureId() == null) {
          statement.I(12);
        } else {
          statement.z(12, entity.getSignatureId());
        }
        final int _tmp;
        // Booleans are written as 1 or 0. The readers treat any nonzero value as true.
        _tmp = entity.getDisabled() ? 1 : 0;
        statement.i0(13, _tmp);
        final int _tmp_1;
        _tmp_1 = entity.getHidden() ? 1 : 0;
        statement.i0(14, _tmp_1);
        if (entity.getMailFrom() == null) {
          statement.I(15);
        } else {
          statement.z(15, entity.getMailFrom());
        }
        if (entity.getMailFromName() == null) {
          statement.I(16);
        } else {
          statement.z(16, entity.getMailFromName());
        }
        if (entity.getDefaultMailSubject() == null) {
          statement.I(17);
        } else {
          statement.z(17, entity.getDefaultMailSubject());
        }
        if (entity.getReplyTo() == null) {
          statement.I(18);
        } else {
          statement.z(18, entity.getReplyTo());
        }
        if (entity.getReplyToName() == null) {
          statement.I(19);
        } else {
          statement.z(19, entity.getReplyToName());
        }
        final int _tmp_2;
        _tmp_2 = entity.getVisibleInChat() ? 1 : 0;
        statement.i0(20, _tmp_2);
        final int _tmp_3;
        _tmp_3 = entity.getAgentSubscribed() ? 1 : 0;
        statement.i0(21, _tmp_3);
        if (entity.getEmailSignature() == null) {
          statement.I(22);
        } else {
          statement.z(22, entity.getEmailSignature());
        }
        if (entity.getDomain() == null) {
          statement.I(23);
        } else {
          statement.z(23, entity.getDomain());
        }
      }
    };
    this.agentInsertionAdapter = new h_2<AgentRecord>(database) {
      @Override
      public String d() {
        // AgentDb has 20 columns and no shortName, myself or avatarColor, so every bind index here
        // is three lower than for the same field in UserDb. For example, login is 2 here and 5
        // there.
        return "INSERT OR REPLACE INTO `AgentDb` (`id`,`login`,`email`,`name`,`role`,`avatar`,`locale`,`signature`,`signatureId`,`disabled`,`hidden`,`mailFrom`,`mailFromName`,`defaultMailSubject`,`replyTo`,`replyToName`,`visibleInChat`,`agentSubscribed`,`emailSignature`,`domain`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void g(final k_2 statement, final AgentRecord entity) {
        statement.i0(1, entity.getId());
        if (entity.getLogin() == null) {
          statement.I(2);
        } else {
          statement.z(2, entity.getLogin());
        }
        if (entity.getEmail() == null) {
          statement.I(3);
        } else {
          statement.z(3, entity.getEmail());
        }
        if (entity.getName() == null) {
          statement.I(4);
        } else {
          statement.z(4, entity.getName());
        }
        if (entity.getRole() == null) {
          statement.I(5);
        } else {
          statement.z(5, entity.getRole());
        }
        if (entity.getAvatar() == null) {
          statement.I(6);
        } else {
          statement.z(6, entity.getAvatar());
        }
        if (entity.getLocale() == null) {
          statement.I(7);
        } else {
          statement.z(7, entity.getLocale());
        }
        if (entity.getSignature() == null) {
          statement.I(8);
        } else {
          statement.z(8, entity.getSignature());
        }
        if (entity.getSignatureId() == null) {
          statement.I(9);
        } else {
          statement.z(9, entity.getSignatureId());
        }
        final int _tmp;
        _tmp = entity.getDisabled() ? 1 : 0;
        statement.i0(10, _tmp);
        final int _tmp_1;
        _tmp_1 = entity.getHidden() ? 1 : 0;
        statement.i0(11, _tmp_1);
        if (entity.getMailFrom() == null) {
          statement.I(12);
        } else {
          statement.z(12, entity.getMailFrom());
        }
        if (entity.getMailFromName() == null) {
          statement.I(13);
        } else {
          statement.z(13, entity.getMailFromName());
        }
        if (entity.getDefaultMailSubject() == null) {
          statement.I(14);
        } else {
          statement.z(14, entity.getDefaultMailSubject());
        }
        if (entity.getReplyTo() == null) {
          statement.I(15);
        } else {
          statement.z(15, entity.getReplyTo());
        }
        if (entity.getReplyToName() == null) {
          statement.I(16);
        } else {
          statement.z(16, entity.getReplyToName());
        }
        final int _tmp_2;
        _tmp_2 = entity.getVisibleInChat() ? 1 : 0;
        statement.i0(17, _tmp_2);
        final int _tmp_3;
        _tmp_3 = entity.getAgentSubscribed() ? 1 : 0;
        statement.i0(18, _tmp_3);
        if (entity.getEmailSignature() == null) {
          statement.I(19);
        } else {
          statement.z(19, entity.getEmailSignature());
        }
        if (entity.getDomain() == null) {
          statement.I(20);
        } else {
          statement.z(20, entity.getDomain());
        }
      }
    };
    this.deleteAgentsStatement = new m_2(database) {
      @Override
      public String d() {
        // There is no WHERE clause, so every AgentDb row is removed.
        final String _query = "DELETE FROM AgentDb";
        return _query;
      }
    };
    this.deleteUsersStatement = new m_2(database) {
      @Override
      public String d() {
        // There is no WHERE clause, so every UserDb row is removed, including the one marked
        // myself = 1.
        final String _query = "DELETE FROM UserDb";
        return _query;
      }
    };
  }

  /**
   * Always returns the shared immutable empty list. Callers must not try to add to it.
   */
  public static List<Class<?>> emptyClassList() {
    return Collections.emptyList();
  }

  // Runs the interface's default clear() inside a database transaction.
  @Override
  public Object clear(final d_2<? super r_2> $completion) {
    return k0_2.d(database, (__cont) -> UsersDao.DefaultImpls.clear(UserAgentDaoImpl.this, __cont), $completion);
  }

  @Override
  public Object insertAll(final List<? extends AgentRecord> agents,
      final d_2<? super r_2> $completion) {
    return f_2.b(database, true, new Callable<r_2>() {
      @Override
      public r_2 call() throws Exception {
        // h(agents) runs between e() and E(). i() is in the finally block, so it runs whether or
        // not the insert throws. If any row throws, E() is skipped.
        database.e();
        try {
          // Each record goes through INSERT OR REPLACE. If two records in the list collide on a
          // key, only one row is left, and it holds the later record's values. An empty list
          // reaches E() without writing anything.
          agentInsertionAdapter.h(agents);
          database.E();
          return r_2.a;
        } finally {
          database.i();
        }
      }
    }, $completion);
  }

  @Override
  public Object insert(final ChatUser user, final d_2<? super r_2> $completion) {
    return f_2.b(database, true, new Callable<r_2>() {
      @Override
      public r_2 call() throws Exception {
        // This has the same e()/E()/i() shape as insertAll. A throw from i(user) skips E() but
        // still reaches i().
        database.e();
        try {
          userInsertionAdapter.i(user);
          database.E();
          return r_2.a;
        } finally {
          database.i();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteAll(final d_2<? super r_2> $completion) {
    return f_2.b(database, true, new Callable<r_2>() {
      @Override
      public r_2 call() throws Exception {
        // The statement is taken before e() and handed back through f(_stmt) in the finally block,
        // after i(). This happens on every path, including when F() throws.
        final k_2 _stmt = deleteAgentsStatement.a();
        database.e();
        try {
          _stmt.F();
          database.E();
          return r_2.a;
        } finally {
          database.i();
          deleteAgentsStatement.f(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteUsers(final d_2<? super r_2> $completion) {
    return f_2.b(database, true, new Callable<r_2>() {
      @Override
      public r_2 call() throws Exception {
        // The same acquire and release order as deleteAll applies here, with the UserDb statement.
        final k_2 _stmt = deleteUsersStatement.a();
        database.e();
        try {
          _stmt.F();
          database.E();
          return r_2.a;
        } finally {
          database.i();
          deleteUsersStatement.f(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object count(final d_2<? super Integer> $completion) {
    // COUNT(id) counts only rows whose id is not null. COUNT returns one row even for an empty
    // table, so an empty AgentDb gives 0 rather than null.
    final String _sql = "SELECT COUNT(id) FROM AgentDb";
    final l_2 _statement = l_2.d(_sql, 0);
    // This signal is passed to f_2.a together with the callable.
    final CancellationSignal _cancellationSignal = c_2.a();
    return f_2.a(database, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = c_2.c(database, _statement, false, null);
        try {
          final Integer _result;
          // If no row is available, or the value is SQL NULL, the result is null. Callers unboxing
          // it to int must handle that.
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
          // The cursor is closed first, then m() is called on the statement. Both are in finally,
          // so they run even if reading fails.
          _statement.m();
        }
      }
    }, $completion);
  }

  @Override
  public LiveData<ChatUser> observeUser() {
    // Only rows with myself = 1 are read. If none match, null is returned. If several match, only
    // the first row the cursor yields is used, and the others are ignored.
    final String _sql = "select * from UserDb where myself = 1";
    final l_2 _statement = l_2.d(_sql, 0);
    // The callable reads only UserDb, which is the single table name passed here.
    return database.m().e(new String[]{"UserDb"}, false, new Callable<ChatUser>() {
      @Override
      public ChatUser call() throws Exception {
        final Cursor _cursor = c_2.c(database, _statement, false, null);
        try {
          // Columns are found by name, so their position in `select *` does not matter. Every
          // column read below must exist in UserDb.
          final int _cursorIndexOfShortName = b_2.e(_cursor, "shortName");
          final int _cursorIndexOfMyself = b_2.e(_cursor, "myself");
          final int _cursorIndexOfAvatarColor = b_2.e(_cursor, "avatarColor");
          final int _cursorIndexOfId = b_2.e(_cursor, "id");
          final int _cursorIndexOfLogin = b_2.e(_cursor, "login");
          final int _cursorIndexOfEmail = b_2.e(_cursor, "email");
          final int _cursorIndexOfName = b_2.e(_cursor, "name");
          final int _cursorIndexOfRole = b_2.e(_cursor, "role");
          final int _cursorIndexOfAvatar = b_2.e(_cursor, "avatar");
          final int _cursorIndexOfLocale = b_2.e(_cursor, "locale");
          final int _cursorIndexOfSignature = b_2.e(_cursor, "signature");
          final int _cursorIndexOfSignatureId = b_2.e(_cursor, "signatureId");
          final int _cursorIndexOfDisabled = b_2.e(_cursor, "disabled");
          final int _cursorIndexOfHidden = b_2.e(_cursor, "hidden");
          final int _cursorIndexOfMailFrom = b_2.e(_cursor, "mailFrom");
          final int _cursorIndexOfMailFromName = b_2.e(_cursor, "mailFromName");
          final int _cursorIndexOfDefaultMailSubject = b_2.e(_cursor, "defaultMailSubject");
          final int _cursorIndexOfReplyTo = b_2.e(_cursor, "replyTo");
          final int _cursorIndexOfReplyToName = b_2.e(_cursor, "replyToName");
          final int _cursorIndexOfVisibleInChat = b_2.e(_cursor, "visibleInChat");
          final int _cursorIndexOfAgentSubscribed = b_2.e(_cursor, "agentSubscribed");
          final int _cursorIndexOfEmailSignature = b_2.e(_cursor, "emailSignature");
          final int _cursorIndexOfDomain = b_2.e(_cursor, "domain");
          final ChatUser _result;
          // This is moveToFirst rather than a loop, so at most one ChatUser is built per run.
          if (_cursor.moveToFirst()) {
            _result = new ChatUser();
            final String _tmpDisplayName;
            if (_cursor.isNull(_cursorIndexOfShortName)) {
              _tmpDisplayName = null;
            } else {
              _tmpDisplayName = _cursor.getString(_cursorIndexOfShortName);
            }
            _result.setDisplayName(_tmpDisplayName);
            final int _tmpActive;
            // myself is read back as an int into setActive(), not as a boolean. Values other than
            // 0 and 1 are kept as stored.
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
            // Any nonzero stored value maps to true. For example, 2 reads as true and 0 as false.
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
            _result.setDomain(_tmpDomain);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Only the cursor is closed here. The statement is kept, because this callable may run
          // again and needs it each time.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.m();
      }
    });
  }

  @Override
  public Object getAll(final d_2<? super List<? extends AgentRecord>> $completion) {
    final String _sql = "select * from AgentDb";
    final l_2 _statement = l_2.d(_sql, 0);
    final CancellationSignal _cancellationSignal = c_2.a();
    return f_2.a(database, false, _cancellationSignal, new Callable<List<? extends AgentRecord>>() {
      @Override
      public List<? extends AgentRecord> call() throws Exception {
        // The cursor is opened inside call(), so each call reads the table as it is at that
        // moment.
        final Cursor _cursor = c_2.c(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = b_2.e(_cursor, "id");
          final int _cursorIndexOfLogin = b_2.e(_cursor, "login");
          final int _cursorIndexOfEmail = b_2.e(_cursor, "email");
          final int _cursorIndexOfName = b_2.e(_cursor, "name");
          final int _cursorIndexOfRole = b_2.e(_cursor, "role");
          final int _cursorIndexOfAvatar = b_2.e(_cursor, "avatar");
          final int _cursorIndexOfLocale = b_2.e(_cursor, "locale");
          final int _cursorIndexOfSignature = b_2.e(_cursor, "signature");
          final int _cursorIndexOfSignatureId = b_2.e(_cursor, "signatureId");
          final int _cursorIndexOfDisabled = b_2.e(_cursor, "disabled");
          final int _cursorIndexOfHidden = b_2.e(_cursor, "hidden");
          final int _cursorIndexOfMailFrom = b_2.e(_cursor, "mailFrom");
          final int _cursorIndexOfMailFromName = b_2.e(_cursor, "mailFromName");
          final int _cursorIndexOfDefaultMailSubject = b_2.e(_cursor, "defaultMailSubject");
          final int _cursorIndexOfReplyTo = b_2.e(_cursor, "replyTo");
          final int _cursorIndexOfReplyToName = b_2.e(_cursor, "replyToName");
          final int _cursorIndexOfVisibleInChat = b_2.e(_cursor, "visibleInChat");
          final int _cursorIndexOfAgentSubscribed = b_2.e(_cursor, "agentSubscribed");
          final int _cursorIndexOfEmailSignature = b_2.e(_cursor, "emailSignature");
          final int _cursorIndexOfDomain = b_2.e(_cursor, "domain");
          // The list is pre-sized to the row count. An empty table gives an empty list, never
          // null.
          final List<AgentRecord> _result = new ArrayList<AgentRecord>(_cursor.getCount());
          // moveToNext starts before the first row, so every row, including the first, becomes one
          // AgentRecord, in the order the cursor returns them.
          while (_cursor.moveToNext()) {
            final AgentRecord _item;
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
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // m() is called after the cursor closes, on every path, so this statement is used for
          // one query only.
          _statement.m();
        }
      }
    }, $completion);
  }
}
