/*
 * Declares an exception type that carries no message, cause or extra data.
 */
package com.syraren.healbegobe.ui.common.components.battery

class BatteryOverloadException : Exception()
