package dalvilin.scoresandodds.testing

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import dalvilin.scoresandodds.R
import dalvilin.scoresandodds.activities.MainActivity
import org.robolectric.Shadows.shadowOf

/** The texts of the visible text views in this view, in layout order. */
fun View.texts(): List<String> = when {
    visibility != View.VISIBLE -> emptyList()
    this is TextView -> listOf(text.toString())
    this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
    else -> emptyList()
}

/** Taps a toolbar picker of the main screen, then the dropdown row with this title. */
fun MainActivity.pick(picker: Int, title: String) {
    findViewById<View>(picker).performClick()
    var row: View? = null
    idleUntil {
        val list = findViewById<ViewGroup>(R.id.dropDownFragmentContainer).findViewById<RecyclerView?>(R.id.recyclerView)
        row = (0 until (list?.childCount ?: 0)).map { list!!.getChildAt(it) }
            .firstOrNull { it.findViewById<TextView>(R.id.tvTitle).text == title }
        row != null
    }
    row!!.performClick()
    shadowOf(Looper.getMainLooper()).idle()
}
