/*
 * Lists the failures a PIN setup flow can report, from a wrong or mismatched PIN to a failed save.
 */
package com.syraren.healbegobe.presentation.componentViewModel.quickStart

enum class PinError {
    PIN_IS_WRONG,
    PINS_ARE_NOT_THE_SAME,
    PIN_CAN_NOT_BE_DEFAULT,
    ERROR_DURING_SAVING
}
