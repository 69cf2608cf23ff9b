/*
 * Builds and checks a SQLite schema of thirteen tables through the Room library, and hands out
 * data access objects that run against it. Room calls createOpenHelper once to get a helper whose
 * RoomOpenHelper delegate creates the tables on a fresh database, drops them on destructive
 * migration, and checks the live schema against the expected column lists on open.
 * createInvalidationTracker names the same thirteen tables so that writes can be reported to
 * observers. The three DAO getters build their objects lazily on first use and cache them in
 * volatile fields shared across threads. The remaining overrides report that no auto-migrations
 * exist and which type-converter lists each DAO interface needs.
 */
package com.synevik.agent.repository.local.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import chat.ChatDao;
import chat.ChatDaoImpl;
import message.MessageDao;
import message.MessageDaoImpl;
import app.notification.db.NotificationDao;
import app.notification.db.NotificationDaoImpl;
import app.users.UserAgentDaoImpl;
import app.users.UsersDao;
import organization.dao.OrganizationDao;
import organization.OrganizationDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Concrete Room database for HCDatabase. A table name must match exactly in the tracker list,
 * createAllTables, dropAllTables and onValidateSchema, so changing a table means changing all four
 * places and the schema version and hashes passed to RoomOpenHelper.
 */
public final class HCDatabase_Impl extends HCDatabase {
  /**
   * Holds the OrganizationDao handed out by organizationDao(). It is volatile so the unlocked read in the
   * getter sees a fully built instance. Without it, another thread could see the reference before
   * the constructor has finished.
   */
  private volatile OrganizationDao userDao;

  /**
   * Holds the NotificationDao handed out by notificationDao(). It is volatile for the same reason as the
   * field above.
   */
  private volatile NotificationDao settingsDao;

  /**
   * Holds the UsersDao handed out by userDao(), built from UserAgentDaoImpl.
   */
  private volatile UsersDao messageDao;

  /**
   * Returns the one OrganizationDao for this database, built from OrganizationDaoImpl on the first
   * call and reused afterwards. It uses double-checked locking, so after the first call no lock is
   * taken.
   */
  @Override
  public OrganizationDao organizationDao() {
    // Fast path with no lock: once the field is set it never changes, so a non-null read can be
    // returned directly.
    if (userDao != null) {
      return userDao;
    } else {
      // All three getters lock on this same instance, so first-time creation of one DAO briefly
      // blocks first-time creation of the others.
      synchronized(this) {
        // The second check is needed because two threads can both see null on the fast path. Only
        // the first to get the lock builds the DAO, and the second returns that same instance.
        if(userDao == null) {
          userDao = new OrganizationDaoImpl(this);
        }
        return userDao;
      }
    }
  }

  /**
   * Same lazy, double-checked pattern as organizationDao(), caching one NotificationDaoImpl bound
   * to this database.
   */
  @Override
  public NotificationDao notificationDao() {
    if (settingsDao != null) {
      return settingsDao;
    } else {
      synchronized(this) {
        if(settingsDao == null) {
          settingsDao = new NotificationDaoImpl(this);
        }
        return settingsDao;
      }
    }
  }

  /**
   * Same lazy, double-checked pattern, caching one UserAgentDaoImpl as the UsersDao.
   */
  @Override
  public UsersDao userDao() {
    if (messageDao != null) {
      return messageDao;
    } else {
      synchronized(this) {
        if(messageDao == null) {
          messageDao = new UserAgentDaoImpl(this);
        }
        return messageDao;
      }
    }
  }

  /**
   * Builds the tracker that watches table writes so observers of query results can be told when
   * data changes. Every table passed here is one Room will watch, so a table missing from this
   * list would not notify observers.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because the schema declares no FTS shadow tables and no views; nothing
    // maps to an underlying table.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // These thirteen names match, one for one, the tables created in createAllTables.
    // room_master_table is left out because it holds only Room's own bookkeeping.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "MessageDBModel","File","ChatDBModel","MessagePart","CustomerPreviewDBModel","LastMessageDBModel","PeldaVelCategoryDbModel","SavedResponseDbModel","UserDb","AgentDb","CustomDataDbModel","DNotificationsSettings","DNotification");
  }

  /**
   * Wires the schema delegate into a SupportSQLiteOpenHelper built by the factory in config. Room
   * calls the delegate's create, validate and migrate hooks as the file is opened.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The 5 is the schema version. On open, RoomOpenHelper compares the version and the first hash
    // string with what the database already holds to decide whether to create, migrate or
    // validate. The first hash must be the same string written into room_master_table below.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(5) {
      // Runs only on a fresh database. Each statement uses IF NOT EXISTS, so running it again on a
      // database that already has a table leaves that table untouched instead of failing.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Columns declared NOT NULL here must match the notNull flags checked in onValidateSchema.
        // For example, author has no NOT NULL, so its expected column is built with notNull false.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MessageDBModel` (`id` INTEGER NOT NULL, `chatId` INTEGER NOT NULL, `systemId` INTEGER NOT NULL, `author` INTEGER, `customerNotified` INTEGER NOT NULL, `text` TEXT, `time` INTEGER NOT NULL, `readState` INTEGER NOT NULL, `isPrivate` INTEGER NOT NULL, `isTech` INTEGER NOT NULL, `notifyByEmail` INTEGER NOT NULL, `sendingType` TEXT, `autoMessageType` TEXT, `conversationId` INTEGER NOT NULL, `broadType` INTEGER, `viewMessageType` INTEGER NOT NULL, `messageFileId` INTEGER, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `File` (`messageId` INTEGER NOT NULL, `isTempFile` INTEGER NOT NULL, `url` TEXT, `originalFilename` TEXT, `cdnName` TEXT, `size` TEXT, `type` TEXT, `fileExtension` TEXT, PRIMARY KEY(`messageId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ChatDBModel` (`id` INTEGER NOT NULL, `heardFrom` INTEGER NOT NULL, `status` INTEGER NOT NULL, `lastMessageId` INTEGER NOT NULL, `unreadMessagesCount` INTEGER NOT NULL, `customerId` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Unlike the other tables, MessagePart gets an id from SQLite via AUTOINCREMENT rather
        // than from the stored object.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MessagePart` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `messageId` INTEGER NOT NULL, `value` TEXT NOT NULL, `type` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CustomerPreviewDBModel` (`id` INTEGER NOT NULL, `name` TEXT, `countryCode` TEXT, `city` TEXT, `country` TEXT, `email` TEXT, `color` TEXT, PRIMARY KEY(`id`))");
        // `from` is an SQL keyword, so the backtick quoting used on every name here is what lets
        // it serve as a column name.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `LastMessageDBModel` (`id` INTEGER NOT NULL, `chatId` INTEGER NOT NULL, `broadcastSendingType` INTEGER NOT NULL, `broadcastType` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `fileType` TEXT NOT NULL, `from` TEXT NOT NULL, `text` TEXT NOT NULL, `type` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PeldaVelCategoryDbModel` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SavedResponseDbModel` (`id` INTEGER NOT NULL, `text` TEXT NOT NULL, `categoryId` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // UserDb lists id fourth, not first. Its PRIMARY KEY clause still makes id the whole key,
        // which is why the check below gives id key position 1 though it is not the first column.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `UserDb` (`shortName` TEXT NOT NULL, `myself` INTEGER NOT NULL, `avatarColor` INTEGER NOT NULL, `id` INTEGER NOT NULL, `login` TEXT NOT NULL, `email` TEXT NOT NULL, `name` TEXT NOT NULL, `role` TEXT NOT NULL, `avatar` TEXT, `locale` TEXT NOT NULL, `signature` TEXT NOT NULL, `signatureId` TEXT NOT NULL, `disabled` INTEGER NOT NULL, `hidden` INTEGER NOT NULL, `mailFrom` TEXT NOT NULL, `mailFromName` TEXT NOT NULL, `defaultMailSubject` TEXT NOT NULL, `replyTo` TEXT NOT NULL, `replyToName` TEXT NOT NULL, `visibleInChat` INTEGER NOT NULL, `agentSubscribed` INTEGER NOT NULL, `emailSignature` TEXT, `domain` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `AgentDb` (`id` INTEGER NOT NULL, `login` TEXT NOT NULL, `email` TEXT NOT NULL, `name` TEXT NOT NULL, `role` TEXT NOT NULL, `avatar` TEXT, `locale` TEXT NOT NULL, `signature` TEXT NOT NULL, `signatureId` TEXT NOT NULL, `disabled` INTEGER NOT NULL, `hidden` INTEGER NOT NULL, `mailFrom` TEXT NOT NULL, `mailFromName` TEXT NOT NULL, `defaultMailSubject` TEXT NOT NULL, `replyTo` TEXT NOT NULL, `replyToName` TEXT NOT NULL, `visibleInChat` INTEGER NOT NULL, `agentSubscribed` INTEGER NOT NULL, `emailSignature` TEXT, `domain` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CustomDataDbModel` (`id` TEXT NOT NULL, `title` TEXT NOT NULL, `type` TEXT NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DNotificationsSettings` (`id` INTEGER NOT NULL, `blinkBrowserTab` INTEGER NOT NULL, `offlineNotificationsDisabled` INTEGER NOT NULL, `typingInsight` INTEGER NOT NULL, `sneakPeak` INTEGER NOT NULL, `showTechMessages` INTEGER NOT NULL, `newsSubscribed` INTEGER NOT NULL, `notificationsDisabled` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DNotification` (`type` TEXT NOT NULL, `sound` TEXT NOT NULL, `browser` INTEGER NOT NULL, `mobile` INTEGER NOT NULL, `email` INTEGER NOT NULL, `sortingOrder` INTEGER NOT NULL, PRIMARY KEY(`type`))");
        // Room's own bookkeeping table holds a single row, with id 42, that records the identity
        // hash of the schema this file was created with.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps exactly one row with id 42, so writing the hash again overwrites
        // it instead of adding a duplicate.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'd3f6f63d90244fdce0fb0f51bb2061df')");
      }

      // Used when the database is wiped rather than migrated. It drops the same thirteen tables
      // that createAllTables makes but keeps room_master_table, which RoomOpenHelper rewrites
      // afterwards.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // IF EXISTS lets the drop succeed on a database where some of these tables were never
        // created.
        _db.execSQL("DROP TABLE IF EXISTS `MessageDBModel`");
        _db.execSQL("DROP TABLE IF EXISTS `File`");
        _db.execSQL("DROP TABLE IF EXISTS `ChatDBModel`");
        _db.execSQL("DROP TABLE IF EXISTS `MessagePart`");
        _db.execSQL("DROP TABLE IF EXISTS `CustomerPreviewDBModel`");
        _db.execSQL("DROP TABLE IF EXISTS `LastMessageDBModel`");
        _db.execSQL("DROP TABLE IF EXISTS `PeldaVelCategoryDbModel`");
        _db.execSQL("DROP TABLE IF EXISTS `SavedResponseDbModel`");
        _db.execSQL("DROP TABLE IF EXISTS `UserDb`");
        _db.execSQL("DROP TABLE IF EXISTS `AgentDb`");
        _db.execSQL("DROP TABLE IF EXISTS `CustomDataDbModel`");
        _db.execSQL("DROP TABLE IF EXISTS `DNotificationsSettings`");
        _db.execSQL("DROP TABLE IF EXISTS `DNotification`");
        // The registered callbacks are told only after every drop has run, so
        // onDestructiveMigration sees the database already emptied. A null mCallbacks simply skips
        // the notice.
        if (mCallbacks != null) {
          // The size is read once before the loop, so the loop runs over the callbacks present at
          // its start.
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs after createAllTables on a new database and passes the event on to each registered
      // callback in order.
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs each time the database is opened, after any create or migrate step.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Setting mDatabase first means the tracker set-up and the callbacks below work against
        // this open connection.
        mDatabase = _db;
        // The tracker must be set up before callbacks run, so that writes made inside an onOpen
        // callback are already seen by observers.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Called before any migration step so that FTS sync triggers do not fire while tables are
      // being altered; DBUtil finds and drops them.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // No step is needed after migrations finish, so this override does nothing.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Compares each table as it now exists in the file with the schema this code expects, one
      // table at a time in the same order as createAllTables. It stops at the first table that
      // differs, so the message names only that table, even if later tables differ too.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The initial capacity of each column map equals that table's column count, here 17 for
        // MessageDBModel, then 8, 6, 4, 7, 9, 2, 3, 23, 20, 3, 8 and 6 for the tables that follow.
        final HashMap<String, TableInfo.Column> _columnsMessageDBModel = new HashMap<String, TableInfo.Column>(17);
        // Column arguments are name, SQLite type, whether NOT NULL is required, position in the
        // primary key (1 for the key column, 0 for any other), default value and a final marker.
        // Every default is null because no CREATE statement declares a DEFAULT.
        _columnsMessageDBModel.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsMessageDBModel.put("chatId", new TableInfo.Column("chatId", "INTEGER", true, 0, null, 1));
        _columnsMessageDBModel.put("systemId", new TableInfo.Column("systemId", "INTEGER", true, 0, null, 1));
        // author is a nullable INTEGER, so notNull is false. Changing it to true without a
        // migration would make validation fail on existing databases.
        _columnsMessageDBModel.put("author", new TableInfo.Column("author", "INTEGER", false, 0, null, 1));
        _columnsMessageDBModel.put("customerNotified", new TableInfo.Column("customerNotified", "INTEGER", true, 0, null, 1));
        _columnsMessageDBModel.put("text", new TableInfo.Column("text", "TEXT", false, 0, null, 1));
        _columnsMessageDBModel.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, 1));
        _columnsMessageDBModel.put("readState", new TableInfo.Column("readState", "INTEGER", true, 0, null, 1));
        _columnsMessageDBModel.put("isPrivate", new TableInfo.Column("isPrivate", "INTEGER", true, 0, null, 1));
        _columnsMessageDBModel.put("isTech", new TableInfo.Column("isTech", "INTEGER", true, 0, null, 1));
        _columnsMessageDBModel.put("notifyByEmail", new TableInfo.Column("notifyByEmail", "INTEGER", true, 0, null, 1));
        _columnsMessageDBModel.put("sendingType", new TableInfo.Column("sendingType", "TEXT", false, 0, null, 1));
        _columnsMessageDBModel.put("autoMessageType", new TableInfo.Column("autoMessageType", "TEXT", false, 0, null, 1));
        _columnsMessageDBModel.put("conversationId", new TableInfo.Column("conversationId", "INTEGER", true, 0, null, 1));
        _columnsMessageDBModel.put("broadType", new TableInfo.Column("broadType", "INTEGER", false, 0, null, 1));
        _columnsMessageDBModel.put("viewMessageType", new TableInfo.Column("viewMessageType", "INTEGER", true, 0, null, 1));
        _columnsMessageDBModel.put("messageFileId", new TableInfo.Column("messageFileId", "INTEGER", false, 0, null, 1));
        // Both sets are empty because MessageDBModel's CREATE statement declares no foreign keys
        // and no indices. The same holds for every table checked below.
        final HashSet<TableInfo.ForeignKey> _foreignKeysMessageDBModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMessageDBModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMessageDBModel = new TableInfo("MessageDBModel", _columnsMessageDBModel, _foreignKeysMessageDBModel, _indicesMessageDBModel);
        // Reads the live table's columns, keys and indices from the open database so they can be
        // compared with the expected TableInfo.
        final TableInfo _existingMessageDBModel = TableInfo.read(_db, "MessageDBModel");
        // TableInfo equality covers column names, types, nullability and key positions. One
        // changed column makes the whole table mismatch.
        if (! _infoMessageDBModel.equals(_existingMessageDBModel)) {
          // The message pairs the table with the model class string and prints both the expected
          // and the found descriptions. RoomOpenHelper treats a false result as a failure and
          // reports this text.
          return new RoomOpenHelper.ValidationResult(false, "MessageDBModel(com.synevik.agent.repository.models.db.message.MessageDBModel).\n"
                  + " Expected:\n" + _infoMessageDBModel + "\n"
                  + " Found:\n" + _existingMessageDBModel);
        }
        // File is keyed by messageId instead of an id column. The notNull and key flags below
        // mirror its CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsFile = new HashMap<String, TableInfo.Column>(8);
        _columnsFile.put("messageId", new TableInfo.Column("messageId", "INTEGER", true, 1, null, 1));
        _columnsFile.put("isTempFile", new TableInfo.Column("isTempFile", "INTEGER", true, 0, null, 1));
        _columnsFile.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, 1));
        _columnsFile.put("originalFilename", new TableInfo.Column("originalFilename", "TEXT", false, 0, null, 1));
        _columnsFile.put("cdnName", new TableInfo.Column("cdnName", "TEXT", false, 0, null, 1));
        _columnsFile.put("size", new TableInfo.Column("size", "TEXT", false, 0, null, 1));
        _columnsFile.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, 1));
        _columnsFile.put("fileExtension", new TableInfo.Column("fileExtension", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFile = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFile = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFile = new TableInfo("File", _columnsFile, _foreignKeysFile, _indicesFile);
        final TableInfo _existingFile = TableInfo.read(_db, "File");
        if (! _infoFile.equals(_existingFile)) {
          return new RoomOpenHelper.ValidationResult(false, "File(com.synevik.agent.repository.models.db.message.File).\n"
                  + " Expected:\n" + _infoFile + "\n"
                  + " Found:\n" + _existingFile);
        }
        // ChatDBModel columns are all INTEGER and all NOT NULL, so every expected column has
        // notNull true.
        final HashMap<String, TableInfo.Column> _columnsChatDBModel = new HashMap<String, TableInfo.Column>(6);
        _columnsChatDBModel.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsChatDBModel.put("heardFrom", new TableInfo.Column("heardFrom", "INTEGER", true, 0, null, 1));
        _columnsChatDBModel.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, 1));
        _columnsChatDBModel.put("lastMessageId", new TableInfo.Column("lastMessageId", "INTEGER", true, 0, null, 1));
        _columnsChatDBModel.put("unreadMessagesCount", new TableInfo.Column("unreadMessagesCount", "INTEGER", true, 0, null, 1));
        _columnsChatDBModel.put("customerId", new TableInfo.Column("customerId", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChatDBModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChatDBModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoChatDBModel = new TableInfo("ChatDBModel", _columnsChatDBModel, _foreignKeysChatDBModel, _indicesChatDBModel);
        final TableInfo _existingChatDBModel = TableInfo.read(_db, "ChatDBModel");
        if (! _infoChatDBModel.equals(_existingChatDBModel)) {
          return new RoomOpenHelper.ValidationResult(false, "ChatDBModel(com.synevik.agent.repository.models.db.chat.ChatDBModel).\n"
                  + " Expected:\n" + _infoChatDBModel + "\n"
                  + " Found:\n" + _existingChatDBModel);
        }
        // Four columns, keyed by id. The AUTOINCREMENT in its CREATE statement is not listed among
        // the column arguments here.
        final HashMap<String, TableInfo.Column> _columnsMessagePart = new HashMap<String, TableInfo.Column>(4);
        _columnsMessagePart.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsMessagePart.put("messageId", new TableInfo.Column("messageId", "INTEGER", true, 0, null, 1));
        _columnsMessagePart.put("value", new TableInfo.Column("value", "TEXT", true, 0, null, 1));
        _columnsMessagePart.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMessagePart = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMessagePart = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMessagePart = new TableInfo("MessagePart", _columnsMessagePart, _foreignKeysMessagePart, _indicesMessagePart);
        final TableInfo _existingMessagePart = TableInfo.read(_db, "MessagePart");
        if (! _infoMessagePart.equals(_existingMessagePart)) {
          return new RoomOpenHelper.ValidationResult(false, "MessagePart(com.synevik.agent.repository.models.db.message.MessagePart).\n"
                  + " Expected:\n" + _infoMessagePart + "\n"
                  + " Found:\n" + _existingMessagePart);
        }
        final HashMap<String, TableInfo.Column> _columnsCustomerPreviewDBModel = new HashMap<String, TableInfo.Column>(7);
        _columnsCustomerPreviewDBModel.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsCustomerPreviewDBModel.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsCustomerPreviewDBModel.put("countryCode", new TableInfo.Column("countryCode", "TEXT", false, 0, null, 1));
        _columnsCustomerPreviewDBModel.put("city", new TableInfo.Column("city", "TEXT", false, 0, null, 1));
        _columnsCustomerPreviewDBModel.put("country", new TableInfo.Column("country", "TEXT", false, 0, null, 1));
        _columnsCustomerPreviewDBModel.put("email", new TableInfo.Column("email", "TEXT", false, 0, null, 1));
        _columnsCustomerPreviewDBModel.put("color", new TableInfo.Column("color", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCustomerPreviewDBModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCustomerPreviewDBModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCustomerPreviewDBModel = new TableInfo("CustomerPreviewDBModel", _columnsCustomerPreviewDBModel, _foreignKeysCustomerPreviewDBModel, _indicesCustomerPreviewDBModel);
        final TableInfo _existingCustomerPreviewDBModel = TableInfo.read(_db, "CustomerPreviewDBModel");
        if (! _infoCustomerPreviewDBModel.equals(_existingCustomerPreviewDBModel)) {
          return new RoomOpenHelper.ValidationResult(false, "CustomerPreviewDBModel(com.synevik.agent.repository.models.db.customer.CustomerPreviewDBModel).\n"
                  + " Expected:\n" + _infoCustomerPreviewDBModel + "\n"
                  + " Found:\n" + _existingCustomerPreviewDBModel);
        }
        // LastMessageDBModel requires fileType, from and text to be non-null, while type alone may
        // be null.
        final HashMap<String, TableInfo.Column> _columnsLastMessageDBModel = new HashMap<String, TableInfo.Column>(9);
        _columnsLastMessageDBModel.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsLastMessageDBModel.put("chatId", new TableInfo.Column("chatId", "INTEGER", true, 0, null, 1));
        _columnsLastMessageDBModel.put("broadcastSendingType", new TableInfo.Column("broadcastSendingType", "INTEGER", true, 0, null, 1));
        _columnsLastMessageDBModel.put("broadcastType", new TableInfo.Column("broadcastType", "INTEGER", true, 0, null, 1));
        _columnsLastMessageDBModel.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", true, 0, null, 1));
        _columnsLastMessageDBModel.put("fileType", new TableInfo.Column("fileType", "TEXT", true, 0, null, 1));
        _columnsLastMessageDBModel.put("from", new TableInfo.Column("from", "TEXT", true, 0, null, 1));
        _columnsLastMessageDBModel.put("text", new TableInfo.Column("text", "TEXT", true, 0, null, 1));
        _columnsLastMessageDBModel.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLastMessageDBModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLastMessageDBModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLastMessageDBModel = new TableInfo("LastMessageDBModel", _columnsLastMessageDBModel, _foreignKeysLastMessageDBModel, _indicesLastMessageDBModel);
        final TableInfo _existingLastMessageDBModel = TableInfo.read(_db, "LastMessageDBModel");
        if (! _infoLastMessageDBModel.equals(_existingLastMessageDBModel)) {
          return new RoomOpenHelper.ValidationResult(false, "LastMessageDBModel(com.synevik.agent.repository.models.db.message.LastMessageDBModel).\n"
                  + " Expected:\n" + _infoLastMessageDBModel + "\n"
                  + " Found:\n" + _existingLastMessageDBModel);
        }
        // Only id and name, both NOT NULL, with id as the key.
        final HashMap<String, TableInfo.Column> _columnsPeldaVelCategoryDbModel = new HashMap<String, TableInfo.Column>(2);
        _columnsPeldaVelCategoryDbModel.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsPeldaVelCategoryDbModel.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPeldaVelCategoryDbModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPeldaVelCategoryDbModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPeldaVelCategoryDbModel = new TableInfo("PeldaVelCategoryDbModel", _columnsPeldaVelCategoryDbModel, _foreignKeysPeldaVelCategoryDbModel, _indicesPeldaVelCategoryDbModel);
        final TableInfo _existingPeldaVelCategoryDbModel = TableInfo.read(_db, "PeldaVelCategoryDbModel");
        if (! _infoPeldaVelCategoryDbModel.equals(_existingPeldaVelCategoryDbModel)) {
          return new RoomOpenHelper.ValidationResult(false, "PeldaVelCategoryDbModel(com.synevik.agent.repository.models.db.saved_responses.PeldaVelCategoryDbModel).\n"
                  + " Expected:\n" + _infoPeldaVelCategoryDbModel + "\n"
                  + " Found:\n" + _existingPeldaVelCategoryDbModel);
        }
        // categoryId is a plain INTEGER column. No foreign key to PeldaVelCategoryDbModel is
        // declared, so the expected foreign-key set stays empty.
        final HashMap<String, TableInfo.Column> _columnsSavedResponseDbModel = new HashMap<String, TableInfo.Column>(3);
        _columnsSavedResponseDbModel.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsSavedResponseDbModel.put("text", new TableInfo.Column("text", "TEXT", true, 0, null, 1));
        _columnsSavedResponseDbModel.put("categoryId", new TableInfo.Column("categoryId", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSavedResponseDbModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSavedResponseDbModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSavedResponseDbModel = new TableInfo("SavedResponseDbModel", _columnsSavedResponseDbModel, _foreignKeysSavedResponseDbModel, _indicesSavedResponseDbModel);
        final TableInfo _existingSavedResponseDbModel = TableInfo.read(_db, "SavedResponseDbModel");
        if (! _infoSavedResponseDbModel.equals(_existingSavedResponseDbModel)) {
          return new RoomOpenHelper.ValidationResult(false, "SavedResponseDbModel(com.synevik.agent.repository.models.db.saved_responses.SavedResponseDbModel).\n"
                  + " Expected:\n" + _infoSavedResponseDbModel + "\n"
                  + " Found:\n" + _existingSavedResponseDbModel);
        }
        // The first three columns, shortName, myself and avatarColor, appear only in UserDb. The
        // other twenty are the same as the AgentDb columns checked next.
        final HashMap<String, TableInfo.Column> _columnsUserDb = new HashMap<String, TableInfo.Column>(23);
        _columnsUserDb.put("shortName", new TableInfo.Column("shortName", "TEXT", true, 0, null, 1));
        _columnsUserDb.put("myself", new TableInfo.Column("myself", "INTEGER", true, 0, null, 1));
        _columnsUserDb.put("avatarColor", new TableInfo.Column("avatarColor", "INTEGER", true, 0, null, 1));
        // id is the fourth column but carries key position 1, because the position counts within
        // the primary key, not within the column list.
        _columnsUserDb.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsUserDb.put("login", new TableInfo.Column("login", "TEXT", true, 0, null, 1));
        _columnsUserDb.put("email", new TableInfo.Column("email", "TEXT", true, 0, null, 1));
        _columnsUserDb.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsUserDb.put("role", new TableInfo.Column("role", "TEXT", true, 0, null, 1));
        _columnsUserDb.put("avatar", new TableInfo.Column("avatar", "TEXT", false, 0, null, 1));
        _columnsUserDb.put("locale", new TableInfo.Column("locale", "TEXT", true, 0, null, 1));
        _columnsUserDb.put("signature", new TableInfo.Column("signature", "TEXT", true, 0, null, 1));
        _columnsUserDb.put("signatureId", new TableInfo.Column("signatureId", "TEXT", true, 0, null, 1));
        _columnsUserDb.put("disabled", new TableInfo.Column("disabled", "INTEGER", true, 0, null, 1));
        _columnsUserDb.put("hidden", new TableInfo.Column("hidden", "INTEGER", true, 0, null, 1));
        _columnsUserDb.put("mailFrom", new TableInfo.Column("mailFrom", "TEXT", true, 0, null, 1));
        _columnsUserDb.put("mailFromName", new TableInfo.Column("mailFromName", "TEXT", true, 0, null, 1));
        _columnsUserDb.put("defaultMailSubject", new TableInfo.Column("defaultMailSubject", "TEXT", true, 0, null, 1));
        _columnsUserDb.put("replyTo", new TableInfo.Column("replyTo", "TEXT", true, 0, null, 1));
        _columnsUserDb.put("replyToName", new TableInfo.Column("replyToName", "TEXT", true, 0, null, 1));
        _columnsUserDb.put("visibleInChat", new TableInfo.Column("visibleInChat", "INTEGER", true, 0, null, 1));
        _columnsUserDb.put("agentSubscribed", new TableInfo.Column("agentSubscribed", "INTEGER", true, 0, null, 1));
        _columnsUserDb.put("emailSignature", new TableInfo.Column("emailSignature", "TEXT", false, 0, null, 1));
        _columnsUserDb.put("domain", new TableInfo.Column("domain", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserDb = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserDb = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserDb = new TableInfo("UserDb", _columnsUserDb, _foreignKeysUserDb, _indicesUserDb);
        final TableInfo _existingUserDb = TableInfo.read(_db, "UserDb");
        if (! _infoUserDb.equals(_existingUserDb)) {
          return new RoomOpenHelper.ValidationResult(false, "UserDb(com.synevik.agent.repository.models.db.customer.myself.UserDb).\n"
                  + " Expected:\n" + _infoUserDb + "\n"
                  + " Found:\n" + _existingUserDb);
        }
        // AgentDb has the same twenty columns as UserDb minus shortName, myself and avatarColor;
        // 23 - 3 = 20 matches the map capacity.
        final HashMap<String, TableInfo.Column> _columnsAgentDb = new HashMap<String, TableInfo.Column>(20);
        _columnsAgentDb.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsAgentDb.put("login", new TableInfo.Column("login", "TEXT", true, 0, null, 1));
        _columnsAgentDb.put("email", new TableInfo.Column("email", "TEXT", true, 0, null, 1));
        _columnsAgentDb.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsAgentDb.put("role", new TableInfo.Column("role", "TEXT", true, 0, null, 1));
        _columnsAgentDb.put("avatar", new TableInfo.Column("avatar", "TEXT", false, 0, null, 1));
        _columnsAgentDb.put("locale", new TableInfo.Column("locale", "TEXT", true, 0, null, 1));
        _columnsAgentDb.put("signature", new TableInfo.Column("signature", "TEXT", true, 0, null, 1));
        _columnsAgentDb.put("signatureId", new TableInfo.Column("signatureId", "TEXT", true, 0, null, 1));
        _columnsAgentDb.put("disabled", new TableInfo.Column("disabled", "INTEGER", true, 0, null, 1));
        _columnsAgentDb.put("hidden", new TableInfo.Column("hidden", "INTEGER", true, 0, null, 1));
        _columnsAgentDb.put("mailFrom", new TableInfo.Column("mailFrom", "TEXT", true, 0, null, 1));
        _columnsAgentDb.put("mailFromName", new TableInfo.Column("mailFromName", "TEXT", true, 0, null, 1));
        _columnsAgentDb.put("defaultMailSubject", new TableInfo.Column("defaultMailSubject", "TEXT", true, 0, null, 1));
        _columnsAgentDb.put("replyTo", new TableInfo.Column("replyTo", "TEXT", true, 0, null, 1));
        _columnsAgentDb.put("replyToName", new TableInfo.Column("replyToName", "TEXT", true, 0, null, 1));
        _columnsAgentDb.put("visibleInChat", new TableInfo.Column("visibleInChat", "INTEGER", true, 0, null, 1));
        _columnsAgentDb.put("agentSubscribed", new TableInfo.Column("agentSubscribed", "INTEGER", true, 0, null, 1));
        _columnsAgentDb.put("emailSignature", new TableInfo.Column("emailSignature", "TEXT", false, 0, null, 1));
        _columnsAgentDb.put("domain", new TableInfo.Column("domain", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAgentDb = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAgentDb = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAgentDb = new TableInfo("AgentDb", _columnsAgentDb, _foreignKeysAgentDb, _indicesAgentDb);
        final TableInfo _existingAgentDb = TableInfo.read(_db, "AgentDb");
        if (! _infoAgentDb.equals(_existingAgentDb)) {
          return new RoomOpenHelper.ValidationResult(false, "AgentDb(com.synevik.agent.repository.models.db.customer.agent.AgentDb).\n"
                  + " Expected:\n" + _infoAgentDb + "\n"
                  + " Found:\n" + _existingAgentDb);
        }
        final HashMap<String, TableInfo.Column> _columnsCustomDataDbModel = new HashMap<String, TableInfo.Column>(3);
        // CustomDataDbModel is keyed by a TEXT id, so its key column has type TEXT rather than
        // INTEGER.
        _columnsCustomDataDbModel.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsCustomDataDbModel.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
        _columnsCustomDataDbModel.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCustomDataDbModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCustomDataDbModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCustomDataDbModel = new TableInfo("CustomDataDbModel", _columnsCustomDataDbModel, _foreignKeysCustomDataDbModel, _indicesCustomDataDbModel);
        final TableInfo _existingCustomDataDbModel = TableInfo.read(_db, "CustomDataDbModel");
        if (! _infoCustomDataDbModel.equals(_existingCustomDataDbModel)) {
          return new RoomOpenHelper.ValidationResult(false, "CustomDataDbModel(com.synevik.agent.repository.models.db.custom_data.CustomDataDbModel).\n"
                  + " Expected:\n" + _infoCustomDataDbModel + "\n"
                  + " Found:\n" + _existingCustomDataDbModel);
        }
        // DNotificationsSettings stores eight INTEGER NOT NULL columns, all keyed by id.
        final HashMap<String, TableInfo.Column> _columnsDNotificationsSettings = new HashMap<String, TableInfo.Column>(8);
        _columnsDNotificationsSettings.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsDNotificationsSettings.put("blinkBrowserTab", new TableInfo.Column("blinkBrowserTab", "INTEGER", true, 0, null, 1));
        _columnsDNotificationsSettings.put("offlineNotificationsDisabled", new TableInfo.Column("offlineNotificationsDisabled", "INTEGER", true, 0, null, 1));
        _columnsDNotificationsSettings.put("typingInsight", new TableInfo.Column("typingInsight", "INTEGER", true, 0, null, 1));
        _columnsDNotificationsSettings.put("sneakPeak", new TableInfo.Column("sneakPeak", "INTEGER", true, 0, null, 1));
        _columnsDNotificationsSettings.put("showTechMessages", new TableInfo.Column("showTechMessages", "INTEGER", true, 0, null, 1));
        _columnsDNotificationsSettings.put("newsSubscribed", new TableInfo.Column("newsSubscribed", "INTEGER", true, 0, null, 1));
        _columnsDNotificationsSettings.put("notificationsDisabled", new TableInfo.Column("notificationsDisabled", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDNotificationsSettings = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDNotificationsSettings = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDNotificationsSettings = new TableInfo("DNotificationsSettings", _columnsDNotificationsSettings, _foreignKeysDNotificationsSettings, _indicesDNotificationsSettings);
        final TableInfo _existingDNotificationsSettings = TableInfo.read(_db, "DNotificationsSettings");
        if (! _infoDNotificationsSettings.equals(_existingDNotificationsSettings)) {
          return new RoomOpenHelper.ValidationResult(false, "DNotificationsSettings(com.synevik.agent.repository.models.db.settings.DNotificationsSettings).\n"
                  + " Expected:\n" + _infoDNotificationsSettings + "\n"
                  + " Found:\n" + _existingDNotificationsSettings);
        }
        final HashMap<String, TableInfo.Column> _columnsDNotification = new HashMap<String, TableInfo.Column>(6);
        // DNotification uses its TEXT type column as the primary key, so each type value can occur
        // in only one row.
        _columnsDNotification.put("type", new TableInfo.Column("type", "TEXT", true, 1, null, 1));
        _columnsDNotification.put("sound", new TableInfo.Column("sound", "TEXT", true, 0, null, 1));
        _columnsDNotification.put("browser", new TableInfo.Column("browser", "INTEGER", true, 0, null, 1));
        _columnsDNotification.put("mobile", new TableInfo.Column("mobile", "INTEGER", true, 0, null, 1));
        _columnsDNotification.put("email", new TableInfo.Column("email", "INTEGER", true, 0, null, 1));
        _columnsDNotification.put("sortingOrder", new TableInfo.Column("sortingOrder", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDNotification = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDNotification = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDNotification = new TableInfo("DNotification", _columnsDNotification, _foreignKeysDNotification, _indicesDNotification);
        final TableInfo _existingDNotification = TableInfo.read(_db, "DNotification");
        if (! _infoDNotification.equals(_existingDNotification)) {
          return new RoomOpenHelper.ValidationResult(false, "DNotification(com.synevik.agent.repository.models.db.settings.DNotification).\n"
                  + " Expected:\n" + _infoDNotification + "\n"
                  + " Found:\n" + _existingDNotification);
        }
        // Reached only when all thirteen tables matched. The null message signals there is nothing
        // to report.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "d3f6f63d90244fdce0fb0f51bb2061df", "f625a7e229095bec73e4e1192e3c78c5");
    // The file name comes from config. The helper callback is the RoomOpenHelper built above,
    // which is how the create, validate and migrate hooks get called.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(_openCallback)
        .build();
    // The factory from the configuration decides which SQLite helper is used, and this method
    // returns whatever it builds.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * This database defines no automatic migrations, so the spec map passed in is not read.
   */
  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // An empty fixed-size list, so nothing can be added to it.
    return Arrays.asList();
  }

  /**
   * No automatic migration needs a spec class, so a fresh empty set is returned on each call.
   */
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  /**
   * Maps each DAO interface to the converter class list its implementation reports. ChatDao and
   * MessageDao are listed here even though this class has no getter that returns them.
   */
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Each value is whatever the matching Impl class's emptyClassList() returns. Keys use the
    // interface class and values use the implementing class.
    _typeConvertersMap.put(ChatDao.class, ChatDaoImpl.emptyClassList());
    _typeConvertersMap.put(MessageDao.class, MessageDaoImpl.emptyClassList());
    _typeConvertersMap.put(UsersDao.class, UserAgentDaoImpl.emptyClassList());
    _typeConvertersMap.put(OrganizationDao.class, OrganizationDaoImpl.emptyClassList());
    _typeConvertersMap.put(NotificationDao.class, NotificationDaoImpl.emptyClassList());
    // Builds a new map on each call, so callers get their own instance.
    return _typeConvertersMap;
  }
}
