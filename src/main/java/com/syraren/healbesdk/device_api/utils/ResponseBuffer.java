/*
 * Contract for building one response from chunks: add each chunk, and once isReady() is true, call
 * postCheck() before reading getCmd() and getBuf().
 */
package com.syraren.healbesdk.device_api.utils;

public interface ResponseBuffer {
    void add(byte[] part);

    byte[] getBuf();

    boolean isReady();

    int getCmd();

    void postCheck();
}
