/*
 * Shows the result of a 30-question test held in ReusableCodes and can export it as a PDF.
 * onCreate compares each entry of answersArray with its question's answerKey, fills the text
 * views, decides pass or fail at 60 percent and updates two counters in shared preferences. The
 * figures are also cached in the P-prefixed fields, so createPDF can be run later from the GetMail
 * click or from onRequestPermissionsResult once storage access is granted. createPDF writes a
 * score table and every question with the chosen and correct option into a "Programming MCQ"
 * folder on external storage, while a non-cancelable dialog shows progress and then the file name
 * or an error.
 */
package com.galnerex.programmingmcqapp

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.itextpdf.text.BaseColor
import com.itextpdf.text.Element
import com.itextpdf.text.Font
import com.itextpdf.text.Image
import com.itextpdf.text.ListItem
import com.itextpdf.text.Paragraph
import com.itextpdf.text.Phrase
import com.itextpdf.text.ZapfDingbatsList
import com.itextpdf.text.pdf.PdfPCell
import com.itextpdf.text.pdf.PdfPTable
import com.itextpdf.text.pdf.PdfWriter
import com.galnerex.programmingmcqapp.ReusableFuntionsAndObjects.ReusableCodes

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Reads its inputs from ReusableCodes (names, language, answersArray, questions) and takes no
 * Intent extras. Both navigation paths go to InputDetails and clear the task with finishAffinity.
 */
class ResultScreen : AppCompatActivity() {
    private lateinit var Name : TextView
    private lateinit var ResultMsg : TextView
    private lateinit var Lang : TextView
    private lateinit var NumberOfAttempted : TextView
    private lateinit var NumberOfNonAttempted : TextView
    private lateinit var NumberOfCorrect : TextView
    private lateinit var NumberOfIncorrectEx : TextView
    private lateinit var NumberOfIncorrectIn : TextView
    private lateinit var TotalMarks : TextView
    private lateinit var TotalPercentage : TextView
    private lateinit var Result : TextView
    private lateinit var TakeNewTest : Button
    private lateinit var Exit : Button
    private lateinit var GetMail : Button
    private var Score : String = ""
    /**
     * Assigned only inside createPDF, just before the writer opens it, so reading it before the
     * first export throws UninitializedPropertyAccessException.
     */
    private lateinit var pdfFile : File

    /**
     * Both permissions are checked together by checkPermissions and requested with code 10, the
     * only code onRequestPermissionsResult handles.
     */
    private var storagePermissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)

    /**
     * These P fields are written once in onCreate and passed unchanged to createPDF on both the
     * direct path and the path after a permission grant; their defaults show only if onCreate has
     * not run.
     */
    private var PLang : String = ""
    private var PAttempted : Int = 0
    private var PNonAttempts : Int = 0
    private var PCorrectAnswers : Int = 0
    private var PIncorrectAnswersExNA : Int = 0
    private var PIncorrectAnswersInNA : Int = 0
    private var PPercent : String = ""
    private var PResult : String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Window features must be requested before setContentView, or the platform throws because
        // content was already added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)

        // Set the layout based on the dark mode setting
        if (ReusableCodes.isDarkModeEnabled) {
            // Night mode is ON
            setContentView(R.layout.activity_result_screen_dark)
        } else {
            setContentView(R.layout.activity_result_screen)
        }

        // Both the dark and light layouts must define every id read here; a missing one fails at
        // startup when the null result is assigned to a non-null property.
        Name = findViewById(R.id.Name)
        ResultMsg = findViewById(R.id.ResultMsg)
        Lang = findViewById(R.id.Lang)
        NumberOfAttempted = findViewById(R.id.NumberOfAttempted)
        NumberOfNonAttempted = findViewById(R.id.NumberOfNonAttempted)
        NumberOfCorrect = findViewById(R.id.NumberOfCorrect)
        NumberOfIncorrectEx = findViewById(R.id.NumberOfIncorrectEx)
        NumberOfIncorrectIn = findViewById(R.id.NumberOfIncorrectIn)
        Result = findViewById(R.id.Result)
        TotalMarks = findViewById(R.id.TotalMarks)
        TotalPercentage = findViewById(R.id.TotalPercentage)
        TakeNewTest = findViewById(R.id.TakeNewTest)
        Exit = findViewById(R.id.Exit)
        GetMail = findViewById(R.id.GetMail)

        Name.text = "${ReusableCodes.firstname} ${ReusableCodes.lastname}"

        val lang = ReusableCodes.language
        // "CSharp" becomes "C#" here, and PLang feeds the PDF heading and file name.
        if(lang.trim() == "CSharp") {
            Lang.text = "C#"
            PLang = "C#"
        }
        else {
            Lang.text = lang
            PLang = lang
        }


        //SEPERATE THE ATTEMPTED AND NON ATTEMPTED
        var attemptedCount : Byte = 0
        // An entry of 0 marks an unanswered question and any other value counts as attempted; with
        // 5 zeros among 30 entries this gives 25 attempted and 5 not attempted.
        for (i in ReusableCodes.answersArray)
        {
            if(i != 0)
            {
                // Byte plus Int gives Int in Kotlin, so the sum is converted back to Byte to keep
                // the counter's type.
                attemptedCount = (attemptedCount + 1).toByte()
            }
        }
        // The totals are fixed at 30 here and in the loops below, which index 0..29, so
        // answersArray and questions need at least 30 entries.
        NumberOfAttempted.text = "\u2726  Number of questions attempt : ${attemptedCount}/30"
        PAttempted = attemptedCount.toInt()

        val NonAttempts = 30 - attemptedCount
        NumberOfNonAttempted.text = "\u2726  Number of questions not attempt : ${NonAttempts.toString()}/30"
        PNonAttempts = NonAttempts

        //NUMBER OF CORRECT
        var correctCount : Byte = 0
        for (i in 0..29)
        {
            // Matching is done on text: the answer's toString, trimmed, must equal answerKey
            // exactly, so answer 3 matches key "3". The key is not trimmed here, while createPDF
            // trims it.
            if(ReusableCodes.answersArray[i].toString().trim() == ReusableCodes.questions[i].answerKey)
            {
                correctCount = (correctCount + 1).toByte()
            }
        }
        Score = correctCount.toString()
        NumberOfCorrect.text = "\u2726  Number of correct answers : ${correctCount}/30"
        PCorrectAnswers = correctCount.toInt()
        TotalMarks.text = "Total Marks : ${correctCount}/30"

        // Example: 19 correct gives 19/30*100 = 63.333… and rounds down to 63.33; 17 gives 56.66
        // and fails; 18 gives exactly 60.0, the lowest passing score.
        val TotalPer = roundOffDecimal((correctCount.toDouble() / 30.0) * 100.0)
        TotalPercentage.text = "Total Percentage : ${TotalPer}%"

        // Double.toString keeps one decimal for whole values, so 60 percent is stored as "60.0%".
        PPercent = TotalPer.toString() + "%"

        if(TotalPer >= 60)
        {
            Result.text = "Result : Pass"
            ResultMsg.text = "Congratulations !!!\nYou have successfully cleared the test"
            PResult = "Pass"
        }
        else
        {
            Result.text = "Result : Fail"
            ResultMsg.text = "Sorry !!!\nYou have not cleared the test"
            PResult = "Fail"
        }

        //Number Of Incorrect Answers Including Non Attemp
        val IncorrectIn = 30 - correctCount
        NumberOfIncorrectIn.text = "\u2726  Number of incorrect answers (including non-attempt) : ${IncorrectIn.toString()}/30"
        PIncorrectAnswersInNA = IncorrectIn

        //FINDING INCORRECT ANSWERS EXCLUDING NON ATTEMPTED
        var incorrectExCount : Byte = 0
        for(i in 0..29)
        {
            // Entries of 0 are left out, so correct, wrong and not attempted add up to 30; with 25
            // attempted and 19 correct this gives 6.
            if(ReusableCodes.answersArray[i].toString().trim() != ReusableCodes.questions[i].answerKey && ReusableCodes.answersArray[i] != 0)
            {
                incorrectExCount = (incorrectExCount + 1).toByte()
            }
        }
        NumberOfIncorrectEx.text = "\u2726  Number of incorrect answers (excluding non-attempt) : ${incorrectExCount}/30"
        PIncorrectAnswersExNA = incorrectExCount.toInt()

        //TEST COUNT
        val shared : SharedPreferences = this.applicationContext.getSharedPreferences("NAME", MODE_PRIVATE)
        // Below 2 the counter rises on every result. From 2 it only moves on a pass, and a pass at
        // exactly 10 resets it to 3. Example: 0→1→2, a fail keeps 2, passes go 3..10 and then back
        // to 3.
        var testcount = shared.getInt("TESTCOUNT" , 0)
        if(testcount >= 2)
        {
            if(TotalPer >= 60)
            {
                if(testcount == 10)
                {
                    testcount = 3
                }
                else
                {
                    testcount = testcount + 1
                }
            }
        }
        else
        {
            testcount = testcount + 1
        }
        // commit writes synchronously and returns a success flag that is not checked.
        val edit = shared.edit()
        edit.putInt("TESTCOUNT" , testcount)
        edit.commit()

        // TESTCOUNT was already committed, so reusing the testcount variable here does not change
        // it. This second counter goes up by one on every visit, pass or fail.
        val testcount_adv = shared.getInt("TESTCOUNT_ADV" , 0)
        testcount = testcount_adv + 1
        edit.putInt("TESTCOUNT_ADV" , testcount)
        edit.commit()

        // finishAffinity removes this screen and the activities below it in the task, so Back from
        // the new test does not come back here.
        TakeNewTest.setOnClickListener {
            val i = Intent(this,InputDetails::class.java)
            startActivity(i)
            overridePendingTransition(android.R.anim.fade_in , android.R.anim.fade_out)
            finishAffinity()
        }

        // The confirmation dialog cannot be dismissed by Back or an outside touch, so only its two
        // buttons close it. The listeners are attached after show because the buttons belong to
        // the inflated layout, not to the builder.
        Exit.setOnClickListener {
            val builder = AlertDialog.Builder(this)
            val inflater = this@ResultScreen.layoutInflater
            val dialogLayout = inflater.inflate(R.layout.custom_dialog,null)
            val Yes = dialogLayout.findViewById<Button>(R.id.YesBtn)
            val No = dialogLayout.findViewById<Button>(R.id.NoBtn)
            val message = dialogLayout.findViewById<TextView>(R.id.Message)
            message.text = "Are you sure you want to close the app?"
            builder.setView(dialogLayout)
            val dialog = builder.create()
            dialog.setCanceledOnTouchOutside(false)
            dialog.setCancelable(false)
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.show()

            No.setOnClickListener {
                dialog.dismiss()
            }
            Yes.setOnClickListener {
                // Killing the process ends it at once, so onDestroy and its cache cleanup do not
                // run on this path.
                android.os.Process.killProcess(android.os.Process.myPid())
                System.exit(1)
            }
        }


        // Exports the result as a PDF. On API 23+ both storage permissions must already be
        // granted; otherwise they are requested and the export continues in
        // onRequestPermissionsResult.
        GetMail.setOnClickListener {
            // Runtime permissions exist from API 23; below that they were granted at install.
            if(Build.VERSION.SDK_INT >= 23)
            {
                if(checkPermissions(storagePermissions))
                {
                    createPDF(PNonAttempts,PAttempted,PIncorrectAnswersExNA, PIncorrectAnswersInNA, PCorrectAnswers,PLang , PPercent , PResult)
                }
                else
                {
                    // This returns at once, and the user's answer arrives later in
                    // onRequestPermissionsResult with code 10.
                    requestPermissions(storagePermissions,10)
                }
            }
            else
            {
                createPDF(PNonAttempts,PAttempted,PIncorrectAnswersExNA, PIncorrectAnswersInNA, PCorrectAnswers,PLang , PPercent , PResult)
            }
        }

    }

    //PDF CREATION FUNCTIONN
    fun createPDF(PNonAttempts : Int, PAttempted : Int, PIncorrectAnswersExNA : Int, PIncorrectAnswersInNA : Int, PCorrectAnswers : Int, Lang: String , Percent : String , Result : String)
    {
        // The full_result dialog starts with the progress view and wait text shown and the message
        // and OK button hidden. The success path and the catch block both reverse these four
        // states, and only the message text differs.
        val builder = AlertDialog.Builder(this)
        val inflater = this@ResultScreen.layoutInflater
        val dialogLayout = inflater.inflate(R.layout.full_result,null)
        val progressLayout = dialogLayout.findViewById<RelativeLayout>(R.id.ProgressL)
        val textview = dialogLayout.findViewById<TextView>(R.id.myTextProgress)
        val Message = dialogLayout.findViewById<TextView>(R.id.Message)
        val WaitMessage = dialogLayout.findViewById<TextView>(R.id.WaitMessage)
        val OkBtn = dialogLayout.findViewById<Button>(R.id.OkBtn)
        builder.setView(dialogLayout)
        Message.visibility = View.GONE
        progressLayout.visibility = View.VISIBLE
        OkBtn.visibility = View.GONE
        WaitMessage.visibility = View.VISIBLE
        val dialog = builder.create()
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.window?.setBackgroundDrawable(ColorDrawable(
            Color.TRANSPARENT))
        dialog.show()
        OkBtn.setOnClickListener {
            dialog.dismiss()
        }

        // Bold 12 pt Helvetica is used for the "Your Answer"/"Correct Answer" labels and the two
        // full-width rows at the bottom of the table.
        val myFont = Font(Font.FontFamily.HELVETICA, 12.0f, Font.BOLD)
        val myDoc = com.itextpdf.text.Document()
        // Any exception from the folder, the file, the header image or iText goes to the catch
        // below, which shows the storage-permission message whatever the cause.
        try{
            // mkdir creates only the last folder level and its result is not checked; if the
            // folder is missing, FileOutputStream throws and the catch takes over.
            var path = Environment.getExternalStorageDirectory().toString()+"/Programming MCQ"
            var dir = File(path)
            if(!dir.exists())
            {
                dir.mkdir()
            }
            // The name holds day-month-year and a 12-hour time without seconds in the default
            // locale, so two exports in the same minute get the same name and the later one
            // overwrites the earlier.
            val date = SimpleDateFormat("dd-MM-yyyy hhmma").format(Date())
            textview.text = "0%"
            val myfile = "Result ${Lang} ${date}.pdf"
            val file = File(dir.absolutePath,myfile)
            pdfFile = file
            // The writer must be bound to the document before open; content is only accepted
            // between open and close.
            PdfWriter.getInstance(myDoc,FileOutputStream(pdfFile))
            myDoc.open()
            // The six empty paragraphs move the flowing text down so it starts below the header
            // image, which is placed at an absolute position and does not take up flow space.
            val blankLine: Paragraph = Paragraph("\n")
            myDoc.add(blankLine)
            myDoc.add(blankLine)
            myDoc.add(blankLine)
            myDoc.add(blankLine)
            myDoc.add(blankLine)
            myDoc.add(blankLine)

            // The asset is decoded and re-encoded as PNG bytes because Image.getInstance takes a
            // byte array here; use closes the asset stream. If decoding fails, bmp is null and
            // compress throws into the catch.
            val ims = this@ResultScreen.assets.open("header.png")
            val bmp = ims.use { BitmapFactory.decodeStream(it) }
            val stream = ByteArrayOutputStream()
            bmp.compress(Bitmap.CompressFormat.PNG,100,stream)
            val myImg = Image.getInstance(stream.toByteArray())
            // PDF coordinates run in points from the bottom-left corner, so on the default A4 page
            // the 480×123 image covers y 705 to 828 near the top edge.
            myImg.setAbsolutePosition(50f,705f)
            myImg.scaleAbsolute(480f,123f)
            myDoc.add(myImg)

            textview.text = "10%"
            myDoc.add(Paragraph("First name: ${ReusableCodes.firstname}"))
            myDoc.add(Paragraph("Last name: ${ReusableCodes.lastname}"))
            myDoc.add(Paragraph("Language: ${Lang}"))
            // These set document info metadata; addCreationDate records the current time.
            myDoc.addAuthor("Jordan Example")
            myDoc.addCreationDate()
            myDoc.addCreator("Jordan Example")
            myDoc.addTitle("Result of Programming MCQ Test")
            myDoc.addSubject("Programming MCQ Test Result Summary along with score")

            //Header of Result and Subheaders of score
            val result : PdfPTable = PdfPTable(3)
            result.widthPercentage = 100.0f
            result.spacingBefore = 10.0f
            result.spacingAfter = 10.0f
            val rWidth = floatArrayOf(60.0f,20.0f,20.0f)
            result.setWidths(rWidth)

            textview.text = "20%"

            //color
            val mypdf_darkv = BaseColor(112,48,160)

            //Header Remark
            val headerFont : Font = Font()
            headerFont.setColor(255,255,255)
            headerFont.style = Font.BOLD
            val Phrase_Remark: Phrase = Phrase("Remark",headerFont)
            val Remark = PdfPCell(Phrase_Remark)
            Remark.fixedHeight = 28.0f
            Remark.horizontalAlignment = Element.ALIGN_CENTER
            Remark.verticalAlignment = Element.ALIGN_MIDDLE
            Remark.backgroundColor = mypdf_darkv
            Remark.borderColor = mypdf_darkv

            //Scored
            val Phrase_Scored : Phrase= Phrase("Scored",headerFont)
            val Scored : PdfPCell= PdfPCell(Phrase_Scored)
            Scored.horizontalAlignment = Element.ALIGN_CENTER
            Scored.verticalAlignment = Element.ALIGN_MIDDLE
            Scored.backgroundColor = mypdf_darkv
            Scored.borderColor = mypdf_darkv

            //Out Of
            val Phrase_OutOf : Phrase= Phrase("Out Of",headerFont)
            val OutOf : PdfPCell= PdfPCell(Phrase_OutOf)
            OutOf.horizontalAlignment = Element.ALIGN_CENTER
            OutOf.verticalAlignment = Element.ALIGN_MIDDLE
            OutOf.backgroundColor = mypdf_darkv
            OutOf.borderColor = mypdf_darkv

            //COLUMN FIRST
            //REMARK
            textview.text = "23%"
            // Each data row is a label, its value and a fixed "30", built with the same settings
            // and the border pattern described below.
            val attemptedLabel = PdfPCell(Paragraph("Number of questions attempt: "))
            attemptedLabel.paddingLeft = 10.0f
            attemptedLabel.fixedHeight = 25.0f
            attemptedLabel.horizontalAlignment =  Element.ALIGN_LEFT
            attemptedLabel.verticalAlignment = Element.ALIGN_MIDDLE
            attemptedLabel.borderColor = mypdf_darkv
            // Label cells drop the right border, the middle cell drops both, and the last cell
            // drops the left. Each row therefore draws as one outlined strip with no inner
            // vertical lines.
            attemptedLabel.disableBorderSide(PdfPCell.RIGHT)

            //SCORED
            val attemptedScore = PdfPCell(Paragraph(PAttempted.toString()))
            attemptedScore.horizontalAlignment = Element.ALIGN_CENTER
            attemptedScore.verticalAlignment = Element.ALIGN_MIDDLE
            attemptedScore.borderColor = mypdf_darkv
            attemptedScore.disableBorderSide(PdfPCell.RIGHT)
            attemptedScore.disableBorderSide(PdfPCell.LEFT)

            //OUT OF
            val attemptedOutOf = PdfPCell(Paragraph("30"))
            attemptedOutOf.horizontalAlignment = Element.ALIGN_CENTER
            attemptedOutOf.verticalAlignment = Element.ALIGN_MIDDLE
            attemptedOutOf.borderColor = mypdf_darkv
            attemptedOutOf.disableBorderSide(PdfPCell.LEFT)


            //COLUMN SECOND
            //REMARK
            textview.text = "29%"
            val notAttemptedLabel = PdfPCell(Paragraph("Number of questions not attempt: "))
            notAttemptedLabel.paddingLeft = 10.0f
            notAttemptedLabel.fixedHeight = 25.0f
            notAttemptedLabel.horizontalAlignment =  Element.ALIGN_LEFT
            notAttemptedLabel.verticalAlignment = Element.ALIGN_MIDDLE
            notAttemptedLabel.borderColor = mypdf_darkv
            notAttemptedLabel.disableBorderSide(PdfPCell.RIGHT)

            //SCORED
            val notAttemptedScore = PdfPCell(Paragraph(PNonAttempts.toString()))
            notAttemptedScore.horizontalAlignment = Element.ALIGN_CENTER
            notAttemptedScore.verticalAlignment = Element.ALIGN_MIDDLE
            notAttemptedScore.borderColor = mypdf_darkv
            notAttemptedScore.disableBorderSide(PdfPCell.RIGHT)
            notAttemptedScore.disableBorderSide(PdfPCell.LEFT)

            //OUT OF
            val notAttemptedOutOf = PdfPCell(Paragraph("30"))
            notAttemptedOutOf.horizontalAlignment = Element.ALIGN_CENTER
            notAttemptedOutOf.verticalAlignment = Element.ALIGN_MIDDLE
            notAttemptedOutOf.borderColor = mypdf_darkv
            notAttemptedOutOf.disableBorderSide(PdfPCell.LEFT)


            //COLUMN THIRD
            //REMARK
            textview.text = "37%"
            val correctLabel = PdfPCell(Paragraph("Number of correct answers: "))
            correctLabel.paddingLeft = 10.0f
            correctLabel.fixedHeight = 25.0f
            correctLabel.horizontalAlignment =  Element.ALIGN_LEFT
            correctLabel.verticalAlignment = Element.ALIGN_MIDDLE
            correctLabel.borderColor = mypdf_darkv
            correctLabel.disableBorderSide(PdfPCell.RIGHT)


            //SCORED
            val correctScore = PdfPCell(Paragraph(PCorrectAnswers.toString()))
            correctScore.horizontalAlignment = Element.ALIGN_CENTER
            correctScore.verticalAlignment = Element.ALIGN_MIDDLE
            correctScore.borderColor = mypdf_darkv
            correctScore.disableBorderSide(PdfPCell.RIGHT)
            correctScore.disableBorderSide(PdfPCell.LEFT)

            //OUT OF
            val correctOutOf = PdfPCell(Paragraph("30"))
            correctOutOf.horizontalAlignment = Element.ALIGN_CENTER
            correctOutOf.verticalAlignment = Element.ALIGN_MIDDLE
            correctOutOf.borderColor = mypdf_darkv
            correctOutOf.disableBorderSide(PdfPCell.LEFT)


            //COLUMN FOURTH
            //REMARK
            textview.text = "42%"
            val incorrectExLabel = PdfPCell(Paragraph("Number of incorrect answers(excluding non-attempt):"))
            incorrectExLabel.paddingLeft = 10.0f
            incorrectExLabel.fixedHeight = 25.0f
            incorrectExLabel.horizontalAlignment =  Element.ALIGN_LEFT
            incorrectExLabel.verticalAlignment = Element.ALIGN_MIDDLE
            incorrectExLabel.borderColor = mypdf_darkv
            incorrectExLabel.disableBorderSide(PdfPCell.RIGHT)

            //SCORED
            val incorrectExScore = PdfPCell(Paragraph(PIncorrectAnswersExNA.toString()))
            incorrectExScore.horizontalAlignment = Element.ALIGN_CENTER
            incorrectExScore.verticalAlignment = Element.ALIGN_MIDDLE
            incorrectExScore.borderColor = mypdf_darkv
            incorrectExScore.disableBorderSide(PdfPCell.RIGHT)
            incorrectExScore.disableBorderSide(PdfPCell.LEFT)

            //OUT OF
            val incorrectExOutOf = PdfPCell(Paragraph("30"))
            incorrectExOutOf.horizontalAlignment = Element.ALIGN_CENTER
            incorrectExOutOf.verticalAlignment = Element.ALIGN_MIDDLE
            incorrectExOutOf.borderColor = mypdf_darkv
            incorrectExOutOf.disableBorderSide(PdfPCell.LEFT)

            //COLUMN FIFTH
            //REMARK
            textview.text = "51%"
            val incorrectInLabel = PdfPCell(Paragraph("Number of incorrect answers(including non-attempt):"))
            incorrectInLabel.paddingLeft = 10.0f
            incorrectInLabel.fixedHeight = 25.0f
            incorrectInLabel.horizontalAlignment =  Element.ALIGN_LEFT
            incorrectInLabel.verticalAlignment = Element.ALIGN_MIDDLE
            incorrectInLabel.borderColor = mypdf_darkv
            incorrectInLabel.disableBorderSide(PdfPCell.RIGHT)

            //SCORED
            val incorrectInScore = PdfPCell(Paragraph(PIncorrectAnswersInNA.toString()))
            incorrectInScore.horizontalAlignment = Element.ALIGN_CENTER
            incorrectInScore.verticalAlignment = Element.ALIGN_MIDDLE
            incorrectInScore.borderColor = mypdf_darkv
            incorrectInScore.disableBorderSide(PdfPCell.LEFT)
            incorrectInScore.disableBorderSide(PdfPCell.RIGHT)

            //OUT OF
            val incorrectInOutOf = PdfPCell(Paragraph("30"))
            incorrectInOutOf.horizontalAlignment = Element.ALIGN_CENTER
            incorrectInOutOf.verticalAlignment = Element.ALIGN_MIDDLE
            incorrectInOutOf.borderColor = mypdf_darkv
            incorrectInOutOf.disableBorderSide(PdfPCell.LEFT)

            //COLUMN 6
            //REMARK
            textview.text = "56%"
            val totalMarksLabel = PdfPCell(Paragraph("Total Marks: "))
            totalMarksLabel.paddingLeft = 10.0f
            totalMarksLabel.fixedHeight = 25.0f
            totalMarksLabel.horizontalAlignment =  Element.ALIGN_LEFT
            totalMarksLabel.verticalAlignment = Element.ALIGN_MIDDLE
            totalMarksLabel.borderColor = mypdf_darkv
            totalMarksLabel.disableBorderSide(PdfPCell.RIGHT)

            //SCORED
            val totalMarksScore = PdfPCell(Paragraph(PCorrectAnswers.toString()))
            totalMarksScore.horizontalAlignment = Element.ALIGN_CENTER
            totalMarksScore.verticalAlignment = Element.ALIGN_MIDDLE
            totalMarksScore.borderColor = mypdf_darkv
            totalMarksScore.disableBorderSide(PdfPCell.RIGHT)
            totalMarksScore.disableBorderSide(PdfPCell.LEFT)

            //OUT OF
            val totalMarksOutOf = PdfPCell(Paragraph("30"))
            totalMarksOutOf.horizontalAlignment = Element.ALIGN_CENTER
            totalMarksOutOf.verticalAlignment = Element.ALIGN_MIDDLE
            totalMarksOutOf.borderColor = mypdf_darkv
            totalMarksOutOf.disableBorderSide(PdfPCell.LEFT)

            //COLUMN 7
            //REMARK
            textview.text = "59%"
            // A colspan of 3 fills a whole row, so the percentage and result lines each form their
            // own row.
            val percentageRow = PdfPCell(Paragraph("Total Percentage: ${Percent}",myFont))
            percentageRow.horizontalAlignment =  Element.ALIGN_CENTER
            percentageRow.verticalAlignment = Element.ALIGN_MIDDLE
            percentageRow.borderColor = mypdf_darkv
            percentageRow.fixedHeight = 25.0f
            percentageRow.colspan = 3

            //COLUMN 8
            //REMARK
            textview.text = "60%"
            val resultRow = PdfPCell(Paragraph("Result: ${Result}",myFont))
            resultRow.horizontalAlignment =  Element.ALIGN_CENTER
            resultRow.verticalAlignment = Element.ALIGN_MIDDLE
            resultRow.borderColor = mypdf_darkv
            resultRow.fixedHeight = 25.0f
            resultRow.colspan = 3

            //ADD REMARK ON PDF
            textview.text = "66%"
            // Cells fill the three columns left to right, row by row, so this order decides the
            // layout: a header row, six rows of three and two full-width rows. Moving one cell
            // shifts every cell after it into the wrong column.
            result.addCell(Remark)
            result.addCell(Scored)
            result.addCell(OutOf)
            result.addCell(attemptedLabel)
            result.addCell(attemptedScore)
            result.addCell(attemptedOutOf)
            result.addCell(notAttemptedLabel)
            result.addCell(notAttemptedScore)
            result.addCell(notAttemptedOutOf)
            result.addCell(correctLabel)
            result.addCell(correctScore)
            result.addCell(correctOutOf)
            result.addCell(incorrectExLabel)
            result.addCell(incorrectExScore)
            result.addCell(incorrectExOutOf)
            result.addCell(incorrectInLabel)
            result.addCell(incorrectInScore)
            result.addCell(incorrectInOutOf)
            result.addCell(totalMarksLabel)
            result.addCell(totalMarksScore)
            result.addCell(totalMarksOutOf)
            result.addCell(percentageRow)
            result.addCell(resultRow)
            myDoc.add(result)

            // Each question is added as a list item, followed by the chosen option's text, the
            // correct option's text and two blank lines. The progress text only changes at fixed
            // indexes.
            for(i in 0..29) {
                val list = ZapfDingbatsList(43, 30)
                list.add(ListItem(ReusableCodes.questions[i].question))
                myDoc.add(list)

                if (i == 8) {
                    textview.text = "73%"
                }
                else if (i == 13) {
                    textview.text = "78%"
                }
                else if (i == 18) {
                    textview.text = "85%"
                }
                else if (i == 21) {
                    textview.text = "89%"
                }
                else if (i == 23) {
                    textview.text = "92%"
                }
                else if (i == 25) {
                    textview.text = "96%"
                }
                else if (i == 28) {
                    textview.text = "99%"
                }


                myDoc.add(Paragraph("Your Answer: ", myFont))

                // Stored values 1 to 4 select option1 to option4; any other value, including 0 for
                // unanswered, prints "(Not Attempted)".
                val yourAnswer =  if(ReusableCodes.answersArray[i].toString().trim() == "1") ReusableCodes.questions[i].option1.trim()
                else
                {
                    if(ReusableCodes.answersArray[i].toString().trim() == "2") ReusableCodes.questions[i].option2.trim()
                    else
                    {
                        if(ReusableCodes.answersArray[i].toString().trim() == "3") ReusableCodes.questions[i].option3.trim()
                        else
                        {
                            if(ReusableCodes.answersArray[i].toString().trim() == "4") ReusableCodes.questions[i].option4.trim()
                            else "(Not Attempted)"
                        }
                    }
                }
                myDoc.add(Paragraph(yourAnswer))

                myDoc.add(Paragraph("Correct Answer: ", myFont))

                // The key is trimmed here before it selects an option; a key outside 1 to 4 prints
                // the fallback text.
                val correctAnswer =
                if(ReusableCodes.questions[i].answerKey.trim() == "1") ReusableCodes.questions[i].option1.trim()
                else
                {
                    if(ReusableCodes.questions[i].answerKey.trim() == "2") ReusableCodes.questions[i].option2.trim()
                    else
                    {
                        if(ReusableCodes.questions[i].answerKey.trim() == "3") ReusableCodes.questions[i].option3.trim()
                        else
                        {
                            if(ReusableCodes.questions[i].answerKey.trim() == "4") ReusableCodes.questions[i].option4.trim()
                            else "(Some Error In Server)"
                        }
                    }
                }
                myDoc.add(Paragraph(correctAnswer))

                myDoc.add(Paragraph("\n"))
                myDoc.add(Paragraph("\n"))
            }
            // close writes out the remaining content and ends the file; only after this is the PDF
            // complete on disk, so the dialog switches to the file name and the OK button.
            myDoc.close()
            textview.text = "100%"
            Message.text = "Result has been saved inside 'Programming MCQ' folder of your internal storage as file (${myfile})"
            progressLayout.visibility = View.GONE
            Message.visibility = View.VISIBLE
            WaitMessage.visibility = View.GONE
            OkBtn.visibility = View.VISIBLE

        }catch (e : Exception)
        {
            // Same view switch as on success, with the error text instead of the file name; OK
            // then just dismisses the dialog.
            textview.text = "100%"
            Message.text = "Some error occured please make sure you have given STOARGE READ AND WRITE permission"
            progressLayout.visibility = View.GONE
            Message.visibility = View.VISIBLE
            WaitMessage.visibility = View.GONE
            OkBtn.visibility = View.VISIBLE
        }
    }

    /**
     * Formats the number to at most two decimals, rounding down, and parses the text back.
     * Example: 66.666… becomes "66.66", which gives 66.66; 100.0 becomes "100", which gives 100.0.
     */
    fun roundOffDecimal(number: Double): Double {
        // Fixed '.' separator so the formatted value can be parsed back in any locale
        val df = DecimalFormat("#.##", DecimalFormatSymbols(Locale.US))
        df.roundingMode = RoundingMode.FLOOR
        return df.format(number).toDouble()
    }

    /**
     * Returns true only when none of the listed permissions is denied; an empty array returns
     * true.
     */
    fun checkPermissions(permissionArray: Array<String>): Boolean
    {
        var allSuccess = true
        for(i in permissionArray)
        {
            if(checkCallingOrSelfPermission(i) == PackageManager.PERMISSION_DENIED)
                allSuccess = false
        }
        return allSuccess
    }

    /**
     * Only request code 10 is handled. Any denied entry blocks the export. If the arrays come back
     * empty, the loop does nothing, the flag stays true and createPDF runs.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        var permissionGranted : Boolean

        if(requestCode == 10)
        {
            permissionGranted = true
            for(i in permissions.indices)
            {
                if(grantResults[i] == PackageManager.PERMISSION_DENIED)
                {
                    permissionGranted = false
                }
            }
            if(permissionGranted)
            {
                createPDF(PNonAttempts,PAttempted,PIncorrectAnswersExNA, PIncorrectAnswersInNA, PCorrectAnswers,PLang , PPercent , PResult)
            }
            else
            {
                // The denial dialog reuses custom_dialog: No is hidden and Yes becomes OK, which
                // only dismisses the dialog. Nothing asks for the permissions again until the next
                // GetMail click.
                val builder = AlertDialog.Builder(this)
                val inflater = this@ResultScreen.layoutInflater
                val dialogLayout = inflater.inflate(R.layout.custom_dialog,null)
                val Yes = dialogLayout.findViewById<Button>(R.id.YesBtn)
                val No = dialogLayout.findViewById<Button>(R.id.NoBtn)
                val message = dialogLayout.findViewById<TextView>(R.id.Message)
                message.text = "You need to provide READ and WRITE STORAGE permissions in order to get Result PDF"
                builder.setView(dialogLayout)
                val dialog = builder.create()
                dialog.setCanceledOnTouchOutside(false)
                dialog.setCancelable(false)
                dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                dialog.show()
                No.visibility = View.GONE
                Yes.text = "OK"
                Yes.setOnClickListener {
                    dialog.dismiss()
                }
            }
        }
    }

    /**
     * deleteRecursively removes the cache directory and everything in it. The finalization and gc
     * calls only ask the runtime to collect; they do not force it.
     */
    override fun onDestroy() {
        super.onDestroy()
        this.cacheDir.deleteRecursively()
        System.runFinalization()
        Runtime.getRuntime().gc()
        System.gc()
    }

    /**
     * Back acts like TakeNewTest and does not return to the quiz, because the task is cleared
     * before InputDetails is shown.
     */
    override fun onBackPressed() {
        val i = Intent(this,InputDetails::class.java)
        startActivity(i)
        overridePendingTransition(android.R.anim.fade_in , android.R.anim.fade_out)
        finishAffinity()
    }


    /**
     * Copies the incoming configuration with fontScale 1 so the system font-size setting does not
     * change text sizes on this screen. applyOverrideConfiguration has to run before resources are
     * first used, and on older releases than API 17 the override is skipped.
     */
    override fun attachBaseContext(newBase: Context?) {
        val overrideConfiguration = Configuration(newBase?.resources?.configuration)
        overrideConfiguration.fontScale = 1.0f
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            applyOverrideConfiguration(overrideConfiguration)
        }
        super.attachBaseContext(newBase)
    }
}
