/*
 * Declares one operation that returns a list of files; implementations decide which.
 */
package com.syraren.healbesdk.business_api.tools

import java.io.File

internal interface AdditionalLogFilesStrategy {

    fun prepareFiles(): List<File>
}
