package com.solsatra.android.vkb

class Insets(val left: Int, val top: Int, val right: Int, val bottom: Int)
