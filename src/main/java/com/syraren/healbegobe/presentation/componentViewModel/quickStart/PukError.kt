/*
 * Lists the PUK failures: a failed request on the wristband or server side, a wrong PUK, or
 * another reset failure.
 */
package com.syraren.healbegobe.presentation.componentViewModel.quickStart

enum class PukError {
    ERROR_DURING_REQUESTING_PUK_FROM_WRISTBAND,
    ERROR_DURING_REQUESTING_PUK_FROM_SERVER,

    PUK_IS_WRONG,
    ERROR_DURING_PIN_RESETTING
}
