/*
 * Wraps a failed wristband command's cause in an unchecked exception.
 */
package com.syraren.healbesdk.business_api.exceptions

class GoBeCommandException(cause: Throwable) : RuntimeException(cause)
