/*
 * Shows a full-screen list of programming languages to choose from, with a looping animated
 * background. onCreate picks the dark or light layout from ReusableCodes.isDarkModeEnabled and
 * fills the RecyclerView with a LanguageAdapter built from a '?'-separated string. That string is
 * shared through ReusableCodes.langs. When it is blank, it is read once from the Firebase Realtime
 * Database and stored there, so later visits in the same process skip the network read. Pressing
 * Back and tapping a language both shrink InnerLayout before moving to another screen and calling
 * finishAffinity.
 */
package com.galnerex.programmingmcqapp

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.drawable.AnimationDrawable
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.firebase.messaging.FirebaseMessaging
import com.galnerex.programmingmcqapp.ReusableFuntionsAndObjects.ReusableCodes

class ChooseLanguage : AppCompatActivity() {
    /**
     * Container that grows in when the screen opens and shrinks out before leaving. It is also
     * handed to the adapter so a tap can animate it.
     */
    private lateinit var InnerLayout: LinearLayout
    /**
     * Loading view that is hidden once the read succeeds or fails.
     */
    private lateinit var loadLayout: LinearLayout
    private lateinit var ChooseLanguageTV: TextView
    private lateinit var recyclerView: RecyclerView


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestWindowFeature has to run before setContentView adds content, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        if (ReusableCodes.isDarkModeEnabled) {
            setContentView(R.layout.activity_choose_language_dark)
        } else {
            setContentView(R.layout.activity_choose_language)
        }


        /*Cleaning*/
        cacheDir.deleteRecursively()
        System.runFinalization()
        Runtime.getRuntime().gc()
        System.gc()

        InnerLayout = findViewById(R.id.InnerLayout)
        loadLayout = findViewById(R.id.loadLayout)
        ChooseLanguageTV = findViewById(R.id.WelcomeTV)
        recyclerView = findViewById(R.id.recycler_view)

        // With a duration of zero, InnerLayout collapses at once and the end callback fires almost
        // immediately. That callback then grows it back over one second.
        InnerLayout.animate().alpha((0f)).scaleY((0f)).setDuration((0))
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    InnerLayout.visibility = View.VISIBLE
                    // animate() returns the same animator, so the listener is cleared here, or its
                    // onAnimationEnd would start this fade-in again without end.
                    InnerLayout.animate().setListener(null).alpha((1f)).scaleY((1f)).setDuration((1000))
                }
            })


        // Five backgrounds, each shown for 5000 ms. Because isOneShot is false, the sequence
        // loops. Each change fades in over 1000 ms and out over 2000 ms.
        val frameAnimation = AnimationDrawable()
        frameAnimation.addFrame(resources.getDrawable(R.drawable.bg1), 5000)
        frameAnimation.addFrame(resources.getDrawable(R.drawable.bg2), 5000)
        frameAnimation.addFrame(resources.getDrawable(R.drawable.bg3), 5000)
        frameAnimation.addFrame(resources.getDrawable(R.drawable.bg4), 5000)
        frameAnimation.addFrame(resources.getDrawable(R.drawable.bg5), 5000)

        frameAnimation.isOneShot = false
        frameAnimation.setEnterFadeDuration(1000)
        frameAnimation.setExitFadeDuration(2000)
        (findViewById<LinearLayout>(R.id.Layout)).setBackgroundDrawable(frameAnimation)
        frameAnimation.start()

        // This subscribes to the topic every time the screen is created.
        FirebaseMessaging.getInstance().subscribeToTopic("GetNotification")


        val langsLoaded = ReusableCodes.langs
        // A blank or whitespace-only value means the list has not been fetched yet in this
        // process.
        if (langsLoaded.trim() == "") {
            // The connection is opened only for this single read, and each callback closes it
            // again.
            FirebaseDatabase.getInstance().goOnline()
            val database = FirebaseDatabase.getInstance()
            val languagesRef =
                database.reference.child("LanguagesAvailable")
            languagesRef.addListenerForSingleValueEvent(object : ValueEventListener {
                override fun onDataChange(snapShot: DataSnapshot) {
                    FirebaseDatabase.getInstance().goOffline()
                    // The node must hold a string, because the !! throws if it is absent. Storing
                    // the value sends the next onCreate down the else branch.
                    ReusableCodes.langs = snapShot.getValue(String::class.java)!!
                    // For example, "C?Java?C#" gives three rows: C, Java and C#.
                    val langList = ReusableCodes.langs.split("?").toList()

                    val adapter = LanguageAdapter(this@ChooseLanguage, this@ChooseLanguage, InnerLayout, langList)
                    recyclerView.layoutManager = LinearLayoutManager(this@ChooseLanguage)
                    recyclerView.setHasFixedSize(true)
                    recyclerView.adapter = adapter

                    loadLayout.visibility = View.GONE
                    recyclerView.visibility = View.VISIBLE
                    ChooseLanguageTV.visibility = View.VISIBLE
                }

                // On failure, only the error message appears. The list and the title stay hidden.
                override fun onCancelled(databaseError: DatabaseError) {
                    FirebaseDatabase.getInstance().goOffline()
                    loadLayout.visibility = View.GONE
                    Toast.makeText(this@ChooseLanguage, databaseError.message, Toast.LENGTH_LONG).show()
                }
            })
        } else {
            // This is the same setup as the success path, fed from the cached string with no
            // database access.
            val langList = ReusableCodes.langs.split("?").toList()

            val adapter = LanguageAdapter(this@ChooseLanguage, this@ChooseLanguage, InnerLayout, langList)
            recyclerView.layoutManager = LinearLayoutManager(this@ChooseLanguage)
            recyclerView.setHasFixedSize(true)
            recyclerView.adapter = adapter
            loadLayout.visibility = View.GONE
            recyclerView.visibility = View.VISIBLE
            ChooseLanguageTV.visibility = View.VISIBLE
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        /*Cleaning*/
        cacheDir.deleteRecursively()
        System.runFinalization()
        Runtime.getRuntime().gc()
        System.gc()
    }

    /**
     * Replaces the default Back action. The container shrinks over one second, and only then is
     * InputDetails opened.
     */
    override fun onBackPressed() {
        InnerLayout.animate().alpha((0f)).scaleY((0f)).setDuration((1000))
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // Removing the listeners stops this navigation from running again if the same
                    // animator ends once more.
                    animation.removeAllListeners()
                    startActivity(
                        Intent(
                            this@ChooseLanguage,
                            InputDetails::class.java
                        )
                    )
                    overridePendingTransition(
                        android.R.anim.fade_in,
                        android.R.anim.fade_out
                    )
                    // finishAffinity closes this activity and those beneath it with the same
                    // affinity, so Back from InputDetails does not lead here.
                    finishAffinity()
                }
            })
    }

    /**
     * Fixes fontScale at 1.0 so the system font-size setting does not resize text. The override is
     * applied before super.attachBaseContext, and only on API 17 or later.
     */
    override fun attachBaseContext(newBase: Context?) {
        val config: Configuration? = newBase?.resources?.configuration
        val overrideConfiguration = Configuration(config)
        overrideConfiguration.fontScale = 1.0f
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            applyOverrideConfiguration(overrideConfiguration)
        }
        super.attachBaseContext(newBase)
    }
}
