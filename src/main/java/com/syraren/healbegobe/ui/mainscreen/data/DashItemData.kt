package com.syraren.healbegobe.ui.mainscreen.data

/**
 * One dashboard card: its view type, the day it shows (0 = today) and what it binds. Compared by
 * identity, so an item keeps its place in the adapter's pending lists while its data is replaced.
 */
class DashItemData(val type: Int, val day: Int, var data: Any?)
