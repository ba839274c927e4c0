/*
 * Checks the app's opening path through the real splash and InputDetails screens. It covers the
 * five-second splash with its connection and update branches, the name form, the dark-mode switch,
 * the rate prompt, the advert and the close dialog. The tests share the preferences file named
 * NAME and the process-wide ReusableCodes object, so reset restores what they change. The helpers
 * wrap Robolectric shadows to install packages, read visibility and catch started intents.
 */
package com.galnerex.programmingmcqapp

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.graphics.Color
import android.net.ConnectivityManager
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import com.galnerex.programmingmcqapp.ReusableFuntionsAndObjects.ReusableCodes
import com.google.android.material.textfield.TextInputLayout
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.install.model.UpdateAvailability
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = app.getSharedPreferences("NAME", Context.MODE_PRIVATE)
    /**
     * Registers a package with the shadow package manager, so code that looks it up finds it
     * installed.
     */
    private fun install(pkg: String) = shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = pkg })
    private fun shown(a: Activity, id: Int) = a.findViewById<View>(id).isShown
    /**
     * Clicks go through performClick, so the view's real listeners run.
     */
    private fun click(a: Activity, id: Int) = a.findViewById<View>(id).performClick()
    private fun name(a: Activity, id: Int) = a.findViewById<TextInputLayout>(id)
    /**
     * Asserts that the last started intent is a view intent for the store's details page of pkg.
     */
    private fun storePage(a: Activity, pkg: String) {
        val i = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, i.action)
        assertEquals("market://details?id=$pkg", i.dataString)
    }

    @After
    fun reset() {
        // Restores the defaults after each test, because this update answer, the dark flags and
        // the property outlive a single test.
        AppUpdateManager.setStoreAnswer(UpdateAvailability.UPDATE_NOT_AVAILABLE, false)
        ReusableCodes.isDarkModeEnabled = false
        ReusableCodes.flagForChange = false
        System.clearProperty("firebase.database.file")
    }

    // Opening the app: splash, connection and update check
    @Test
    fun onlineWithoutUpdateOpensNameScreenAfterFiveSeconds() {
        val t0 = SystemClock.uptimeMillis()
        val splash = launch(SplashScreen::class.java) // setup() already plays the intro
        // Idles until 4.9 s after t0, counting the time launch already spent, so the check lands
        // just before the five-second mark.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(t0 + 4900 - SystemClock.uptimeMillis()))
        assertNull(shadowOf(splash).nextStartedActivity)
        // One more second crosses five seconds; the splash then starts InputDetails and finishes.
        idle(1)
        val next = follow(splash)
        assertTrue(next is InputDetails && splash.isFinishing)
        assertEquals(listOf("Get Started"), screen(next))
    }

    @Test
    fun splashLeftBeforeFiveSecondsOpensNothing() {
        val c = Robolectric.buildActivity(SplashScreen::class.java).setup()
        // Destroying the splash before the delay ends must cancel the pending start.
        c.pause().stop().destroy()
        idle(5)
        assertNull(shadowOf(c.get()).nextStartedActivity)
    }

    @Test
    fun offlineShowsInternetDialog() {
        // A null active network makes the device look offline.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val splash = launch(SplashScreen::class.java)
        idle(5)
        // dialog() only returns a showing dialog, so !! fails the test when none is up.
        val d = dialog()!!
        assertTrue(d.view<TextView>(R.id.Message).text.startsWith("App requires internet connection"))
        assertEquals("OK", d.view<Button>(R.id.YesBtn).text)
        // Only the single OK button shows, and back does not dismiss the dialog.
        assertFalse(d.view<Button>(R.id.NoBtn).isShown)
        d.onBackPressed()
        assertTrue(d.isShowing)
        assertNull(shadowOf(splash).nextStartedActivity)
    }

    @Test
    fun immediateUpdateStartsFlowAndOnlyCancelClosesSplash() {
        AppUpdateManager.setStoreAnswer(UpdateAvailability.UPDATE_AVAILABLE, true)
        val splash = launch(SplashScreen::class.java)
        idle(5)
        // The update flow is started for a result with request code 123.
        val flow = shadowOf(splash).nextStartedActivityForResult
        assertEquals(123, flow.requestCode)
        // RESULT_OK leaves the splash open, while RESULT_CANCELED finishes it.
        shadowOf(splash).receiveResult(flow.intent, Activity.RESULT_OK, null)
        assertFalse(splash.isFinishing)
        shadowOf(splash).receiveResult(flow.intent, Activity.RESULT_CANCELED, null)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun updateWithoutImmediateShowsPromptToStore() {
        AppUpdateManager.setStoreAnswer(UpdateAvailability.UPDATE_AVAILABLE, false)
        val splash = launch(SplashScreen::class.java)
        idle(5)
        assertNull(shadowOf(splash).nextStartedActivityForResult)
        val d = dialog()!!
        assertTrue(d.view<TextView>(R.id.Message).text.contains("needs an update"))
        // Update opens the store page for this app's own package, and the dialog stays showing.
        d.view<Button>(R.id.YesBtn).apply { assertEquals("Update", text) }.performClick()
        storePage(splash, app.packageName)
        assertTrue(d.isShowing)
    }

    @Test
    fun interruptedUpdateIsResumedOnReturn() {
        // An update already in progress is resumed during launch, with no five-second wait.
        AppUpdateManager.setStoreAnswer(UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS, false)
        val splash = launch(SplashScreen::class.java)
        assertEquals(123, shadowOf(splash).nextStartedActivityForResult.requestCode)
    }

    @Test
    fun savedDarkModeGivesDarkSplashAndForm() {
        // Dark mode is read from the DARKMODE string before the splash lays out; #EEEEEE text
        // marks the dark layouts in these checks.
        prefs.edit().putString("DARKMODE", "ENABLED").commit()
        val splash = launch(SplashScreen::class.java)
        assertEquals(Color.parseColor("#EEEEEE"), splash.findViewById<TextView>(R.id.Text).currentTextColor)
        idle(5)
        assertEquals(Color.parseColor("#EEEEEE"), follow(splash).findViewById<TextView>(R.id.WelcomeTV).currentTextColor)
    }

    // Names
    @Test
    fun goodNamesAreSavedWelcomedAndLeadToLanguages() {
        val form = launch(InputDetails::class.java)
        click(form, R.id.GetStarted); idle()
        // The spaces around the name are trimmed, both when saving and in the welcome text.
        name(form, R.id.FirstName).editText!!.setText(" Ada ")
        name(form, R.id.LastName).editText!!.setText("Lovelace")
        click(form, R.id.Start); idle()
        assertEquals("Welcome\nAda Lovelace", form.findViewById<TextView>(R.id.WelcomeTV).text.toString())
        assertEquals("Ada" to "Lovelace", prefs.getString("FIRSTNAME", null) to prefs.getString("LASTNAME", null))
        // A second form is filled in from the saved FIRSTNAME and LASTNAME.
        val again = launch(InputDetails::class.java)
        assertEquals("Ada", name(again, R.id.FirstName).editText!!.text.toString())
        assertEquals("Lovelace", name(again, R.id.LastName).editText!!.text.toString())
        // Next is pressed on the first form, not the second; it opens ChooseLanguage and finishes
        // that form.
        click(form, R.id.Next); idle()
        assertTrue(follow(form) is ChooseLanguage && form.isFinishing)
    }

    @Test
    fun blankNamesShowErrorsUntilTyping() {
        val form = launch(InputDetails::class.java)
        click(form, R.id.GetStarted); idle()
        val first = name(form, R.id.FirstName); val last = name(form, R.id.LastName)
        first.editText!!.setText("   "); last.editText!!.setText("Lovelace")
        click(form, R.id.Start); idle()
        assertEquals("Enter First name", first.error?.toString())
        assertNull(last.error)
        // A blank first name saves nothing, and the next layout stays hidden.
        assertFalse(prefs.contains("FIRSTNAME") || shown(form, R.id.InnerLayout2))
        // Typing a key clears that field's error.
        first.editText!!.dispatchKeyEvent(android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_A))
        assertNull(first.error)
        first.editText!!.setText("Ada"); last.editText!!.setText("")
        click(form, R.id.Start); idle()
        assertEquals("Enter Last name", last.error?.toString())
        assertNull(first.error)
        // A blank last name keeps the form on InnerLayout.
        assertTrue(shown(form, R.id.InnerLayout))
    }

    // Dark mode
    @Test
    fun darkSwitchReopensFormDarkAndBack() {
        val light = launch(InputDetails::class.java)
        click(light, R.id.GetStarted); idle()
        // Switching disables Start and saves ENABLED at once, before the form restarts.
        click(light, R.id.aSwitch)
        assertFalse(light.findViewById<View>(R.id.Start).isEnabled)
        assertEquals("ENABLED", prefs.getString("DARKMODE", null))
        idle()
        val dark = follow(light)
        assertTrue(light.isFinishing)
        assertEquals(Color.parseColor("#EEEEEE"), dark.findViewById<TextView>(R.id.WelcomeTV).currentTextColor)
        assertEquals("Dark Mode enabled", ShadowToast.getTextOfLatestToast())
        assertFalse(shown(dark, R.id.GetStarted))
        // The restarted form skips GetStarted and shows the fields after a second, with the switch
        // checked and flagForChange cleared again.
        idle(1)
        assertTrue(shown(dark, R.id.InnerLayout) && dark.findViewById<Switch>(R.id.aSwitch).isChecked)
        assertFalse(ReusableCodes.flagForChange)
        click(dark, R.id.aSwitch); idle()
        assertEquals("DISABLED", prefs.getString("DARKMODE", null))
        val back = follow(dark)
        // #212121 text marks the light layout again after the second switch.
        assertEquals(Color.parseColor("#212121"), back.findViewById<TextView>(R.id.WelcomeTV).currentTextColor)
        assertEquals("Dark Mode disabled", ShadowToast.getTextOfLatestToast())
    }

    // Rate prompt
    private fun ratePrompt(count: Int): Activity {
        // Sets TESTCOUNT, installs the store package and checks that the rate layout replaced the
        // form after GetStarted.
        prefs.edit().putInt("TESTCOUNT", count).commit()
        install("com.android.vending")
        val form = launch(InputDetails::class.java)
        click(form, R.id.GetStarted); idle()
        assertTrue(shown(form, R.id.RateLayout) && !shown(form, R.id.InnerLayout))
        return form
    }

    @Test
    fun rateLaterOpensFormAndAdvancesCount() {
        val form = ratePrompt(2)
        // Later shows the form and moves the count on by one, from 2 to 3.
        click(form, R.id.later); idle()
        assertTrue(shown(form, R.id.InnerLayout) && !shown(form, R.id.RateLayout))
        assertEquals(3, prefs.getInt("TESTCOUNT", 0))
    }

    @Test
    fun rateAtTenReviewsOpensFormAndWrapsToThree() {
        val form = ratePrompt(10)
        // At 10, rating wraps the count to 3 and starts no activity.
        click(form, R.id.rate); idle()
        assertTrue(shown(form, R.id.InnerLayout) && !shown(form, R.id.RateLayout))
        assertEquals(3, prefs.getInt("TESTCOUNT", 0))
        assertNull(shadowOf(form).nextStartedActivity)
    }

    @Test
    fun noRatePromptWithoutStoreOrAtOtherCounts() {
        // Count 2 without the store, then count 3 with it: neither shows the prompt, and the count
        // is unchanged.
        for ((count, store) in listOf(2 to false, 3 to true)) {
            prefs.edit().putInt("TESTCOUNT", count).commit()
            if (store) install("com.android.vending")
            val form = launch(InputDetails::class.java)
            click(form, R.id.GetStarted); idle()
            assertTrue(shown(form, R.id.InnerLayout) && !shown(form, R.id.RateLayout))
            assertEquals(count, prefs.getInt("TESTCOUNT", 0))
        }
    }

    // Advert
    private fun advert(): Activity {
        // A TESTCOUNT_ADV of 10 makes the form try the advert.
        prefs.edit().putInt("TESTCOUNT_ADV", 10).commit()
        val form = launch(InputDetails::class.java)
        // Polls for about five seconds of real time, running due main-looper tasks each round,
        // until the progress bar is hidden.
        for (i in 0 until 100) {
            idle(0)
            if (!shown(form, R.id.progressBar)) break
            Thread.sleep(50)
        }
        return form
    }

    @Test
    fun advertLoadsThenLaterResetsCounter() {
        val form = advert()
        assertEquals("Sample Notes", form.findViewById<TextView>(R.id.app_nam).text.toString())
        assertTrue(shown(form, R.id.my_imageview) && form.findViewById<ImageView>(R.id.my_imageview).drawable != null)
        assertTrue(shown(form, R.id.download) && shown(form, R.id.laterr) && !shown(form, R.id.GetStarted))
        // Later hides the advert, shows GetStarted and resets TESTCOUNT_ADV to 0.
        click(form, R.id.laterr)
        assertTrue(!shown(form, R.id.advertise) && shown(form, R.id.GetStarted))
        // Using -1 as the default shows that the key was written, not merely absent.
        assertEquals(0, prefs.getInt("TESTCOUNT_ADV", -1))
    }

    @Test
    fun advertDownloadOpensStoreAndResetsCounter() {
        val form = advert()
        // Download opens the advertised package's store page and resets the counter the same way.
        click(form, R.id.download)
        storePage(form, "com.example.samplenotes")
        assertTrue(!shown(form, R.id.advertise) && shown(form, R.id.GetStarted))
        assertEquals(0, prefs.getInt("TESTCOUNT_ADV", -1))
    }

    @Test
    fun advertSkippedWhenInstalledImageFailsOrReadFails() {
        // An installed advertised package skips the advert.
        install("com.example.samplenotes")
        var form = advert()
        assertTrue(!shown(form, R.id.advertise) && shown(form, R.id.GetStarted))
        assertEquals(0, prefs.getInt("TESTCOUNT_ADV", -1))
        val db = java.io.File.createTempFile("advert", ".json")
        // An advert record whose image file does not exist also skips it.
        db.writeText("""{"Advertisement": "X]com.example.other]file:no/such.png"}""")
        // The tests point the database reads at this JSON file through the property.
        System.setProperty("firebase.database.file", db.path)
        form = advert()
        assertTrue(!shown(form, R.id.advertise) && shown(form, R.id.GetStarted))
        assertEquals(0, prefs.getInt("TESTCOUNT_ADV", -1))
        // A database without the advert, then a cancelled read.
        for (text in listOf("{}", null)) {
            if (text == null) db.delete() else db.writeText(text)
            form = advert()
            // The text is the assert message that tells the two cases apart; null is the
            // deleted-file case.
            assertTrue(text, !shown(form, R.id.advertise) && shown(form, R.id.GetStarted))
            assertEquals(0, prefs.getInt("TESTCOUNT_ADV", -1))
        }
    }

    // Closing the app
    @Test @Suppress("DEPRECATION")
    fun backAsksBeforeClosingAndNoStays() {
        val form = launch(InputDetails::class.java)
        // Back on the form asks before closing; the dialog ignores back, and No leaves the form
        // running.
        form.onBackPressed()
        val d = dialog()!!
        assertEquals("Are you sure you want to close the app?", d.view<TextView>(R.id.Message).text.toString())
        d.onBackPressed()
        assertTrue(d.isShowing)
        d.view<Button>(R.id.NoBtn).performClick()
        assertFalse(d.isShowing || form.isFinishing)
        assertTrue(shown(form, R.id.GetStarted))
    }
}
