/*
 * Declares the volume unit strings "oz" and "ml" as compile-time constants on an annotation that
 * is kept only in source.
 */
package com.syraren.healbesdk.server_api.user.entity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface VolumeUnitsConstants {
    String OZ = "oz";
    String ML = "ml";
}
