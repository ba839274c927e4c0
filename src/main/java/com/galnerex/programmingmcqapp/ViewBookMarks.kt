/*
 * Builds one row per bookmarked question from the shared bookMarks and questions lists, in
 * question order, and wires each row to reopen the test at that index.
 */
package com.galnerex.programmingmcqapp

import android.content.Intent
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.galnerex.programmingmcqapp.ReusableFuntionsAndObjects.ReusableCodes

/**
 * Lists the bookmarked questions. A tap reopens the test at that question; Back returns to the
 * test screen below, which TestQuestion leaves open.
 */
class ViewBookMarks : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(if (ReusableCodes.isDarkModeEnabled) R.layout.activity_view_bookmarks_dark else R.layout.activity_view_bookmarks)

        val list = findViewById<LinearLayout>(R.id.BookMarkList)
        // With no bookmarks the loop adds nothing and the list stays empty.
        for (i in ReusableCodes.bookMarks.indices) {
            if (!ReusableCodes.bookMarks[i]) continue
            // The row is inflated against the list to get its layout params but not attached,
            // since addView below attaches it.
            val row = layoutInflater.inflate(R.layout.bookmark_row, list, false)
            // The shown number is one-based: index 2 appears as "Question 3".
            row.findViewById<TextView>(R.id.BookMarkNo).text = "Question " + (i + 1)
            // questions is read at the same index as bookMarks, so both must hold 30 entries in
            // the same order.
            row.findViewById<TextView>(R.id.BookMarkQuestion).text = ReusableCodes.questions[i].question.trim()
            row.setOnClickListener {
                // The index goes as a string, as StartTheTest passes "0".
                val intent = Intent(this, TestQuestion::class.java)
                intent.putExtra("INDEX", i.toString())
                startActivity(intent)
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                // The test screen below is replaced by the one opened here.
                finishAffinity()
            }
            list.addView(row)
        }
    }
}
