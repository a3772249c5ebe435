// Stand-in for play-services-fitness (not served): entry points to the history and sessions clients.
package com.google.android.gms.fitness;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;

public final class Fitness {

    static final String SCOPE_PREFIX = "https://www.googleapis.com/auth/fitness.";

    public static final Scope SCOPE_ACTIVITY_READ = new Scope(SCOPE_PREFIX + "activity.read");
    public static final Scope SCOPE_ACTIVITY_READ_WRITE = new Scope(SCOPE_PREFIX + "activity.write");
    public static final Scope SCOPE_BODY_READ = new Scope(SCOPE_PREFIX + "body.read");
    public static final Scope SCOPE_BODY_READ_WRITE = new Scope(SCOPE_PREFIX + "body.write");
    public static final Scope SCOPE_NUTRITION_READ = new Scope(SCOPE_PREFIX + "nutrition.read");
    public static final Scope SCOPE_NUTRITION_READ_WRITE = new Scope(SCOPE_PREFIX + "nutrition.write");

    private Fitness() {
    }

    /**
     * These clients work on an in-memory FitnessStore per account, unlike the library's, which go
     * through Google Play services.
     */
    public static HistoryClient getHistoryClient(Context context, GoogleSignInAccount account) {
        return new HistoryClient(context.getPackageName(), FitnessStore.of(account));
    }

    public static SessionsClient getSessionsClient(Context context, GoogleSignInAccount account) {
        return new SessionsClient(context.getPackageName(), FitnessStore.of(account));
    }
}
