/*
 * Implements the user endpoints of UserService with a Ktor HttpClient, switching every call to the
 * injected dispatcher and posting a JSON body to one fixed URL. downloadUserInfo and
 * updateUserInfo build their request with accessProvider.accessId and go through the private post
 * helper, which also passes any CoreResponse code to accessProvider.logoutWhenError. authUser,
 * registerUser and resetPassword post directly, so they carry no access id and skip that check.
 * Every public method logs a failure under the class tag and rethrows it unchanged, leaving error
 * handling to the caller.
 */
package com.syraren.healbesdk.serverApi.internal

import com.syraren.healbesdk.serverApi.AccessProvider
import com.syraren.healbesdk.serverApi.CoreResponse
import com.syraren.healbesdk.serverApi.StatusResponse
import com.syraren.healbesdk.serverApi.internal.requests.AuthUserRequest
import com.syraren.healbesdk.serverApi.internal.requests.DownloadUserInfoRequest
import com.syraren.healbesdk.serverApi.internal.requests.RegisterUserRequest
import com.syraren.healbesdk.serverApi.internal.requests.ResetPasswordRequest
import com.syraren.healbesdk.serverApi.internal.requests.UploadUserInfoRequest
import com.syraren.healbesdk.serverApi.user.UserAuthResponse
import com.syraren.healbesdk.serverApi.user.UserService
import com.syraren.healbesdk.serverApi.user.entity.UserInfoNetwork
import com.syraren.healbesdk.serverApi.user.entity.UserIntegrationsNetwork
import com.syraren.healbesdk.serverApi.user.entity.UserPhoneNetwork
import com.syraren.healbesdk.utils.Logger
import io.ktor.client.HttpClient
import io.ktor.client.request.post
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.contentType
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * Private, so it does not clash with TAG in other files of this package.
 */
private const val TAG = "KtorUserService"

class KtorUserService(private val ktorClient: HttpClient, private val accessProvider: AccessProvider,
    private val dispatcher: CoroutineDispatcher) : UserService {

    // Sends the request and logs the user out when the server reports an access error.
    private suspend inline fun <reified Request : BodyAccessId, reified Response> post(id: Request): Response {
        // Response is reified so Ktor can choose the deserialization type at run time, which is
        // why the helper has to be inline.
        val response = ktorClient.post<Response> {
            url("http", "localhost", 0, "/api")
            // The whole request object becomes the body, and its JSON encoding depends on the
            // content type set on the next line.
            body = id
            contentType(ContentType.Application.Json)
        }
        // The check is on the runtime type of the deserialized reply, so a reply that is not a
        // CoreResponse is returned without any logout check.
        if(response is CoreResponse) {
            accessProvider.logoutWhenError(response.responseCode)
        }
        return response
    }

    override suspend fun authUser(email: String, password: String): UserAuthResponse = withContext(dispatcher) {
        try {
            ktorClient.post<UserAuthResponse> {
                url("http", "localhost", 0, "/api")
                body = AuthUserRequest(email, password)
                contentType(ContentType.Application.Json)
            }
        } catch (ex: Exception) {
            Logger.log("KtorUserService", ex)
            // Rethrowing after logging passes the original exception to the caller unchanged,
            // including a coroutine cancellation caught by this broad catch.
            throw ex
        }
    }

    override suspend fun downloadUserInfo(): UserAuthResponse = withContext(dispatcher) {
        try {
            // Both type arguments are given explicitly because the helper cannot infer Response
            // from the request argument alone.
            post<DownloadUserInfoRequest, UserAuthResponse>(
                    DownloadUserInfoRequest(accessProvider.accessId)
            )
        } catch (ex: Exception) {
            Logger.log("KtorUserService", ex)
            throw ex
        }
    }

    override suspend fun updateUserInfo(userInfo: UserInfoNetwork, integrations: List<UserIntegrationsNetwork>?): UserAuthResponse = withContext(dispatcher) {
        try {
            // The integrations list may be null and is passed through as is, together with the
            // current access id.
            post<UploadUserInfoRequest, UserAuthResponse>(
                    UploadUserInfoRequest(userInfo, integrations, accessProvider.accessId)
            )
        } catch (ex: Exception) {
            Logger.log("KtorUserService", ex)
            throw ex
        }
    }

    override suspend fun registerUser(email: String, password: String): UserAuthResponse = withContext(dispatcher) {
        try {
            // Unlike downloadUserInfo, this call bypasses post, so an error code in the reply
            // never triggers a logout.
            ktorClient.post<UserAuthResponse> {
                url("http", "localhost", 0, "/api")
                body = RegisterUserRequest(email, password)
                contentType(ContentType.Application.Json)
            }
        } catch (ex: Exception) {
            Logger.log("KtorUserService", ex)
            throw ex
        }
    }

    override suspend fun resetPassword(email: String, phoneNetwork: UserPhoneNetwork): StatusResponse = withContext(dispatcher) {
        try {
            // The request is built from the email and phone alone and carries no access id.
            ktorClient.post<StatusResponse> {
                url("http", "localhost", 0, "/api")
                body = ResetPasswordRequest(email, phoneNetwork)
                contentType(ContentType.Application.Json)
            }
        } catch (ex: Exception) {
            Logger.log("KtorUserService", ex)
            throw ex
        }
    }
}
