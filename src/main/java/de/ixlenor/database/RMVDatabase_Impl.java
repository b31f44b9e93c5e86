/*
 * Sets up the SQLite schema behind MainDao through Room's open hooks. On a first open,
 * createAllTables builds the three tables, their unique indices and the master row holding the
 * identity hash. On every open, onValidateSchema reads each table back and compares it with the
 * expected columns and index, stopping at the first mismatch. The invalidation tracker watches the
 * same three tables, so queries that observe them hear about writes. The DAO is created lazily,
 * once per database instance.
 */
package de.ixlenor.database;

import androidx.annotation.NonNull;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenDelegate;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

import de.ixlenor.database.daos.MainDao;
import de.ixlenor.database.daos.MainDao_Impl;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Room database of version 3 with the packages, questions and options tables, as MainDao_Impl
 * reads and writes them. A fresh install gets the tables created here; an older database goes
 * through Migrations.list first. Either way the schema is checked against these tables on open.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class RMVDatabase_Impl extends RMVDatabase {
  // Passed as both hashes of the open delegate and written into room_master_table, so the stored
  // value and this one are checked against each other on open.
  private static final String IDENTITY_HASH = "8f2c1b7e4a6d4e0fa3b95c2d71e60a48";

  // Declared volatile so that the unlocked first read in mainDao sees a fully constructed DAO
  // written by another thread.
  private volatile MainDao _mainDao;

  @Override
  protected @NonNull RoomOpenDelegate createOpenDelegate() {
    // The first argument is the schema version that these tables and the validation below
    // describe.
    return new RoomOpenDelegate(3, IDENTITY_HASH, IDENTITY_HASH) {
      @Override
      public void createAllTables(@NonNull final SQLiteConnection connection) {
        // The same tables and indices that migrate1To2To3 ends with.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `packages` (`package_name` TEXT NOT NULL, `package_description` TEXT NOT NULL, `questions_count` INTEGER NOT NULL, `package_is_owned` INTEGER NOT NULL, `package_last_request` TEXT NOT NULL, `package_ignore_in_shop` INTEGER NOT NULL, `related_packages` TEXT, `pid` TEXT NOT NULL, `shop_id` TEXT, PRIMARY KEY(`pid`))");
        // SQLite lets several rows share a NULL shop_id under a unique index, but two packages can
        // never share the same non-null shop_id.
        SQLite.execSQL(connection, "CREATE UNIQUE INDEX IF NOT EXISTS `index_packages_shop_id` ON `packages` (`shop_id`)");
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `questions` (`qid` TEXT NOT NULL, `question_topic` TEXT, `question_category` TEXT NOT NULL, `question_text` TEXT NOT NULL, `question_help` TEXT, `question_number` TEXT NOT NULL, `question_has_images` INTEGER NOT NULL, `question_image_url` TEXT, `question_created` INTEGER, `question_deleted` INTEGER, `question_modified` INTEGER, `question_last_reply_was_correct` INTEGER NOT NULL, `question_was_replied` INTEGER NOT NULL, PRIMARY KEY(`qid`))");
        SQLite.execSQL(connection, "CREATE UNIQUE INDEX IF NOT EXISTS `index_questions_qid_question_number` ON `questions` (`qid`, `question_number`)");
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `options` (`oid` TEXT NOT NULL, `option_number` TEXT NOT NULL, `question_id` TEXT NOT NULL, `option_text` TEXT NOT NULL, `option_is_correct` INTEGER NOT NULL, `option_has_images` INTEGER NOT NULL, `option_image_url` TEXT, PRIMARY KEY(`oid`))");
        // Two options of the same question cannot have the same option number; inserting such a
        // pair fails.
        SQLite.execSQL(connection, "CREATE UNIQUE INDEX IF NOT EXISTS `index_options_question_id_option_number` ON `options` (`question_id`, `option_number`)");
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed id keeps exactly one master row, even if this runs again.
        SQLite.execSQL(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
      }

      @Override
      public void dropAllTables(@NonNull final SQLiteConnection connection) {
        // Only the three data tables are dropped; room_master_table is left in place.
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `packages`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `questions`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `options`");
      }

      @Override
      public void onCreate(@NonNull final SQLiteConnection connection) {
      }

      @Override
      public void onOpen(@NonNull final SQLiteConnection connection) {
        // This must run on every open, so that writes to the tracked tables reach observers.
        internalInitInvalidationTracker(connection);
      }

      @Override
      public void onPreMigrate(@NonNull final SQLiteConnection connection) {
        // Removes any full-text-search sync triggers before the migrations change tables.
        DBUtil.dropFtsSyncTriggers(connection);
      }

      @Override
      public void onPostMigrate(@NonNull final SQLiteConnection connection) {
      }

      @Override
      public @NonNull RoomOpenDelegate.ValidationResult onValidateSchema(@NonNull final SQLiteConnection connection) {
        // The capacity matches the nine columns. Each key must equal the column's own name,
        // because the map is compared as a whole.
        final Map<String, TableInfo.Column> _columnsPackages = new HashMap<String, TableInfo.Column>(9);
        _columnsPackages.put("package_name", column("package_name", "TEXT", true, 0));
        _columnsPackages.put("package_description", column("package_description", "TEXT", true, 0));
        _columnsPackages.put("questions_count", column("questions_count", "INTEGER", true, 0));
        _columnsPackages.put("package_is_owned", column("package_is_owned", "INTEGER", true, 0));
        _columnsPackages.put("package_last_request", column("package_last_request", "TEXT", true, 0));
        _columnsPackages.put("package_ignore_in_shop", column("package_ignore_in_shop", "INTEGER", true, 0));
        _columnsPackages.put("related_packages", column("related_packages", "TEXT", false, 0));
        // Primary key position 1 marks the first and only key column; 0 means the column is not
        // part of the key.
        _columnsPackages.put("pid", column("pid", "TEXT", true, 1));
        _columnsPackages.put("shop_id", column("shop_id", "TEXT", false, 0));
        final RoomOpenDelegate.ValidationResult _packages = validate(connection, "packages", _columnsPackages,
            index("index_packages_shop_id", "shop_id"));
        // The first table that does not match ends the check, so its message is the only one
        // reported and later tables go unchecked.
        if (!_packages.isValid) {
          return _packages;
        }

        final Map<String, TableInfo.Column> _columnsQuestions = new HashMap<String, TableInfo.Column>(13);
        _columnsQuestions.put("qid", column("qid", "TEXT", true, 1));
        _columnsQuestions.put("question_topic", column("question_topic", "TEXT", false, 0));
        _columnsQuestions.put("question_category", column("question_category", "TEXT", true, 0));
        _columnsQuestions.put("question_text", column("question_text", "TEXT", true, 0));
        _columnsQuestions.put("question_help", column("question_help", "TEXT", false, 0));
        _columnsQuestions.put("question_number", column("question_number", "TEXT", true, 0));
        _columnsQuestions.put("question_has_images", column("question_has_images", "INTEGER", true, 0));
        _columnsQuestions.put("question_image_url", column("question_image_url", "TEXT", false, 0));
        _columnsQuestions.put("question_created", column("question_created", "INTEGER", false, 0));
        _columnsQuestions.put("question_deleted", column("question_deleted", "INTEGER", false, 0));
        _columnsQuestions.put("question_modified", column("question_modified", "INTEGER", false, 0));
        _columnsQuestions.put("question_last_reply_was_correct", column("question_last_reply_was_correct", "INTEGER", true, 0));
        _columnsQuestions.put("question_was_replied", column("question_was_replied", "INTEGER", true, 0));
        final RoomOpenDelegate.ValidationResult _questions = validate(connection, "questions", _columnsQuestions,
            index("index_questions_qid_question_number", "qid", "question_number"));
        if (!_questions.isValid) {
          return _questions;
        }

        final Map<String, TableInfo.Column> _columnsOptions = new HashMap<String, TableInfo.Column>(7);
        _columnsOptions.put("oid", column("oid", "TEXT", true, 1));
        _columnsOptions.put("option_number", column("option_number", "TEXT", true, 0));
        _columnsOptions.put("question_id", column("question_id", "TEXT", true, 0));
        _columnsOptions.put("option_text", column("option_text", "TEXT", true, 0));
        _columnsOptions.put("option_is_correct", column("option_is_correct", "INTEGER", true, 0));
        _columnsOptions.put("option_has_images", column("option_has_images", "INTEGER", true, 0));
        _columnsOptions.put("option_image_url", column("option_image_url", "TEXT", false, 0));
        // The last table's result is returned as it is, whether valid or not.
        return validate(connection, "options", _columnsOptions,
            index("index_options_question_id_option_number", "question_id", "option_number"));
      }
    };
  }

  private static TableInfo.Column column(String name, String type, boolean notNull, int primaryKeyPosition) {
    // No column is expected to have a default value.
    return new TableInfo.Column(name, type, notNull, primaryKeyPosition, null, TableInfo.CREATED_FROM_ENTITY);
  }

  private static TableInfo.Index index(String name, String... columns) {
    final String[] orders = new String[columns.length];
    // Every index column is expected in ascending order. This matches the CREATE UNIQUE INDEX
    // statements above, which give no order.
    Arrays.fill(orders, "ASC");
    return new TableInfo.Index(name, true, Arrays.asList(columns), Arrays.asList(orders));
  }

  // Compares one table as it stands in the database with the one expected here.
  private static RoomOpenDelegate.ValidationResult validate(SQLiteConnection connection, String table,
      Map<String, TableInfo.Column> columns, TableInfo.Index index) {
    // Exactly one index is expected per table, so an added or missing index makes the table fail
    // validation.
    final Set<TableInfo.Index> _indices = new HashSet<TableInfo.Index>(Collections.singleton(index));
    // No foreign keys are expected; a table that has one does not match.
    final TableInfo _info = new TableInfo(table, columns, new HashSet<TableInfo.ForeignKey>(0), _indices);
    final TableInfo _existing = TableInfo.read(connection, table);
    if (!_info.equals(_existing)) {
      // Both forms are put into the message, so the failure shows which columns or index differ.
      return new RoomOpenDelegate.ValidationResult(false, table + "\n Expected:\n" + _info + "\n Found:\n" + _existing);
    }
    return new RoomOpenDelegate.ValidationResult(true, null);
  }

  @Override
  protected @NonNull InvalidationTracker createInvalidationTracker() {
    // No views or shadow tables are mapped; only the three data tables are tracked by name.
    return new InvalidationTracker(this, new HashMap<String, String>(0),
        new HashMap<String, Set<String>>(0), "packages", "questions", "options");
  }

  @Override
  public void clearAllTables() {
    // Empties the three data tables and keeps their schema.
    super.performClear(false, "packages", "questions", "options");
  }

  @Override
  public MainDao mainDao() {
    // Once the DAO exists, the fast path returns it without taking the lock.
    if (_mainDao != null) {
      return _mainDao;
    }
    synchronized (this) {
      // Checking again under the lock stops two threads that both saw null from each creating a
      // DAO.
      if (_mainDao == null) {
        _mainDao = new MainDao_Impl(this);
      }
      return _mainDao;
    }
  }
}
