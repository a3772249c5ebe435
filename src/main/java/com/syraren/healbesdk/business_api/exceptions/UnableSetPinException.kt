/*
 * Unchecked exception raised when a new PIN cannot be applied.
 */
package com.syraren.healbesdk.business_api.exceptions

class UnableSetPinException : RuntimeException("Can not set pin")
