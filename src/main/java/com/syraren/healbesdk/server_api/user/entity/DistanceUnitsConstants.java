/*
 * Source-only annotation whose constants give the distance unit strings "km" and "mi".
 */
package com.syraren.healbesdk.server_api.user.entity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface DistanceUnitsConstants {
    String KM = "km";
    String MI = "mi";
}
