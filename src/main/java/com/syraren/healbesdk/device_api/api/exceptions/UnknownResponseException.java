/*
 * Unchecked exception that keeps the ApiResponse and describes it through ExceptionBodyResolver,
 * which names the constants matching its cmd field.
 */
package com.syraren.healbesdk.device_api.api.exceptions;

import com.syraren.healbesdk.device_api.api.ApiResponse;

public class UnknownResponseException extends RuntimeException {

    private final ApiResponse response;

    public UnknownResponseException(ApiResponse response) {
        super("Unknown response received: " + ExceptionBodyResolver.desc(response));
        this.response = response;
    }

    public ApiResponse getResponse() {
        return response;
    }
}
