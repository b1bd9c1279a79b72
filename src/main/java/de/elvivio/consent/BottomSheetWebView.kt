/*
 * A WebView that tells its ancestors not to intercept touch events, so touches inside it are not
 * taken over by enclosing scrolling parents.
 */
package de.elvivio.consent

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.webkit.WebView

class BottomSheetWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : WebView(context, attrs, defStyleAttr) {
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // This runs on every touch event, before the WebView handles it.
        requestDisallowInterceptTouchEvent(true)
        return super.onTouchEvent(ev)
    }
}
