/*
 * Launches the launcher intent's activity, waits out the splash, and prints the class and visible
 * texts of the screen the app ends on.
 */
package com.galnerex.programmingmcqapp

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Starts the app as Android does, with Robolectric as the host: the manifest's launcher activity,
 * five seconds of splash, then the screen reached and its visible texts.
 * Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val splash = launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        idle(5)
        // A showing dialog means the splash stayed, so the dialog's texts are printed instead of
        // the next screen's.
        val reached = dialog()?.let { splash } ?: follow(splash)
        idle()
        println("Screen: " + reached.javaClass.simpleName)
        (dialog()?.let { texts(it.window!!.decorView) } ?: screen(reached)).forEach { println("  $it") }
    }
}
