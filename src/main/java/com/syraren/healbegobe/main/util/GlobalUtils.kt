/*
 * Equality that returns false whenever o1 is null, even when both are null.
 */
package com.syraren.healbegobe.main.util

object GlobalUtils {
    @JvmStatic
    fun equals(o1: Any?, o2: Any?): Boolean {
        return (null != o1) && (o1 == o2)
    }
}
