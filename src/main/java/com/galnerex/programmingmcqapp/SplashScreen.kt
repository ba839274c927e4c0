/*
 * Plays an animated intro, then checks for a network connection and whether the installed version
 * is current before moving on to InputDetails. The saved dark-mode preference picks the layout,
 * and that choice is also stored in ReusableCodes.isDarkModeEnabled. About five seconds after
 * onCreate, one of three paths runs: with no network, a blocking dialog shuts the app down; on
 * Lollipop and above, Play in-app update info decides the next step; below Lollipop, a Firebase
 * "VersionCode" value is compared with the local version code. The request code 123 links
 * startUpdateFlowForResult to onActivityResult, and onResume restarts an immediate update that is
 * still in progress.
 */
package com.galnerex.programmingmcqapp

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.pm.PackageInfoCompat

import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.galnerex.programmingmcqapp.ReusableFuntionsAndObjects.ReusableCodes

import kotlin.system.exitProcess

class SplashScreen : AppCompatActivity() {
    private lateinit var LogoPic : ImageView
    private lateinit var Text : TextView
    private lateinit var Dev : TextView
    private lateinit var appUpdateManager: AppUpdateManager
    /**
     * Built on the main thread when the activity is constructed, so the delayed check runs on the
     * UI thread, where dialogs and startActivity can be used.
     */
    private val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        // A missing key falls back to "DISABLED". Any stored value other than exactly "ENABLED"
        // gives the light layout, because equals on the nullable result is case-sensitive and
        // returns false for null.
        val pref = applicationContext.getSharedPreferences("NAME", Context.MODE_PRIVATE)
        val theme = pref.getString("DARKMODE", "DISABLED")
        ReusableCodes.isDarkModeEnabled = theme.equals("ENABLED")
        if (ReusableCodes.isDarkModeEnabled) setContentView(R.layout.activity_splash_screen_dark)
        else setContentView(R.layout.activity_splash_screen)

        LogoPic = findViewById(R.id.LogoPic)
        Text = findViewById(R.id.Text)
        Dev = findViewById(R.id.Developer)
        // Only the light theme gets the cycling background. The dark layout keeps whatever
        // background it declares.
        if (!ReusableCodes.isDarkModeEnabled) {
            val animationDrawable = AnimationDrawable()
            // Two frames of 2000 ms each loop forever, so one full cycle takes 4000 ms, with a 500
            // ms fade in and a 1000 ms fade out between frames.
            animationDrawable.addFrame(resources.getDrawable(R.drawable.splashscreenbackground), 2000)
            animationDrawable.addFrame(resources.getDrawable(R.drawable.splashscreenbackgrounddark), 2000)
            animationDrawable.isOneShot = false
            animationDrawable.setEnterFadeDuration(500)
            animationDrawable.setExitFadeDuration(1000)
            val layout = findViewById<ConstraintLayout>(R.id.Layout)
            layout.setBackgroundDrawable(animationDrawable)
            animationDrawable.start()
        }

        // Zero-duration fades hide the title and developer text at once, so they can fade in later
        // in the chain.
        Text.animate().alpha(0f).setDuration(0)
        Dev.animate().alpha(0f).setDuration(0)
        // Starting Animation
        LogoPic . animate() . scaleY(0f) . scaleX(0f) . setDuration(0) .setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                LogoPic.visibility = View.VISIBLE
                // animate() returns the same ViewPropertyAnimator for a view, and its listener
                // stays attached between animations. Setting a new listener here replaces the
                // outer one, so that one does not fire again when this scale ends.
                LogoPic.animate().scaleY(1f).scaleX(1f).setDuration(1000). setListener(object : AnimatorListenerAdapter(){
                    override fun onAnimationEnd(animation: Animator) {
                        Text.visibility = View.VISIBLE
                        Text.animate().alpha(1f).setDuration(1000).setListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animation: Animator) {
                                Dev.visibility = View.VISIBLE
                                Dev.animate().alpha(1f).setDuration(1000)
                            }
                        })
                    }
                })
            }
        })

        // Must be assigned here in onCreate, because onResume reads this lateinit field and runs
        // after onCreate.
        appUpdateManager = AppUpdateManagerFactory.create(this)
        // The 5000 ms delay outlasts the 3000 ms logo, title and developer animation chain, so the
        // update check starts only after the intro has played. onDestroy drops it if the screen is
        // left or recreated first.
        handler.postDelayed({
            // A null activeNetworkInfo means no active network, which sends control to the offline
            // dialog.
            val connectivityManager = baseContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetworkInfo = connectivityManager.activeNetworkInfo
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // If an update is available and IMMEDIATE is allowed, the full-screen Play
                    // flow starts and its outcome arrives in onActivityResult. An available update
                    // that only allows other types shows the custom prompt instead. Any other
                    // availability state moves on to InputDetails, and a failed lookup just
                    // finishes this screen.
                    appUpdateManager.appUpdateInfo.addOnSuccessListener { appUpdateInfo ->
                        if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                            if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                                appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, this@SplashScreen, 123)
                            } else showUpdatePrompt()
                        } else {
                            // No update available, navigate to another activity
                            startActivity(Intent(this, InputDetails::class.java))
                            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                            // Closes this activity and the ones below it in the task, so pressing
                            // back from InputDetails does not return to the splash screen.
                            finishAffinity()
                        }
                    }.addOnFailureListener {
                        // Handle exception, if any
                        finish()
                    }
                } else {
                    // The connection is opened only for this single read, and both callbacks call
                    // goOffline again.
                    FirebaseDatabase.getInstance().goOnline()
                    val database = FirebaseDatabase.getInstance()
                    val reference = database.reference.child("VersionCode")
                    reference.addListenerForSingleValueEvent(object : ValueEventListener {
                        override fun onDataChange(dataSnapshot: DataSnapshot) {
                            FirebaseDatabase.getInstance().goOffline()
                            // The check is equality of trimmed strings, not a greater-than test.
                            // For example, a stored "12" against local 12 proceeds, while " 13"
                            // becomes "13" and shows the prompt. A missing node gives null, which
                            // never matches, so it also shows the prompt.
                            val value = dataSnapshot.getValue(String::class.java)
                            val pInfo: PackageInfo = packageManager.getPackageInfo(packageName, 0)
                            val localVersion = PackageInfoCompat.getLongVersionCode(pInfo).toString()
                            if (value?.trim() != localVersion.trim()) {
                                // Update needed, show prompt
                                showUpdatePrompt()
                            } else {
                                // No update available, navigate to another activity
                                startActivity(Intent(this@SplashScreen, InputDetails::class.java))
                                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                                finishAffinity()
                            }
                        }

                        // A cancelled read closes the screen without going to InputDetails or
                        // showing a prompt.
                        override fun onCancelled(databaseError: DatabaseError) {
                            FirebaseDatabase.getInstance().goOffline()
                            finish()
                        }
                    })
                }
            } else {
                // The shared custom_dialog layout is reused with the No button hidden, leaving OK
                // as the only action.
                val builder = AlertDialog.Builder(this@SplashScreen)
                val dialogView = layoutInflater.inflate(R.layout.custom_dialog, null)
                val yesButton = dialogView.findViewById<Button>(R.id.YesBtn)
                val noButton = dialogView.findViewById<Button>(R.id.NoBtn)
                noButton.visibility = View.GONE
                yesButton.text = "OK"
                val message = dialogView.findViewById<TextView>(R.id.Message)
                message.text = "App requires internet connection, However it won't consume much data.\nMake sure you are connected to internet."
                builder.setView(dialogView)
                val dialog = builder.create()
                // Both flags block the back key and outside taps, so the dialog can only be left
                // through its button.
                dialog.setCanceledOnTouchOutside(false)
                dialog.setCancelable(false)
                val window = dialog.window
                if (window != null) {
                    // A transparent window lets the shape drawn by the custom layout show instead
                    // of the default dialog frame.
                    window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                }
                dialog.show()
                yesButton.setOnClickListener {
                    // Ends the whole process instead of just this activity, so the app cannot
                    // continue offline.
                    android.os.Process.killProcess(android.os.Process.myPid())
                    exitProcess(1)
                }
            }
        }, 5000)
    }

    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacksAndMessages(null)
        // Also empties the app's cache directory every time this screen is destroyed.
        cacheDir.deleteRecursively()
        System.runFinalization()
        Runtime.getRuntime().gc()
        System.gc()
    }

    /**
     * Both version-check paths call this prompt. It cannot be dismissed, so the Play Store button
     * is the only way forward, and the dialog is still showing if the user comes back.
     */
    fun showUpdatePrompt() {
        val builder = AlertDialog.Builder(this@SplashScreen)
        val dialogView = layoutInflater.inflate(R.layout.custom_dialog, null)
        val yesButton = dialogView.findViewById<Button>(R.id.YesBtn)
        val noButton = dialogView.findViewById<Button>(R.id.NoBtn)
        noButton.visibility = View.GONE
        yesButton.text = "Update"
        val message = dialogView.findViewById<TextView>(R.id.Message)
        message.text = "Programming MCQ App needs an update. To continue using app please update."
        builder.setView(dialogView)
        val dialog = builder.create()
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        val window = dialog.window
        if (window != null) {
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        dialog.show()
        yesButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                redirectToPlayStore()
            }
        })
    }

    /**
     * The market scheme opens the Play Store app. If nothing handles it, ActivityNotFoundException
     * falls back to the store's web page for the same package.
     */
    fun redirectToPlayStore() {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
        } catch (e: ActivityNotFoundException) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName")))
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a cancelled immediate update with the same request code 123 closes the screen.
        // Other result codes leave it open, and nothing navigates from here.
        if (requestCode == 123 && resultCode == Activity.RESULT_CANCELED) {
            // Handle failure or cancellation
            finish()
        }
    }

    /**
     * This also runs right after onCreate. When an immediate update was started earlier and is
     * still running, for example after returning to the app, it shows the update flow again under
     * the same request code.
     */
    override fun onResume(){
        super.onResume()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            appUpdateManager.appUpdateInfo.addOnSuccessListener { appUpdateInfo ->
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                    appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, this, 123)
                    // If an in-app update is already running, resume the update.
                }
            }
        }
    }

    override fun attachBaseContext(newBase: Context?) {
        // Copies the incoming configuration and fixes fontScale at 1.0, so the system font-size
        // setting does not resize this screen's text. The override is applied before
        // super.attachBaseContext, ahead of any resource access.
        val overrideConfiguration = newBase?.resources?.configuration
        val configuration = Configuration(overrideConfiguration)
        configuration.fontScale = 1.0f
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            applyOverrideConfiguration(configuration)
        super.attachBaseContext(newBase)
    }

}
