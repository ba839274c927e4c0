/*
 * Shows how many of the 30 answers and bookmarks are set, read straight from the shared
 * ReusableCodes arrays. Submit opens ResultScreen and clears the whole task.
 */
package com.galnerex.programmingmcqapp

import android.content.Intent
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.galnerex.programmingmcqapp.ReusableFuntionsAndObjects.ReusableCodes

/**
 * Counts of the answered, unanswered and bookmarked questions before the test is handed in. Back
 * returns to the test screen below, which TestQuestion leaves open.
 */
class ExamSummary : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The title feature is requested before setContentView, which is the order the window
        // needs.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(if (ReusableCodes.isDarkModeEnabled) R.layout.activity_exam_summary_dark else R.layout.activity_exam_summary)

        // An answer counts as attempted when it is not 0; with two options chosen this gives
        // "Attempted : 2/30" and "Not attempted : 28/30".
        val attempted = ReusableCodes.answersArray.count { it != 0 }
        findViewById<TextView>(R.id.Attempted).text = "Attempted : $attempted/30"
        findViewById<TextView>(R.id.NotAttempted).text = "Not attempted : ${30 - attempted}/30"
        // Each true entry in bookMarks is one bookmarked question.
        findViewById<TextView>(R.id.BookMarked).text = "Bookmarked : ${ReusableCodes.bookMarks.count { it }}/30"

        findViewById<Button>(R.id.Submit).setOnClickListener {
            startActivity(Intent(this, ResultScreen::class.java))
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            // The test is over, so neither it nor this summary stays behind the result.
            finishAffinity()
        }
    }
}
