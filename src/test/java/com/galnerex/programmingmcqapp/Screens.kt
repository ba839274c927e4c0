/*
 * Drives activities through Robolectric as the system would. launch builds an activity and brings
 * it to the visible state, and follow launches whatever another activity started. screen and texts
 * flatten the visible text of a view tree for assertions.
 */
package com.galnerex.programmingmcqapp

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

// The host's part in tests and in StartApp: start activities as Android would and read screens.

fun launch(intent: Intent): Activity {
    @Suppress("UNCHECKED_CAST")
    val type = Class.forName(intent.component!!.className) as Class<Activity>
    return Robolectric.buildActivity(type, intent).setup().get()
}

fun launch(type: Class<out Activity>): Activity =
    launch(Intent(org.robolectric.RuntimeEnvironment.getApplication(), type))

fun idle(seconds: Long = 2) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

/** Starts the activity that [from] started last, as the system would. */
fun follow(from: Activity): Activity {
    val intent = shadowOf(from).nextStartedActivity ?: error("${from.javaClass.simpleName} started nothing")
    return launch(intent)
}

/**
 * Walks the tree depth-first, skipping hidden views and blank texts, so the list follows the
 * layout order of what a user sees.
 */
fun texts(view: View): List<String> = when {
    !view.isShown -> emptyList()
    view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
    view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

fun screen(activity: Activity): List<String> = texts(activity.window.decorView)

/**
 * Only a dialog that is still showing counts; a dismissed latest dialog gives null.
 */
fun dialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

fun <T : View> Dialog.view(id: Int): T = findViewById(id)
