/*
 * Declares an empty class that holds no state or behavior.
 */
package com.syraren.healbegobe.ui.common

class ActivityWindowManagerExternalSyntheticApiModelOutline0 {
}
