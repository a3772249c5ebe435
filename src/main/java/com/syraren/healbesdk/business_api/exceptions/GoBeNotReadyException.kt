/*
 * Unchecked exception signalling that the wristband is not yet ready for use.
 */
package com.syraren.healbesdk.business_api.exceptions

class GoBeNotReadyException : RuntimeException("wristband not ready")
