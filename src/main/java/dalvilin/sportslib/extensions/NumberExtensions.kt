package dalvilin.sportslib.extensions

import android.content.res.Resources

/** Minutes to milliseconds. */
fun Int.minToMillis(): Long = this * 60_000L

/** dp to pixels on the device's screen. */
fun Float.toPixel(): Float = this * Resources.getSystem().displayMetrics.density
