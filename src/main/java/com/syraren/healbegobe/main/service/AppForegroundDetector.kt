/*
 * Tracks whether any activity is visible by counting lifecycle callbacks, and publishes
 * Foreground, Background or Killed through a BehaviorSubject, so a late subscriber gets the latest
 * state at once. The started count going from 0 to 1 emits Foreground and falling back to 0 emits
 * Background; the created count falling to 0 emits Killed. updateAppState pushes a state from
 * other code into the same stream.
 */
package com.syraren.healbegobe.main.service

import android.app.Activity
import android.app.Application
import android.os.Bundle
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

class AppForegroundDetector : Application.ActivityLifecycleCallbacks {
    /**
     * Starts as Background so observers see a state before any activity starts.
     */
    private val mSubject: BehaviorSubject<AppState> = BehaviorSubject.createDefault(AppState.Background)

    fun updateAppState(appState: AppState) {
        mSubject.onNext(appState)
    }

    fun observeAppState(): Observable<AppState> {
        return mSubject
    }

    private var createdActivitiesCount = 0
    private var startedActivitiesCount = 0

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        createdActivitiesCount++
    }

    override fun onActivityStarted(activity: Activity) {
        if (startedActivitiesCount == 0) {
            mSubject.onNext(AppState.Foreground)
        }
        startedActivitiesCount++
    }

    override fun onActivityStopped(activity: Activity) {
        startedActivitiesCount--
        if (startedActivitiesCount == 0) {  // not closed
            mSubject.onNext(AppState.Background)
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        createdActivitiesCount--
        if (createdActivitiesCount == 0) {  // closed
            mSubject.onNext(AppState.Killed)
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}
}
