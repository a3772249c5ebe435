/*
 * Source-only annotation holding the height unit strings; the combined value is the literal text
 * feet&inches, ampersand included.
 */
package com.syraren.healbesdk.server_api.user.entity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface HeightUnitsConstants {
    String CM = "cm";
    String IN = "inches";
    String FT_IN = "feet&inches";
}
