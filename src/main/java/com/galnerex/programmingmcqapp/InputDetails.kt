/*
 * Runs a welcome flow that can show a remote app advert, a rating prompt, a first/last name form
 * and a greeting before moving on to ChooseLanguage. All persistent state sits in the private
 * "NAME" preferences, and the shared ReusableCodes object carries the names, the dark-mode flag
 * and a restart flag across recreations of this activity. Panels appear in a fixed order. The
 * advert panel or the Get Started button comes first, then possibly the rate panel, then the name
 * form, then the greeting. Each panel appears by animating alpha and scaleY from 0 to 1 and leaves
 * by animating them back to 0.
 */
package com.galnerex.programmingmcqapp

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.android.material.textfield.TextInputLayout
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.android.play.core.tasks.Task
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.galnerex.programmingmcqapp.ReusableFuntionsAndObjects.ReusableCodes
import kotlin.system.exitProcess

/**
 * Single-screen entry activity; every view field below is bound in onCreate after setContentView,
 * so none may be touched before that call.
 */
class InputDetails : AppCompatActivity() {

    /**
     * InnerLayout holds the name form (and the Start button), InnerLayout2 the greeting with Next,
     * and RateLayout the rating prompt.
     */
    internal lateinit var InnerLayout: LinearLayout
    internal lateinit var InnerLayout2: LinearLayout
    internal lateinit var AdvertLayout: LinearLayout
    internal lateinit var RateLayout: LinearLayout

    internal lateinit var GetStarted: Button
    internal lateinit var FirstNameTB: TextInputLayout
    internal lateinit var LastNameTB: TextInputLayout
    internal lateinit var Start: Button
    private lateinit var Next: Button
    internal lateinit var AdvertLater: Button
    private lateinit var Rate: Button
    private lateinit var Later: Button

    internal lateinit var imageView: ImageView

    internal lateinit var WelcomeTV: TextView
    internal lateinit var AppName: TextView
    internal lateinit var AlsoDownload: TextView

    /**
     * Dark-mode toggle; changing it recreates this activity with the other layout.
     */
    private lateinit var aSwitch: Switch
    internal lateinit var AdvertProgress: ProgressBar
    internal lateinit var download: Button

    /**
     * Holds FIRSTNAME, LASTNAME, DARKMODE, TESTCOUNT and TESTCOUNT_ADV; every write in this class
     * goes through edit() and commit().
     */
    internal lateinit var pref: SharedPreferences
    /**
     * Assigned only when an advert record is read, so it must not be read before onDataChange has
     * set it.
     */
    internal lateinit var advertPackage: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both window calls run before setContentView, which requestWindowFeature requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)

        // Inflate appropriate layout based on dark mode status
        if (ReusableCodes.isDarkModeEnabled) {
            setContentView(R.layout.activity_input_details_dark)
        } else {

            setContentView(R.layout.activity_input_details)

        }

        // Names, dark-mode state and both counters share this "NAME" file.
        pref = applicationContext.getSharedPreferences("NAME", Context.MODE_PRIVATE)
        // Empties the app cache directory on each creation; the gc calls that follow are only
        // requests to the runtime.
        cacheDir.deleteRecursively()
        System.runFinalization()
        Runtime.getRuntime().gc()
        System.gc()

        InnerLayout = findViewById(R.id.InnerLayout)
        InnerLayout2 = findViewById(R.id.InnerLayout2)
        RateLayout = findViewById(R.id.RateLayout)

        GetStarted = findViewById(R.id.GetStarted)
        FirstNameTB = findViewById(R.id.FirstName)
        LastNameTB = findViewById(R.id.LastName)
        Start = findViewById(R.id.Start)
        Next = findViewById(R.id.Next)
        Rate = findViewById(R.id.rate)
        Later = findViewById(R.id.later)

        WelcomeTV = findViewById(R.id.WelcomeTV)

        aSwitch = findViewById(R.id.aSwitch)

        AdvertLayout = findViewById(R.id.advertise)
        AppName = findViewById(R.id.app_nam)
        AdvertProgress = findViewById(R.id.progressBar)
        download = findViewById(R.id.download)
        AdvertLater = findViewById(R.id.laterr)
        imageView = findViewById(R.id.my_imageview)
        AlsoDownload = findViewById(R.id.alsodown)

        // Set up dark mode toggle
        aSwitch.isChecked = ReusableCodes.isDarkModeEnabled

        // Each toggle stores the new mode, updates the global flag, shrinks the form away and then
        // starts a fresh InputDetails so the other layout is inflated, clearing the task with
        // finishAffinity.
        aSwitch.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                // Dark mode enabled
                Start.isEnabled = false

                // Save dark mode status in SharedPreferences
                pref.edit().apply {
                    putString("DARKMODE", "ENABLED")
                    commit()
                }

                // Update the global boolean
                ReusableCodes.isDarkModeEnabled = true

                InnerLayout.animate()
                    .alpha(0f)
                    .scaleY(0f)
                    .setDuration(1000)
                    .setListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            // Setting this before the restart tells the new instance to show a
                            // mode toast and open the name form directly, skipping Get Started.
                            ReusableCodes.flagForChange = true
                            startActivity(
                                Intent(
                                    this@InputDetails,
                                    InputDetails::class.java
                                )
                            )
                            overridePendingTransition(
                                android.R.anim.fade_in,
                                android.R.anim.fade_out
                            )
                            finishAffinity()
                        }
                    })

            } else {
                // Dark mode disabled
                Start.isEnabled = false

                // Save dark mode status in SharedPreferences
                pref.edit().apply {
                    putString("DARKMODE", "DISABLED")
                    commit()
                }

                // Update the global boolean
                ReusableCodes.isDarkModeEnabled = false

                // Same restart sequence as the enabled branch; only the stored value and the
                // global flag differ.
                InnerLayout.animate()
                    .alpha(0f)
                    .scaleY(0f)
                    .setDuration(1000)
                    .setListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            ReusableCodes.flagForChange = true
                            startActivity(
                                Intent(
                                    this@InputDetails,
                                    InputDetails::class.java
                                )
                            )
                            overridePendingTransition(
                                android.R.anim.fade_in,
                                android.R.anim.fade_out
                            )
                            finishAffinity()
                        }
                    })
            }
        }

        // Initially hide the layouts
        InnerLayout.animate().alpha(0f).scaleY(0f).setDuration(0)
        // Setting alpha and scaleY to 0 with no duration means every later show animation grows
        // the panel from nothing; GONE also removes it from layout until then.
        InnerLayout.visibility = View.GONE
        InnerLayout2.animate().alpha(0f).scaleY(0f).setDuration(0)
        InnerLayout2.visibility = View.GONE
        RateLayout.animate().alpha(0f).scaleY(0f).setDuration(0)
        RateLayout.visibility = View.GONE

        // The database connection stays closed except for the single advert read below, and every
        // outcome of that read calls goOffline again.
        FirebaseDatabase.getInstance().goOffline()


        // Logic to show the advertisement
        if (pref.getInt("TESTCOUNT_ADV", 0) == 10) {
            // The advert is shown only when TESTCOUNT_ADV equals exactly 10; while the record
            // loads, only the progress bar is visible and Get Started is hidden.
            AdvertLayout.visibility = View.VISIBLE
            AdvertProgress.visibility = View.VISIBLE
            AlsoDownload.visibility = View.GONE
            imageView.visibility = View.GONE
            AppName.visibility = View.GONE
            download.visibility = View.GONE
            AdvertLater.visibility = View.GONE
            GetStarted.visibility = View.GONE

            // Reconnects just for this one-shot read of the "Advertisement" child.
            FirebaseDatabase.getInstance().goOnline()
            val database = FirebaseDatabase.getInstance()
            val myRef: DatabaseReference = database.reference.child("Advertisement")

            myRef.addListenerForSingleValueEvent(object : ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    val value = dataSnapshot.getValue(String::class.java)
                    if (value != null) {
                        // Format: appName]packageName]imageUrl
                        val advertParts = value.split("]")
                        // For example, the record "A]b.c]d" splits into ["A", "b.c", "d"], giving
                        // app name A, package b.c and image d.
                        advertPackage = advertParts[1]
                        FirebaseDatabase.getInstance().goOffline()
                        // If the advertised app is already on the device, the panel is skipped and
                        // the counter is reset so it must climb back to 10.
                        if (isInstalled(advertPackage)) {
                            AdvertLayout.visibility = View.GONE
                            GetStarted.visibility = View.VISIBLE
                            pref.edit().apply {
                                putInt("TESTCOUNT_ADV", 0)
                                commit()
                            }
                        } else {
                            // The image load decides the outcome: on failure the advert is
                            // dropped, and on success the full panel is revealed.
                            Glide.with(this@InputDetails)
                                .load(advertParts[2])
                                .listener(object : RequestListener<Drawable> {
                                    override fun onLoadFailed(
                                        e: GlideException?,
                                        model: Any?,
                                        target: Target<Drawable>?,
                                        isFirstResource: Boolean
                                    ): Boolean {
                                        AdvertLayout.visibility = View.GONE
                                        GetStarted.visibility = View.VISIBLE
                                        pref.edit().apply {
                                            putInt("TESTCOUNT_ADV", 0)
                                            commit()
                                        }
                                        // Returning false lets Glide carry on with its normal
                                        // handling of the target.
                                        return false
                                    }

                                    override fun onResourceReady(
                                        resource: Drawable?,
                                        model: Any?,
                                        target: Target<Drawable>?,
                                        dataSource: DataSource?,
                                        isFirstResource: Boolean
                                    ): Boolean {
                                        // Only once the image is ready are the name, image and
                                        // buttons shown, so the panel never appears half-filled.
                                        AdvertProgress.visibility = View.GONE
                                        AlsoDownload.visibility = View.VISIBLE
                                        imageView.visibility = View.VISIBLE
                                        AppName.visibility = View.VISIBLE
                                        AppName.text = advertParts[0]
                                        download.visibility = View.VISIBLE
                                        AdvertLater.visibility = View.VISIBLE

                                        // Download resets the counter and closes the panel before
                                        // opening the store page for the advertised package.
                                        download.setOnClickListener {
                                            AdvertLayout.visibility = View.GONE
                                            GetStarted.visibility = View.VISIBLE
                                            pref.edit().apply {
                                                putInt("TESTCOUNT_ADV", 0)
                                                commit()
                                            }
                                            // The market scheme opens the store app; if no
                                            // activity handles it, the https page is opened
                                            // instead.
                                            try {
                                                startActivity(
                                                    Intent(
                                                        Intent.ACTION_VIEW,
                                                        Uri.parse("market://details?id=$advertPackage")
                                                    )
                                                )
                                            } catch (e: ActivityNotFoundException) {
                                                startActivity(
                                                    Intent(
                                                        Intent.ACTION_VIEW,
                                                        Uri.parse("https://play.google.com/store/apps/details?id=$advertPackage")
                                                    )
                                                )
                                            }
                                        }
                                        return false
                                    }
                                })
                                .into(imageView)
                        }
                    } else {
                        // No advert is stored: the panel closes and the counter is reset.
                        FirebaseDatabase.getInstance().goOffline()
                        AdvertLayout.visibility = View.GONE
                        GetStarted.visibility = View.VISIBLE
                        pref.edit().apply {
                            putInt("TESTCOUNT_ADV", 0)
                            commit()
                        }
                    }
                }

                // A failed or refused read is handled like an empty record: disconnect, close the
                // panel and reset the counter.
                override fun onCancelled(databaseError: DatabaseError) {
                    FirebaseDatabase.getInstance().goOffline()
                    AdvertLayout.visibility = View.GONE
                    GetStarted.visibility = View.VISIBLE
                    pref.edit().apply {
                        putInt("TESTCOUNT_ADV", 0)
                        commit()
                    }
                }
            })
        } else {
            // With a counter other than 10, Get Started is shown at once and no network access
            // happens.
            AdvertLayout.visibility = View.GONE
            GetStarted.visibility = View.VISIBLE
        }

        // Handle the "Later" button on the advertisement layout
        AdvertLater.setOnClickListener {
            // Skipping the advert also resets its counter, so every way out of the panel starts
            // the count again at 0.
            AdvertLayout.visibility = View.GONE
            GetStarted.visibility = View.VISIBLE
            pref.edit().apply {
                putInt("TESTCOUNT_ADV", 0)
                commit()
            }
        }

        // Handle the "Get Started" button click
        GetStarted.setOnClickListener {
            // The rate prompt appears only when TESTCOUNT is 2 or 10 and the Play Store package is
            // installed; any other value goes straight to the name form.
            val testCount = pref.getInt("TESTCOUNT", 0)
            // isPlayStoreInstalled checks the package "com.android.vending"; without it the rate
            // prompt is skipped whatever the count.
            if ((testCount == 2 || testCount == 10) && isPlayStoreInstalled(this@InputDetails)) {
                GetStarted.visibility = View.GONE
                RateLayout.visibility = View.VISIBLE
                RateLayout.animate().alpha(1f).scaleY(1f).setDuration(1000)
            } else {
                GetStarted.visibility = View.GONE
                InnerLayout.visibility = View.VISIBLE
                InnerLayout.animate().alpha(1f).scaleY(1f).setDuration(1000)
            }
        }

        // Handle the "Later" button on the rate layout
        Later.setOnClickListener {
            // Declining shrinks the rate panel, opens the name form and advances TESTCOUNT, so the
            // same count does not prompt again.
            RateLayout.animate()
                .alpha(0f)
                .scaleY(0f)
                .setDuration(1000)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        RateLayout.visibility = View.GONE
                        InnerLayout.visibility = View.VISIBLE
                        InnerLayout.animate().alpha(1f).scaleY(1f).setDuration(1000)
                        incrementTestCount()
                    }
                })
        }

        // Handle the "Rate" button
        Rate.setOnClickListener {
            // The in-app review path is used only on Lollipop and later; older versions skip the
            // panel animation and go straight to the name form and the store page.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                RateLayout.animate()
                    .alpha(0f)
                    .scaleY(0f)
                    .setDuration(1000)
                    .setListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            RateLayout.visibility = View.GONE

                            // requestReviewFlow obtains a ReviewInfo, which launchReviewFlow
                            // needs. Each branch below reopens the name form and advances
                            // TESTCOUNT exactly once.
                            val manager = ReviewManagerFactory.create(this@InputDetails)
                            val request = manager.requestReviewFlow()

                            request.addOnCompleteListener { task: Task<ReviewInfo> ->
                                if (task.isSuccessful) {
                                    // Launch the in-app review flow if the request is successful
                                    val reviewInfo = task.result
                                    // Completion of this flow does not report whether a review was
                                    // actually left, so success only reopens the form.
                                    val flow = manager.launchReviewFlow(this@InputDetails, reviewInfo)
                                    flow.addOnCompleteListener { flowTask ->
                                        if (flowTask.isSuccessful) {
                                            closeRateDialogAndBackToInput()
                                        } else {
                                            // The review flow failed, fall back to the Play Store.
                                            closeRateDialogAndBackToInput()
                                            redirectToPlayStore()
                                        }
                                    }
                                } else {
                                    // If the in-app review flow couldn't be initiated, proceed with Play Store redirection.
                                    closeRateDialogAndBackToInput()
                                    redirectToPlayStore()
                                }
                            }
                        }
                    })
            } else {
                // If the in-app review flow is not supported, redirect directly to the Play Store.
                closeRateDialogAndBackToInput()
                redirectToPlayStore()
            }
        }



        // Set only by the dark-mode restart. A toast confirms the new mode, Get Started stays
        // hidden and the name form opens after 400 ms, after which the flag is cleared.
        if (ReusableCodes.flagForChange) {

            if (ReusableCodes.isDarkModeEnabled){
                Toast.makeText(this, "Dark Mode enabled", Toast.LENGTH_LONG).show()
            }else{
                Toast.makeText(this, "Dark Mode disabled", Toast.LENGTH_LONG).show()

            }

            GetStarted.visibility = View.GONE
            // Handler() with no argument binds to the current thread's looper, which in onCreate
            // is the main thread.
            val handler = Handler()
            handler.postDelayed({
                InnerLayout.visibility = View.VISIBLE
                InnerLayout.animate().alpha(1f).scaleY(1f).setDuration(1000)
                ReusableCodes.flagForChange = false
            }, 400)
        }

        Start.setOnClickListener {
            // Inputs are trimmed, so a field holding only spaces counts as empty; for example "
            // Ada " is stored as "Ada".
            val firstName = FirstNameTB.editText?.text.toString().trim()
            val lastName = LastNameTB.editText?.text.toString().trim()

            // Both names must be non-empty. They are then saved to preferences and to
            // ReusableCodes before the form animates away.
            if (firstName.isNotEmpty() && lastName.isNotEmpty()) {
                pref.edit().apply {
                    putString("FIRSTNAME", firstName)
                    putString("LASTNAME", lastName)
                    commit()
                }
                ReusableCodes.firstname = firstName
                ReusableCodes.lastname = lastName
                InnerLayout.animate()
                    .alpha(0f)
                    .scaleY(0f)
                    .setDuration(1000)
                    .setListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            // The greeting is filled in only after the form has shrunk, for
                            // example "Welcome\nAda Lovelace".
                            WelcomeTV.text = "Welcome\n$firstName $lastName"
                            InnerLayout.visibility = View.GONE
                            InnerLayout2.visibility = View.VISIBLE
                            InnerLayout2.animate().alpha(1f).scaleY(1f).setDuration(1000)
                        }
                    })
            } else {
                // Each empty field gets its own error, so a missing first and last name show two
                // messages at once.
                if (firstName.isEmpty()) {
                    FirstNameTB.isErrorEnabled = true
                    FirstNameTB.error = "Enter First name"
                }
                if (lastName.isEmpty()) {
                    LastNameTB.isErrorEnabled = true
                    LastNameTB.error = "Enter Last name"
                }
            }
        }

        // Pre-fill names if available
        val savedFirstName = pref.getString("FIRSTNAME", null)
        val savedLastName = pref.getString("LASTNAME", null)
        // When no name has been saved, getString returns null and setText(null) leaves the field
        // empty.
        FirstNameTB.editText?.setText(savedFirstName)
        LastNameTB.editText?.setText(savedLastName)

        // Set up background animation
        val frameAnimation = AnimationDrawable().apply {
            // Five frames of 5000 ms each give a 25-second background cycle that repeats because
            // isOneShot is false, with cross-fades of 1000 ms in and 2000 ms out.
            addFrame(resources.getDrawable(R.drawable.bg1), 5000)
            addFrame(resources.getDrawable(R.drawable.bg2), 5000)
            addFrame(resources.getDrawable(R.drawable.bg3), 5000)
            addFrame(resources.getDrawable(R.drawable.bg4), 5000)
            addFrame(resources.getDrawable(R.drawable.bg5), 5000)
            isOneShot = false
            setEnterFadeDuration(1000)
            setExitFadeDuration(2000)
        }
        val backgroundLayout = findViewById<LinearLayout>(R.id.Layout)
        backgroundLayout.setBackgroundDrawable(frameAnimation)
        frameAnimation.start()

        // Add key listeners to TextInputLayouts
        addKeyListenerToTextInputLayout(FirstNameTB)
        addKeyListenerToTextInputLayout(LastNameTB)

        // Handle the "Next" button click
        Next.setOnClickListener {
            // The greeting shrinks away before ChooseLanguage starts, and finishAffinity removes
            // this activity so Back cannot return to it.
            InnerLayout2.animate()
                .alpha(0f)
                .scaleY(0f)
                .setDuration(1000)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        InnerLayout2.visibility = View.GONE
                        startActivity(Intent(this@InputDetails, ChooseLanguage::class.java))
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                        finishAffinity()
                    }
                })
        }
    }

    /**
     * Clears a field's error on its first key event after a failed Start press.
     */
    private fun addKeyListenerToTextInputLayout(textInputLayout: TextInputLayout) {
        textInputLayout.editText?.setOnKeyListener { _, _, _ ->
            textInputLayout.error = null
            textInputLayout.isErrorEnabled = false
            // Returning false leaves the key unconsumed so the EditText still receives the typed
            // character.
            false
        }
    }

    /**
     * Repeats the cache deletion and gc requests from onCreate, so the cache is also emptied when
     * this activity is destroyed, including the dark-mode restart.
     */
    override fun onDestroy() {
        super.onDestroy()
        cacheDir.deleteRecursively()
        System.runFinalization()
        Runtime.getRuntime().gc()
        System.gc()
    }

    /**
     * Back never finishes the activity directly; it opens a confirmation dialog built from the
     * custom_dialog layout.
     */
    override fun onBackPressed() {
        val builder = AlertDialog.Builder(this)
        val inflater = layoutInflater
        val dialogView = inflater.inflate(R.layout.custom_dialog, null)

        val yesBtn = dialogView.findViewById<Button>(R.id.YesBtn)
        val noBtn = dialogView.findViewById<Button>(R.id.NoBtn)
        val message = dialogView.findViewById<TextView>(R.id.Message)
        message.text = "Are you sure you want to close the app?"
        builder.setView(dialogView)
        val dialog = builder.create()
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The dialog cannot be dismissed by touching outside it or by Back, so only its two
        // buttons close it.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.show()

        noBtn.setOnClickListener {
            dialog.dismiss()
        }
        yesBtn.setOnClickListener {
            cacheDir.deleteRecursively()
            System.runFinalization()
            Runtime.getRuntime().gc()
            System.gc()
            // Yes clears the cache and ends the app's own process; exitProcess only runs if the
            // process is still alive after killProcess.
            android.os.Process.killProcess(android.os.Process.myPid())
            exitProcess(1)
        }
    }

    /**
     * Advances the rate-prompt counter by one, wrapping from 10 to 3. For example 2 becomes 3 and
     * 10 becomes 3, so after the first wrap only the value 10 can trigger the prompt again.
     */
    fun incrementTestCount() {
        var test = pref.getInt("TESTCOUNT", 0)
        test = if (test == 10) 3 else test + 1
        pref.edit().apply {
            putInt("TESTCOUNT", test)
            commit()
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not found, which maps to
     * false.
     */
    internal fun isInstalled(pack: String): Boolean {
        return try {
            packageManager.getPackageInfo(pack, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /**
     * Same lookup as isInstalled but for the Play Store package, using the given context's package
     * manager.
     */
    fun isPlayStoreInstalled(context: Context): Boolean {
        return try {
            context.packageManager.getPackageInfo("com.android.vending", 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /**
     * Opens this app's own store listing, trying the market scheme first and falling back to the
     * https page.
     */
    fun redirectToPlayStore() {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
        } catch (e: ActivityNotFoundException) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                )
            )
        }
    }

    /**
     * Shared exit from the rate prompt: shows and grows the name form, then advances TESTCOUNT so
     * the prompt is not repeated at the same count.
     */
    fun closeRateDialogAndBackToInput() {
        InnerLayout.visibility = View.VISIBLE
        InnerLayout.animate().alpha(1f).scaleY(1f).setDuration(1000)
        incrementTestCount()
    }

    /**
     * Fixes fontScale at 1.0 on API 17 and later so the system font-size setting does not change
     * text sizes in these layouts; the override is applied before super.attachBaseContext.
     */
    override fun attachBaseContext(newBase: Context?) {
        val newOverride = Configuration(newBase?.resources?.configuration)
        newOverride.fontScale = 1.0f
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            applyOverrideConfiguration(newOverride)
        }
        super.attachBaseContext(newBase)
    }
}
