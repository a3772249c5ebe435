/*
 * Wraps two avatar calls to the server as RxJava Singles: one uploads a photo as a multipart form,
 * and the other posts a JSON delete body. Both build an OkHttp request to the same endpoint and
 * run it synchronously when the Single is subscribed. Each parses the body text with the shared
 * Gson into its response type and sends any I/O or null-body failure to onError.
 */
package com.syraren.healbesdk.server_api.avatar;

import com.google.gson.Gson;
import com.syraren.healbesdk.server_api.StatusResponseData;

import io.reactivex.Single;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class AvatarService {
    private final OkHttpClient client;
    private final String endpoint;
    private final Gson gson;

    public AvatarService(OkHttpClient client, String endpoint, Gson gson) {
        this.client = client;
        // Appends "api/" with no separator, so the base given must end in a slash: a base of "x/"
        // becomes "x/api/".
        this.endpoint = endpoint + "api/";
        this.gson = gson;
    }

    public Single<AvatarUploadResponseData> uploadAvatar(File file) {
        // Nothing is sent until subscription, and each subscriber triggers its own upload;
        // execute() blocks whichever thread subscribes.
        return Single.create(emitter -> {
            try {
                RequestBody formBody = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("request", "4")
                        .addFormDataPart("photo", file.getName(),
                                RequestBody.create(MediaType.parse("image/*"), file))
                        .build();

                // The String tag travels with the request and can be read back with
                // request.tag(String.class); its value here differs from the one deleteAvatar
                // sets.
                Request request = new Request.Builder()
                        .url(endpoint)
                        .post(formBody)
                        .tag(String.class, "access_id_in_the_header")
                        .build();

                Response response = client.newCall(request).execute();
                // body() may be null; the resulting NullPointerException is caught below and
                // reported through onError.
                final String responseString = response.body().string();
                emitter.onSuccess(gson.fromJson(
                        responseString, AvatarUploadResponseData.class));
            } catch (IOException e) {
                emitter.onError(e);
            } catch (NullPointerException e) {
                emitter.onError(e);
            }
        });
    }

    public Single<StatusResponseData> deleteAvatar() {
        return Single.create(emitter -> {
            try {
                Request request = new Request.Builder()
                        .url(endpoint)
                        .post(RequestBody.create(MediaType.parse("application/json"),
                                gson.toJson(new UserDeleteAvatarData())))
                        .tag(String.class, "access_id_in_the_body")
                        .build();

                Response response = client.newCall(request).execute();
                final String responseString = response.body().string();
                emitter.onSuccess(gson.fromJson(
                        responseString, StatusResponseData.class));
            } catch (IOException e) {
                emitter.onError(e);
            } catch (NullPointerException e) {
                emitter.onError(e);
            }
        });
    }
}
