/*
 * Unchecked exception whose message names the characteristic whose configuration failed.
 */
package com.syraren.healbesdk.device_api.exceptions

class ServiceConfigurationFailException(characteristic: String) :
        RuntimeException("$characteristic configuration has failed")
