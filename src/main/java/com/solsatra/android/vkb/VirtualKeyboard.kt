/*
 * Drives the Android soft keyboard through one shared view group that hosts a single EditText,
 * with static companion methods that run their work on the stored activity's UI thread. To show
 * the keyboard, the text box is configured, the view is attached to the activity's content root,
 * and focus is requested. The focus listener then shows or hides the IME and notifies the optional
 * listener and JNIFuncs. Every text change, editor action and key event is forwarded to JNIFuncs,
 * and some of these also close the keyboard. When enabled, a global layout listener compares the
 * root's bottom with the visible display frame and reports each open or close transition once.
 * init must run before the show, hide and text calls have any effect.
 */
package com.solsatra.android.vkb

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView

/**
 * Built only by init or reInit. The view and its text box use the application context, not the
 * activity, and this class is the listener for its own text box's focus, text and editor events.
 */
class VirtualKeyboard private constructor(activity: Activity) : ViewGroup(activity.applicationContext),
    View.OnFocusChangeListener, ViewTreeObserver.OnGlobalLayoutListener, TextWatcher, TextView.OnEditorActionListener {

    /**
     * The last visibility sent to JNIFuncs.onKeyboardVisibilityChanged, so each transition is
     * reported only once however many layout passes follow.
     */
    private enum class NotificationState {
        InvisibleKeyboard, VisibleKeyboard
    }

    /**
     * The only child view: it is measured in onMeasure and placed in onLayout.
     */
    val textBox: EditText
    private var openCloseKeyboardListener: OpenCloseKeyboardListener? = null
    /**
     * Gates registering the layout listener and is checked again in onGlobalLayout, so a listener
     * still registered does nothing after disabling.
     */
    internal var mKeyboardVisibilityCallbackEnabled: Boolean = false
    /**
     * Where the caller wants the text box. A zero-width rectangle makes onLayout move the box off
     * screen, and hiding resets it to zero.
     */
    private val mTextBoxRectangle = Rect()
    private var mNotificationState = NotificationState.InvisibleKeyboard

    /**
     * Extra offsets added to the rectangle in measureAndShowTextBox; while null, all insets are
     * zero.
     */
    private var insetsGetter: InsetsGetter? = null

    /**
     * Listeners are set before the box is added, so its first focus and text events already reach
     * this class; focusable in touch mode lets requestFocus succeed while the device is in touch
     * mode.
     */
    init {
        textBox = VKEditText(context)
        textBox.addTextChangedListener(this)
        textBox.setOnFocusChangeListener(this)
        textBox.setOnEditorActionListener(this)
        textBox.setFocusable(true)
        textBox.setFocusableInTouchMode(true)
        addView(textBox)
    }

    fun setOpenCloseKeyboardListener(listener: OpenCloseKeyboardListener?) {
        openCloseKeyboardListener = listener
    }

    fun setInsetsGetter(getter: InsetsGetter?) {
        insetsGetter = getter
    }

    /**
     * While the text box already has focus, the new text, type and limits are ignored;
     * setKeyboardText is the way to change the text of an open keyboard.
     */
    internal fun showKeyboardInternal(text: String, keyboardType: Int, enterFunc: Int, fullScreen: Boolean, maxChars: Int, parent: ViewGroup) {
        if (sLogger != null) {
            sLogger!!.debug(TAG, "Try to open Keyboard, type=$keyboardType, enterFunc=$enterFunc, fullScreen=$fullScreen, maxChars=$maxChars")
        }
        // Visible here means the text box holds focus inside parent and this view is still
        // attached, not that the IME is actually on screen.
        val isKeyboardAlreadyVisible = isKeyboardVisibleInternal(parent)

        if (!isKeyboardAlreadyVisible) {
            configureSoftKeyboard(text, keyboardType, enterFunc, fullScreen, maxChars)
            tryToOpenSoftKeyboard(parent)
        } else {
            if (sLogger != null) {
                sLogger!!.debug(TAG, "Keyboard is already opened")
            }
        }
    }

    private fun isKeyboardVisibleInternal(parent: ViewGroup): Boolean {
        val focusedView = parent.findFocus()
        return focusedView == textBox && getParent() != null
    }

    private fun configureSoftKeyboard(text: String, keyboardType: Int, enterFunc: Int, fullScreen: Boolean, maxChars: Int) {
        textBox.setImeOptions(chooseIme(enterFunc, fullScreen))
        textBox.setRawInputType(keyboardType)
        // A limit of zero or less installs an empty filter array, so a limit from an earlier call
        // does not carry over.
        if (maxChars > 0) {
            textBox.setFilters(arrayOf<InputFilter>(InputFilter.LengthFilter(maxChars)))
        } else {
            textBox.setFilters(arrayOf<InputFilter>())
        }
        textBox.setMaxLines(4)
        // setText fires onTextChanged, so the initial text is also sent to
        // JNIFuncs.sendKeyboardData.
        textBox.setText(text)
        textBox.setSelection(textBox.getText().length)
    }

    private fun tryToOpenSoftKeyboard(parent: ViewGroup) {
        // Attaching must come first: a view that is not in the hierarchy cannot take focus, and
        // the focus change is what shows the IME.
        addItselfToLayout(parent)
        textBox.requestFocus()
    }

    private fun addItselfToLayout(parent: ViewGroup) {
        // A view with a parent cannot be added to another one, so it is removed from any old
        // parent before being added to the new one.
        val oldParent = getParent() as ViewGroup?
        oldParent?.removeView(this)
        parent.addView(this)
    }

    internal fun registerGlobalLayoutListenerIfEnabled(rootView: ViewGroup) {
        // Removing first means repeated calls never register the listener twice, and a call with
        // the flag off leaves it unregistered.
        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this)
        if (mKeyboardVisibilityCallbackEnabled) {
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(this)
            if (sLogger != null) {
                sLogger!!.debug(TAG, "OnGlobalLayoutListener is registered")
            }
        }
    }

    internal fun hideKeyboardInternal() {
        if (sLogger != null) {
            sLogger!!.debug(TAG, "Try to close Keyboard, text=" + textBox.getText())
        }
        // Clearing the rectangle before detaching means a later show places the box off screen
        // until setTextBoxBounds is called again.
        hideTextBoxBounds()
        removeItselfFromLayout()
    }

    private fun hideTextBoxBounds() {
        mTextBoxRectangle.set(0, 0, 0, 0)
    }

    private fun removeItselfFromLayout() {
        val parent = getParent() as ViewGroup?
        parent?.removeView(this)
    }

    /**
     * Gaining focus restarts input so the IME picks up the options and input type set in
     * configureSoftKeyboard, then forces the IME open; losing focus hides it using the box's
     * window token.
     */
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        val inputMethodManager = getContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        if (hasFocus) {
            inputMethodManager!!.restartInput(textBox)
            inputMethodManager.showSoftInput(textBox, InputMethodManager.SHOW_FORCED)
            triggerListenerIfHasFocus()
            if (sLogger != null) {
                sLogger!!.debug(TAG, "Has focus and open the Keyboard")
            }
        } else {
            inputMethodManager!!.hideSoftInputFromWindow(textBox.windowToken, 0)
            triggerListenerIfLoseFocus()
            if (sLogger != null) {
                sLogger!!.debug(TAG, "Lose focus and close the Keyboard")
            }
        }
    }

    /**
     * The optional listener is notified before JNIFuncs, in both this method and its closing
     * counterpart.
     */
    private fun triggerListenerIfHasFocus() {
        if (openCloseKeyboardListener != null) {
            openCloseKeyboardListener!!.onOpen()
        }
        JNIFuncs.onOpen()
    }

    private fun triggerListenerIfLoseFocus() {
        if (openCloseKeyboardListener != null) {
            openCloseKeyboardListener!!.onClose()
        }
        JNIFuncs.onClose()
    }

    /**
     * Converts a width and height into right and bottom edges: (10, 20, 100, 30) becomes left 10,
     * top 20, right 110, bottom 50.
     */
    internal fun setTextBoxBoundsInternal(x: Int, y: Int, width: Int, height: Int) {
        if (sLogger != null) {
            sLogger!!.debug(TAG, "setTextBoxBounds($x, $y, $width, $height)")
        }
        mTextBoxRectangle.set(x, y, x + width, y + height)
    }

    override fun onGlobalLayout() {
        if (mKeyboardVisibilityCallbackEnabled) {
            checkKeyboardVisibility()
        }
    }

    /**
     * Only the first layout pass after a crossing reports. For example, with the root at screen y
     * 0, height 2000 and visible bottom 1200, the estimated height is 800, which is above 120, so
     * the keyboard is reported visible with top 1200; later passes with the same result stay
     * silent.
     */
    private fun checkKeyboardVisibility() {
        val parent = findRootViewGroup()
        if (parent != null) {
            val windowVisibleArea = getWindowVisibleArea(parent)
            val keyboardHeight = estimateKeyboardHeight(windowVisibleArea, parent)
            // The bottom of the visible frame, passed on as the top edge of the keyboard.
            val top = windowVisibleArea.bottom
            if (keyboardHeight > KEYBOARD_MINIMUM_HEIGHT) {
                if (sLogger != null) {
                    sLogger!!.debug(TAG, "Keyboard height=" + keyboardHeight + ", top=" + top + ", Visible")
                }
                if (mNotificationState == NotificationState.InvisibleKeyboard) {
                    mNotificationState = NotificationState.VisibleKeyboard
                    JNIFuncs.onKeyboardVisibilityChanged(true, top, keyboardHeight)
                }
            } else {
                if (mNotificationState == NotificationState.VisibleKeyboard) {
                    mNotificationState = NotificationState.InvisibleKeyboard
                    if (sLogger != null) {
                        sLogger!!.debug(TAG, "Keyboard height=" + keyboardHeight + ", top=" + top + ", Invisible")
                    }
                    JNIFuncs.onKeyboardVisibilityChanged(false, top, keyboardHeight)
                }
            }
        }
    }

    private fun getWindowVisibleArea(parent: ViewGroup): Rect {
        val contentRectangle = Rect()
        parent.getWindowVisibleDisplayFrame(contentRectangle)
        return contentRectangle
    }

    // Height of the part of the root view hidden below the visible window area
    private fun estimateKeyboardHeight(contentRectangle: Rect, parent: ViewGroup): Int {
        val parentLocationOnScreen = IntArray(2)
        parent.getLocationOnScreen(parentLocationOnScreen)
        return parentLocationOnScreen[1] + parent.getHeight() - contentRectangle.bottom
    }

    /**
     * Measuring the children gives the text box the measured height that measureAndShowTextBox
     * uses; this view takes the default size from the specs.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        this.measureChildren(widthMeasureSpec, heightMeasureSpec)

        setMeasuredDimension(
            ViewGroup.getDefaultSize(suggestedMinimumWidth, widthMeasureSpec),
            ViewGroup.getDefaultSize(suggestedMinimumHeight, heightMeasureSpec)
        )
    }

    /**
     * The bounds of this view are ignored; the box is placed by the stored rectangle, which is
     * read as coordinates inside this view.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        if (mTextBoxRectangle.width() > 0) {
            measureAndShowTextBox()
        } else {
            hideTextBox()
        }
    }

    private fun measureAndShowTextBox() {
        // The box keeps its own measured height rather than the rectangle's height, so its text
        // fits.
        val measuredHeight = textBox.getMeasuredHeight()

        var insets = Insets(0, 0, 0, 0)
        if (insetsGetter != null) {
            insets = insetsGetter!!.insets
        }

        val left = mTextBoxRectangle.left + insets.left
        val right = mTextBoxRectangle.right + 1 + insets.right
        var top = mTextBoxRectangle.top + insets.top
        var bottom = top + measuredHeight + insets.bottom

        val textBoxHeight = mTextBoxRectangle.height()

        // Centres the box vertically on the rectangle. For example, with top 100, height 40,
        // measured height 60 and zero insets, the difference is 20, so top becomes 90 and bottom
        // 150.
        if (textBoxHeight > 0) {
            val textBoxHeightDiff = measuredHeight - textBoxHeight
            top -= textBoxHeightDiff / 2
            bottom -= textBoxHeightDiff / 2
        }

        // Shifting both edges down by the same amount keeps the box height while moving its top
        // onto the screen.
        if (top < 0) {
            val negativeBonus = -top
            bottom += negativeBonus
            top = 0
        }

        val root = findRootViewGroup()
        if (root != null) {
            // Moves the box up so that it ends at the visible bottom, above the keyboard. For
            // example, with a visible bottom of 1200 and a box bottom of 1250, both edges move up
            // by 50.
            val rootHeight = getWindowVisibleArea(root).bottom
            if (bottom > rootHeight) {
                val bottomMinusHeight = bottom - rootHeight
                top -= bottomMinusHeight
                bottom = rootHeight
            }
        }

        textBox.layout(left, top, right, bottom)
    }

    // Moves the text box off screen
    private fun hideTextBox() {
        textBox.layout(-500, -500, -400, -400)
    }

    /**
     * setText fires onTextChanged, so the new text is echoed back to JNIFuncs.sendKeyboardData.
     */
    internal fun setKeyboardTextInternal(text: String) {
        if (sLogger != null) {
            sLogger!!.debug(TAG, "Set Keyboard text: $text")
        }
        textBox.setText(text)
        textBox.setSelection(textBox.getText().length)
    }

    override fun beforeTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
    }

    /**
     * Sends the whole current text, not just the changed range. Exceptions from the call are
     * logged and swallowed, so editing continues.
     */
    override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
        try {
            if (charSequence == null) {
                return
            }
            JNIFuncs.sendKeyboardData(charSequence.toString())
            if (sLogger != null) {
                sLogger!!.debug(TAG, "onTextChange text=$charSequence")
            }
        } catch (e: Exception) {
            if (sLogger != null) {
                sLogger!!.error(TAG, "onTextChange Exception: " + e.message + "}", e)
            }
        }

    }

    override fun afterTextChanged(editable: Editable?) {
    }

    /**
     * Every action is forwarded first. Closing actions hide the keyboard and consume the event;
     * any other action returns false, so the EditText runs its default handling.
     */
    override fun onEditorAction(textView: TextView?, enterFunc: Int, keyEvent: KeyEvent?): Boolean {
        JNIFuncs.onEditorAction(enterFunc)
        if (sLogger != null) {
            sLogger!!.debug(TAG, "User hits Enter key $enterFunc")
        }
        if (shouldImeCloseKeyboard(enterFunc)) {
            hideKeyboardInternal()
            return true
        }
        return false
    }

    /**
     * The caller's enterFunc is used directly as the IME action, and the no-fullscreen flag is
     * added with a bitwise or unless fullScreen is requested.
     */
    private fun chooseIme(enterFunc: Int, fullScreen: Boolean): Int {
        var ime = 0
        if (!fullScreen) {
            ime = EditorInfo.IME_FLAG_NO_FULLSCREEN
        }
        return enterFunc or ime
    }

    /**
     * Actions not listed here, such as IME_ACTION_NEXT, IME_ACTION_PREVIOUS or
     * IME_ACTION_UNSPECIFIED, leave the keyboard open.
     */
    private fun shouldImeCloseKeyboard(enterFunc: Int): Boolean {
        return enterFunc == EditorInfo.IME_ACTION_GO
                || enterFunc == EditorInfo.IME_ACTION_SEARCH
                || enterFunc == EditorInfo.IME_ACTION_SEND
                || enterFunc == EditorInfo.IME_ACTION_NONE
                || enterFunc == EditorInfo.IME_ACTION_DONE
    }

    interface OpenCloseKeyboardListener {
        fun onOpen()
        fun onClose()
    }

    interface InsetsGetter {
        val insets: Insets
    }

    /**
     * Forwards key events to JNIFuncs and closes the keyboard on Back or Enter, before the IME or
     * normal handling sees them.
     */
    class VKEditText(context: Context) : EditText(context) {
        // The last event seen before the IME: when it goes on to normal dispatch, native code
        // has it already.
        private var preImeEvent: KeyEvent? = null

        /**
         * Skipping the event already handled before the IME keeps JNIFuncs.onKeyEvent from
         * receiving the same event twice.
         */
        override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
            if (event !== preImeEvent && tryToHideKeyboard(event)) return true

            return super.dispatchKeyEvent(event)
        }

        override fun dispatchKeyEventPreIme(event: KeyEvent?): Boolean {
            preImeEvent = event
            if (tryToHideKeyboard(event)) return true

            return super.dispatchKeyEventPreIme(event)
        }

        /**
         * Every non-null event is forwarded with a flag for key-up. Only key-up for Back or Enter
         * hides the keyboard and is consumed; the matching key-down passes on.
         */
        private fun tryToHideKeyboard(event: KeyEvent?): Boolean {
            if (event == null) {
                return false
            }

            if (event.action == KeyEvent.ACTION_UP) {
                JNIFuncs.onKeyEvent(event.keyCode, true)
                if (event.keyCode == KeyEvent.KEYCODE_BACK || event.keyCode == KeyEvent.KEYCODE_ENTER) {
                    // This goes through the static method, which posts the hide to the UI thread
                    // rather than detaching the view during dispatch.
                    VirtualKeyboard.hideKeyboard()
                    return true
                }
            } else {
                JNIFuncs.onKeyEvent(event.keyCode, false)
            }

            return false
        }
    }

    companion object {
        private val TAG: String = "IVirtualKeyboard"
        private val KEYBOARD_MINIMUM_HEIGHT: Int = 120
        internal var sInstance: VirtualKeyboard? = null
        internal var sActivity: Activity? = null
        internal var sLogger: Logger? = null

        @JvmStatic
        fun showKeyboard(text: String, keyboardType: Int, enterFunc: Int, fullScreen: Boolean, maxChars: Int) {
            if (sActivity != null) {
                // runOnUiThread runs the block at once when already on the UI thread and posts it
                // otherwise.
                sActivity!!.runOnUiThread(Runnable {
                    try {
                        // Detaches the view from a stale root before showing it in the current
                        // one.
                        val parent = correctRootViewGroup()
                        if (parent != null && sInstance != null) {
                            sInstance!!.showKeyboardInternal(text, keyboardType, enterFunc, fullScreen, maxChars, parent)
                        }
                    } catch (e: Exception) {
                        if (sLogger != null) {
                            sLogger!!.error(TAG, "showKeyboard error: " + e.message, e)
                        }
                    }
                })
            }
        }

        @JvmStatic
        fun hideKeyboard() {
            if (sActivity != null) {
                sActivity!!.runOnUiThread(Runnable { if (sInstance != null) sInstance!!.hideKeyboardInternal() })
            }
        }

        /**
         * Runs on the calling thread without posting, reading the view hierarchy directly.
         */
        @JvmStatic
        fun isKeyboardVisible(): Boolean {
            val parent = findRootViewGroup()
            return parent != null && sInstance != null && sInstance!!.isKeyboardVisibleInternal(parent)
        }

        @JvmStatic
        fun setTextBoxBounds(x: Int, y: Int, width: Int, height: Int) {
            if (sActivity != null) {
                sActivity!!.runOnUiThread(Runnable { if (sInstance != null) sInstance!!.setTextBoxBoundsInternal(x, y, width, height) })
            }
        }

        @JvmStatic
        fun getVirtualKeyboardText(): String {
            return sInstance?.textBox?.getText().toString()
        }

        @JvmStatic
        fun setKeyboardText(text: String) {
            if (sActivity != null) {
                sActivity!!.runOnUiThread(Runnable { if (sInstance != null) sInstance!!.setKeyboardTextInternal(text) })
            }
        }

        @JvmStatic
        fun enableKeyboardVisibilityCallback(enable: Boolean) {
            if (sActivity != null) {
                sActivity!!.runOnUiThread(Runnable {
                    val parent = correctRootViewGroup()
                    if (parent != null && sInstance != null) {
                        sInstance!!.mKeyboardVisibilityCallbackEnabled = enable
                        sInstance!!.registerGlobalLayoutListenerIfEnabled(parent)
                    }
                })
            }
        }

        @JvmStatic
        val instance: VirtualKeyboard?
            get() = sInstance

        /**
         * JNIFuncs.init runs before the activity and instance are stored.
         */
        @JvmStatic
        fun init(activity: Activity) {
            JNIFuncs.init()
            sActivity = activity
            sInstance = VirtualKeyboard(activity)
        }

        @JvmStatic
        fun reInit(activity: Activity) {
            // The old view is detached and its layout listener removed before being replaced;
            // native setup from init is not repeated.
            findRootViewGroup()?.getViewTreeObserver()?.removeOnGlobalLayoutListener(sInstance)
            sInstance?.hideKeyboardInternal()
            sActivity = activity
            sInstance = VirtualKeyboard(activity)
        }

        @JvmStatic
        fun disableKeyboard() {
            // Clears all static state, the logger included, so later calls do nothing until init
            // runs again.
            if (sActivity != null) {
                sActivity!!.runOnUiThread(Runnable {
                    if (sInstance != null) {
                        // The listener is on the content root, where it was registered, even
                        // when the keyboard is hidden.
                        val parent = findRootViewGroup()
                        parent?.getViewTreeObserver()?.removeOnGlobalLayoutListener(sInstance)
                        sInstance!!.hideKeyboardInternal()
                    }
                    sActivity = null
                    sInstance = null
                    sLogger = null
                })
            }
        }

        @JvmStatic
        fun setLogger(logger: Logger?) {
            sLogger = logger
        }

        // Detaches the keyboard view from a stale parent and returns the current root
        @JvmStatic
        internal fun correctRootViewGroup(): ViewGroup? {
            val oldParent = if (sInstance != null) sInstance!!.getParent() as ViewGroup? else null
            val rootViewGroup = findRootViewGroup()

            // The view is removed only when it hangs under a different group than the current
            // content root.
            if (oldParent != null && oldParent != rootViewGroup) {
                oldParent.removeView(sInstance)
            }

            return rootViewGroup
        }

        @JvmStatic
        private fun findRootViewGroup(): ViewGroup? {
            // The activity's content frame, where this view is attached and the layout listener is
            // registered.
            return if (sActivity != null) sActivity!!.findViewById(android.R.id.content) else null
        }
    }
}
