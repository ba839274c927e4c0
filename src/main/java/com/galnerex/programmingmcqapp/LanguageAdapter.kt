/*
 * Turns each language name into a tappable button row for the chooser screen. Tapping a row
 * shrinks the screen's shared container, and only when that animation ends is the choice recorded
 * in ReusableCodes.language. StartTheTest is then started with the choice in the "LANG" extra, and
 * finishAffinity closes the chooser. "C#" is the one name rewritten: it becomes "CSharp" in both
 * the shared field and the extra.
 */
package com.galnerex.programmingmcqapp

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.galnerex.programmingmcqapp.ReusableFuntionsAndObjects.ReusableCodes

/**
 * activity starts and finishes screens, context inflates rows and builds the Intent, and
 * InnerLayout is the container shrunk before leaving.
 */
class LanguageAdapter(val activity: Activity,val context: Context, val InnerLayout: LinearLayout, private val langList: List<String>) : RecyclerView.Adapter<LanguageAdapter.ViewHolder>() {

    /**
     * The holder keeps no view references, so the button is looked up again on each bind and each
     * click.
     */
    class ViewHolder(v: View) : RecyclerView.ViewHolder(v)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Create a new view by inflating the row layout
        val v = LayoutInflater.from(context)
            .inflate(R.layout.language_button, parent, false)
       return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Set the text of each button to its language and open the test on click
        holder.itemView.findViewById<Button>(R.id.lang_b).text = langList[position]
        holder.itemView.findViewById<Button>(R.id.lang_b).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // The shrink takes 1.5 seconds. Everything that leaves the screen waits in the end
                // callback, so the animation finishes first.
                InnerLayout.animate().alpha((0f)).scaleY((0f)).setDuration((1500))
                    .setListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            // The name is read from the button when the animation ends and is
                            // trimmed before it is stored.
                            ReusableCodes.language = holder.itemView.findViewById<Button>(R.id.lang_b).text.toString().trim()
                            // Only "C#" is mapped. It is stored and sent as "CSharp", while every
                            // other name passes through as displayed.
                            if( ReusableCodes.language.trim() == "C#")
                            {
                                ReusableCodes.language = "CSharp"
                                activity.startActivity(
                                    Intent(
                                        context,
                                        StartTheTest::class.java
                                    ).putExtra("LANG", "CSharp")
                                )
                                activity.overridePendingTransition(
                                    android.R.anim.fade_in,
                                    android.R.anim.fade_out
                                )
                                // Closing the chooser's task stack means Back from the test does
                                // not return to this list.
                                activity.finishAffinity()
                            }
                            else{
                                activity.startActivity(
                                    Intent(
                                        context,
                                        StartTheTest::class.java
                                    ).putExtra("LANG", holder.itemView.findViewById<Button>(R.id.lang_b).text.toString())
                                )
                                activity.overridePendingTransition(
                                    android.R.anim.fade_in,
                                    android.R.anim.fade_out
                                )
                                activity.finishAffinity()
                            }

                        }
                    })
            }
        })
    }



    /**
     * One row for each '?'-separated entry.
     */
    override fun getItemCount() = langList.size

}
