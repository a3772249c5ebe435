package com.syraren.healbesdk.device_api.utils;

import com.syraren.healbesdk.device_api.api.ApiConstants;
import com.syraren.healbesdk.device_api.api.ApiResponse;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.disposables.Disposables;

import timber.log.Timber;

/**
 * Holds one buffer for its whole life and never resets it, so each instance assembles a single
 * response. Use a fresh instance per request.
 */
public class ApiResponseBuilder implements ObservableTransformer<byte[], ApiResponse> {
    private final ResponseBuffer buffer;

    private ApiResponseBuilder(ResponseBuffer buffer) {
        this.buffer = buffer;
    }

    public static ApiResponseBuilder hex() {
		return new ApiResponseBuilder(new HexResponseBufferFast());
    }

    public static ApiResponseBuilder binBody(String s) {
        return new ApiResponseBuilder(new BinaryBodyResponseBuffer(s));
    }

    /**
     * API responses with header "<;"
     * Packet structure:
     * <;cmd:2bytes:LittleEndian;payloadLen: 2bytes:LE;payload;crc:32bitUINT:LE
     */
    public static ApiResponseBuilder bin() {
        return new ApiResponseBuilder(new BinaryResponseBuffer());
    }

    @Override
    public ObservableSource<ApiResponse> apply(Observable<byte[]> upstream) {
        return Observable.create(emitter ->
            emitter.setDisposable(Disposables.fromAction(
                upstream.subscribe(value -> {
                    try {
                        // Packets are dropped until one contains a binary or hex marker. After
                        // that, getBuf() is non-null and every later packet goes to the buffer.
                        if (buffer.getBuf() != null || indexOf(value, ApiConstants.MARKER_BIN_BYTES) >= 0 || indexOf(value, ApiConstants.MARKER_HEX_BYTES) >= 0) {
                            buffer.add(value);
                        }
                        if (buffer.isReady()) {
                            buffer.postCheck();
                            // The command is narrowed to a byte here.
                            ApiResponse response = new ApiResponse((byte) buffer.getCmd(), buffer.getBuf());
                            log("response complete: " + response.toString());
                            emitter.onNext(response);
                            // Completes after the first full response.
                            emitter.onComplete();
                        }
                    } catch (Throwable t) {
                        // Failures from add, the CRC check or building the response are logged and
                        // sent downstream as errors.
                        Timber.e("%s, %s", t.getClass().getSimpleName(), t.getMessage());

                        emitter.onError(t);
                    }
                }, emitter::onError, emitter::onComplete)::dispose)));
    }

    private static void log(String text, Object... args) {
        Timber.d(text, args);
    }

    /**
     * Searches for the first occurrence of the smaller array inside
     * the outer array, comparing byte by byte.
     *
     * @param   outerArray  the array to be searched.
     * @param   smallerArray the array to be searched for.
     * @return  the index of the first occurrence of the smaller array in the
     *          outer array, or -1 if the outer array does not contain it.
     */
    public int indexOf(byte[] outerArray, byte[] smallerArray) {
        // If the smaller array is longer than the outer one, the loop never runs and -1 is
        // returned.
        for(int i = 0; i < outerArray.length - smallerArray.length+1; ++i) {
            boolean found = true;
            for(int j = 0; j < smallerArray.length; ++j) {
                if (outerArray[i+j] != smallerArray[j]) {
                    found = false;
                    break;
                }
            }
            if (found) return i;
        }
        return -1;
    }
}
