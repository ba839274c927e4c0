/*
 * Keeps the test's state in one object, so every screen reads and writes the same name, language,
 * questions and per-question arrays until the process ends.
 */
package com.galnerex.programmingmcqapp.ReusableFuntionsAndObjects

import com.galnerex.programmingmcqapp.DataRetrievalClass.Question

/**
 * State shared by the screens for the length of one process.
 */
object ReusableCodes {
    // The "?"-separated language list, blank until it is first read from the database.
    var langs: String = ""
    var language: String = ""
    var firstname: String = ""
    var lastname: String = ""
    // Set right before InputDetails restarts itself after a dark-mode change.
    var flagForChange: Boolean = false
    // The choice made for each of the 30 questions, 1..4, or 0 when unanswered.
    var answersArray = IntArray(30)
    /**
     * True at an index when that question is bookmarked; the indexes line up with questions.
     */
    var bookMarks = BooleanArray(30)
    // The question numbers drawn for this test.
    var numberarray = IntArray(30)
    var questions: MutableList<Question> = ArrayList()

    // Set from the DARKMODE setting; each screen picks its dark or light layout by it.
    var isDarkModeEnabled: Boolean = false
}
