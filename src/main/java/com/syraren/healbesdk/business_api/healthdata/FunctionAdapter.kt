/*
 * Wraps a Kotlin (Any?) -> Any? lambda as an RxJava Function that forwards each value to the
 * lambda.
 */
package com.syraren.healbesdk.business_api.healthdata

import io.reactivex.functions.Function

internal class FunctionAdapter(private val function: (Any?) -> Any?) : Function<Any?, Any?> {

    override fun apply(t: Any): Any? {
        return function.invoke(t)
    }
}
