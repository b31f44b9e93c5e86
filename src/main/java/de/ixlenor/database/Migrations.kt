/*
 * Upgrades the database schema to version 3 from either version 1 or 2, and both migrations run
 * the same SQL. The packages, questions and options tables are renamed aside, recreated with the
 * column names the entities expect, refilled from the old rows, and the old copies dropped. Then
 * questions is rebuilt a second time to add the nullable topic and help columns.
 */
package de.ixlenor.database

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object Migrations {
    /**
     * Room picks the migration whose start version matches the installed one, so a version 1
     * install runs the first object and a version 2 install the second.
     */
    val list: Array<Migration> =  arrayOf(
        object : Migration(1, 3){
            override fun migrate(database: SupportSQLiteDatabase) {
                migrate1To2To3(database)
            }
        },
        object : Migration(2, 3){
            override fun migrate(database: SupportSQLiteDatabase) {
                migrate1To2To3(database)
            }
        }
    )
}

/**
 * Expects the old tables to exist with the old column names read below; if one is missing, the
 * rename or copy throws and the migration fails.
 */
fun migrate1To2To3(database: SupportSQLiteDatabase) {
    database.execSQL("ALTER TABLE packages RENAME TO packages_tmp")
    database.execSQL("ALTER TABLE questions RENAME TO questions_tmp")
    database.execSQL("ALTER TABLE options RENAME TO options_tmp")

    // No rows are copied into this table, so packages start empty after the migration.
    database.execSQL("CREATE TABLE IF NOT EXISTS `packages` (`package_name` TEXT NOT NULL, `package_description` TEXT NOT NULL, `questions_count` INTEGER NOT NULL, `package_is_owned` INTEGER NOT NULL, `package_last_request` TEXT NOT NULL, `package_ignore_in_shop` INTEGER NOT NULL, `related_packages` TEXT, `pid` TEXT NOT NULL, `shop_id` TEXT, PRIMARY KEY(`pid`))")
    database.execSQL("CREATE UNIQUE INDEX `index_packages_shop_id` ON `packages` (`shop_id`)")

    database.execSQL("CREATE TABLE IF NOT EXISTS `questions` (`qid` TEXT NOT NULL, `question_category` TEXT NOT NULL, `question_text` TEXT NOT NULL, `question_number` TEXT NOT NULL, `question_has_images` INTEGER NOT NULL, `question_image_url` TEXT, `question_created` INTEGER, `question_deleted` INTEGER, `question_modified` INTEGER, `question_last_reply_was_correct` INTEGER NOT NULL, `question_was_replied` INTEGER NOT NULL, PRIMARY KEY(`qid`))")
    database.execSQL("CREATE UNIQUE INDEX `index_questions_qid_question_number` ON `questions` (`qid`, `question_number`)")

    database.execSQL("CREATE TABLE IF NOT EXISTS `options` (`oid` TEXT NOT NULL, `option_number` TEXT NOT NULL, `question_id` TEXT NOT NULL, `option_text` TEXT NOT NULL, `option_is_correct` INTEGER NOT NULL, `option_has_images` INTEGER NOT NULL, `option_image_url` TEXT, PRIMARY KEY(`oid`))")
    database.execSQL("CREATE UNIQUE INDEX `index_options_question_id_option_number` ON `options` (`question_id`, `option_number`)")

    // An INSERT with no column list fills columns by position, so the SELECT order must match the
    // new table's column order; the aliases only document the mapping.
    database.execSQL("INSERT INTO questions SELECT id as qid, category as question_category, text as question_text, number as question_number, hasImages as question_has_images, image_url as question_image_url, dateCreated as question_created, dateDeleted as question_deleted, dateModified as question_modified, last_reply_correct as question_last_reply_was_correct, replied as question_was_replied FROM questions_tmp")
    database.execSQL("INSERT INTO options SELECT id as oid, number as option_number, question_id, text as option_text, correctReply as option_is_correct, hasImages as option_has_images, image_url as option_image_url FROM options_tmp")

    database.execSQL("DROP TABLE packages_tmp")
    database.execSQL("DROP TABLE questions_tmp")
    database.execSQL("DROP TABLE options_tmp")

    // Second pass: the just-built questions table is moved aside again so it can be recreated with
    // question_topic and question_help.
    database.execSQL("ALTER TABLE questions RENAME TO questions_tmp")
    // A renamed table keeps its indexes under their old names, and index names are shared across
    // the schema; dropping this one frees the name, or the CREATE UNIQUE INDEX below would fail.
    database.execSQL("DROP INDEX IF EXISTS index_questions_qid_question_number")

    database.execSQL("CREATE TABLE IF NOT EXISTS `questions` (`qid` TEXT NOT NULL, `question_topic` TEXT, `question_category` TEXT NOT NULL, `question_text` TEXT NOT NULL, `question_help` TEXT, `question_number` TEXT NOT NULL, `question_has_images` INTEGER NOT NULL, `question_image_url` TEXT, `question_created` INTEGER, `question_deleted` INTEGER, `question_modified` INTEGER, `question_last_reply_was_correct` INTEGER NOT NULL, `question_was_replied` INTEGER NOT NULL, PRIMARY KEY(`qid`))")
    database.execSQL("CREATE UNIQUE INDEX `index_questions_qid_question_number` ON `questions` (`qid`, `question_number`)")


    database.execSQL("UPDATE questions_tmp SET question_has_images = 0 WHERE question_has_images is null")
    // Every existing row gets null topic and help; the positions must follow the new column order,
    // with the two nulls in the topic and help slots.
    database.execSQL("INSERT INTO questions SELECT qid, null as question_topic, question_category, question_text, null as question_help, question_number, question_has_images, question_image_url, question_created, question_deleted, question_modified, question_last_reply_was_correct, question_was_replied FROM questions_tmp")
    database.execSQL("DROP TABLE questions_tmp")

}
