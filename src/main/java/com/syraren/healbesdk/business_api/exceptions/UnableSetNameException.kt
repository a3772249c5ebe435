/*
 * Unchecked exception raised when the wristband name cannot be applied.
 */
package com.syraren.healbesdk.business_api.exceptions

class UnableSetNameException : RuntimeException("Can not set GoBe name")
