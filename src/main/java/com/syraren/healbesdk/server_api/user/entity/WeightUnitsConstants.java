/*
 * Declares four weight unit strings as compile-time constants on an annotation that is discarded
 * after compilation, so code that uses them gets the literal values inlined.
 */
package com.syraren.healbesdk.server_api.user.entity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface WeightUnitsConstants {
    String KG = "kg";
    String JIN = "jin";
    String LBS = "lbs";
    String ST_LBS = "st&lb";
}
