/*
 * Bit positions for the meal flag word that the PerMeal helpers test. Each constant is a single
 * bit of a Long, except the unknown value and the meal type mask. Several flags can be set at
 * once, so checks use a bitwise and against one constant.
 */
package com.syraren.healbesdk.data_api.helper

object PerMealFlags{
     const val FLAG_UNKNOWN = 0L
     const val FLAG_MEAL_ASSIGNED_BY_BUTTON_PUSH                 = (1L shl 0)
     const val FLAG_NOT_PRESSED_MEAL_BUTTON                      = (1L shl 1)
     const val FLAG_MEAL_CANCELLED_BY_HISTORY_EDITOR       = (1L shl 2)
     const val FLAG_ERRONEOUSLY_PRESSED_MEAL_BUTTON              = (1L shl 4)
     const val FLAG_MEAL_ASSIGNED_BY_HISTORY_EDITOR        = (1L shl 5)
     const val FLAG_MEAL_TYPE_LOW_CARBOHYDRATES             = (1L shl 12)
     const val FLAG_MEAL_TYPE_HIGH_PROTEIN                 = (1L shl 13)
     /**
      * 0xF shifted by 12 covers bits 12 to 15, which spans both meal type bits above (1 shl 12 and
      * 1 shl 13) plus two more.
      */
     const val FLAG_MEAL_TYPE_FLAGS_MASK                 = (0xFL shl 12)
     const val FLAG_MEAL_IN_PROGRESS                                    = (1L shl 8)
     const val FLAG_IGNORE_FLAGS_BEFORE_THIS_TIMESTAMP                  = (1L shl 9)
     const val FLAG_BAD_INPUT_DATA                              = (1L shl 29)
     const val FLAG_MEAL_PROCESSING_INTERRUPTED                 = (1L shl 28)
     /**
      * isDeleted tests only this bit, independent of the finished bit.
      */
     const val FLAG_MEAL_DELETED                                               = (1L shl 30)
     /**
      * isFinalized tests only this bit (1 shl 31).
      */
     const val FLAG_MEAL_PROCESSING_FINISHED                              = (1L shl 31)
}
