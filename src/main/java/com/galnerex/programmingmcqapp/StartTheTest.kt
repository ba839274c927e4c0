/*
 * Prepares a 30-question test for the language passed in the "LANG" extra, then hands off to the
 * test screen. onCreate resets the shared number, answer and bookmark arrays in ReusableCodes,
 * then reads the question count from the database. That read's callback fills numberarray through
 * addNumbers and then calls getQuestion, whose callback keeps the matching questions, shuffles
 * them into ReusableCodes.questions and shows Start. Start fades the layout out and opens
 * TestQuestion at index "0", while backenable holds the back button until a database read finishes
 * or fails.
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
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.galnerex.programmingmcqapp.DataRetrievalClass.Question
import com.galnerex.programmingmcqapp.ReusableFuntionsAndObjects.ReusableCodes
import com.galnerex.programmingmcqapp.ReusableFuntionsAndObjects.ShuffleClass
import java.util.Random

/**
 * Deprecated calls used below include resources.getDrawable(int), overridePendingTransition and
 * onBackPressed.
 */
@Suppress("DEPRECATION")
class StartTheTest : AppCompatActivity() {
    private lateinit var Start: Button
    lateinit var InnerLayout: LinearLayout
    private lateinit var InnerLayoutInner: LinearLayout
    /**
     * Starts empty and is set from the "LANG" extra; its trimmed form names the child node for
     * both database reads and is passed on to TestQuestion.
     */
    var Language: String = ""
    /**
     * False until a database read completes or fails; onBackPressed reads it to decide whether
     * leaving is allowed.
     */
    private var backenable: Boolean = false
    private lateinit var myTextProgress: TextView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestWindowFeature has to run before setContentView, which follows.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        // The dark or light layout is chosen once at creation, and both must define every view ID
        // looked up below.
        if (ReusableCodes.isDarkModeEnabled) {
            setContentView(R.layout.activity_start_the_test_dark)
        } else {
            setContentView(R.layout.activity_start_the_test)
        }

        // Clears the app cache directory and asks for finalization and garbage collection before
        // the test data is loaded.
        cacheDir.deleteRecursively()
        System.runFinalization()
        Runtime.getRuntime().gc()
        System.gc()

        // A missing extra becomes the text "null" through toString, and that text would then be
        // used as the database path.
        Language = intent.getStringExtra("LANG").toString()
        InnerLayout = findViewById<LinearLayout>(R.id.InnerLayout)
        InnerLayoutInner = findViewById<LinearLayout>(R.id.InnerLayoutInner)
        Start = findViewById<Button>(R.id.Start)

        myTextProgress = findViewById<TextView>(R.id.myTextProgress)


        //HIDING THE LAYOUT AND THEN FADING IT IN
        InnerLayout.animate().alpha(0.0f).scaleY(0.0f).setDuration(0)
            .setListener(object : AnimatorListenerAdapter() {
                // The zero-length animation collapses the layout at once, so this callback runs
                // almost immediately and starts the one-second fade and stretch back to full size.
                override fun onAnimationEnd(animation: Animator) {
                    InnerLayout.visibility = View.VISIBLE
                    // The listener is cleared, or its onAnimationEnd would restart this fade-in
                    // without end (animate() returns the same animator).
                    val animator =
                        InnerLayout.animate().setListener(null).alpha(1.0f).scaleY(1.0f)
                    animator.setDuration(1000)
                }
            })

        // Five backgrounds are each shown for 5000 ms and loop; the 1000 ms enter and 2000 ms exit
        // fades blend one frame into the next.
        val frameAnimation = AnimationDrawable()
        frameAnimation.addFrame(resources.getDrawable(R.drawable.bg1), 5000)
        frameAnimation.addFrame(resources.getDrawable(R.drawable.bg2), 5000)
        frameAnimation.addFrame(resources.getDrawable(R.drawable.bg3), 5000)
        frameAnimation.addFrame(resources.getDrawable(R.drawable.bg4), 5000)
        frameAnimation.addFrame(resources.getDrawable(R.drawable.bg5), 5000)
        frameAnimation.isOneShot = false     //TRUE WILL PREVENT ANIMATION FROM REPLAYING
        frameAnimation.setEnterFadeDuration(1000)
        frameAnimation.setExitFadeDuration(2000)



        //ARRAY OF THE RANDOMLY CHOSEN QUESTION NUMBERS
        ReusableCodes.numberarray = IntArray(30)




        //ANSWERS FOR ALL QUESTIONS START UNSET
        ReusableCodes.answersArray = intArrayOf(
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0
        )

        //ALSO BOOKMARKS FOR HAVING ALL FALSE
        ReusableCodes.bookMarks = booleanArrayOf(
            false,
            false,
            false,
            false,
            false,
            false,
            false,
            false,
            false,
            false,
            false,
            false,
            false,
            false,
            false,
            false,
            false,
            false,
            false,
            false,
            false,
            false,
            false,
            false,
            false,
            false,
            false,
            false,
            false,
            false
        )


        //CHANGING THE BACKGROUND WITH ANIMATION
        val backgroundLayout: LinearLayout = findViewById(R.id.Layout)
        // The frames play only after the drawable is set as the background and started.
        backgroundLayout.background = frameAnimation
        frameAnimation.start()


        //ADDING EVENT LISTENER FOR REALTIME DATABASE
        FirebaseDatabase.getInstance().goOnline()
        // The node NoOfQuestions/<language> holds the count as a string and is read once.
        val reference: DatabaseReference =
            FirebaseDatabase.getInstance().reference.child("NoOfQuestions")
        reference.child(Language.trim())
            .addListenerForSingleValueEvent(object : ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot) {

                    //UPDATING THE QUESTIONS ARRAY
                    val Numberlimit = dataSnapshot.getValue(String::class.java)
                    // For example, a stored "120" lets addNumbers draw from 1 to 120. A missing
                    // value throws at the !!, and non-numeric text throws in toInt.
                    addNumbers(Numberlimit!!.toInt())
                    // A new list replaces any questions left from an earlier test before
                    // getQuestion adds to it.
                    ReusableCodes.questions = ArrayList<Question>()
                    ReusableCodes.questions.clear()
                    // getQuestion starts only after numberarray is filled, because its filter
                    // reads that array.
                    getQuestion()
                }

                override fun onCancelled(databaseError: DatabaseError) {
                    // The questions cannot be loaded, so leaving is allowed again.
                    backenable = true
                    // No further reads follow, so the connection is closed.
                    FirebaseDatabase.getInstance().goOffline()
                    Toast.makeText(this@StartTheTest, databaseError.message, Toast.LENGTH_LONG).show()
                }
            })

        Start.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The layout collapses over one second, and the next screen opens only when that
                // animation ends.
                InnerLayout.animate().alpha(0.0f).scaleY(0.0f).setDuration(1000)
                    .setListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            val intent = Intent(this@StartTheTest, TestQuestion::class.java)
                            intent.putExtra("LANG", Language)
                            // The index is passed as the string "0", so the test opens on its
                            // first question.
                            intent.putExtra("INDEX", "0")
                            startActivity(intent)
                            overridePendingTransition(
                                android.R.anim.fade_in,
                                android.R.anim.fade_out
                            )
                            // Clears this activity and those below it in the task, so going back
                            // from the test does not return here.
                            finishAffinity()
                        }
                    })
            }
        })
    }

    /**
     * Downloads every child under Questions/<language> and keeps only those whose key is one of
     * the 30 drawn numbers.
     */
    fun getQuestion() {
        // Counts the kept questions for the progress text. For example, 15 kept shows 15 * 100 /
        // 30 = 50%.
        var keptCount = 0
        val reference: DatabaseReference =
            FirebaseDatabase.getInstance().reference.child("Questions")
        reference.child(Language.trim())
            .addListenerForSingleValueEvent(object : ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    for (snapshot in dataSnapshot.children) {
                        // Each key must parse as an integer. A non-numeric key throws here, and a
                        // null value throws at the !! below.
                        if (ReusableCodes.numberarray.contains(snapshot.key!!.toInt())) {
                            val question = snapshot.getValue(Question::class.java)!!
                            ReusableCodes.questions.add(question)
                            keptCount++
                            myTextProgress.text = (keptCount * 100 / 30).toString() + "%"
                        }
                    }
                    // The Start button is enabled only here, once the list is filled and shuffled.
                    // Back navigation is enabled here too, or when a read fails.
                    backenable = true
                    // The list arrives in database key order; it is passed through
                    // ShuffleClass.Shuffle and the result replaces it.
                    ReusableCodes.questions = ShuffleClass.Shuffle(ReusableCodes.questions)
                    // Hides the progress area once loading is done.
                    InnerLayoutInner.visibility = View.GONE
                    Start.visibility = View.VISIBLE
                    FirebaseDatabase.getInstance().goOffline()
                }

                override fun onCancelled(databaseError: DatabaseError) {
                    // The questions cannot be loaded, so leaving is allowed again.
                    backenable = true
                    FirebaseDatabase.getInstance().goOffline()
                    Toast.makeText(this@StartTheTest, databaseError.message, Toast.LENGTH_LONG).show()
                }
            })
    }

    //Adds only the unique random number
    fun addNumbers(Numberlimit: Int) {
        // A Byte counter is enough, since it never goes above 30.
        var i: Byte = 0
        // Draws until 30 distinct numbers are stored, so Numberlimit must be at least 30 or this
        // loop never ends. Rejected draws do not advance i.
        while (i < 30) {
            val num: Int = getRandomNumber(Numberlimit)
            // A repeat draw is rejected. For example, drawing 7 when 7 is already stored leaves i
            // unchanged and draws again.
            if (num != 0 && !isAlreadyAdded(num)) {
                ReusableCodes.numberarray[i.toInt()] = num
                ++i
            } else {
                continue
            }
        }
    }

    /**
     * A new Random is created on each call. A limit of zero or less makes nextInt throw
     * IllegalArgumentException.
     */
    fun getRandomNumber(limit: Int): Int {
        // Gives a value from 1 to limit, the stored question numbers.
        return Random().nextInt(limit) + 1
    }

    /**
     * Scans all 30 slots, including unfilled slots that still hold 0, which no draw can match.
     */
    fun isAlreadyAdded(num: Int): Boolean {
        return ReusableCodes.numberarray.contains(num)
    }

    override fun onBackPressed() {
        // Leaving is blocked until the questions have been fetched or a read has failed.
        if (backenable) {
            InnerLayout.animate().alpha(0.0f).scaleY(0.0f).setDuration(1000)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        // Removes the listeners so this end callback cannot run a second time.
                        animation.removeAllListeners()
                        val intent =
                            Intent(this@StartTheTest, ChooseLanguage::class.java)
                        startActivity(intent)
                        overridePendingTransition(
                            android.R.anim.fade_in,
                            android.R.anim.fade_out
                        )
                        finishAffinity()
                    }
                })
        } else {
            // Shown while a database read is still pending.
            Toast.makeText(this, "Wait until the questions are prepared", Toast.LENGTH_LONG)
                .show()
        }
    }

    /**
     * Clears the cache again and asks for finalization and garbage collection, as onCreate does at
     * startup.
     */
    override fun onDestroy() {
        super.onDestroy()
        cacheDir.deleteRecursively()
        System.runFinalization()
        Runtime.getRuntime().gc()
        System.gc()
    }

    //KEEPS THE TEXT SIZE INDEPENDENT OF THE SYSTEM FONT SCALE
    override fun attachBaseContext(newBase: Context?) {
        // Copies the incoming configuration so that only the copy's font scale is changed.
        val overrideConfiguration: Configuration = Configuration(newBase?.resources?.configuration)
        // A scale of 1.0 makes sp text sizes ignore the user's font size setting.
        overrideConfiguration.fontScale = 1.0f
        // applyOverrideConfiguration is available from API 17 and has to be applied before the
        // base context is attached and resources are used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            applyOverrideConfiguration(overrideConfiguration)
        }
        super.attachBaseContext(newBase)
    }
}
