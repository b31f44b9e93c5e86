/*
 * Implements MainDao on a Room database. Packages, questions and options are written through
 * adapters built once in the constructor, and read back by mapping SQLite statement rows into
 * entity objects column by column. Blocking methods run their work through DBUtil.performBlocking
 * on a connection from __db. LiveData methods hand a query block to the invalidation tracker,
 * which reruns it whenever one of the listed tables changes. Reads that return QuestionWithOptions
 * make two passes over one statement: the first collects question ids into a map of empty lists,
 * the shared relation fetcher fills those lists with one IN query on options, and the second pass
 * builds each question and attaches its list.
 */
package de.ixlenor.database.daos;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.RelationUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import de.ixlenor.database.DateConverter;
import de.ixlenor.database.entities.OptionEntity;
import de.ixlenor.database.entities.PackageEntity;
import de.ixlenor.database.entities.QuestionEntity;
import de.ixlenor.database.relations.QuestionWithOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;

import kotlin.Unit;

/**
 * Holds no per-call state; the database, the date converter and the five adapters are all set once
 * in the constructor. Every method keeps its statements local and closes them before returning.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class MainDao_Impl implements MainDao {
  // Source of connections for every method: both performBlocking and the invalidation tracker
  // obtain their connections from it.
  private final RoomDatabase __db;

  // One converter shared by both question adapters and by every question reader. It turns Date
  // fields into Long timestamps for binding, and turns stored timestamps back into Date when rows
  // are mapped.
  private final DateConverter __dateConverter = new DateConverter();

  // Insert adapter for packages. Its statement uses OR IGNORE, so insertPackages leaves any
  // existing conflicting row as it is.
  private final EntityInsertAdapter<PackageEntity> __insertAdapterOfPackageEntity;

  // Insert adapter for questions. Its statement uses OR REPLACE, so insertQuestion overwrites a
  // stored question whose key matches.
  private final EntityInsertAdapter<QuestionEntity> __insertAdapterOfQuestionEntity;

  // Insert adapter for options, also OR REPLACE. Each option carries the question_id that the
  // relation fetcher later matches on.
  private final EntityInsertAdapter<OptionEntity> __insertAdapterOfOptionEntity;

  // Update adapter used by updatePackage. It finds the stored row by the entity's own id and
  // rewrites every column.
  private final EntityDeleteOrUpdateAdapter<PackageEntity> __updateAdapterOfPackageEntity;

  // Update adapter used by updateQuestion. It finds the stored row by qid and rewrites all
  // thirteen columns.
  private final EntityDeleteOrUpdateAdapter<QuestionEntity> __updateAdapterOfQuestionEntity;

  // Builds each adapter once. In every adapter, the SQL column list and the bind calls are tied
  // together purely by position, so a column added in one place must be added at the same position
  // in the other.
  public MainDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfPackageEntity = new EntityInsertAdapter<PackageEntity>() {
      @Override
      protected @NonNull String createQuery() {
        // OR IGNORE: when the incoming row collides with a stored key or another unique value,
        // that input row is skipped. The stored row then keeps all its fields, including a
        // package_is_owned flag set earlier by setOwned.
        return "INSERT OR IGNORE INTO `packages` (`pid`,`shop_id`,`package_name`,`package_description`,`questions_count`,`package_is_owned`,`package_last_request`,`package_ignore_in_shop`,`related_packages`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement, @NonNull final PackageEntity entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getId());
        }
        if (entity.getShop_id() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getShop_id());
        }
        if (entity.getName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getName());
        }
        if (entity.getDescription() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getDescription());
        }
        // The count is a primitive and is bound directly, so the stored questions_count is never
        // NULL when written from here.
        statement.bindLong(5, entity.getCount());
        // Booleans are stored as integers: true becomes 1 and false becomes 0. The readers below
        // turn any nonzero value back into true.
        final int _tmp = entity.getOwned() ? 1 : 0;
        statement.bindLong(6, _tmp);
        if (entity.getLast_request() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getLast_request());
        }
        // The shop-ignore flag uses the same 1/0 encoding. getShopPackages relies on it by
        // selecting rows stored with 0.
        final int _tmp_1 = entity.getIgnore_in_shop() ? 1 : 0;
        statement.bindLong(8, _tmp_1);
        if (entity.getRelated() == null) {
          statement.bindNull(9);
        } else {
          statement.bindText(9, entity.getRelated());
        }
      }
    };
    this.__insertAdapterOfQuestionEntity = new EntityInsertAdapter<QuestionEntity>() {
      @Override
      protected @NonNull String createQuery() {
        // OR REPLACE: an incoming question whose qid matches a stored one replaces the whole row.
        // Every column, including both reply flags, takes the incoming values rather than keeping
        // the stored ones.
        return "INSERT OR REPLACE INTO `questions` (`qid`,`question_topic`,`question_category`,`question_text`,`question_help`,`question_number`,`question_has_images`,`question_image_url`,`question_created`,`question_deleted`,`question_modified`,`question_last_reply_was_correct`,`question_was_replied`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement, @NonNull final QuestionEntity entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getId());
        }
        if (entity.getTopic_id() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getTopic_id());
        }
        if (entity.getCategory_id() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getCategory_id());
        }
        if (entity.getText() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getText());
        }
        if (entity.getHelp() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getHelp());
        }
        if (entity.getNumber() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getNumber());
        }
        final int _tmp = entity.getHasImages() ? 1 : 0;
        statement.bindLong(7, _tmp);
        if (entity.getImage_url() == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, entity.getImage_url());
        }
        // The converter turns the Date into a Long. When it yields null, the column is bound NULL
        // rather than a number; readers turn a NULL column back into a null Date.
        final Long _tmp_1 = __dateConverter.dateToTimestamp(entity.getDateCreated());
        if (_tmp_1 == null) {
          statement.bindNull(9);
        } else {
          statement.bindLong(9, _tmp_1);
        }
        final Long _tmp_2 = __dateConverter.dateToTimestamp(entity.getDateDeleted());
        if (_tmp_2 == null) {
          statement.bindNull(10);
        } else {
          statement.bindLong(10, _tmp_2);
        }
        final Long _tmp_3 = __dateConverter.dateToTimestamp(entity.getDateModified());
        if (_tmp_3 == null) {
          statement.bindNull(11);
        } else {
          statement.bindLong(11, _tmp_3);
        }
        // Both reply flags are primitives, so a written question always stores 0 or 1 in these two
        // columns.
        final int _tmp_4 = entity.getLast_reply_correct() ? 1 : 0;
        statement.bindLong(12, _tmp_4);
        final int _tmp_5 = entity.getReplied() ? 1 : 0;
        statement.bindLong(13, _tmp_5);
      }
    };
    this.__insertAdapterOfOptionEntity = new EntityInsertAdapter<OptionEntity>() {
      @Override
      protected @NonNull String createQuery() {
        // Options conflicting on a key are replaced as a whole. question_id links each option to
        // its question and is the only column the relation fetcher filters on.
        return "INSERT OR REPLACE INTO `options` (`oid`,`option_number`,`question_id`,`option_text`,`option_is_correct`,`option_has_images`,`option_image_url`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement, @NonNull final OptionEntity entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getId());
        }
        if (entity.getNumber() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getNumber());
        }
        if (entity.getQuestion_id() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getQuestion_id());
        }
        if (entity.getText() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getText());
        }
        final int _tmp = entity.getCorrectReply() ? 1 : 0;
        statement.bindLong(5, _tmp);
        final int _tmp_1 = entity.getHasImage() ? 1 : 0;
        statement.bindLong(6, _tmp_1);
        if (entity.getImage_url() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getImage_url());
        }
      }
    };
    this.__updateAdapterOfPackageEntity = new EntityDeleteOrUpdateAdapter<PackageEntity>() {
      @Override
      protected @NonNull String createQuery() {
        // UPDATE OR ABORT sets every column of the row whose pid equals the entity's id. Because
        // pid is set and matched with the same value, an update cannot move a row to a new id, and
        // an id with no stored row changes nothing. A constraint conflict aborts the statement.
        return "UPDATE OR ABORT `packages` SET `pid` = ?,`shop_id` = ?,`package_name` = ?,`package_description` = ?,`questions_count` = ?,`package_is_owned` = ?,`package_last_request` = ?,`package_ignore_in_shop` = ?,`related_packages` = ? WHERE `pid` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement, @NonNull final PackageEntity entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getId());
        }
        if (entity.getShop_id() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getShop_id());
        }
        if (entity.getName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getName());
        }
        if (entity.getDescription() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getDescription());
        }
        statement.bindLong(5, entity.getCount());
        final int _tmp = entity.getOwned() ? 1 : 0;
        statement.bindLong(6, _tmp);
        if (entity.getLast_request() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getLast_request());
        }
        final int _tmp_1 = entity.getIgnore_in_shop() ? 1 : 0;
        statement.bindLong(8, _tmp_1);
        if (entity.getRelated() == null) {
          statement.bindNull(9);
        } else {
          statement.bindText(9, entity.getRelated());
        }
        // Placeholder 10 feeds WHERE pid = ?. A null id binds NULL, which no row equals in SQL, so
        // such an update touches no row.
        if (entity.getId() == null) {
          statement.bindNull(10);
        } else {
          statement.bindText(10, entity.getId());
        }
      }
    };
    this.__updateAdapterOfQuestionEntity = new EntityDeleteOrUpdateAdapter<QuestionEntity>() {
      @Override
      protected @NonNull String createQuery() {
        // Same pattern for questions: thirteen SET values, then the qid again as placeholder 14 in
        // the WHERE clause, so the row is found and rewritten by its own key.
        return "UPDATE OR ABORT `questions` SET `qid` = ?,`question_topic` = ?,`question_category` = ?,`question_text` = ?,`question_help` = ?,`question_number` = ?,`question_has_images` = ?,`question_image_url` = ?,`question_created` = ?,`question_deleted` = ?,`question_modified` = ?,`question_last_reply_was_correct` = ?,`question_was_replied` = ? WHERE `qid` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement, @NonNull final QuestionEntity entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getId());
        }
        if (entity.getTopic_id() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getTopic_id());
        }
        if (entity.getCategory_id() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getCategory_id());
        }
        if (entity.getText() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getText());
        }
        if (entity.getHelp() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getHelp());
        }
        if (entity.getNumber() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getNumber());
        }
        final int _tmp = entity.getHasImages() ? 1 : 0;
        statement.bindLong(7, _tmp);
        if (entity.getImage_url() == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, entity.getImage_url());
        }
        final Long _tmp_1 = __dateConverter.dateToTimestamp(entity.getDateCreated());
        if (_tmp_1 == null) {
          statement.bindNull(9);
        } else {
          statement.bindLong(9, _tmp_1);
        }
        final Long _tmp_2 = __dateConverter.dateToTimestamp(entity.getDateDeleted());
        if (_tmp_2 == null) {
          statement.bindNull(10);
        } else {
          statement.bindLong(10, _tmp_2);
        }
        final Long _tmp_3 = __dateConverter.dateToTimestamp(entity.getDateModified());
        if (_tmp_3 == null) {
          statement.bindNull(11);
        } else {
          statement.bindLong(11, _tmp_3);
        }
        final int _tmp_4 = entity.getLast_reply_correct() ? 1 : 0;
        statement.bindLong(12, _tmp_4);
        final int _tmp_5 = entity.getReplied() ? 1 : 0;
        statement.bindLong(13, _tmp_5);
        // Placeholder 14 selects the row to rewrite. A null id matches no row, and the update then
        // has no effect.
        if (entity.getId() == null) {
          statement.bindNull(14);
        } else {
          statement.bindText(14, entity.getId());
        }
      }
    };
  }

  // Inserts the whole list in one write transaction (read-only false, transaction true). All rows
  // share that transaction, so an exception on any row leaves none of the list committed. Rows
  // that conflict with stored ones are skipped by OR IGNORE and do not throw.
  @Override
  public void insertPackages(final List<PackageEntity> packages) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __insertAdapterOfPackageEntity.insert(_connection, packages);
      return null;
    });
  }

  // Upserts one question in its own write transaction. The calling thread blocks until the write
  // finishes, so this must not run where blocking is disallowed.
  @Override
  public void insertQuestion(final QuestionEntity q) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __insertAdapterOfQuestionEntity.insert(_connection, q);
      return null;
    });
  }

  // Upserts every option in the list within one transaction. Each option replaces any stored
  // option with the same key, and a failure part way leaves none of the list committed.
  @Override
  public void insertOptions(final List<OptionEntity> o) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __insertAdapterOfOptionEntity.insert(_connection, o);
      return null;
    });
  }

  // Rewrites the stored package whose pid equals the entity's id. The row count from the adapter
  // is not passed on, so callers cannot tell whether a row matched.
  @Override
  public void updatePackage(final PackageEntity pack) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __updateAdapterOfPackageEntity.handle(_connection, pack);
      return null;
    });
  }

  // Rewrites the stored question with the entity's qid inside a write transaction. As with
  // packages, the matched-row count is not returned.
  @Override
  public void updateQuestion(final QuestionEntity q) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __updateAdapterOfQuestionEntity.handle(_connection, q);
      return null;
    });
  }

  // Runs the default body that MainDao declares for this method, on this same DAO instance, inside
  // one write transaction opened here. Any writes that body makes through this DAO run while that
  // transaction is open.
  @Override
  public void insertQuestionsAndOptions(final QuestionEntity q, final List<OptionEntity> options) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      MainDao.DefaultImpls.insertQuestionsAndOptions(MainDao_Impl.this, q, options);
      // The block returns Unit, and performBlocking's result is discarded, since the method is
      // void.
      return Unit.INSTANCE;
    });
  }

  // Loads one question and its options by qid in a read-only transaction, so both queries see the
  // same data. Returns null when no row matches. A null id also yields null, because qid = NULL is
  // never true in SQL.
  @Override
  public QuestionWithOptions getQuestionById(final String id) {
    final String _sql = "SELECT * FROM questions WHERE qid = ?";
    return DBUtil.performBlocking(__db, true, true, (_connection) -> {
      // The prepared statement is closed in the finally block on every path, including when a
      // column lookup throws.
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (id == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, id);
        }
        // Each column index is resolved by name from the result set. A renamed or missing column
        // throws here, before any row is read.
        final int _columnIndexOfQid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "qid");
        final int _columnIndexOfTopicId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "question_topic");
        final int _columnIndexOfCategoryId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "question_category");
        final int _columnIndexOfText = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "question_text");
        final int _columnIndexOfHelp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "question_help");
        final int _columnIndexOfNumber = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "question_number");
        final int _columnIndexOfHasImages = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "question_has_images");
        final int _columnIndexOfImageUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "question_image_url");
        final int _columnIndexOfDateCreated = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "question_created");
        final int _columnIndexOfDateDeleted = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "question_deleted");
        final int _columnIndexOfDateModified = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "question_modified");
        final int _columnIndexOfLastReplyCorrect = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "question_last_reply_was_correct");
        final int _columnIndexOfReplied = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "question_was_replied");
        // Keys are question ids; each maps to the list that will receive that question's options
        // from the relation fetcher.
        final ArrayMap<String, ArrayList<OptionEntity>> _collectionOptions = new ArrayMap<String, ArrayList<OptionEntity>>();
        // First pass reads only the qid column to collect keys. A repeated id is added once and
        // NULL ids are skipped. For example, rows with qids a, b, a give the map {a:[], b:[]}.
        while (_stmt.step()) {
          final String _tmpKey;
          if (_stmt.isNull(_columnIndexOfQid)) {
            _tmpKey = null;
          } else {
            _tmpKey = _stmt.getText(_columnIndexOfQid);
          }
          if (_tmpKey != null) {
            if (!_collectionOptions.containsKey(_tmpKey)) {
              _collectionOptions.put(_tmpKey, new ArrayList<OptionEntity>());
            }
          }
        }
        // Rewinds the statement to before its first row; the bound id stays in place, so the
        // second pass runs the same query again.
        _stmt.reset();
        // Fills every list in the map with one query on options before any QuestionWithOptions is
        // built. Keys without options keep their empty list.
        __fetchRelationshipoptionsAsdeIxlenorDatabaseEntitiesOptionEntity(_connection, _collectionOptions);
        final QuestionWithOptions _result;
        // Only one step is taken, so only the first row becomes the result; the map built above
        // still holds that row's key.
        if (_stmt.step()) {
          final QuestionEntity _tmpQuestion;
          final String _tmpId;
          if (_stmt.isNull(_columnIndexOfQid)) {
            _tmpId = null;
          } else {
            _tmpId = _stmt.getText(_columnIndexOfQid);
          }
          final String _tmpTopic_id;
          if (_stmt.isNull(_columnIndexOfTopicId)) {
            _tmpTopic_id = null;
          } else {
            _tmpTopic_id = _stmt.getText(_columnIndexOfTopicId);
          }
          final String _tmpCategory_id;
          if (_stmt.isNull(_columnIndexOfCategoryId)) {
            _tmpCategory_id = null;
          } else {
            _tmpCategory_id = _stmt.getText(_columnIndexOfCategoryId);
          }
          final String _tmpText;
          if (_stmt.isNull(_columnIndexOfText)) {
            _tmpText = null;
          } else {
            _tmpText = _stmt.getText(_columnIndexOfText);
          }
          final String _tmpHelp;
          if (_stmt.isNull(_columnIndexOfHelp)) {
            _tmpHelp = null;
          } else {
            _tmpHelp = _stmt.getText(_columnIndexOfHelp);
          }
          final String _tmpNumber;
          if (_stmt.isNull(_columnIndexOfNumber)) {
            _tmpNumber = null;
          } else {
            _tmpNumber = _stmt.getText(_columnIndexOfNumber);
          }
          final boolean _tmpHasImages;
          final int _tmp;
          // Flag columns are read as long and narrowed to int, then compared with zero. A stored 1
          // yields true, 0 yields false, and any other nonzero value also yields true.
          _tmp = (int) (_stmt.getLong(_columnIndexOfHasImages));
          _tmpHasImages = _tmp != 0;
          final String _tmpImage_url;
          if (_stmt.isNull(_columnIndexOfImageUrl)) {
            _tmpImage_url = null;
          } else {
            _tmpImage_url = _stmt.getText(_columnIndexOfImageUrl);
          }
          // A NULL timestamp column stays null and reaches the converter as null; otherwise the
          // stored long is handed over to be turned back into a Date.
          final Long _tmpCreated;
          if (_stmt.isNull(_columnIndexOfDateCreated)) {
            _tmpCreated = null;
          } else {
            _tmpCreated = _stmt.getLong(_columnIndexOfDateCreated);
          }
          final Date _tmpDateCreated = __dateConverter.fromTimestamp(_tmpCreated);
          final Long _tmpDeleted;
          if (_stmt.isNull(_columnIndexOfDateDeleted)) {
            _tmpDeleted = null;
          } else {
            _tmpDeleted = _stmt.getLong(_columnIndexOfDateDeleted);
          }
          final Date _tmpDateDeleted = __dateConverter.fromTimestamp(_tmpDeleted);
          final Long _tmpModified;
          if (_stmt.isNull(_columnIndexOfDateModified)) {
            _tmpModified = null;
          } else {
            _tmpModified = _stmt.getLong(_columnIndexOfDateModified);
          }
          final Date _tmpDateModified = __dateConverter.fromTimestamp(_tmpModified);
          final boolean _tmpLast_reply_correct;
          final int _tmp_1;
          _tmp_1 = (int) (_stmt.getLong(_columnIndexOfLastReplyCorrect));
          _tmpLast_reply_correct = _tmp_1 != 0;
          final boolean _tmpReplied;
          final int _tmp_2;
          _tmp_2 = (int) (_stmt.getLong(_columnIndexOfReplied));
          _tmpReplied = _tmp_2 != 0;
          // Built through the full constructor with all thirteen values, in the same order as the
          // stored columns and the adapters' bind order.
          _tmpQuestion = new QuestionEntity(_tmpId,_tmpTopic_id,_tmpCategory_id,_tmpText,_tmpHelp,_tmpNumber,_tmpHasImages,_tmpImage_url,_tmpDateCreated,_tmpDateDeleted,_tmpDateModified,_tmpLast_reply_correct,_tmpReplied);
          final ArrayList<OptionEntity> _tmpOptionsCollection;
          // The qid is read again on this row to look up the list that the fetcher filled.
          final String _tmpKey_1;
          if (_stmt.isNull(_columnIndexOfQid)) {
            _tmpKey_1 = null;
          } else {
            _tmpKey_1 = _stmt.getText(_columnIndexOfQid);
          }
          // A null qid never got a map entry in the first pass, so such a question gets a fresh
          // empty list instead of a lookup.
          if (_tmpKey_1 != null) {
            _tmpOptionsCollection = _collectionOptions.get(_tmpKey_1);
          } else {
            _tmpOptionsCollection = new ArrayList<OptionEntity>();
          }
          _result = new QuestionWithOptions();
          _result.setQuestion(_tmpQuestion);
          _result.setOptions(_tmpOptionsCollection);
        } else {
          // With no matching row, the method returns null rather than an empty holder; callers
          // must check for it.
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // Same query and mapping as getQuestionById, delivered as LiveData. The tracker watches both
  // options and questions, so a write to either table reruns the whole block and emits a new
  // value. The true flag runs the question query and the options query in one transaction.
  @Override
  public LiveData<QuestionWithOptions> watchQuestionById(final String id) {
    final String _sql = "SELECT * FROM questions WHERE qid = ? ";
    // A new statement is prepared on every rerun, and the captured id is bound afresh each time,
    // so each emission reflects the tables as they are at that moment.
    return __db.getInvalidationTracker().createLiveData(new String[] {"options","questions"}, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (id == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, id);
        }
        // Column indices are looked up on every run, since each run prepares its own statement.
        final int _columnIndexOfQid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "qid");
        final int _columnIndexOfTopicId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "question_topic");
        final int _columnIndexOfCategoryId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "question_category");
        final int _columnIndexOfText = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "question_text");
        final int _columnIndexOfHelp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "question_help");
        final int _columnIndexOfNumber = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "question_number");
        final int _columnIndexOfHasImages = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "question_has_images");
        final int _columnIndexOfImageUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "question_image_url");
        final int _columnIndexOfDateCreated = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "question_created");
        final int _columnIndexOfDateDeleted = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "question_deleted");
        final int _columnIndexOfDateModified = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "question_modified");
        final int _columnIndexOfLastReplyCorrect = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "question_last_reply_was_correct");
        final int _columnIndexOfReplied = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "question_was_replied");
        // The options found for these keys are read in the same transaction as the question row,
        // so an emitted value pairs a question with options from the same moment.
        final ArrayMap<String, ArrayList<OptionEntity>> _collectionOptions = new ArrayMap<String, ArrayList<OptionEntity>>();
        // First pass: collects the qid of each returned row, skipping NULL and repeated ids.
        while (_stmt.step()) {
          final String _tmpKey;
          if (_stmt.isNull(_columnIndexOfQid)) {
            _tmpKey = null;
          } else {
            _tmpKey = _stmt.getText(_columnIndexOfQid);
          }
          if (_tmpKey != null) {
            if (!_collectionOptions.containsKey(_tmpKey)) {
              _collectionOptions.put(_tmpKey, new ArrayList<OptionEntity>());
            }
          }
        }
        // Rewinds for the second pass; the id binding is kept.
        _stmt.reset();
        // One options query for all collected keys, run before the question object is built.
        __fetchRelationshipoptionsAsdeIxlenorDatabaseEntitiesOptionEntity(_connection, _collectionOptions);
        final QuestionWithOptions _result;
        // At most one QuestionWithOptions is emitted per run. With no match, the LiveData carries
        // null until a row with this id appears.
        if (_stmt.step()) {
          final QuestionEntity _tmpQuestion;
          final String _tmpId;
          if (_stmt.isNull(_columnIndexOfQid)) {
            _tmpId = null;
          } else {
            _tmpId = _stmt.getText(_columnIndexOfQid);
          }
          final String _tmpTopic_id;
          if (_stmt.isNull(_columnIndexOfTopicId)) {
            _tmpTopic_id = null;
          } else {
            _tmpTopic_id = _stmt.getText(_columnIndexOfTopicId);
          }
          final String _tmpCategory_id;
          if (_stmt.isNull(_columnIndexOfCategoryId)) {
            _tmpCategory_id = null;
          } else {
            _tmpCategory_id = _stmt.getText(_columnIndexOfCategoryId);
          }
          final String _tmpText;
          if (_stmt.isNull(_columnIndexOfText)) {
            _tmpText = null;
          } else {
            _tmpText = _stmt.getText(_columnIndexOfText);
          }
          final String _tmpHelp;
          if (_stmt.isNull(_columnIndexOfHelp)) {
            _tmpHelp = null;
          } else {
            _tmpHelp = _stmt.getText(_columnIndexOfHelp);
          }
          final String _tmpNumber;
          if (_stmt.isNull(_columnIndexOfNumber)) {
            _tmpNumber = null;
          } else {
            _tmpNumber = _stmt.getText(_columnIndexOfNumber);
          }
          final boolean _tmpHasImages;
          final int _tmp;
          // Stored flags decode as nonzero means true, matching the 1/0 the adapters write.
          _tmp = (int) (_stmt.getLong(_columnIndexOfHasImages));
          _tmpHasImages = _tmp != 0;
          final String _tmpImage_url;
          if (_stmt.isNull(_columnIndexOfImageUrl)) {
            _tmpImage_url = null;
          } else {
            _tmpImage_url = _stmt.getText(_columnIndexOfImageUrl);
          }
          final Long _tmpCreated;
          if (_stmt.isNull(_columnIndexOfDateCreated)) {
            _tmpCreated = null;
          } else {
            _tmpCreated = _stmt.getLong(_columnIndexOfDateCreated);
          }
          // Dates are rebuilt through the shared converter. A NULL column gives the converter a
          // null Long.
          final Date _tmpDateCreated = __dateConverter.fromTimestamp(_tmpCreated);
          final Long _tmpDeleted;
          if (_stmt.isNull(_columnIndexOfDateDeleted)) {
            _tmpDeleted = null;
          } else {
            _tmpDeleted = _stmt.getLong(_columnIndexOfDateDeleted);
          }
          final Date _tmpDateDeleted = __dateConverter.fromTimestamp(_tmpDeleted);
          final Long _tmpModified;
          if (_stmt.isNull(_columnIndexOfDateModified)) {
            _tmpModified = null;
          } else {
            _tmpModified = _stmt.getLong(_columnIndexOfDateModified);
          }
          final Date _tmpDateModified = __dateConverter.fromTimestamp(_tmpModified);
          final boolean _tmpLast_reply_correct;
          final int _tmp_1;
          _tmp_1 = (int) (_stmt.getLong(_columnIndexOfLastReplyCorrect));
          _tmpLast_reply_correct = _tmp_1 != 0;
          final boolean _tmpReplied;
          final int _tmp_2;
          _tmp_2 = (int) (_stmt.getLong(_columnIndexOfReplied));
          _tmpReplied = _tmp_2 != 0;
          // Same thirteen-argument construction as in the blocking reader, so both paths produce
          // identical entities for the same row.
          _tmpQuestion = new QuestionEntity(_tmpId,_tmpTopic_id,_tmpCategory_id,_tmpText,_tmpHelp,_tmpNumber,_tmpHasImages,_tmpImage_url,_tmpDateCreated,_tmpDateDeleted,_tmpDateModified,_tmpLast_reply_correct,_tmpReplied);
          final ArrayList<OptionEntity> _tmpOptionsCollection;
          final String _tmpKey_1;
          if (_stmt.isNull(_columnIndexOfQid)) {
            _tmpKey_1 = null;
          } else {
            _tmpKey_1 = _stmt.getText(_columnIndexOfQid);
          }
          // Questions with a null qid get an empty options list, because such rows were never
          // keyed in the first pass.
          if (_tmpKey_1 != null) {
            _tmpOptionsCollection = _collectionOptions.get(_tmpKey_1);
          } else {
            _tmpOptionsCollection = new ArrayList<OptionEntity>();
          }
          _result = new QuestionWithOptions();
          _result.setQuestion(_tmpQuestion);
          _result.setOptions(_tmpOptionsCollection);
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // Lists every package as LiveData. Only the packages table is watched, so writes through
  // insertPackages, updatePackage or setOwned rerun the query. The false flag skips a transaction,
  // since a single SELECT runs.
  @Override
  public LiveData<List<PackageEntity>> getPackagesLive() {
    final String _sql = "SELECT * from packages";
    return __db.getInvalidationTracker().createLiveData(new String[] {"packages"}, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // Indices resolved by column name; the same nine columns are read in the same way by all
        // four package readers.
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pid");
        final int _columnIndexOfShopId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "shop_id");
        final int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "package_name");
        final int _columnIndexOfDescription = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "package_description");
        final int _columnIndexOfCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "questions_count");
        final int _columnIndexOfOwned = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "package_is_owned");
        final int _columnIndexOfLastRequest = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "package_last_request");
        final int _columnIndexOfIgnoreInShop = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "package_ignore_in_shop");
        final int _columnIndexOfRelated = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "related_packages");
        // An empty table yields an empty list, never null.
        final List<PackageEntity> _result = new ArrayList<PackageEntity>();
        // One PackageEntity per row, added in the order SQLite returns rows; the query has no
        // ORDER BY, so no particular order is guaranteed.
        while (_stmt.step()) {
          final PackageEntity _item;
          final String _tmpId;
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _stmt.getText(_columnIndexOfId);
          }
          final String _tmpShop_id;
          if (_stmt.isNull(_columnIndexOfShopId)) {
            _tmpShop_id = null;
          } else {
            _tmpShop_id = _stmt.getText(_columnIndexOfShopId);
          }
          // PackageEntity is created from pid and shop_id only. Every other column is applied
          // afterwards through setters, in the same order in all package readers.
          _item = new PackageEntity(_tmpId,_tmpShop_id);
          final String _tmpName;
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName);
          }
          _item.setName(_tmpName);
          final String _tmpDescription;
          if (_stmt.isNull(_columnIndexOfDescription)) {
            _tmpDescription = null;
          } else {
            _tmpDescription = _stmt.getText(_columnIndexOfDescription);
          }
          _item.setDescription(_tmpDescription);
          final int _tmpCount;
          // questions_count is read as long and narrowed to int, matching the int that the
          // adapters bind.
          _tmpCount = (int) (_stmt.getLong(_columnIndexOfCount));
          _item.setCount(_tmpCount);
          final boolean _tmpOwned;
          final int _tmp;
          // package_is_owned is decoded as nonzero means true; setOwned writes 1, so owned rows
          // read true.
          _tmp = (int) (_stmt.getLong(_columnIndexOfOwned));
          _tmpOwned = _tmp != 0;
          _item.setOwned(_tmpOwned);
          final String _tmpLast_request;
          if (_stmt.isNull(_columnIndexOfLastRequest)) {
            _tmpLast_request = null;
          } else {
            _tmpLast_request = _stmt.getText(_columnIndexOfLastRequest);
          }
          _item.setLast_request(_tmpLast_request);
          final boolean _tmpIgnore_in_shop;
          final int _tmp_1;
          _tmp_1 = (int) (_stmt.getLong(_columnIndexOfIgnoreInShop));
          // The ignore flag is decoded the same way; a stored 0 reads false.
          _tmpIgnore_in_shop = _tmp_1 != 0;
          _item.setIgnore_in_shop(_tmpIgnore_in_shop);
          final String _tmpRelated;
          if (_stmt.isNull(_columnIndexOfRelated)) {
            _tmpRelated = null;
          } else {
            _tmpRelated = _stmt.getText(_columnIndexOfRelated);
          }
          _item.setRelated(_tmpRelated);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // Blocking form of getPackagesLive: same query and same row mapping, run read-only on the
  // calling thread. The returned list is newly built on every call.
  @Override
  public List<PackageEntity> getPackages() {
    final String _sql = "SELECT * from packages";
    // Read-only true and transaction false: a single SELECT needs no transaction.
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pid");
        final int _columnIndexOfShopId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "shop_id");
        final int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "package_name");
        final int _columnIndexOfDescription = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "package_description");
        final int _columnIndexOfCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "questions_count");
        final int _columnIndexOfOwned = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "package_is_owned");
        final int _columnIndexOfLastRequest = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "package_last_request");
        final int _columnIndexOfIgnoreInShop = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "package_ignore_in_shop");
        final int _columnIndexOfRelated = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "related_packages");
        // Starts empty, so an empty table returns an empty list rather than null.
        final List<PackageEntity> _result = new ArrayList<PackageEntity>();
        while (_stmt.step()) {
          final PackageEntity _item;
          final String _tmpId;
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _stmt.getText(_columnIndexOfId);
          }
          final String _tmpShop_id;
          if (_stmt.isNull(_columnIndexOfShopId)) {
            _tmpShop_id = null;
          } else {
            _tmpShop_id = _stmt.getText(_columnIndexOfShopId);
          }
          // Same two-argument construction followed by setters as in the LiveData variant.
          _item = new PackageEntity(_tmpId,_tmpShop_id);
          final String _tmpName;
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName);
          }
          _item.setName(_tmpName);
          final String _tmpDescription;
          if (_stmt.isNull(_columnIndexOfDescription)) {
            _tmpDescription = null;
          } else {
            _tmpDescription = _stmt.getText(_columnIndexOfDescription);
          }
          _item.setDescription(_tmpDescription);
          final int _tmpCount;
          // The stored count is narrowed to int here as well.
          _tmpCount = (int) (_stmt.getLong(_columnIndexOfCount));
          _item.setCount(_tmpCount);
          final boolean _tmpOwned;
          final int _tmp;
          _tmp = (int) (_stmt.getLong(_columnIndexOfOwned));
          _tmpOwned = _tmp != 0;
          _item.setOwned(_tmpOwned);
          final String _tmpLast_request;
          if (_stmt.isNull(_columnIndexOfLastRequest)) {
            _tmpLast_request = null;
          } else {
            _tmpLast_request = _stmt.getText(_columnIndexOfLastRequest);
          }
          _item.setLast_request(_tmpLast_request);
          final boolean _tmpIgnore_in_shop;
          final int _tmp_1;
          _tmp_1 = (int) (_stmt.getLong(_columnIndexOfIgnoreInShop));
          _tmpIgnore_in_shop = _tmp_1 != 0;
          _item.setIgnore_in_shop(_tmpIgnore_in_shop);
          final String _tmpRelated;
          if (_stmt.isNull(_columnIndexOfRelated)) {
            _tmpRelated = null;
          } else {
            _tmpRelated = _stmt.getText(_columnIndexOfRelated);
          }
          _item.setRelated(_tmpRelated);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // Watches a single package by pid. The tracker reacts to any change in the packages table, not
  // only to this row, so the block reruns and emits again even when another package changed.
  @Override
  public LiveData<PackageEntity> watchPackage(final String id) {
    final String _sql = "SELECT * FROM packages WHERE pid = ?";
    return __db.getInvalidationTracker().createLiveData(new String[] {"packages"}, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // A null id binds NULL and matches no row, so the LiveData carries null.
        int _argIndex = 1;
        if (id == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, id);
        }
        // Package column indices, resolved by name before the single step below.
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pid");
        final int _columnIndexOfShopId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "shop_id");
        final int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "package_name");
        final int _columnIndexOfDescription = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "package_description");
        final int _columnIndexOfCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "questions_count");
        final int _columnIndexOfOwned = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "package_is_owned");
        final int _columnIndexOfLastRequest = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "package_last_request");
        final int _columnIndexOfIgnoreInShop = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "package_ignore_in_shop");
        final int _columnIndexOfRelated = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "related_packages");
        final PackageEntity _result;
        // Only one step is taken; the first matching row, if any, becomes the emitted package.
        if (_stmt.step()) {
          final String _tmpId;
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _stmt.getText(_columnIndexOfId);
          }
          final String _tmpShop_id;
          if (_stmt.isNull(_columnIndexOfShopId)) {
            _tmpShop_id = null;
          } else {
            _tmpShop_id = _stmt.getText(_columnIndexOfShopId);
          }
          // The result is created from pid and shop_id, and the remaining fields are filled
          // through setters as in the list readers.
          _result = new PackageEntity(_tmpId,_tmpShop_id);
          final String _tmpName;
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName);
          }
          _result.setName(_tmpName);
          final String _tmpDescription;
          if (_stmt.isNull(_columnIndexOfDescription)) {
            _tmpDescription = null;
          } else {
            _tmpDescription = _stmt.getText(_columnIndexOfDescription);
          }
          _result.setDescription(_tmpDescription);
          final int _tmpCount;
          _tmpCount = (int) (_stmt.getLong(_columnIndexOfCount));
          _result.setCount(_tmpCount);
          final boolean _tmpOwned;
          final int _tmp;
          // Owned flag: a stored 1 from setOwned decodes to true.
          _tmp = (int) (_stmt.getLong(_columnIndexOfOwned));
          _tmpOwned = _tmp != 0;
          _result.setOwned(_tmpOwned);
          final String _tmpLast_request;
          if (_stmt.isNull(_columnIndexOfLastRequest)) {
            _tmpLast_request = null;
          } else {
            _tmpLast_request = _stmt.getText(_columnIndexOfLastRequest);
          }
          _result.setLast_request(_tmpLast_request);
          final boolean _tmpIgnore_in_shop;
          final int _tmp_1;
          _tmp_1 = (int) (_stmt.getLong(_columnIndexOfIgnoreInShop));
          _tmpIgnore_in_shop = _tmp_1 != 0;
          _result.setIgnore_in_shop(_tmpIgnore_in_shop);
          final String _tmpRelated;
          if (_stmt.isNull(_columnIndexOfRelated)) {
            _tmpRelated = null;
          } else {
            _tmpRelated = _stmt.getText(_columnIndexOfRelated);
          }
          _result.setRelated(_tmpRelated);
        } else {
          // No row with this pid: the LiveData emits null.
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // Like getPackagesLive but keeps only rows whose ignore flag is stored as 0, which is what the
  // adapters write for a false getIgnore_in_shop. Reruns on any packages change.
  @Override
  public LiveData<List<PackageEntity>> getShopPackages() {
    final String _sql = "SELECT * from packages WHERE package_ignore_in_shop = 0";
    return __db.getInvalidationTracker().createLiveData(new String[] {"packages"}, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pid");
        final int _columnIndexOfShopId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "shop_id");
        final int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "package_name");
        final int _columnIndexOfDescription = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "package_description");
        final int _columnIndexOfCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "questions_count");
        final int _columnIndexOfOwned = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "package_is_owned");
        final int _columnIndexOfLastRequest = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "package_last_request");
        final int _columnIndexOfIgnoreInShop = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "package_ignore_in_shop");
        final int _columnIndexOfRelated = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "related_packages");
        // Starts empty, so when every package is flagged to be ignored the emitted list is empty.
        final List<PackageEntity> _result = new ArrayList<PackageEntity>();
        while (_stmt.step()) {
          final PackageEntity _item;
          final String _tmpId;
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _stmt.getText(_columnIndexOfId);
          }
          final String _tmpShop_id;
          if (_stmt.isNull(_columnIndexOfShopId)) {
            _tmpShop_id = null;
          } else {
            _tmpShop_id = _stmt.getText(_columnIndexOfShopId);
          }
          // Rows are mapped exactly as in the other package readers, so the ignore flag on each
          // returned item reads false.
          _item = new PackageEntity(_tmpId,_tmpShop_id);
          final String _tmpName;
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName);
          }
          _item.setName(_tmpName);
          final String _tmpDescription;
          if (_stmt.isNull(_columnIndexOfDescription)) {
            _tmpDescription = null;
          } else {
            _tmpDescription = _stmt.getText(_columnIndexOfDescription);
          }
          _item.setDescription(_tmpDescription);
          final int _tmpCount;
          _tmpCount = (int) (_stmt.getLong(_columnIndexOfCount));
          _item.setCount(_tmpCount);
          final boolean _tmpOwned;
          final int _tmp;
          _tmp = (int) (_stmt.getLong(_columnIndexOfOwned));
          _tmpOwned = _tmp != 0;
          _item.setOwned(_tmpOwned);
          final String _tmpLast_request;
          if (_stmt.isNull(_columnIndexOfLastRequest)) {
            _tmpLast_request = null;
          } else {
            _tmpLast_request = _stmt.getText(_columnIndexOfLastRequest);
          }
          _item.setLast_request(_tmpLast_request);
          final boolean _tmpIgnore_in_shop;
          final int _tmp_1;
          _tmp_1 = (int) (_stmt.getLong(_columnIndexOfIgnoreInShop));
          _tmpIgnore_in_shop = _tmp_1 != 0;
          _item.setIgnore_in_shop(_tmpIgnore_in_shop);
          final String _tmpRelated;
          if (_stmt.isNull(_columnIndexOfRelated)) {
            _tmpRelated = null;
          } else {
            _tmpRelated = _stmt.getText(_columnIndexOfRelated);
          }
          _item.setRelated(_tmpRelated);
          // Items keep the order in which SQLite returned them.
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // Lists all questions without their options. Only the questions table is watched, and no
  // relation pass runs, so each row is stepped once.
  @Override
  public LiveData<List<QuestionEntity>> getQuestions() {
    final String _sql = "SELECT * FROM questions";
    return __db.getInvalidationTracker().createLiveData(new String[] {"questions"}, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // Column indices for the thirteen question columns, resolved by name.
        final int _columnIndexOfQid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "qid");
        final int _columnIndexOfTopicId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "question_topic");
        final int _columnIndexOfCategoryId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "question_category");
        final int _columnIndexOfText = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "question_text");
        final int _columnIndexOfHelp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "question_help");
        final int _columnIndexOfNumber = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "question_number");
        final int _columnIndexOfHasImages = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "question_has_images");
        final int _columnIndexOfImageUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "question_image_url");
        final int _columnIndexOfDateCreated = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "question_created");
        final int _columnIndexOfDateDeleted = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "question_deleted");
        final int _columnIndexOfDateModified = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "question_modified");
        final int _columnIndexOfLastReplyCorrect = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "question_last_reply_was_correct");
        final int _columnIndexOfReplied = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "question_was_replied");
        // Empty when no questions are stored.
        final List<QuestionEntity> _result = new ArrayList<QuestionEntity>();
        // Single pass: each row becomes one QuestionEntity, with dates rebuilt through the
        // converter and flags decoded as nonzero means true.
        while (_stmt.step()) {
          final QuestionEntity _item;
          final String _tmpId;
          if (_stmt.isNull(_columnIndexOfQid)) {
            _tmpId = null;
          } else {
            _tmpId = _stmt.getText(_columnIndexOfQid);
          }
          final String _tmpTopic_id;
          if (_stmt.isNull(_columnIndexOfTopicId)) {
            _tmpTopic_id = null;
          } else {
            _tmpTopic_id = _stmt.getText(_columnIndexOfTopicId);
          }
          final String _tmpCategory_id;
          if (_stmt.isNull(_columnIndexOfCategoryId)) {
            _tmpCategory_id = null;
          } else {
            _tmpCategory_id = _stmt.getText(_columnIndexOfCategoryId);
          }
          final String _tmpText;
          if (_stmt.isNull(_columnIndexOfText)) {
            _tmpText = null;
          } else {
            _tmpText = _stmt.getText(_columnIndexOfText);
          }
          final String _tmpHelp;
          if (_stmt.isNull(_columnIndexOfHelp)) {
            _tmpHelp = null;
          } else {
            _tmpHelp = _stmt.getText(_columnIndexOfHelp);
          }
          final String _tmpNumber;
          if (_stmt.isNull(_columnIndexOfNumber)) {
            _tmpNumber = null;
          } else {
            _tmpNumber = _stmt.getText(_columnIndexOfNumber);
          }
          final boolean _tmpHasImages;
          final int _tmp;
          // Image flag decoded from its stored integer.
          _tmp = (int) (_stmt.getLong(_columnIndexOfHasImages));
          _tmpHasImages = _tmp != 0;
          final String _tmpImage_url;
          if (_stmt.isNull(_columnIndexOfImageUrl)) {
            _tmpImage_url = null;
          } else {
            _tmpImage_url = _stmt.getText(_columnIndexOfImageUrl);
          }
          final Long _tmpCreated;
          if (_stmt.isNull(_columnIndexOfDateCreated)) {
            _tmpCreated = null;
          } else {
            _tmpCreated = _stmt.getLong(_columnIndexOfDateCreated);
          }
          // NULL timestamps become null through the converter; others become Date values.
          final Date _tmpDateCreated = __dateConverter.fromTimestamp(_tmpCreated);
          final Long _tmpDeleted;
          if (_stmt.isNull(_columnIndexOfDateDeleted)) {
            _tmpDeleted = null;
          } else {
            _tmpDeleted = _stmt.getLong(_columnIndexOfDateDeleted);
          }
          final Date _tmpDateDeleted = __dateConverter.fromTimestamp(_tmpDeleted);
          final Long _tmpModified;
          if (_stmt.isNull(_columnIndexOfDateModified)) {
            _tmpModified = null;
          } else {
            _tmpModified = _stmt.getLong(_columnIndexOfDateModified);
          }
          final Date _tmpDateModified = __dateConverter.fromTimestamp(_tmpModified);
          final boolean _tmpLast_reply_correct;
          final int _tmp_1;
          _tmp_1 = (int) (_stmt.getLong(_columnIndexOfLastReplyCorrect));
          _tmpLast_reply_correct = _tmp_1 != 0;
          final boolean _tmpReplied;
          final int _tmp_2;
          _tmp_2 = (int) (_stmt.getLong(_columnIndexOfReplied));
          _tmpReplied = _tmp_2 != 0;
          // Same thirteen-argument constructor as the relation readers, without an options list.
          _item = new QuestionEntity(_tmpId,_tmpTopic_id,_tmpCategory_id,_tmpText,_tmpHelp,_tmpNumber,_tmpHasImages,_tmpImage_url,_tmpDateCreated,_tmpDateDeleted,_tmpDateModified,_tmpLast_reply_correct,_tmpReplied);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // Returns questions whose category is in cats, each with its options, reading both tables in one
  // read-only transaction. The IN list is built at call time with one placeholder per category.
  @Override
  public List<QuestionWithOptions> getQuestionsByCategoryIds(final List<String> cats) {
    final StringBuilder _stringBuilder = new StringBuilder();
    _stringBuilder.append("SELECT * from questions WHERE question_category IN (");
    // cats must be non-null, since its size is read before any database work. An empty list yields
    // IN (), which SQLite accepts as matching nothing, so the result is empty.
    final int _inputSize = cats.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    // Unreplied questions (flag 0) come before replied ones (flag 1); within each group rows are
    // shuffled by random(), so repeated calls usually differ in order.
    _stringBuilder.append(") ORDER BY question_was_replied ASC, random()");
    // For three categories the text reads SELECT * from questions WHERE question_category IN
    // (?,?,?) ORDER BY question_was_replied ASC, random().
    final String _sql = _stringBuilder.toString();
    return DBUtil.performBlocking(__db, true, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // Binds categories in list order from index 1. A null element binds NULL, which equals no
        // category and so adds no rows.
        for (String _item : cats) {
          if (_item == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindText(_argIndex, _item);
          }
          _argIndex++;
        }
        final int _columnIndexOfQid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "qid");
        final int _columnIndexOfTopicId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "question_topic");
        final int _columnIndexOfCategoryId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "question_category");
        final int _columnIndexOfText = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "question_text");
        final int _columnIndexOfHelp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "question_help");
        final int _columnIndexOfNumber = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "question_number");
        final int _columnIndexOfHasImages = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "question_has_images");
        final int _columnIndexOfImageUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "question_image_url");
        final int _columnIndexOfDateCreated = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "question_created");
        final int _columnIndexOfDateDeleted = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "question_deleted");
        final int _columnIndexOfDateModified = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "question_modified");
        final int _columnIndexOfLastReplyCorrect = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "question_last_reply_was_correct");
        final int _columnIndexOfReplied = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "question_was_replied");
        // Map from each returned qid to the list that will hold its options.
        final ArrayMap<String, ArrayList<OptionEntity>> _collectionOptions = new ArrayMap<String, ArrayList<OptionEntity>>();
        // First pass collects the qid of every row, each id once.
        while (_stmt.step()) {
          final String _tmpKey;
          if (_stmt.isNull(_columnIndexOfQid)) {
            _tmpKey = null;
          } else {
            _tmpKey = _stmt.getText(_columnIndexOfQid);
          }
          if (_tmpKey != null) {
            if (!_collectionOptions.containsKey(_tmpKey)) {
              _collectionOptions.put(_tmpKey, new ArrayList<OptionEntity>());
            }
          }
        }
        // Rewinding reruns the query and random() is drawn again, so the second pass may order
        // rows differently; without a LIMIT it returns the same set of rows, so every key seen now
        // was collected in the first pass.
        _stmt.reset();
        // One options query covers all collected keys, split into chunks when there are more than
        // 999.
        __fetchRelationshipoptionsAsdeIxlenorDatabaseEntitiesOptionEntity(_connection, _collectionOptions);
        // Keeps the order of the second pass, which is the order returned to the caller.
        final List<QuestionWithOptions> _result = new ArrayList<QuestionWithOptions>();
        while (_stmt.step()) {
          final QuestionWithOptions _item_1;
          final QuestionEntity _tmpQuestion;
          final String _tmpId;
          if (_stmt.isNull(_columnIndexOfQid)) {
            _tmpId = null;
          } else {
            _tmpId = _stmt.getText(_columnIndexOfQid);
          }
          final String _tmpTopic_id;
          if (_stmt.isNull(_columnIndexOfTopicId)) {
            _tmpTopic_id = null;
          } else {
            _tmpTopic_id = _stmt.getText(_columnIndexOfTopicId);
          }
          final String _tmpCategory_id;
          if (_stmt.isNull(_columnIndexOfCategoryId)) {
            _tmpCategory_id = null;
          } else {
            _tmpCategory_id = _stmt.getText(_columnIndexOfCategoryId);
          }
          final String _tmpText;
          if (_stmt.isNull(_columnIndexOfText)) {
            _tmpText = null;
          } else {
            _tmpText = _stmt.getText(_columnIndexOfText);
          }
          final String _tmpHelp;
          if (_stmt.isNull(_columnIndexOfHelp)) {
            _tmpHelp = null;
          } else {
            _tmpHelp = _stmt.getText(_columnIndexOfHelp);
          }
          final String _tmpNumber;
          if (_stmt.isNull(_columnIndexOfNumber)) {
            _tmpNumber = null;
          } else {
            _tmpNumber = _stmt.getText(_columnIndexOfNumber);
          }
          final boolean _tmpHasImages;
          final int _tmp;
          _tmp = (int) (_stmt.getLong(_columnIndexOfHasImages));
          _tmpHasImages = _tmp != 0;
          final String _tmpImage_url;
          if (_stmt.isNull(_columnIndexOfImageUrl)) {
            _tmpImage_url = null;
          } else {
            _tmpImage_url = _stmt.getText(_columnIndexOfImageUrl);
          }
          final Long _tmpCreated;
          if (_stmt.isNull(_columnIndexOfDateCreated)) {
            _tmpCreated = null;
          } else {
            _tmpCreated = _stmt.getLong(_columnIndexOfDateCreated);
          }
          final Date _tmpDateCreated = __dateConverter.fromTimestamp(_tmpCreated);
          final Long _tmpDeleted;
          if (_stmt.isNull(_columnIndexOfDateDeleted)) {
            _tmpDeleted = null;
          } else {
            _tmpDeleted = _stmt.getLong(_columnIndexOfDateDeleted);
          }
          final Date _tmpDateDeleted = __dateConverter.fromTimestamp(_tmpDeleted);
          final Long _tmpModified;
          if (_stmt.isNull(_columnIndexOfDateModified)) {
            _tmpModified = null;
          } else {
            _tmpModified = _stmt.getLong(_columnIndexOfDateModified);
          }
          final Date _tmpDateModified = __dateConverter.fromTimestamp(_tmpModified);
          final boolean _tmpLast_reply_correct;
          final int _tmp_1;
          _tmp_1 = (int) (_stmt.getLong(_columnIndexOfLastReplyCorrect));
          _tmpLast_reply_correct = _tmp_1 != 0;
          final boolean _tmpReplied;
          final int _tmp_2;
          _tmp_2 = (int) (_stmt.getLong(_columnIndexOfReplied));
          _tmpReplied = _tmp_2 != 0;
          _tmpQuestion = new QuestionEntity(_tmpId,_tmpTopic_id,_tmpCategory_id,_tmpText,_tmpHelp,_tmpNumber,_tmpHasImages,_tmpImage_url,_tmpDateCreated,_tmpDateDeleted,_tmpDateModified,_tmpLast_reply_correct,_tmpReplied);
          final ArrayList<OptionEntity> _tmpOptionsCollection;
          final String _tmpKey_1;
          if (_stmt.isNull(_columnIndexOfQid)) {
            _tmpKey_1 = null;
          } else {
            _tmpKey_1 = _stmt.getText(_columnIndexOfQid);
          }
          if (_tmpKey_1 != null) {
            // Plain lookup in the filled map; a question without options gets the empty list
            // created in the first pass.
            _tmpOptionsCollection = _collectionOptions.get(_tmpKey_1);
          } else {
            _tmpOptionsCollection = new ArrayList<OptionEntity>();
          }
          _item_1 = new QuestionWithOptions();
          _item_1.setQuestion(_tmpQuestion);
          _item_1.setOptions(_tmpOptionsCollection);
          // One holder per row, pairing the question with its options list.
          _result.add(_item_1);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // Same as the one-argument overload, but caps the number of rows through a bound LIMIT parameter
  // placed after the category placeholders.
  @Override
  public List<QuestionWithOptions> getQuestionsByCategoryIds(final List<String> cats, final int limit) {
    final StringBuilder _stringBuilder = new StringBuilder();
    _stringBuilder.append("SELECT * from questions WHERE question_category IN (");
    // Size taken up front; it fixes both the number of IN placeholders and the index of the LIMIT
    // placeholder.
    final int _inputSize = cats.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") ORDER BY question_was_replied ASC, random() LIMIT ");
    // LIMIT gets its own placeholder, appended after the closing bracket of the IN list.
    _stringBuilder.append("?");
    final String _sql = _stringBuilder.toString();
    return DBUtil.performBlocking(__db, true, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        for (String _item : cats) {
          if (_item == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindText(_argIndex, _item);
          }
          _argIndex++;
        }
        // The limit binds one past the last category: with three categories it goes to index 4.
        // The assignment recomputes the index the loop has already reached.
        _argIndex = 1 + _inputSize;
        // A negative limit means no upper bound in SQLite, and 0 returns no rows.
        _stmt.bindLong(_argIndex, limit);
        final int _columnIndexOfQid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "qid");
        final int _columnIndexOfTopicId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "question_topic");
        final int _columnIndexOfCategoryId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "question_category");
        final int _columnIndexOfText = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "question_text");
        final int _columnIndexOfHelp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "question_help");
        final int _columnIndexOfNumber = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "question_number");
        final int _columnIndexOfHasImages = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "question_has_images");
        final int _columnIndexOfImageUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "question_image_url");
        final int _columnIndexOfDateCreated = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "question_created");
        final int _columnIndexOfDateDeleted = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "question_deleted");
        final int _columnIndexOfDateModified = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "question_modified");
        final int _columnIndexOfLastReplyCorrect = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "question_last_reply_was_correct");
        final int _columnIndexOfReplied = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "question_was_replied");
        final ArrayMap<String, ArrayList<OptionEntity>> _collectionOptions = new ArrayMap<String, ArrayList<OptionEntity>>();
        // First pass keys the rows this step of the query returns.
        while (_stmt.step()) {
          final String _tmpKey;
          if (_stmt.isNull(_columnIndexOfQid)) {
            _tmpKey = null;
          } else {
            _tmpKey = _stmt.getText(_columnIndexOfQid);
          }
          if (_tmpKey != null) {
            if (!_collectionOptions.containsKey(_tmpKey)) {
              _collectionOptions.put(_tmpKey, new ArrayList<OptionEntity>());
            }
          }
        }
        // Rewinds for the second pass; the relation fetch below covers only keys from the first
        // pass, and any others are handled row by row through __optionsOf.
        _stmt.reset();
        // Batch options query for the first pass's keys.
        __fetchRelationshipoptionsAsdeIxlenorDatabaseEntitiesOptionEntity(_connection, _collectionOptions);
        final List<QuestionWithOptions> _result = new ArrayList<QuestionWithOptions>();
        while (_stmt.step()) {
          final QuestionWithOptions _item_1;
          final QuestionEntity _tmpQuestion;
          final String _tmpId;
          if (_stmt.isNull(_columnIndexOfQid)) {
            _tmpId = null;
          } else {
            _tmpId = _stmt.getText(_columnIndexOfQid);
          }
          final String _tmpTopic_id;
          if (_stmt.isNull(_columnIndexOfTopicId)) {
            _tmpTopic_id = null;
          } else {
            _tmpTopic_id = _stmt.getText(_columnIndexOfTopicId);
          }
          final String _tmpCategory_id;
          if (_stmt.isNull(_columnIndexOfCategoryId)) {
            _tmpCategory_id = null;
          } else {
            _tmpCategory_id = _stmt.getText(_columnIndexOfCategoryId);
          }
          final String _tmpText;
          if (_stmt.isNull(_columnIndexOfText)) {
            _tmpText = null;
          } else {
            _tmpText = _stmt.getText(_columnIndexOfText);
          }
          final String _tmpHelp;
          if (_stmt.isNull(_columnIndexOfHelp)) {
            _tmpHelp = null;
          } else {
            _tmpHelp = _stmt.getText(_columnIndexOfHelp);
          }
          final String _tmpNumber;
          if (_stmt.isNull(_columnIndexOfNumber)) {
            _tmpNumber = null;
          } else {
            _tmpNumber = _stmt.getText(_columnIndexOfNumber);
          }
          final boolean _tmpHasImages;
          final int _tmp;
          _tmp = (int) (_stmt.getLong(_columnIndexOfHasImages));
          _tmpHasImages = _tmp != 0;
          final String _tmpImage_url;
          if (_stmt.isNull(_columnIndexOfImageUrl)) {
            _tmpImage_url = null;
          } else {
            _tmpImage_url = _stmt.getText(_columnIndexOfImageUrl);
          }
          final Long _tmpCreated;
          if (_stmt.isNull(_columnIndexOfDateCreated)) {
            _tmpCreated = null;
          } else {
            _tmpCreated = _stmt.getLong(_columnIndexOfDateCreated);
          }
          final Date _tmpDateCreated = __dateConverter.fromTimestamp(_tmpCreated);
          final Long _tmpDeleted;
          if (_stmt.isNull(_columnIndexOfDateDeleted)) {
            _tmpDeleted = null;
          } else {
            _tmpDeleted = _stmt.getLong(_columnIndexOfDateDeleted);
          }
          final Date _tmpDateDeleted = __dateConverter.fromTimestamp(_tmpDeleted);
          final Long _tmpModified;
          if (_stmt.isNull(_columnIndexOfDateModified)) {
            _tmpModified = null;
          } else {
            _tmpModified = _stmt.getLong(_columnIndexOfDateModified);
          }
          final Date _tmpDateModified = __dateConverter.fromTimestamp(_tmpModified);
          final boolean _tmpLast_reply_correct;
          final int _tmp_1;
          _tmp_1 = (int) (_stmt.getLong(_columnIndexOfLastReplyCorrect));
          _tmpLast_reply_correct = _tmp_1 != 0;
          final boolean _tmpReplied;
          final int _tmp_2;
          _tmp_2 = (int) (_stmt.getLong(_columnIndexOfReplied));
          _tmpReplied = _tmp_2 != 0;
          _tmpQuestion = new QuestionEntity(_tmpId,_tmpTopic_id,_tmpCategory_id,_tmpText,_tmpHelp,_tmpNumber,_tmpHasImages,_tmpImage_url,_tmpDateCreated,_tmpDateDeleted,_tmpDateModified,_tmpLast_reply_correct,_tmpReplied);
          final ArrayList<OptionEntity> _tmpOptionsCollection;
          final String _tmpKey_1;
          if (_stmt.isNull(_columnIndexOfQid)) {
            _tmpKey_1 = null;
          } else {
            _tmpKey_1 = _stmt.getText(_columnIndexOfQid);
          }
          if (_tmpKey_1 != null) {
            // __optionsOf returns the batch-filled list when the key was seen in the first pass,
            // and otherwise runs a one-key options query for this row.
            _tmpOptionsCollection = __optionsOf(_connection, _collectionOptions, _tmpKey_1);
          } else {
            _tmpOptionsCollection = new ArrayList<OptionEntity>();
          }
          _item_1 = new QuestionWithOptions();
          _item_1.setQuestion(_tmpQuestion);
          _item_1.setOptions(_tmpOptionsCollection);
          _result.add(_item_1);
        }
        // Holds at most limit questions, unreplied ones first.
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // Picks up to limit questions in random order, each with its options, in one read-only
  // transaction.
  @Override
  public List<QuestionWithOptions> getQuestionsByRandom(final int limit) {
    final String _sql = "SELECT * from questions ORDER BY random() LIMIT ?";
    return DBUtil.performBlocking(__db, true, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // limit is the only parameter, at index 1. For example, 10 returns at most ten questions,
        // fewer if the table holds fewer.
        _stmt.bindLong(_argIndex, limit);
        final int _columnIndexOfQid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "qid");
        final int _columnIndexOfTopicId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "question_topic");
        final int _columnIndexOfCategoryId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "question_category");
        final int _columnIndexOfText = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "question_text");
        final int _columnIndexOfHelp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "question_help");
        final int _columnIndexOfNumber = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "question_number");
        final int _columnIndexOfHasImages = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "question_has_images");
        final int _columnIndexOfImageUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "question_image_url");
        final int _columnIndexOfDateCreated = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "question_created");
        final int _columnIndexOfDateDeleted = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "question_deleted");
        final int _columnIndexOfDateModified = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "question_modified");
        final int _columnIndexOfLastReplyCorrect = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "question_last_reply_was_correct");
        final int _columnIndexOfReplied = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "question_was_replied");
        final ArrayMap<String, ArrayList<OptionEntity>> _collectionOptions = new ArrayMap<String, ArrayList<OptionEntity>>();
        // First pass collects qids of the randomly chosen rows.
        while (_stmt.step()) {
          final String _tmpKey;
          if (_stmt.isNull(_columnIndexOfQid)) {
            _tmpKey = null;
          } else {
            _tmpKey = _stmt.getText(_columnIndexOfQid);
          }
          if (_tmpKey != null) {
            if (!_collectionOptions.containsKey(_tmpKey)) {
              _collectionOptions.put(_tmpKey, new ArrayList<OptionEntity>());
            }
          }
        }
        // Rewinding draws random() again, so the second pass may select different rows under the
        // LIMIT.
        _stmt.reset();
        // Fills options for every qid seen in the first pass.
        __fetchRelationshipoptionsAsdeIxlenorDatabaseEntitiesOptionEntity(_connection, _collectionOptions);
        final List<QuestionWithOptions> _result = new ArrayList<QuestionWithOptions>();
        while (_stmt.step()) {
          final QuestionWithOptions _item;
          final QuestionEntity _tmpQuestion;
          final String _tmpId;
          if (_stmt.isNull(_columnIndexOfQid)) {
            _tmpId = null;
          } else {
            _tmpId = _stmt.getText(_columnIndexOfQid);
          }
          final String _tmpTopic_id;
          if (_stmt.isNull(_columnIndexOfTopicId)) {
            _tmpTopic_id = null;
          } else {
            _tmpTopic_id = _stmt.getText(_columnIndexOfTopicId);
          }
          final String _tmpCategory_id;
          if (_stmt.isNull(_columnIndexOfCategoryId)) {
            _tmpCategory_id = null;
          } else {
            _tmpCategory_id = _stmt.getText(_columnIndexOfCategoryId);
          }
          final String _tmpText;
          if (_stmt.isNull(_columnIndexOfText)) {
            _tmpText = null;
          } else {
            _tmpText = _stmt.getText(_columnIndexOfText);
          }
          final String _tmpHelp;
          if (_stmt.isNull(_columnIndexOfHelp)) {
            _tmpHelp = null;
          } else {
            _tmpHelp = _stmt.getText(_columnIndexOfHelp);
          }
          final String _tmpNumber;
          if (_stmt.isNull(_columnIndexOfNumber)) {
            _tmpNumber = null;
          } else {
            _tmpNumber = _stmt.getText(_columnIndexOfNumber);
          }
          final boolean _tmpHasImages;
          final int _tmp;
          _tmp = (int) (_stmt.getLong(_columnIndexOfHasImages));
          _tmpHasImages = _tmp != 0;
          final String _tmpImage_url;
          if (_stmt.isNull(_columnIndexOfImageUrl)) {
            _tmpImage_url = null;
          } else {
            _tmpImage_url = _stmt.getText(_columnIndexOfImageUrl);
          }
          final Long _tmpCreated;
          if (_stmt.isNull(_columnIndexOfDateCreated)) {
            _tmpCreated = null;
          } else {
            _tmpCreated = _stmt.getLong(_columnIndexOfDateCreated);
          }
          final Date _tmpDateCreated = __dateConverter.fromTimestamp(_tmpCreated);
          final Long _tmpDeleted;
          if (_stmt.isNull(_columnIndexOfDateDeleted)) {
            _tmpDeleted = null;
          } else {
            _tmpDeleted = _stmt.getLong(_columnIndexOfDateDeleted);
          }
          final Date _tmpDateDeleted = __dateConverter.fromTimestamp(_tmpDeleted);
          final Long _tmpModified;
          if (_stmt.isNull(_columnIndexOfDateModified)) {
            _tmpModified = null;
          } else {
            _tmpModified = _stmt.getLong(_columnIndexOfDateModified);
          }
          final Date _tmpDateModified = __dateConverter.fromTimestamp(_tmpModified);
          final boolean _tmpLast_reply_correct;
          final int _tmp_1;
          _tmp_1 = (int) (_stmt.getLong(_columnIndexOfLastReplyCorrect));
          _tmpLast_reply_correct = _tmp_1 != 0;
          final boolean _tmpReplied;
          final int _tmp_2;
          _tmp_2 = (int) (_stmt.getLong(_columnIndexOfReplied));
          _tmpReplied = _tmp_2 != 0;
          _tmpQuestion = new QuestionEntity(_tmpId,_tmpTopic_id,_tmpCategory_id,_tmpText,_tmpHelp,_tmpNumber,_tmpHasImages,_tmpImage_url,_tmpDateCreated,_tmpDateDeleted,_tmpDateModified,_tmpLast_reply_correct,_tmpReplied);
          final ArrayList<OptionEntity> _tmpOptionsCollection;
          final String _tmpKey_1;
          if (_stmt.isNull(_columnIndexOfQid)) {
            _tmpKey_1 = null;
          } else {
            _tmpKey_1 = _stmt.getText(_columnIndexOfQid);
          }
          if (_tmpKey_1 != null) {
            // Falls back to a single-key options query when this row's qid was not keyed in the
            // first pass.
            _tmpOptionsCollection = __optionsOf(_connection, _collectionOptions, _tmpKey_1);
          } else {
            _tmpOptionsCollection = new ArrayList<OptionEntity>();
          }
          _item = new QuestionWithOptions();
          _item.setQuestion(_tmpQuestion);
          _item.setOptions(_tmpOptionsCollection);
          _result.add(_item);
        }
        // Random order with no replied-first sorting, unlike the category readers.
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // Returns every question in random order with its options. Without a LIMIT, both passes see the
  // same set of rows, so the plain map lookup in the second pass finds each key.
  @Override
  public List<QuestionWithOptions> getQuestionsByRandom() {
    final String _sql = "SELECT * from questions ORDER BY random()";
    return DBUtil.performBlocking(__db, true, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final int _columnIndexOfQid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "qid");
        final int _columnIndexOfTopicId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "question_topic");
        final int _columnIndexOfCategoryId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "question_category");
        final int _columnIndexOfText = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "question_text");
        final int _columnIndexOfHelp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "question_help");
        final int _columnIndexOfNumber = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "question_number");
        final int _columnIndexOfHasImages = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "question_has_images");
        final int _columnIndexOfImageUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "question_image_url");
        final int _columnIndexOfDateCreated = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "question_created");
        final int _columnIndexOfDateDeleted = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "question_deleted");
        final int _columnIndexOfDateModified = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "question_modified");
        final int _columnIndexOfLastReplyCorrect = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "question_last_reply_was_correct");
        final int _columnIndexOfReplied = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "question_was_replied");
        // One entry per distinct qid in the table.
        final ArrayMap<String, ArrayList<OptionEntity>> _collectionOptions = new ArrayMap<String, ArrayList<OptionEntity>>();
        // First pass over all rows; for a large table this map can exceed 999 keys, which the
        // fetcher splits into chunks.
        while (_stmt.step()) {
          final String _tmpKey;
          if (_stmt.isNull(_columnIndexOfQid)) {
            _tmpKey = null;
          } else {
            _tmpKey = _stmt.getText(_columnIndexOfQid);
          }
          if (_tmpKey != null) {
            if (!_collectionOptions.containsKey(_tmpKey)) {
              _collectionOptions.put(_tmpKey, new ArrayList<OptionEntity>());
            }
          }
        }
        // Rewinds; the reordering from a fresh random() does not change which rows are present.
        _stmt.reset();
        // Options for all questions are loaded here in as few queries as the 999-key chunking
        // allows.
        __fetchRelationshipoptionsAsdeIxlenorDatabaseEntitiesOptionEntity(_connection, _collectionOptions);
        final List<QuestionWithOptions> _result = new ArrayList<QuestionWithOptions>();
        while (_stmt.step()) {
          final QuestionWithOptions _item;
          final QuestionEntity _tmpQuestion;
          final String _tmpId;
          if (_stmt.isNull(_columnIndexOfQid)) {
            _tmpId = null;
          } else {
            _tmpId = _stmt.getText(_columnIndexOfQid);
          }
          final String _tmpTopic_id;
          if (_stmt.isNull(_columnIndexOfTopicId)) {
            _tmpTopic_id = null;
          } else {
            _tmpTopic_id = _stmt.getText(_columnIndexOfTopicId);
          }
          final String _tmpCategory_id;
          if (_stmt.isNull(_columnIndexOfCategoryId)) {
            _tmpCategory_id = null;
          } else {
            _tmpCategory_id = _stmt.getText(_columnIndexOfCategoryId);
          }
          final String _tmpText;
          if (_stmt.isNull(_columnIndexOfText)) {
            _tmpText = null;
          } else {
            _tmpText = _stmt.getText(_columnIndexOfText);
          }
          final String _tmpHelp;
          if (_stmt.isNull(_columnIndexOfHelp)) {
            _tmpHelp = null;
          } else {
            _tmpHelp = _stmt.getText(_columnIndexOfHelp);
          }
          final String _tmpNumber;
          if (_stmt.isNull(_columnIndexOfNumber)) {
            _tmpNumber = null;
          } else {
            _tmpNumber = _stmt.getText(_columnIndexOfNumber);
          }
          final boolean _tmpHasImages;
          final int _tmp;
          _tmp = (int) (_stmt.getLong(_columnIndexOfHasImages));
          _tmpHasImages = _tmp != 0;
          final String _tmpImage_url;
          if (_stmt.isNull(_columnIndexOfImageUrl)) {
            _tmpImage_url = null;
          } else {
            _tmpImage_url = _stmt.getText(_columnIndexOfImageUrl);
          }
          final Long _tmpCreated;
          if (_stmt.isNull(_columnIndexOfDateCreated)) {
            _tmpCreated = null;
          } else {
            _tmpCreated = _stmt.getLong(_columnIndexOfDateCreated);
          }
          final Date _tmpDateCreated = __dateConverter.fromTimestamp(_tmpCreated);
          final Long _tmpDeleted;
          if (_stmt.isNull(_columnIndexOfDateDeleted)) {
            _tmpDeleted = null;
          } else {
            _tmpDeleted = _stmt.getLong(_columnIndexOfDateDeleted);
          }
          final Date _tmpDateDeleted = __dateConverter.fromTimestamp(_tmpDeleted);
          final Long _tmpModified;
          if (_stmt.isNull(_columnIndexOfDateModified)) {
            _tmpModified = null;
          } else {
            _tmpModified = _stmt.getLong(_columnIndexOfDateModified);
          }
          final Date _tmpDateModified = __dateConverter.fromTimestamp(_tmpModified);
          final boolean _tmpLast_reply_correct;
          final int _tmp_1;
          _tmp_1 = (int) (_stmt.getLong(_columnIndexOfLastReplyCorrect));
          _tmpLast_reply_correct = _tmp_1 != 0;
          final boolean _tmpReplied;
          final int _tmp_2;
          _tmp_2 = (int) (_stmt.getLong(_columnIndexOfReplied));
          _tmpReplied = _tmp_2 != 0;
          _tmpQuestion = new QuestionEntity(_tmpId,_tmpTopic_id,_tmpCategory_id,_tmpText,_tmpHelp,_tmpNumber,_tmpHasImages,_tmpImage_url,_tmpDateCreated,_tmpDateDeleted,_tmpDateModified,_tmpLast_reply_correct,_tmpReplied);
          final ArrayList<OptionEntity> _tmpOptionsCollection;
          final String _tmpKey_1;
          if (_stmt.isNull(_columnIndexOfQid)) {
            _tmpKey_1 = null;
          } else {
            _tmpKey_1 = _stmt.getText(_columnIndexOfQid);
          }
          if (_tmpKey_1 != null) {
            // Direct lookup, since every non-null qid was keyed in the first pass.
            _tmpOptionsCollection = _collectionOptions.get(_tmpKey_1);
          } else {
            _tmpOptionsCollection = new ArrayList<OptionEntity>();
          }
          _item = new QuestionWithOptions();
          _item.setQuestion(_tmpQuestion);
          _item.setOptions(_tmpOptionsCollection);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // Marks every package whose shop_id equals sku as owned, in one write transaction. Several
  // packages sharing that shop_id are all marked; a null or unknown sku changes nothing.
  @Override
  public void setOwned(final String sku) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final String _sql = "UPDATE packages SET package_is_owned = 1 WHERE shop_id = ? ";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (sku == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, sku);
        }
        // A single step executes the UPDATE; the number of changed rows is not read.
        _stmt.step();
      } finally {
        _stmt.close();
      }
      return null;
    });
  }

  // Deletes the question with this qid inside a write transaction. The statement itself targets
  // only the questions table, and a null or unknown qid deletes nothing.
  @Override
  public void deleteQuestion(final String qid) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final String _sql = "DELETE FROM questions WHERE qid = ?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (qid == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, qid);
        }
        // One step runs the DELETE; the statement is closed in finally either way.
        _stmt.step();
      } finally {
        _stmt.close();
      }
      return null;
    });
  }

  // Reports that no type converters must be supplied from outside; this DAO constructs its
  // DateConverter itself in the field above.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Under ORDER BY random() with a LIMIT, the second pass over the statement can step over rows
  // that the first pass did not see; their options are fetched here.
  private ArrayList<OptionEntity> __optionsOf(@NonNull final SQLiteConnection _connection,
      @NonNull final ArrayMap<String, ArrayList<OptionEntity>> _map, @NonNull final String _key) {
    // Returns the list gathered by the batch fetch when the key is present; _map is not changed on
    // this path.
    ArrayList<OptionEntity> _options = _map.get(_key);
    // Missing key: a one-entry map wraps a new list, and the fetcher fills that same list object.
    if (_options == null) {
      final ArrayMap<String, ArrayList<OptionEntity>> _single = new ArrayMap<String, ArrayList<OptionEntity>>();
      // The assignment inside put makes _options refer to the very list the fetcher fills, so
      // nothing needs to be copied out of _single afterwards.
      _single.put(_key, _options = new ArrayList<OptionEntity>());
      __fetchRelationshipoptionsAsdeIxlenorDatabaseEntitiesOptionEntity(_connection, _single);
    }
    // Lists fetched through this path are not added to _map, so a key met twice here is queried
    // twice.
    return _options;
  }

  // Fills the lists in _map with the options whose question_id is one of its keys, using one IN
  // query per call. Keys without options keep their empty lists, and no new keys are added to the
  // map.
  private void __fetchRelationshipoptionsAsdeIxlenorDatabaseEntitiesOptionEntity(
      @NonNull final SQLiteConnection _connection,
      @NonNull final ArrayMap<String, ArrayList<OptionEntity>> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    // No keys means no query at all, so an empty first pass costs nothing here.
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // More than 999 keys: RelationUtil splits the map into chunks of at most 999 and calls this
    // method on each. Every query then stays within SQLite's traditional 999 bound-parameter
    // limit; for 2500 keys that is three queries of 999, 999 and 502 keys.
    if (_map.size() > 999) {
      // The true flag tells RelationUtil that the map values are lists.
      RelationUtil.recursiveFetchArrayMap(_map, true, (map) -> {
        __fetchRelationshipoptionsAsdeIxlenorDatabaseEntitiesOptionEntity(_connection, map);
        return Unit.INSTANCE;
      });
      return;
    }
    final StringBuilder _stringBuilder = new StringBuilder();
    // Columns are named in a fixed order, which the row mapping below reads by position 0 to 6.
    _stringBuilder.append("SELECT `oid`,`option_number`,`question_id`,`option_text`,`option_is_correct`,`option_has_images`,`option_image_url` FROM `options` WHERE `question_id` IN (");
    // One placeholder per key; for keys {a, b} the SQL ends in IN (?,?).
    final int _inputSize = __mapKeySet == null ? 1 : __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SQLiteStatement _stmt = _connection.prepare(_sql);
    if (__mapKeySet == null) {
      _stmt.bindNull(1);
    } else {
      int _startIndex = 1;
      // Keys bind in key-set iteration order. Order does not matter, because rows are routed back
      // to lists by their question_id value, not by position.
      for (String _item : __mapKeySet) {
        if (_item == null) {
          _stmt.bindNull(_startIndex);
        } else {
          _stmt.bindText(_startIndex, _item);
        }
        _startIndex++;
      }
    }
    try {
      // Index of question_id in this result, used to route each row to its list. A result of -1
      // means the column is absent, and then no list is filled.
      final int _itemKeyIndex = SQLiteStatementUtil.getColumnIndex(_stmt, "question_id");
      if (_itemKeyIndex == -1) {
        // Returning inside the try block still runs finally, so the statement is closed.
        return;
      }
      // The query has no ORDER BY, so rows arrive in whatever order SQLite yields; each option is
      // appended to its question's list in that order.
      while (_stmt.step()) {
        final String _tmpKey;
        if (_stmt.isNull(_itemKeyIndex)) {
          _tmpKey = null;
        } else {
          _tmpKey = _stmt.getText(_itemKeyIndex);
        }
        if (_tmpKey != null) {
          // Rows whose question_id is not a key in this map are skipped; with a chunked map, each
          // call only fills its own chunk's lists.
          final ArrayList<OptionEntity> _tmpRelation = _map.get(_tmpKey);
          if (_tmpRelation != null) {
            final OptionEntity _item_1;
            final String _tmpId;
            if (_stmt.isNull(0)) {
              _tmpId = null;
            } else {
              _tmpId = _stmt.getText(0);
            }
            final String _tmpNumber;
            if (_stmt.isNull(1)) {
              _tmpNumber = null;
            } else {
              _tmpNumber = _stmt.getText(1);
            }
            final String _tmpQuestion_id;
            if (_stmt.isNull(2)) {
              _tmpQuestion_id = null;
            } else {
              _tmpQuestion_id = _stmt.getText(2);
            }
            final String _tmpText;
            if (_stmt.isNull(3)) {
              _tmpText = null;
            } else {
              _tmpText = _stmt.getText(3);
            }
            final boolean _tmpCorrectReply;
            final int _tmp;
            // Flags decode as nonzero means true, matching the 1/0 the options adapter writes.
            _tmp = (int) (_stmt.getLong(4));
            _tmpCorrectReply = _tmp != 0;
            final boolean _tmpHasImage;
            final int _tmp_1;
            _tmp_1 = (int) (_stmt.getLong(5));
            _tmpHasImage = _tmp_1 != 0;
            final String _tmpImage_url;
            if (_stmt.isNull(6)) {
              _tmpImage_url = null;
            } else {
              _tmpImage_url = _stmt.getText(6);
            }
            // Built with the seven values in the order of the SELECT list.
            _item_1 = new OptionEntity(_tmpId,_tmpNumber,_tmpQuestion_id,_tmpText,_tmpCorrectReply,_tmpHasImage,_tmpImage_url);
            _tmpRelation.add(_item_1);
          }
        }
      }
    } finally {
      // Closed on every path, including the early return when the key column is missing.
      _stmt.close();
    }
  }
}
