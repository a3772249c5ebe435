/*
 * Declares the SDK's user and session contract, covering login and registration, profile reads,
 * updates and observation, email and password flows, session state, tokens and avatars. Results
 * are RxJava types, except hasEmailConfirmed and getSessionState, which return directly. The
 * companion factory builds UserImplementation from the context, server and device clients, session
 * client and delegates.
 */
package com.syraren.healbesdk.business_api.user

import android.content.Context
import com.syraren.healbesdk.business_api.HealthDataDelegate
import com.syraren.healbesdk.business_api.LogsDelegate
import com.syraren.healbesdk.business_api.SessionClient
import com.syraren.healbesdk.business_api.TasksDelegate
import com.syraren.healbesdk.business_api.WristbandDelegate
import com.syraren.healbesdk.business_api.user.data.AuthData
import com.syraren.healbesdk.business_api.user.data.SyrarenSessionState
import com.syraren.healbesdk.business_api.user.data.SyrarenUser
import com.syraren.healbesdk.device_api.SyrarenClient
import com.syraren.healbesdk.serverApi.AccessProvider
import com.syraren.healbesdk.serverApi.ServerClient
import com.syraren.healbesdk.serverApi.user.entity.Token
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single

interface User {
    /**
     * Both login and register emit the session state reached, not the user itself.
     */
    fun login(email: String, password: String): Single<SyrarenSessionState>
    
    fun register(email: String, password: String): Single<SyrarenSessionState>
    
    fun updateUser(user: SyrarenUser): Single<SyrarenSessionState>
    
    fun isUserValid(): Completable
    
    /**
     * observeUser streams user changes over time; getUser emits a single value.
     */
    fun observeUser(): Flowable<SyrarenUser>
    
    fun getUser(): Single<SyrarenUser>
    
    /**
     * A property, not a function, but still a deferred Single.
     */
    val authData: Single<AuthData>
    
    fun hasEmailConfirmed(): Boolean
    
    fun getUserEmail(): Single<String>
    
    fun resetPassword(email: String): Completable
    
    fun resendEmailConfirmation(): Completable
    
    /**
     * Logs out user from application.
     */
    fun logout(): Completable

    fun updateLocaleSettings(): Completable

    fun prepareSession(): Single<SyrarenSessionState>

    /**
     * observeSessionState streams changes, while getSessionState returns the current value
     * synchronously.
     */
    fun observeSessionState(): Flowable<SyrarenSessionState>

    fun getSessionState(): SyrarenSessionState

    /**
     * Token operations mix Completable results with Single<Boolean> results for the
     * remove-by-token and remove-by-type calls.
     */
    fun addToken(token: Token): Completable
    fun removeToken(token: Token): Single<Boolean>
    fun removeAllTokens(): Completable
    fun getAllTokens(): Single<List<Token>>
    fun getTokensByType(type: String): Single<List<Token>>
    /**
     * Emits a String built from the new avatar.
     */
    fun updateAvatar(newAvatar: String): Single<String>
    fun deleteAvatar(): Completable
    fun removeTokensByType(type: String): Single<Boolean>

    companion object {
        // Capitalised so that Kotlin call sites read like a constructor, User.Implementation(...),
        // while the concrete class stays hidden behind the interface.
        fun Implementation(
                context: Context,
                accessProvider: AccessProvider,
                client: SyrarenClient,
                serverClient: ServerClient,
                sessionClient: SessionClient,
                healthDataDelegate: HealthDataDelegate,
                logsDelegate: LogsDelegate,
                tasksDelegate: TasksDelegate,
                wristbandDelegate: WristbandDelegate
        ): User = UserImplementation(context, accessProvider, client, serverClient, sessionClient, healthDataDelegate, logsDelegate, tasksDelegate, wristbandDelegate)
    }
}
