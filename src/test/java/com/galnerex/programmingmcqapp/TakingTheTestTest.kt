/*
 * Walks the test flow through ChooseLanguage, StartTheTest, TestQuestion, ViewBookMarks,
 * ExamSummary and ResultScreen with the shared ReusableCodes state. It also checks the shuffling
 * and the question draw the screens depend on. Before each test the cached language list, dark
 * mode, language and names are reset. The database file property is cleared before and after each
 * test, so each one reads the default data unless it sets its own. The helpers launch screens by
 * intent and compare the loaded questions with the stored JSON.
 */
package com.galnerex.programmingmcqapp

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.TextView
import com.galnerex.programmingmcqapp.DataRetrievalClass.Question
import com.galnerex.programmingmcqapp.ReusableFuntionsAndObjects.ReusableCodes
import com.galnerex.programmingmcqapp.ReusableFuntionsAndObjects.ShuffleClass
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

// From the language list to the submitted test, through the real screens, plus the rules they rest on.
@RunWith(RobolectricTestRunner::class)
class TakingTheTestTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val prefs get() = app.getSharedPreferences("NAME", Context.MODE_PRIVATE)

    @Before
    fun reset() {
        System.clearProperty("firebase.database.file")
        // A blank langs forces the language list to be read from the database again.
        ReusableCodes.langs = ""
        ReusableCodes.isDarkModeEnabled = false
        ReusableCodes.language = "Java"
        ReusableCodes.firstname = "Ada"
        ReusableCodes.lastname = "Lovelace"
    }

    @After
    fun clearProperty() {
        System.clearProperty("firebase.database.file")
    }

    private fun <T : View> Activity.v(id: Int): T = findViewById(id)
    /**
     * wait idles the main looper for that many seconds after the click, so steps that run later on
     * the looper happen before the next check.
     */
    private fun press(a: Activity, id: Int, wait: Long = 0) {
        a.v<View>(id).performClick()
        if (wait > 0) idle(wait)
    }

    private fun startTheTest(lang: String) =
        launch(Intent(app, StartTheTest::class.java).putExtra("LANG", lang)) as StartTheTest

    /**
     * INDEX is passed as a string, as the screens pass it.
     */
    private fun openQuestion(index: String): TestQuestion {
        val t = launch(Intent(app, TestQuestion::class.java).putExtra("INDEX", index)) as TestQuestion
        idle()
        return t
    }

    /** StartTheTest loads the Java sample, Start is pressed, and the TestQuestion it opens is shown. */
    private fun openTest(): TestQuestion {
        // Goes through StartTheTest's real load and Start, so ReusableCodes.questions is filled by
        // that load.
        val s = startTheTest("Java")
        idle()
        press(s, R.id.Start, 2)
        val t = follow(s) as TestQuestion
        idle()
        return t
    }

    private fun langButtons(a: Activity): List<Button> {
        val list = a.v<ViewGroup>(R.id.recycler_view)
        assertTrue(list.isShown)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<Button>(R.id.lang_b) }
    }

    private fun options(q: Question) = listOf(q.option1, q.option2, q.option3, q.option4)

    /** q has orig's options in some order, its key on orig's correct text, and the same question. */
    private fun assertShuffledFrom(orig: Question, q: Question) {
        assertEquals(options(orig).sorted(), options(q).sorted())
        assertEquals(options(orig)[orig.answerKey.toInt() - 1], options(q)[q.answerKey.toInt() - 1])
        assertEquals(orig.question, q.question)
        assertEquals(orig.questNumber, q.questNumber)
    }

    private fun storedQuestions(file: String, lang: String): Map<String, Question> {
        // Reads Questions/<lang> from the JSON file and indexes the records by question text,
        // which these checks take to be unique.
        val tree = Gson().fromJson(File(file).readText(), JsonObject::class.java)
        return tree.getAsJsonObject("Questions").getAsJsonObject(lang).entrySet()
            .map { Gson().fromJson(it.value, Question::class.java) }.associateBy { it.question }
    }

    // Language list
    @Test
    fun languageListIsReadOnceSubscribesAndOpensTheTappedLanguage() {
        // Empties FirebaseMessaging's private topics set by reflection, so the subscription check
        // starts from nothing.
        @Suppress("UNCHECKED_CAST")
        (FirebaseMessaging::class.java.getDeclaredField("topics").apply { isAccessible = true }
            .get(FirebaseMessaging.getInstance()) as MutableCollection<String>).clear()
        val first = launch(ChooseLanguage::class.java)
        idle()
        assertEquals(listOf("C", "Java", "C#"), langButtons(first).map { it.text.toString() })
        assertTrue("GetNotification" in FirebaseMessaging.getInstance().topics)

        // Cached: a second list in this process shows the buttons with no database to read.
        System.setProperty("firebase.database.file", "no-such-database.json")
        val second = launch(ChooseLanguage::class.java)
        idle()
        val buttons = langButtons(second)
        assertEquals(listOf("C", "Java", "C#"), buttons.map { it.text.toString() })
        // The third button, shown as C#, sets the language to CSharp and passes it as LANG.
        buttons[2].performClick()
        idle()
        assertEquals("CSharp", ReusableCodes.language)
        val test = follow(second)
        assertTrue(test is StartTheTest)
        assertEquals("CSharp", test.intent.getStringExtra("LANG"))

        val third = launch(ChooseLanguage::class.java)
        idle()
        langButtons(third)[1].performClick()
        idle()
        // The Java button starts StartTheTest with LANG Java.
        val java = shadowOf(third).nextStartedActivity
        assertEquals(StartTheTest::class.java.name, java.component!!.className)
        assertEquals("Java", java.getStringExtra("LANG"))

        // Back on the first list returns to InputDetails.
        first.onBackPressed()
        idle()
        assertTrue(follow(first) is InputDetails)
    }

    // Test preparation
    @Test
    fun preparationLoads30ShuffledQuestionsRefusesBackUntilThenAndStartOpensQuestion1() {
        // Created, its reads not yet delivered (launch's setup would already run them).
        val c = Robolectric.buildActivity(StartTheTest::class.java, Intent(app, StartTheTest::class.java).putExtra("LANG", "Java")).create()
        val s = c.get()
        // Back before the questions are ready shows a toast and leaves the screen in place.
        s.onBackPressed()
        assertEquals("Wait until the questions are prepared", ShadowToast.getTextOfLatestToast())
        c.start().resume().visible()
        idle()
        // Even after the load, nothing has been started by that early back.
        assertNull(shadowOf(s).nextStartedActivity)

        val stored = storedQuestions("stubs/database.json", "Java")
        val questions = ReusableCodes.questions
        // Thirty distinct question texts, each a shuffled copy of its stored record.
        assertEquals(30, questions.map { it.question }.toSet().size)
        assertEquals(30, questions.size)
        questions.forEach { assertShuffledFrom(stored.getValue(it.question), it) }
        // A finished load shows 100%, with the inner waiting layout gone and Start visible.
        assertEquals("100%", s.v<TextView>(R.id.myTextProgress).text.toString())
        assertEquals(View.GONE, s.v<View>(R.id.InnerLayoutInner).visibility)
        assertTrue(s.v<View>(R.id.Start).isShown)

        press(s, R.id.Start, 2)
        val t = follow(s)
        assertTrue(t is TestQuestion)
        // Start opens the test at index "0", the first question.
        assertEquals("0", t.intent.getStringExtra("INDEX"))

        val again = startTheTest("Java")
        idle()
        // Once the questions are prepared, back returns to ChooseLanguage.
        again.onBackPressed()
        idle()
        assertTrue(follow(again) is ChooseLanguage)
    }

    // Only the 30 drawn question numbers are kept when the language has more questions.
    @Test
    fun preparationKeepsExactlyTheDrawnQuestionsOfALargerSet() {
        // Fifty questions whose keys run 2, 3, 4, 1, 2, … (it % 4 + 1), with option texts tagged
        // by number.
        val qs = (1..50).joinToString(",") {
            "\"$it\":{\"answerKey\":\"${it % 4 + 1}\",\"option1\":\"a$it\",\"option2\":\"b$it\"," +
                "\"option3\":\"c$it\",\"option4\":\"d$it\",\"questNumber\":\"$it\",\"question\":\"Q$it\"}"
        }
        val file = File.createTempFile("database", ".json").apply { deleteOnExit() }
        file.writeText("{\"NoOfQuestions\":{\"Java\":\"50\"},\"Questions\":{\"Java\":{$qs}}}")
        System.setProperty("firebase.database.file", file.path)
        startTheTest("Java")
        idle()

        // numberarray must hold 30 numbers in 1..50, and the loaded questions are exactly Q plus
        // those numbers.
        val drawn = ReusableCodes.numberarray.toList()
        // A set size of 30 proves that no number was drawn twice.
        assertEquals(30, drawn.toSet().size)
        assertTrue(drawn.all { it in 1..50 })
        assertEquals(drawn.map { "Q$it" }.toSet(), ReusableCodes.questions.map { it.question }.toSet())
        val stored = storedQuestions(file.path, "Java")
        ReusableCodes.questions.forEach { assertShuffledFrom(stored.getValue(it.question), it) }
    }

    // ShuffleClass.Shuffle, as StartTheTest calls it: every original key 1..4, every position in
    // the list, and all 24 orders reached.
    @Test
    fun shuffleKeepsTheKeyOnTheCorrectTextForEveryKeyAndReachesAll24Orders() {
        val originals = (1..4).map { Question("$it", "a$it", "b$it", "c$it", "d$it", "$it", "Q$it") }
        val orders = List(4) { HashSet<String>() }
        // 600 rounds make it all but certain that each of the 4! = 24 orders turns up if the
        // shuffle can reach it.
        repeat(600) {
            val shuffled = ShuffleClass.Shuffle(originals.toMutableList())
            assertEquals(4, shuffled.size)
            for (i in 0..3) {
                // The list keeps its order: position i still holds original i, and only its
                // options move.
                assertShuffledFrom(originals[i], shuffled[i])
                orders[i] += options(shuffled[i]).joinToString()
            }
        }
        // Every key position must have reached all 24 option orders.
        orders.forEachIndexed { i, o -> assertEquals("orders for key ${i + 1}", 24, o.size) }
    }

    // Answering
    @Test
    fun answerIsStoredShownAgainResetAndQuitAsks() {
        val t = openTest()
        val q = ReusableCodes.questions[0]
        val shown = screen(t)
        assertTrue(shown.containsAll(listOf("Question 1", q.question.trim()) + options(q).map { it.trim() }))
        assertFalse(t.v<View>(R.id.Previous).isShown)

        // Clicking option 3 stores 3 for the first question at once.
        press(t, R.id.Op3)
        assertEquals(3, ReusableCodes.answersArray[0])
        press(t, R.id.Next, 2)
        assertTrue("Question 2" in screen(t))
        // -1 means no radio button is checked on the unanswered question 2.
        assertEquals(-1, t.v<RadioGroup>(R.id.OptionsGroup).checkedRadioButtonId)
        press(t, R.id.Previous, 2)
        assertTrue("Question 1" in screen(t))
        // Going back re-checks the stored option.
        assertTrue(t.v<RadioButton>(R.id.Op3).isChecked)

        press(t, R.id.Reset)
        // Reset writes 0, which marks the question unanswered again.
        assertEquals(0, ReusableCodes.answersArray[0])
        assertEquals(-1, t.v<RadioGroup>(R.id.OptionsGroup).checkedRadioButtonId)

        // Index "29" is question 30, which hides Next but shows Previous; question 1 hides
        // Previous.
        val last = openQuestion("29")
        assertTrue("Question 30" in screen(last))
        assertFalse(last.v<View>(R.id.Next).isShown)
        assertTrue(last.v<View>(R.id.Previous).isShown)

        t.onBackPressed()
        val d = dialog()!!
        assertEquals("Are you sure you want to quit the test?", d.view<TextView>(R.id.Message).text.toString())
        // Yes on the quit dialog leaves the test for InputDetails.
        d.view<Button>(R.id.YesBtn).performClick()
        idle()
        assertTrue(follow(t) is InputDetails)
    }

    // Bookmarks
    @Test
    fun bookmarksToggleAndViewBookmarksListsAndReopensThem() {
        val t = openTest()
        val icon = t.v<ImageView>(R.id.BookMark)
        // Each press toggles both the icon resource and bookMarks[0].
        press(t, R.id.BookMark)
        assertEquals(R.drawable.bookmarked, shadowOf(icon.drawable).createdFromResId)
        assertTrue(ReusableCodes.bookMarks[0])
        press(t, R.id.BookMark)
        assertEquals(R.drawable.unbookmarked, shadowOf(icon.drawable).createdFromResId)
        assertFalse(ReusableCodes.bookMarks[0])
        // Bookmarks questions 1 and 3, at indexes 0 and 2.
        press(t, R.id.BookMark)
        press(t, R.id.Next, 2)
        press(t, R.id.Next, 2)
        press(t, R.id.BookMark)
        assertEquals(listOf(0, 2), ReusableCodes.bookMarks.indices.filter { ReusableCodes.bookMarks[it] })

        press(t, R.id.ViewBookMarks)
        val list = follow(t)
        assertTrue(list is ViewBookMarks)
        // The test screen stays under the list, and back then finishes the list.
        assertFalse(t.isFinishing)
        val rows = list.v<ViewGroup>(R.id.BookMarkList)
        assertEquals(2, rows.childCount)
        // Each row contributes its number and its trimmed question, in index order.
        assertEquals(
            listOf("Question 1", ReusableCodes.questions[0].question.trim(),
                "Question 3", ReusableCodes.questions[2].question.trim()),
            texts(rows)
        )
        list.onBackPressed()
        assertTrue(list.isFinishing)

        press(t, R.id.ViewBookMarks)
        val list2 = follow(t)
        // The second row is question 3, so the reopened test gets INDEX "2" and shows its bookmark
        // set.
        list2.v<ViewGroup>(R.id.BookMarkList).getChildAt(1).performClick()
        val back = follow(list2)
        assertTrue(back is TestQuestion)
        assertEquals("2", back.intent.getStringExtra("INDEX"))
        idle()
        assertTrue("Question 3" in screen(back))
        assertEquals(R.drawable.bookmarked, shadowOf(back.v<ImageView>(R.id.BookMark).drawable).createdFromResId)
    }

    // Font settings
    @Test
    fun fontPanelLocksControlsAndSlidersResizeSaveAndRestore() {
        // Preferences are cleared so the saved font sizes start absent.
        prefs.edit().clear().commit()
        val t = openTest()
        val locked = listOf(R.id.BookMark, R.id.Previous, R.id.Next, R.id.Submit, R.id.ViewBookMarks, R.id.Reset)
        press(t, R.id.font_settings)
        assertTrue(t.v<View>(R.id.font_set_layout).isShown)
        // While the font panel is open, all six test controls are disabled.
        assertTrue(locked.none { t.v<View>(it).isEnabled })

        for ((id, size) in listOf(R.id.quest_font_sb to 30, R.id.option_font_sb to 14)) {
            val bar = t.v<SeekBar>(id)
            bar.progress = size
            // Setting progress directly does not end a touch, so the stop callback is called by
            // hand; that callback applies and saves the size.
            shadowOf(bar).onSeekBarChangeListener.onStopTrackingTouch(bar)
        }
        // Sizes are in sp, so the expected pixels go through the display metrics.
        val sp = { n: Int -> TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, n.toFloat(), t.resources.displayMetrics) }
        assertEquals(sp(30), t.v<TextView>(R.id.Question).textSize, 0.01f)
        for (op in listOf(R.id.Op1, R.id.Op2, R.id.Op3, R.id.Op4)) assertEquals(sp(14), t.v<TextView>(op).textSize, 0.01f)
        assertEquals(30f, prefs.getFloat("QUESTION_FONT", 0f))
        assertEquals(14f, prefs.getFloat("OPTION_FONT", 0f))

        // Closing the panel enables the controls again.
        press(t, R.id.closeset)
        assertFalse(t.v<View>(R.id.font_set_layout).isShown)
        assertTrue(locked.all { t.v<View>(it).isEnabled })

        // A fresh TestQuestion reads the saved sizes back into both text sizes and both sliders.
        val next = openQuestion("0")
        assertEquals(sp(30), next.v<TextView>(R.id.Question).textSize, 0.01f)
        assertEquals(sp(14), next.v<TextView>(R.id.Op2).textSize, 0.01f)
        assertEquals(30, next.v<SeekBar>(R.id.quest_font_sb).progress)
        assertEquals(14, next.v<SeekBar>(R.id.option_font_sb).progress)
    }

    // Submitting
    @Test
    fun submitShowsTheSummaryCountsThenTheResult() {
        val t = openTest()
        // Two answers and one bookmark should give 2/30 attempted, 28/30 not attempted and 1/30
        // bookmarked.
        press(t, R.id.Op1)
        press(t, R.id.BookMark)
        press(t, R.id.Next, 2)
        press(t, R.id.Op2)
        press(t, R.id.Submit)
        val summary = follow(t)
        assertTrue(summary is ExamSummary)
        // The test stays open under the summary.
        assertFalse(t.isFinishing)
        assertTrue(screen(summary).containsAll(listOf("Attempted : 2/30", "Not attempted : 28/30", "Bookmarked : 1/30")))

        press(summary, R.id.Submit)
        val result = follow(summary)
        assertTrue(result is ResultScreen)
        idle()
        // The result shows the shared first and last name.
        assertTrue("Ada Lovelace" in screen(result))
    }
}
