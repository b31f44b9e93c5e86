/*
 * Checks the database behind Repository against real SQLite. An older install's schema is built by
 * hand and must open with its questions and options intact. Further tests write through the dao
 * and check that reply state is kept, that a category's questions are ordered and drawn at random
 * correctly, how package ownership spreads, and that LiveData refreshes. Every test reaches the
 * dao through the Repository from koin. The upgrade tests run oldDatabase before repo or dao is
 * first touched.
 */
package de.ixlenor.database

import android.database.sqlite.SQLiteDatabase
import de.ixlenor.AppTest
import de.ixlenor.backend.Repository
import de.ixlenor.database.entities.OptionEntity
import de.ixlenor.database.entities.PackageEntity
import de.ixlenor.database.entities.QuestionEntity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class DatabaseTest : AppTest() {

    /**
     * Resolved from koin on first use, so a test that first writes an old database file does so
     * before the repository is even created.
     */
    private val repo by lazy { koin<Repository>() }
    /**
     * A getter, not a stored value: each use asks repo.db for mainDao() again.
     */
    private val dao get() = repo.db.mainDao()

    /** An install of an older version: its tables and column names as migrate1To2To3 reads them. */
    private fun oldDatabase(version: Int) {
        // getDatabasePath only builds the path, so the parent folder is created first for
        // openOrCreateDatabase to write the file into.
        val file = app.getDatabasePath("Dach.sqlite").apply { parentFile!!.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
            db.execSQL("CREATE TABLE packages (id TEXT PRIMARY KEY, name TEXT)")
            // Old column names, such as category rather than category_id, with dates as integers;
            // assertUpgraded expects them as category_id and as a Date.
            db.execSQL("CREATE TABLE questions (id TEXT PRIMARY KEY, category TEXT, text TEXT, number TEXT, hasImages INTEGER, image_url TEXT, dateCreated INTEGER, dateDeleted INTEGER, dateModified INTEGER, last_reply_correct INTEGER, replied INTEGER)")
            db.execSQL("CREATE TABLE options (id TEXT PRIMARY KEY, number TEXT, question_id TEXT, text TEXT, correctReply INTEGER, hasImages INTEGER, image_url TEXT)")
            db.execSQL("INSERT INTO packages VALUES ('p1', 'Paket')")
            // q1 has no images, is replied and correct, and was created at 1000 ms; q2 has images
            // and no creation date.
            db.execSQL("INSERT INTO questions VALUES ('q1', 'c1', 'Frage 1', '1', 0, NULL, 1000, NULL, NULL, 1, 1)")
            db.execSQL("INSERT INTO questions VALUES ('q2', 'c2', 'Frage 2', '2', 1, 'http://x/q2.jpg', NULL, NULL, NULL, 0, 0)")
            db.execSQL("INSERT INTO options VALUES ('o1', '1', 'q1', 'A', 1, 0, NULL)")
            db.execSQL("INSERT INTO options VALUES ('o2', '2', 'q1', 'B', 0, 0, NULL)")
            db.execSQL("INSERT INTO options VALUES ('o3', '1', 'q2', 'C', 1, 1, 'http://x/o3.jpg')")
            // Sets the SQLite user_version, which tells the opening code which upgrade steps the
            // file still needs.
            db.version = version
        }
    }

    private fun assertUpgraded() {
        // Returns the question with its options; the !! fails the test if the row did not come
        // through.
        val q1 = dao.getQuestionById("q1")!!
        assertEquals("Frage 1", q1.question.text)
        assertEquals("c1", q1.question.category_id)
        // The old table has no topic or help column, so both must come up null.
        assertNull(q1.question.topic_id)
        assertNull(q1.question.help)
        assertFalse(q1.question.hasImages)
        // Both flags were 1 for q1 in the old table.
        assertTrue(q1.question.replied && q1.question.last_reply_correct)
        // The old integer 1000 is read back as a Date holding 1000 ms.
        assertEquals(1000L, q1.question.dateCreated!!.time)
        // o1 and o2 carry the numbers "1" and "2", and the ordered list must give their texts in
        // that order, A then B.
        assertEquals(listOf("A", "B"), q1.getOrderedOptions().map { it.text })
        val q2 = dao.getQuestionById("q2")!!
        assertTrue(q2.question.hasImages)
        // q2 has just one option, o3, and its image_url must be kept.
        assertEquals("http://x/o3.jpg", q2.options.single().image_url)
        // Packages are not carried over; the server sends them again.
        assertTrue(dao.getPackages().isEmpty())
    }

    @Test
    fun version1InstallOpensAtVersion3WithItsQuestions() {
        // Versions 1 and 2 share the same tables here, so both must reach the same upgraded
        // result.
        oldDatabase(1)
        assertUpgraded()
    }

    @Test
    fun version2InstallOpensAtVersion3WithItsQuestions() {
        oldDatabase(2)
        assertUpgraded()
    }

    /**
     * Builds a question of topic t1 with one correct option whose id is the question id plus "-a".
     * Later tests use that id to match options to their questions.
     */
    private fun question(id: String, number: String, category: String = "c1") =
        QuestionEntity(id, "t1", category, "Frage $id", null, number).apply {
            options.add(OptionEntity("$id-a", "1", id, "A", true))
        }

    @Test
    fun insertingAQuestionAgainKeepsItsReplyState() {
        dao.insertQuestionsAndOptions(question("q1", "1"), question("q1", "1").options)
        // Marks the stored copy as replied and correct, as answering would.
        dao.updateQuestion(dao.getQuestionById("q1")!!.question.apply { replied = true; last_reply_correct = true })

        // Same id with new text, as a later server download would send it.
        val fromServer = question("q1", "1").apply { text = "Neu" }
        dao.insertQuestionsAndOptions(fromServer, fromServer.options)

        val stored = dao.getQuestionById("q1")!!.question
        assertEquals("Neu", stored.text)
        // The second insert took the new text but not the fresh copy's false flags.
        assertTrue(stored.replied && stored.last_reply_correct)
    }

    @Test
    fun questionsOfACategoryComeUnrepliedFirstUpToTheLimit() {
        // b1, a1 and a2 are in c1, with numbers 2, 1 and 1; the question c1 is in category c2 and
        // must never be drawn for c1.
        listOf(question("b1", "2"), question("a1", "1"), question("a2", "1"), question("c1", "3", category = "c2"))
            .forEach { dao.insertQuestionsAndOptions(it, it.options) }
        // Only b1 is replied, so a1 and a2 are c1's unreplied questions.
        dao.updateQuestion(dao.getQuestionById("b1")!!.question.apply { replied = true })

        // With a limit of 2 out of 3, the two unreplied questions are taken and b1 is left out.
        val exam = repo.getQuestionsByCategory("c1", 2)
        assertEquals(setOf("a1", "a2"), exam.map { it.question.id }.toSet())
        assertEquals("A", exam.first().options.single().text)
        // Without a limit, the dao's own list still puts the replied b1 last.
        assertEquals("b1", dao.getQuestionsByCategoryIds(listOf("c1")).last().question.id)
    }

    @Test
    fun aLimitedRandomDrawKeepsEachQuestionsOptions() {
        (0 until 10).map { question("d$it", "$it", category = "c3") }.forEach { dao.insertQuestionsAndOptions(it, it.options) }

        // Three drawn from c3 and three drawn at random, each with its own option and not one from
        // another question.
        val drawn = repo.getQuestionsByCategory("c3", 3) + dao.getQuestionsByRandom(3)
        assertEquals(6, drawn.size)
        // Option ids are the question id plus "-a", so any mismatch shows options crossed between
        // questions.
        drawn.forEach { assertEquals("${it.question.id}-a", it.options.single().id) }
    }

    /**
     * The shop id is "shop-" plus the package id, and related is a JSON array of PaketID/ShopID
     * objects. For example, pack("a", "b") gives [{"PaketID":"b","ShopID":"shop-b"}].
     */
    private fun pack(id: String, vararg related: String) = PackageEntity(id, "shop-$id").apply {
        this.related = related.joinToString(",", "[", "]") { """{"PaketID":"$it","ShopID":"shop-$it"}""" }
    }

    @Test
    fun buyingMarksRelatedPackagesOwnedRecursivelyWhileSyncGoesOneLevel() {
        // A chain in which a lists b and b lists c.
        dao.insertPackages(listOf(pack("a", "b"), pack("b", "c"), pack("c")))
        // Buying a by its shop id marks b and, through b, also c.
        repo.setOwned("shop-a")
        assertEquals(setOf("a", "b", "c"), dao.getPackages().filter { it.owned }.map { it.id }.toSet())
        // Packages that list each other are each marked once.
        dao.insertPackages(listOf(pack("m", "n"), pack("n", "m")))
        // m and n list each other, and the call must still end with both owned.
        repo.setOwned("shop-m")
        assertTrue(dao.getPackages().filter { it.id in setOf("m", "n") }.all { it.owned })

        dao.insertPackages(listOf(pack("x", "y"), pack("y", "z"), pack("z")))
        // Marks only x, straight through the dao, with no related packages.
        dao.setOwned("shop-x")
        // The sync reaches y, one step from x, but not z, two steps away.
        repo.syncOwnedRelated()
        val owned = dao.getPackages().filter { it.owned }.map { it.id }.toSet()
        assertTrue("y" in owned)
        assertFalse("z" in owned)
    }

    @Test
    fun liveDataUpdatesAfterAWrite() {
        val live = repo.shopPackages
        // LiveData only delivers while it is observed; the empty observer just keeps it active.
        live.observeForever { }
        // The first value arrives later, and waiting for non-null tells "not loaded yet" apart
        // from "empty".
        idleUntil { live.value != null }
        assertTrue(live.value!!.isEmpty())

        // A write through the dao alone must push a new list to the observed LiveData.
        dao.insertPackages(listOf(pack("a")))
        idleUntil { live.value!!.isNotEmpty() }
        assertEquals("a", live.value!!.single().id)
    }
}
