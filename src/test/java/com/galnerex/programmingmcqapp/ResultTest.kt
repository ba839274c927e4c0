/*
 * Drives a whole test through StartTheTest, TestQuestion, ExamSummary and ResultScreen. It then
 * checks the scores, the pass rule, the counters kept in preferences and the saved PDF. Answers
 * are either clicked on the real option views or written straight into ReusableCodes.answersArray
 * after loading, and key supplies the correct option for each question. names sets the shared
 * names and language before each test, because ReusableCodes lives for the whole process.
 */
package com.galnerex.programmingmcqapp

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.galnerex.programmingmcqapp.ReusableFuntionsAndObjects.ReusableCodes
import com.lowagie.text.pdf.PdfDictionary
import com.lowagie.text.pdf.PdfName
import com.lowagie.text.pdf.PdfReader
import com.lowagie.text.pdf.parser.PdfTextExtractor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

/** The result screen and its PDF, reached after a test answered in TestQuestion. */
@RunWith(RobolectricTestRunner::class)
class ResultTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val prefs get() = app.getSharedPreferences("NAME", Context.MODE_PRIVATE)

    @Before
    fun names() {
        ReusableCodes.firstname = "Ada"
        ReusableCodes.lastname = "Lovelace"
        ReusableCodes.language = "CSharp"
        ReusableCodes.isDarkModeEnabled = false
    }

    /** StartTheTest (LANG CSharp) loads the sample questions, Start opens TestQuestion at question 1. */
    private fun startTest(): Activity {
        // CSharp is the stored language key; the screens show it as C#.
        val start = launch(Intent(app, StartTheTest::class.java).putExtra("LANG", "CSharp"))
        idle()
        start.findViewById<Button>(R.id.Start).performClick()
        idle()
        val test = follow(start)
        idle()
        return test
    }

    /** Submit on TestQuestion, then Submit on ExamSummary: the ResultScreen. */
    private fun submit(test: Activity): Activity {
        test.findViewById<Button>(R.id.Submit).performClick()
        val summary = follow(test)
        summary.findViewById<Button>(R.id.Submit).performClick()
        return follow(summary)
    }

    private val key get() = ReusableCodes.questions.map { it.answerKey.toInt() }
    /**
     * Picks the next option around the key, so it never equals the key: key 4 gives 1, key 2 gives
     * 3.
     */
    private fun wrong(i: Int) = key[i] % 4 + 1
    private val options = intArrayOf(R.id.Op1, R.id.Op2, R.id.Op3, R.id.Op4)

    /** Questions 1..5 answered by clicking options (Next between them): right, wrong, right, skipped, wrong. */
    private fun resultAfterClicks(): Activity {
        val test = startTest()
        for (i in 0 until 5) {
            assertTrue(screen(test).contains("Question ${i + 1}"))
            // Questions 1 and 3 get the key, 2 and 5 get a wrong option, and 4 is left at 0.
            val choice = when (i) { 0, 2 -> key[i]; 1, 4 -> wrong(i); else -> 0 }
            if (choice != 0) test.findViewById<TextView>(options[choice - 1]).performClick()
            // Next is not pressed after question 5, so submit starts from there.
            if (i < 4) { test.findViewById<View>(R.id.Next).performClick(); idle() }
        }
        return submit(test)
    }

    /** Questions loaded as StartTheTest loads them; the first [correct] answered right, the rest wrong. */
    private fun resultWith(correct: Int): Activity {
        val test = startTest()
        // Replaces the whole array after loading, so no option views are clicked.
        ReusableCodes.answersArray = IntArray(30) { if (it < correct) key[it] else wrong(it) }
        return submit(test)
    }

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    @Test
    fun resultAfterAnsweredTest() {
        val r = resultAfterClicks()
        assertEquals(ResultScreen::class.java, r.javaClass)
        val s = screen(r)
        // Four answered and two right gives 4 attempted, 26 not, 2 correct, 2 wrong among
        // attempted and 28 wrong counting skips. 2/30 is 6.666…%, shown cut to 6.66 and below the
        // 60 percent pass mark.
        listOf(
            "Ada Lovelace", "C#",
            "\u2726  Number of questions attempt : 4/30",
            "\u2726  Number of questions not attempt : 26/30",
            "\u2726  Number of correct answers : 2/30",
            "\u2726  Number of incorrect answers (excluding non-attempt) : 2/30",
            "\u2726  Number of incorrect answers (including non-attempt) : 28/30",
            "Total Marks : 2/30", "Total Percentage : 6.66%", "Result : Fail",
            "Sorry !!!\nYou have not cleared the test",
        ).forEach { assertTrue("$it in $s", s.contains(it)) }
        // One finished test raises both counters from absent to 1.
        assertEquals(1, prefs.getInt("TESTCOUNT", -1))
        assertEquals(1, prefs.getInt("TESTCOUNT_ADV", -1))

        r.findViewById<Button>(R.id.Exit).performClick()
        val d = dialog()!!
        assertEquals("Are you sure you want to close the app?", d.view<TextView>(R.id.Message).text.toString())
        // No keeps the result open; TakeNewTest then opens InputDetails and finishes it.
        d.view<Button>(R.id.NoBtn).performClick()
        assertFalse(d.isShowing)
        assertFalse(r.isFinishing)

        r.findViewById<Button>(R.id.TakeNewTest).performClick()
        assertEquals(InputDetails::class.java, follow(r).javaClass)
        assertTrue(r.isFinishing)
    }

    @Test
    fun back_opensInputDetails() {
        val r = resultWith(correct = 20)
        r.onBackPressed()
        assertEquals(InputDetails::class.java, follow(r).javaClass)
        assertTrue(r.isFinishing)
    }

    @Test
    fun passMark_isSixtyPercent_andPercentageIsFloored() {
        // 18/30 is exactly 60.0 and passes; 17/30 is 56.666… shown as 56.66 and fails, so the
        // percentage is cut, not rounded.
        for ((correct, pct, res) in listOf(Triple(18, "60.0", "Pass"), Triple(17, "56.66", "Fail"), Triple(30, "100.0", "Pass"))) {
            val r = resultWith(correct)
            assertEquals("Total Marks : $correct/30", text(r, R.id.TotalMarks))
            assertEquals("Total Percentage : $pct%", text(r, R.id.TotalPercentage))
            assertEquals("Result : $res", text(r, R.id.Result))
            assertEquals(res == "Pass", text(r, R.id.ResultMsg).startsWith("Congratulations !!!"))
        }
    }

    @Test
    fun testCount_risesBelowTwo_thenOnlyOnPass_wrapsTenToThree_advAlwaysRises() {
        // (TESTCOUNT before, correct answers, TESTCOUNT after): 17/30 fails, 18/30 passes.
        for ((before, correct, after) in listOf(Triple(1, 17, 2), Triple(2, 17, 2), Triple(2, 18, 3), Triple(10, 18, 3))) {
            // TESTCOUNT_ADV starts five above TESTCOUNT and must end one higher, whatever the
            // result.
            prefs.edit().putInt("TESTCOUNT", before).putInt("TESTCOUNT_ADV", before + 5).commit()
            // 1 on a fail becomes 2, since it is below two; 2 stays on a fail and rises to 3 on a
            // pass; 10 on a pass wraps to 3.
            resultWith(correct)
            assertEquals("TESTCOUNT $before, $correct right", after, prefs.getInt("TESTCOUNT", -1))
            assertEquals(before + 6, prefs.getInt("TESTCOUNT_ADV", -1))
        }
    }

    private fun pdfDir() = File(Environment.getExternalStorageDirectory(), "Programming MCQ")
    /**
     * Matches the minute-level time in the PDF's file name.
     */
    private fun stamp() = SimpleDateFormat("dd-MM-yyyy hhmma").format(Date())

    @Test
    fun getMailWritesResultPdf() {
        // Grants both storage permissions up front, so the click writes the PDF without asking.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        val r = resultAfterClicks()
        // The name is accepted with the time taken either before or after the click, in case a
        // minute boundary passes between them.
        val before = stamp()
        r.findViewById<Button>(R.id.GetMail).performClick()
        val file = pdfDir().listFiles()!!.single()
        assertTrue(file.name, file.name in setOf("Result C# $before.pdf", "Result C# ${stamp()}.pdf"))
        val d = dialog()!!
        assertEquals(
            "Result has been saved inside 'Programming MCQ' folder of your internal storage as file (${file.name})",
            d.view<TextView>(R.id.Message).text.toString(),
        )
        d.view<Button>(R.id.OkBtn).performClick()
        assertFalse(d.isShowing)

        val reader = PdfReader(file.path)
        // The first page must hold exactly one image object, 480 by 123.
        val xobjects = reader.getPageN(1).getAsDict(PdfName.RESOURCES).getAsDict(PdfName.XOBJECT)
        val header = PdfReader.getPdfObject(xobjects.get(xobjects.keys.single())) as PdfDictionary
        assertEquals(PdfName.IMAGE, header.get(PdfName.SUBTYPE))
        assertEquals(listOf(480, 123), listOf(PdfName.WIDTH, PdfName.HEIGHT).map { header.getAsNumber(it).intValue() })
        // Text from every page is trimmed, and one-character lines are dropped before matching.
        val lines = (1..reader.numberOfPages).flatMap { PdfTextExtractor(reader).getTextFromPage(it).lines() }
            .map { it.trim() }.filter { it.length > 1 }
        reader.close()
        val table = listOf("Remark Scored Out Of", "Number of ", "Total Marks:", "Total Percentage:", "Result:")
        // Table cells run together when extracted, so 4 of 30 reads as 430 and 2 of 30 as 230.
        assertEquals(
            listOf("Remark Scored Out Of", "Number of questions attempt:430", "Number of questions not attempt:2630",
                "Number of correct answers:230", "Number of incorrect answers(excluding non-attempt):230",
                "Number of incorrect answers(including non-attempt):2830", "Total Marks:230",
                "Total Percentage: 6.66%", "Result: Fail"),
            lines.filter { l -> table.any { l.startsWith(it) } },
        )
        // All other lines form the body, joined by spaces so that wrapped question text still
        // matches.
        val body = lines.filterNot { l -> table.any { l.startsWith(it) } }.joinToString(" ")
        assertTrue(body, body.startsWith("First name: Ada Last name: Lovelace Language: C# "))
        ReusableCodes.questions.forEachIndexed { i, q ->
            val opts = listOf(q.option1, q.option2, q.option3, q.option4)
            // A skipped answer prints as (Not Attempted); otherwise the chosen option's text
            // appears, so answer 3 gives option3.
            val mine = ReusableCodes.answersArray[i].let { if (it == 0) "(Not Attempted)" else opts[it - 1] }
            val item = "${q.question} Your Answer: $mine Correct Answer: ${opts[q.answerKey.toInt() - 1]}"
            assertTrue(item, body.contains(item))
        }
    }

    @Test
    fun getMailBelowApi23_writesPdfWithoutAsking() {
        val r = resultWith(correct = 20)
        val sdk = Build.VERSION.SDK_INT
        // SDK_INT is set to 22 only for the click and restored in finally, so later tests see the
        // real level even if the click throws.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 22)
        try {
            r.findViewById<Button>(R.id.GetMail).performClick()
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
        }
        // Below API 23 no runtime permission is requested, and the file is written directly.
        assertNull(shadowOf(r).lastRequestedPermission)
        assertEquals(1, pdfDir().listFiles()!!.size)
    }

    @Test
    fun getMailWithoutPermission_asksAndRefusalExplains() {
        val r = resultWith(correct = 20)
        r.findViewById<Button>(R.id.GetMail).performClick()
        val asked = shadowOf(r).lastRequestedPermission
        assertEquals(10, asked.requestCode)
        assertEquals(listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), asked.requestedPermissions.toList())
        // Without the grants, the click only requests permissions with code 10 and shows no
        // dialog.
        assertTrue(dialog() == null)

        // One of the two denied brings up the explanation, and no folder is created.
        r.onRequestPermissionsResult(10, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED))
        val d = dialog()!!
        assertEquals("You need to provide READ and WRITE STORAGE permissions in order to get Result PDF", d.view<TextView>(R.id.Message).text.toString())
        d.view<Button>(R.id.YesBtn).performClick()
        assertFalse(d.isShowing)
        assertFalse(pdfDir().exists())

        // With both granted, the PDF is written and the saved message shows.
        r.onRequestPermissionsResult(10, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED))
        assertTrue(dialog()!!.view<TextView>(R.id.Message).text.startsWith("Result has been saved inside 'Programming MCQ' folder"))
        assertEquals(1, pdfDir().listFiles()!!.size)
    }
}
