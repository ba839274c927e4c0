/*
 * Shows one quiz question at a time from ReusableCodes.questions, keeping the chosen option and
 * bookmark flag for the current Index in the shared answersArray and bookMarks arrays. onCreate
 * binds the views and reads the starting index from the intent. It restores the saved font sizes,
 * then loads the first question through a zero-length collapse animation followed by a grow
 * animation. Next and Previous collapse the question card, change Index once the collapse ends,
 * reload, then grow it back. The font sliders resize text live and save on release, and pressing
 * back asks for confirmation before returning to InputDetails.
 */
package com.galnerex.programmingmcqapp

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.galnerex.programmingmcqapp.DataRetrievalClass.Question
import com.galnerex.programmingmcqapp.ReusableFuntionsAndObjects.ReusableCodes

class TestQuestion : AppCompatActivity() {

    private lateinit var layout: LinearLayout
    lateinit var QuestionLayout: LinearLayout
    private lateinit var QuestionNo: TextView
    private lateinit var BookMark: ImageView
    private lateinit var Quest: TextView
    private lateinit var OP1: RadioButton
    private lateinit var OP2: RadioButton
    private lateinit var OP3: RadioButton
    private lateinit var OP4: RadioButton
    private lateinit var Submit: Button
    private lateinit var Reset: Button
    private lateinit var Previous: ImageButton
    private lateinit var ViewBookMark: Button
    private lateinit var Next: ImageButton
    private lateinit var OptionsGroup: RadioGroup
    private lateinit var OpenFontSettings: ImageView
    private lateinit var CloseFontSettings: Button
    private lateinit var QuestionFontLabel: TextView
    private lateinit var QuestionFontSB: SeekBar
    private lateinit var OptionFontLabel: TextView
    private lateinit var OptionFontSB: SeekBar
    private lateinit var FontSettingsLayout: LinearLayout
    /**
     * Zero-based position shared by questions, answersArray and bookMarks; loadQuestion treats 29
     * as the last question.
     */
    internal var Index = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        // Both layouts must supply every id looked up below, since the same findViewById calls run
        // whichever one is chosen.
        setContentView(if(ReusableCodes.isDarkModeEnabled)R.layout.activity_question_dark else R.layout.activity_question)
        // Empties the app's cache directory each time the screen is created; the following calls
        // only request finalization and collection, which the runtime is free to defer.
        this.cacheDir.deleteRecursively()
        System.runFinalization()
        Runtime.getRuntime().gc()
        System.gc()
        // Holds the two font sizes under QUESTION_FONT and OPTION_FONT, written by the seek bar
        // release handlers further down.
        val pref = applicationContext.getSharedPreferences("NAME", Context.MODE_PRIVATE)
        layout = findViewById(R.id.layout)
        QuestionLayout = findViewById(R.id.QuestionLayout)
        QuestionNo = findViewById(R.id.QuestionNo)
        BookMark = findViewById(R.id.BookMark)
        Quest = findViewById(R.id.Question)
        OP1 = findViewById(R.id.Op1)
        OP2 = findViewById(R.id.Op2)
        OP3 = findViewById(R.id.Op3)
        OP4 = findViewById(R.id.Op4)
        Previous = findViewById(R.id.Previous)
        Next = findViewById(R.id.Next)
        Submit = findViewById(R.id.Submit)
        ViewBookMark = findViewById(R.id.ViewBookMarks)
        OptionsGroup = findViewById(R.id.OptionsGroup)
        Reset = findViewById(R.id.Reset)
        CloseFontSettings = findViewById(R.id.closeset)
        OpenFontSettings = findViewById(R.id.font_settings)
        QuestionFontLabel = findViewById(R.id.Qfontlabel)
        QuestionFontSB = findViewById(R.id.quest_font_sb)
        OptionFontLabel = findViewById(R.id.Ofontlabel)
        OptionFontSB = findViewById(R.id.option_font_sb)
        FontSettingsLayout = findViewById(R.id.font_set_layout)
        // The extra arrives as a string, so " 4 " trims and parses to 4 and later shows as
        // "Question 5". If it is missing, onCreate returns here, leaving fonts, the first load and
        // every click listener unset. A non-numeric value throws NumberFormatException.
        Index = intent.getStringExtra("INDEX")?.trim()?.toInt() ?: return

        // Falls back to 20 when nothing is saved; textSize takes sp units. The slider position
        // truncates the float, so a stored 20.0 becomes progress 20 and the label "20".
        val questionFont = pref.getFloat("QUESTION_FONT", 20f)
        Quest.textSize = questionFont
        val questionProgress = questionFont.toInt()
        QuestionFontSB.progress = questionProgress
        QuestionFontLabel.text = questionProgress.toString()

        val optionFont = pref.getFloat("OPTION_FONT", 20f)
        OP1.textSize = optionFont
        OP2.textSize = optionFont
        OP3.textSize = optionFont
        OP4.textSize = optionFont

        val optionProgress = optionFont.toInt()
        OptionFontSB.progress = optionProgress
        OptionFontLabel.text = optionProgress.toString()

        // Scales height from full to zero, pivoting on the bottom edge. With a duration of 0 it
        // ends at once, so its end callback acts as a hook that loads the first question and then
        // starts the visible grow.
        val a: Animation = ScaleAnimation(1F, 1F, 1F, 0F, Animation.RELATIVE_TO_SELF, 0F, Animation.RELATIVE_TO_SELF, 1F)
        a.duration = 0
        a.repeatCount = 0
        a.setAnimationListener(object : Animation.AnimationListener{
            override fun onAnimationStart(animation: Animation?) {}
            override fun onAnimationEnd(animation: Animation?) {
                loadQuestion()
                QuestionLayout.clearAnimation()
                QuestionLayout.visibility = View.VISIBLE
                // Grows the card from zero to full height about the same bottom pivot over one
                // second.
                val a1 = ScaleAnimation(1f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f)
                a1.duration = 1000
                QuestionLayout.startAnimation(a1)
            }
            override fun onAnimationRepeat(animation: Animation?) {}
        })
        QuestionLayout.startAnimation(a)







        // Each option stores its 1-based number at answersArray[Index]; loadQuestion reads it back
        // to re-check the option when the user returns to this question.
        OP1.setOnClickListener {
            ReusableCodes.answersArray[Index] = 1
            OP1.isChecked = true
        }
        OP2.setOnClickListener {
            ReusableCodes.answersArray[Index] = 2
            OP2.isChecked = true
        }
        OP3.setOnClickListener {
            ReusableCodes.answersArray[Index] = 3
            OP3.isChecked = true
        }
        OP4.setOnClickListener {
            ReusableCodes.answersArray[Index] = 4
            OP4.isChecked = true
        }

        // Storing 0 matches loadQuestion's else branch, so the question reappears with nothing
        // checked.
        Reset.setOnClickListener {
            OptionsGroup.clearCheck()
            ReusableCodes.answersArray[Index] = 0
        }

        // Flips the flag and the icon together so they stay in step; loadQuestion later derives
        // the icon only from the array.
        BookMark.setOnClickListener {
            if (ReusableCodes.bookMarks[Index]) {
                BookMark.setImageResource(R.drawable.unbookmarked)
                ReusableCodes.bookMarks[Index] = false
            }
            else {
                BookMark.setImageResource(R.drawable.bookmarked)
                ReusableCodes.bookMarks[Index] = true
            }
        }

        Next.setOnClickListener {
            // Collapses the card over 500 ms. Index changes only when the collapse ends, so the
            // old question stays on screen while it shrinks.
            val animation: Animation = ScaleAnimation(
                1.0f, 1.0f,  // Start and end values for the X axis scaling
                1.0f, 0f,
                Animation.RELATIVE_TO_SELF, 0f,  // Pivot point of X scaling
                Animation.RELATIVE_TO_SELF, 1.0f
            ) // Pivot point of Y scaling

            animation.duration = 500
            animation.repeatCount = 0

            animation.setAnimationListener(object : Animation.AnimationListener{
                override fun onAnimationStart(animation: Animation?) {
                }

                override fun onAnimationEnd(animation: Animation?) {
                    // loadQuestion hides Next at index 29, which keeps this button from stepping
                    // past the last question.
                    Index++
                    loadQuestion()
                    QuestionLayout.clearAnimation()
                    QuestionLayout.visibility = View.VISIBLE
                    val a: Animation = ScaleAnimation(
                        1.0f, 1.0f,  // Start and end values for the X axis scaling
                        0f, 1.0f,
                        Animation.RELATIVE_TO_SELF, 0f,  // Pivot point of X scaling
                        Animation.RELATIVE_TO_SELF, 1.0f
                    ) // Pivot point of Y scaling
                    a.duration = 500
                    QuestionLayout.startAnimation(a)
                }

                override fun onAnimationRepeat(animation: Animation?) {
                }

            })
            QuestionLayout.startAnimation(animation)
        }

        Previous.setOnClickListener {
            val animation: Animation = ScaleAnimation(
                1.0f, 1.0f,  // Start and end values for the X axis scaling
                1.0f, 0f,
                Animation.RELATIVE_TO_SELF, 0f,  // Pivot point of X scaling
                Animation.RELATIVE_TO_SELF, 1.0f
            ) // Pivot point of Y scaling

            animation.duration = 500
            animation.repeatCount = 0

            animation.setAnimationListener(object : Animation.AnimationListener{
                override fun onAnimationStart(animation: Animation?) {
                }

                override fun onAnimationEnd(animation: Animation?) {
                    // Previous is hidden at index 0 by loadQuestion, so this path does not step
                    // below the first question.
                    Index--
                    loadQuestion()
                    QuestionLayout.clearAnimation()
                    QuestionLayout.visibility = View.VISIBLE
                    val a: Animation = ScaleAnimation(
                        1.0f, 1.0f,  // Start and end values for the X axis scaling
                        0f, 1.0f,
                        Animation.RELATIVE_TO_SELF, 0f,  // Pivot point of X scaling
                        Animation.RELATIVE_TO_SELF, 1.0f
                    ) // Pivot point of Y scaling
                    a.duration = 500
                    QuestionLayout.startAnimation(a)
                }

                override fun onAnimationRepeat(animation: Animation?) {
                }

            })
            QuestionLayout.startAnimation(animation)
        }

        // Opens the bookmarks screen on top of this one; this activity stays in the back stack
        // with Index unchanged.
        ViewBookMark.setOnClickListener {
            val intent = Intent(this, ViewBookMarks::class.java)
            startActivity(intent)
            overridePendingTransition(R.anim.enter_in_from_bottom, android.R.anim.fade_out)
        }

        // Opens the summary without finishing this screen, so the answers recorded so far stay in
        // the shared arrays.
        Submit.setOnClickListener {
            val intent = Intent(this, ExamSummary::class.java)
            startActivity(intent)
            overridePendingTransition(R.anim.enter_in_from_bottom, android.R.anim.fade_out)
        }

        // Disables navigation, bookmark, submit and reset while the font panel is showing; the
        // four option buttons stay enabled.
        OpenFontSettings.setOnClickListener {
            BookMark.isEnabled = false
            Previous.isEnabled = false
            Next.isEnabled = false
            Submit.isEnabled = false
            ViewBookMark.isEnabled = false
            Reset.isEnabled = false
            FontSettingsLayout.visibility = View.VISIBLE
        }
        // Hides the panel first, then re-enables the same six controls that opening it disabled.
        CloseFontSettings.setOnClickListener {
            FontSettingsLayout.visibility = View.GONE
            BookMark.isEnabled = true
            Previous.isEnabled = true
            Next.isEnabled = true
            Submit.isEnabled = true
            ViewBookMark.isEnabled = true
            Reset.isEnabled = true
        }

        QuestionFontSB.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Applies each progress value to the question text immediately. Dragging to 26 shows
            // "26" and sets 26 sp.
            override fun onProgressChanged(seek: SeekBar, progress: Int, fromUser: Boolean) {
                QuestionFontLabel.text = progress.toString()
                Quest.textSize = progress.toFloat()
            }

            override fun onStartTrackingTouch(seek: SeekBar) {}
            // Saves only when the drag ends, so one drag causes a single synchronous commit of,
            // for example, 26.0f.
            override fun onStopTrackingTouch(seek: SeekBar) {
                val editor = pref.edit()
                editor.putFloat("QUESTION_FONT", seek.progress.toFloat())
                editor.commit()
            }
        })

        OptionFontSB.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Applies the same progress value to all four options at once, keeping them the same
            // size.
            override fun onProgressChanged(seek: SeekBar, progress: Int, fromUser: Boolean) {
                OptionFontLabel.text = progress.toString()
                OP1.textSize = progress.toFloat()
                OP2.textSize = progress.toFloat()
                OP3.textSize = progress.toFloat()
                OP4.textSize = progress.toFloat()
            }

            override fun onStartTrackingTouch(seek: SeekBar) {}
            // Persists the option size once per drag, read back in onCreate the next time the
            // screen opens.
            override fun onStopTrackingTouch(seek: SeekBar) {
                val editor = pref.edit()
                editor.putFloat("OPTION_FONT",seek.progress.toFloat())
                editor.commit()
            }
        })
    }

    /**
     * Rebuilds the whole card from the shared arrays at the current Index. An Index outside the
     * questions list throws. For example, Index 0 shows "Question 1", hides Previous and restores
     * the saved answer.
     */
    fun loadQuestion() {
        val question: Question = ReusableCodes.questions[Index]
        QuestionNo.text = "Question " + (Index+1)
        if (ReusableCodes.bookMarks[Index]) {
            BookMark.setImageResource(R.drawable.bookmarked)
        } else {
            BookMark.setImageResource(R.drawable.unbookmarked)
        }
        // The question and option texts are trimmed before display, so leading and trailing
        // whitespace from the data is not shown.
        Quest.text = question.question.trim()
        OP1.text = question.option1.trim()
        OP2.text = question.option2.trim()
        OP3.text = question.option3.trim()
        OP4.text = question.option4.trim()
        if (Index == 0) {
            Previous.visibility = View.GONE
        } else {
            Previous.visibility = View.VISIBLE
        }
        // 29 is fixed here as the last index, independent of how many questions the list actually
        // holds.
        if (Index == 29) {
            Next.visibility = View.GONE
        } else {
            Next.visibility = View.VISIBLE
        }
        // Values 1 to 4 check the matching option; 0 or any other value clears the group so the
        // previous question's selection does not carry over.
        when (ReusableCodes.answersArray[Index]) {
            1 -> OP1.isChecked = true
            2 -> OP2.isChecked = true
            3 -> OP3.isChecked = true
            4 -> OP4.isChecked = true
            else -> OptionsGroup.clearCheck()
        }
    }

    /**
     * The dialog cannot be dismissed by touching outside it or by pressing back again, so only its
     * two buttons close it.
     */
    override fun onBackPressed() {
        val builder = AlertDialog.Builder(this)
        val inflater = layoutInflater
        val dialogLayout = inflater.inflate(R.layout.custom_dialog, null)
        val yesBtn = dialogLayout.findViewById<Button>(R.id.YesBtn)
        val noBtn = dialogLayout.findViewById<Button>(R.id.NoBtn)
        // Reuses the shared custom_dialog layout and replaces only its message text.
        dialogLayout.findViewById<TextView>(R.id.Message).text = "Are you sure you want to quit the test?"
        builder.setView(dialogLayout)
        val dialog = builder.create()
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        // A transparent window background lets the custom layout's own shape show instead of the
        // default dialog frame.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.show()
        noBtn.setOnClickListener {
            dialog.dismiss()
        }
        yesBtn.setOnClickListener {
            dialog.dismiss()
            // Goes back to InputDetails, and finishAffinity then closes this activity and the ones
            // below it in the task. The shared answer and bookmark arrays are not reset here.
            val intent = Intent(this@TestQuestion, InputDetails::class.java)
            startActivity(intent)
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out)
            finishAffinity()
        }
    }

    /**
     * Repeats the cache clearing and collection request from onCreate once the activity is torn
     * down.
     */
    override fun onDestroy() {
        super.onDestroy()
        this.cacheDir.deleteRecursively()
        System.runFinalization()
        Runtime.getRuntime().gc()
        System.gc()
    }

    /**
     * Pins fontScale at 1.0 so the system text-size setting does not scale the sp values chosen
     * with the sliders. The override is applied before super.attachBaseContext, ahead of any
     * resource use, because a ContextThemeWrapper rejects it once its resources exist. It is only
     * applied on API 17 and above.
     */
    override fun attachBaseContext(newBase: Context?) {
        val override: Configuration = Configuration(newBase?.resources?.configuration)
        override.fontScale = 1.0f
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            applyOverrideConfiguration(override)
        }
        super.attachBaseContext(newBase)
    }
}
