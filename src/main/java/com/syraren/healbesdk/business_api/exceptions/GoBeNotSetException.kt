/*
 * Unchecked exception signalling that no wristband has been set yet.
 */
package com.syraren.healbesdk.business_api.exceptions

class GoBeNotSetException : RuntimeException("wristband not set")
