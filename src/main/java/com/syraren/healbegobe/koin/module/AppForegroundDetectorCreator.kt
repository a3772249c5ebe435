/*
 * Koin factory that builds an AppForegroundDetector on request, taking nothing from the scope or
 * parameters.
 */
package com.syraren.healbegobe.koin.module

import com.syraren.healbegobe.main.service.AppForegroundDetector
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object AppForegroundDetectorCreator : (Scope, ParametersHolder) -> AppForegroundDetector {
 /**
  * Each call returns a new detector made with no arguments.
  */
 override fun invoke(scope: Scope, parameters: ParametersHolder): AppForegroundDetector =  AppForegroundDetector(
  
 )
}
