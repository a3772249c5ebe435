/*
 * Common base for wristband command services: it sends a framed request through
 * GoBeService.apiExec and checks the decoded ApiResponse before returning its body. Subclasses
 * supply the wire encoding through the abstract cmdGet, cmdSet, cmdRaw and cmdBinSet methods, and
 * the matching response parser through builder(). A read runs cmdGet, then apiExec, then
 * checkType, then checkEmptyBody, and finally yields the raw body. The checks run inside Singles,
 * so a rejected response reaches the subscriber as an error signal rather than as an exception
 * thrown at call time.
 */
package com.syraren.healbesdk.device_api.api.services.base;

import com.syraren.healbesdk.device_api.api.ApiConstants;
import com.syraren.healbesdk.device_api.api.ApiResponse;
import com.syraren.healbesdk.device_api.api.exceptions.CmdStatusException;
import com.syraren.healbesdk.device_api.api.exceptions.CommandNotSupportedException;
import com.syraren.healbesdk.device_api.api.exceptions.EmptyBodyException;
import com.syraren.healbesdk.device_api.api.exceptions.SensorStateException;
import com.syraren.healbesdk.device_api.api.exceptions.UnknownResponseException;
import com.syraren.healbesdk.device_api.api.services.GoBeService;
import com.syraren.healbesdk.device_api.api.structures.HBCmdStatus;
import com.syraren.healbesdk.device_api.api.structures.HBSensorState;
import com.syraren.healbesdk.device_api.api.structures.generics.ApiGenericConstants;
import com.syraren.healbesdk.device_api.api.structures.generics.HBGenericData;
import com.syraren.healbesdk.device_api.internal.connect.GoBeWristband;
import com.syraren.healbesdk.device_api.utils.ApiResponseBuilder;

import io.reactivex.Single;

/**
 * Implementing ApiConstants and ApiGenericConstants lets this class and its subclasses use their
 * constants unqualified.
 */
public abstract class BaseService implements ApiConstants, ApiGenericConstants {
    private final GoBeService service;

    public GoBeService getService() {
        return service;
    }

    public BaseService(GoBeService service) {
        this.service = service;
    }

    /**
     * Reads the version characteristic directly instead of going through apiExec, and turns its
     * bytes into text with new String(byte[]), which uses the platform default charset.
     */
    public Single<String> getBleVersion() {
        return service.readCharacteristic(GoBeWristband.VERSION_CHAR_UUID).map(String::new);
    }

    /**
     * The waiting varargs go unchanged to apiExec. A reply whose command differs from cmd, or
     * whose body is empty, ends the Single with an error; otherwise only the body bytes are
     * emitted.
     */
    public Single<byte[]> get(byte cmd, int... waiting) {
        return service.apiExec(cmdGet(cmd), builder(), waiting)
                .flatMap(response -> checkType(cmd, response))
                .flatMap(this::checkEmptyBody)
                .map(response -> response.body);
    }

    /**
     * Same chain as get(cmd), but the request frame carries request as its parameters.
     */
    public Single<byte[]> get(byte cmd, byte[] request, int... timeout) {
        return service.apiExec(cmdGet(cmd, request), builder(), timeout)
                .flatMap(response -> checkType(cmd , response))
                .flatMap(this::checkEmptyBody)
                .map(response -> response.body);
    }

    /**
     * Sends a set request for cmd but accepts the reply only if its command equals outCmd. For
     * example, outCmd 0 expects a status reply that must report success. There is no empty-body
     * check here, so an empty body is emitted as is.
     */
    public Single<byte[]> setWithType(byte cmd, byte[] params, byte outCmd, int... waiting) {
        return service.apiExec(cmdSet(cmd, params), builder(), waiting)
                .flatMap(response -> checkType(outCmd, response))
                .map(response -> response.body);
    }

    /**
     * Decides whether a reply answers the request. A matching command passes, except that command
     * 0 is a status block that must itself report success. A mismatching reply is classified by
     * its own command: for example, requesting 0x0F and getting command 1 yields a
     * SensorStateException carrying the parsed sensor state.
     */
    public Single<ApiResponse> checkType(byte restype, ApiResponse response) {
        return Single.fromCallable(() -> {
            if (response.cmd == restype) {
                if (restype == 0) {
                    // restype 0 means the caller expects a status reply, so the body is parsed as
                    // HBCmdStatus and its status code decides the outcome.
                    HBCmdStatus status = new HBCmdStatus(response.body);
                    if (status.isSucceeded()) {
                        return response;
                    } else if(status.status == HBCmdStatus.COMMAND_NOT_SUPPORTED) {
                        throw new CommandNotSupportedException(status.statusToString(), status.cmd);
                    } else {
                        throw new CmdStatusException(response.body);
                    }
                } else {
                    return response;
                }
            } else if (response.cmd == 0) {
                throw new CmdStatusException(response.body);
            } else if (response.cmd == 1) {
                throw new SensorStateException(new HBSensorState(response.body));
            } else {
                throw new UnknownResponseException(response);
            }
        });

    }

    public Single<ApiResponse> checkEmptyBody(ApiResponse response) {
        // defer with fromCallable keeps the check lazy, so it runs on each subscription against
        // the response captured here.
        return Single.defer(()-> Single.fromCallable(() -> {
            // The null test comes first, so the two helpers, which read body.length, are only
            // reached when a body exists.
            if (response.body == null
                    || !(isNonGenericBodyNotEmpty(response)
                    || isGenericBodyNotEmpty(response))) {
                throw new EmptyBodyException(response);
            }
            return response;
        }));
    }

    // command 15 carries generic data, whose body starts with the data type
    private boolean isNonGenericBodyNotEmpty(ApiResponse response) {
        return response.cmd != 15
                && response.body.length > 0;
    }

    /**
     * For command 15, a body no longer than GENERIC_DATA_TYPE_SIZE holds at most the type prefix
     * and still counts as empty.
     */
    private boolean isGenericBodyNotEmpty(ApiResponse response) {
        return response.cmd == 15
                && response.body.length > HBGenericData.GENERIC_DATA_TYPE_SIZE;
    }

    /**
     * Returns the request frame for cmd with no body, in the encoding chosen by the subclass.
     */
    public abstract byte[] cmdRaw(byte cmd);

    /**
     * Handed to apiExec with every request sent from this class, so it must match the framing the
     * subclass writes.
     */
    public abstract ApiResponseBuilder builder();

    public abstract byte[] cmdGet(byte cmd);

    public abstract byte[] cmdGet(byte cmd, byte[] params);

    public abstract byte[] cmdSet(byte cmd);

    public abstract byte[] cmdSet(byte cmd, byte[] params);

    public abstract byte[] cmdBinSet(byte cmd, byte[] params);
}
