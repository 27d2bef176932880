/*
 * One tip page: its heading and its body, shown by TipsPagerAdapter.
 */
package com.zenneto.telemedsdk.waitingRoom

data class Tip(val title: String, val text: String)
