/*
 * Signals that a wristband connection must be started before this operation.
 */
package com.syraren.healbesdk.business_api.exceptions

class ConnectionNotStarted : RuntimeException("connection to wristband not started")
