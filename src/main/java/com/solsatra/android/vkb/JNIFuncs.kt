package com.solsatra.android.vkb

/**
 * The engine's side of the virtual keyboard: text, keys and visibility go to native code.
 */
object JNIFuncs {
    @JvmStatic external fun init()
    @JvmStatic external fun onOpen()
    @JvmStatic external fun onClose()
    @JvmStatic external fun onKeyboardVisibilityChanged(visible: Boolean, top: Int, height: Int)
    @JvmStatic external fun sendKeyboardData(text: String)
    @JvmStatic external fun onEditorAction(action: Int)
    @JvmStatic external fun onKeyEvent(keyCode: Int, isUp: Boolean)
}
