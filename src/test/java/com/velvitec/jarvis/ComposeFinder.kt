/*
 * Finds Compose content in a Robolectric activity by walking the view tree for RootForTest views,
 * including those of dialogs still showing, and collecting their merged semantics nodes. Text
 * lookups read both Text and EditableText. click, toggle and typeInto call a node's semantics
 * action directly and then settle, so the next lookup sees the recomposed tree. JvmStatic lets
 * Java tests call these as static methods.
 */
package com.velvitec.jarvis

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Minimal semantics-tree access for Robolectric tests, without ui-test-junit4. Called from Java tests. */
object ComposeFinder {
    // Compose sends snapshot apply notifications from a looper task that does not outlive the first test, so they
    // are sent here too.
    @JvmStatic fun settle() = repeat(5) {
        // Each of the five rounds applies pending snapshot changes and then runs 100 ms of
        // main-looper work, 500 ms in all.
        Snapshot.sendApplyNotifications()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    /**
     * Depth-first over the view hierarchy; a RootForTest that is also a ViewGroup is still
     * searched for nested roots.
     */
    private fun roots(v: View, out: MutableList<RootForTest>) {
        if (v is RootForTest) out += v
        if (v is ViewGroup) for (i in 0 until v.childCount) roots(v.getChildAt(i), out)
    }

    @JvmStatic fun nodes(activity: Activity): List<SemanticsNode> {
        val rs = mutableListOf<RootForTest>()
        roots(activity.window.decorView, rs)
        // Dialogs have their own windows outside the activity's decor view, so only dialogs still
        // showing are added.
        ShadowDialog.getShownDialogs().filter { it.isShowing }.forEach { d -> d.window?.decorView?.let { roots(it, rs) } }
        // With merging on, a button's label belongs to the clickable node itself, which is what
        // click and toggle match on.
        return rs.flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true) }
    }

    /**
     * Text holds a list of strings, since merged children each add one, while EditableText holds
     * at most one.
     */
    private fun texts(n: SemanticsNode): List<String> =
        (n.config.getOrNull(SemanticsProperties.Text)?.map { it.text } ?: emptyList()) +
            listOfNotNull(n.config.getOrNull(SemanticsProperties.EditableText)?.text)

    @JvmStatic fun allText(activity: Activity): List<String> = nodes(activity).flatMap(::texts)

    /**
     * Exact match: a node reading "Pausar" does not match "Paus".
     */
    @JvmStatic fun hasText(activity: Activity, text: String) = allText(activity).any { it == text }

    @JvmStatic fun click(activity: Activity, text: String) = click(activity, text, 1)

    /** Taps the n-th (from 1) clickable node showing the text, e.g. the second «Cerrar». */
    @JvmStatic fun click(activity: Activity, text: String, n: Int) {
        // Only clickable nodes with exactly this text are counted, so n = 2 picks the second such
        // node; getOrNull returns null when there are fewer, and the error lists every text on
        // screen.
        val node = nodes(activity).filter { texts(it).contains(text) && it.config.getOrNull(SemanticsActions.OnClick) != null }
            .getOrNull(n - 1) ?: error("no clickable node $n with text '$text' in ${allText(activity)}")
        node.config[SemanticsActions.OnClick].action!!.invoke()
        settle()
    }

    /** Flips the first switch after the text (a setting's row: its title, then its switch). */
    @JvmStatic fun toggle(activity: Activity, text: String) {
        val all = nodes(activity)
        // Nodes come in tree order; dropping everything before the first node with the text keeps
        // that node, so its own switch counts. A missing title drops all nodes and ends in the
        // error.
        val node = all.drop(all.indexOfFirst { texts(it).contains(text) }.takeIf { it >= 0 } ?: all.size)
            .firstOrNull { it.config.getOrNull(SemanticsProperties.ToggleableState) != null }
            ?: error("no switch after '$text' in ${allText(activity)}")
        node.config[SemanticsActions.OnClick].action!!.invoke()
        settle()
    }

    @JvmStatic fun typeInto(activity: Activity, label: String, value: String) {
        val node = nodes(activity).firstOrNull { texts(it).contains(label) && it.config.getOrNull(SemanticsActions.SetText) != null }
            ?: error("no text field labelled '$label' in ${allText(activity)}")
        // SetText replaces the field's whole contents rather than appending.
        node.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(value))
        settle()
    }
}
