/*
 * Declares an empty final class with no fields or methods.
 */
package com.syraren.healbesdk.device_api.internal.utils;

public final class AndroidBluetoothManager$$ExternalSyntheticApiModelOutline0 {}
