/*
 * Builds and caches, in static fields, the HTTP stack shared by the server clients and tracks
 * whether a network is available. One Gson and one OkHttpClient feed two Retrofit instances, one
 * per base URL, and service proxies are created lazily from them and reused. initAll sets the base
 * URLs, builds the clients and services, then registers a system network listener. That listener's
 * callbacks post to a processor read by isConnected and observeIsConnected.
 */
package com.syraren.healbesdk.server_api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;

import com.google.gson.Gson;
import com.syraren.healbesdk.server_api.avatar.AvatarService;
import com.syraren.healbesdk.server_api.devices.DevicesService;
import com.syraren.healbesdk.server_api.firmware.FirmwareService;
import com.syraren.healbesdk.server_api.periodic_data.DataService;
import com.syraren.healbesdk.server_api.research.ResearchService;
import com.syraren.healbesdk.server_api.user.UserService;
import com.syraren.healbesdk.server_api.weight.WeightService;

import io.reactivex.Flowable;
import io.reactivex.processors.BehaviorProcessor;
import io.reactivex.processors.FlowableProcessor;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServerApiService {
    /**
     * Base URL for every Retrofit-created service and for AvatarService; it is read only when
     * those clients are first built, so it must be set before any getter runs.
     */
    public static String ENDPOINT = "https://api.sdk-server.example/";
    public static String WEIGHT_ENDPOINT = "https://api20.sdk-server.example/";

    private static Gson gson = null;
    private static OkHttpClient okClient = null;
    private static Retrofit client = null;

    private static UserService userService = null;
    private static DataService dataService = null;
    private static FirmwareService firmwareService = null;
    private static DevicesService devicesService = null;
    private static AvatarService avatarService = null;
    private static ResearchService researchService = null;
    private static Retrofit weightClient = null;
    private static WeightService weightService = null;

    private static Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    /**
     * Returns one shared client with 30-second read, write and connect timeouts; both Retrofit
     * instances and AvatarService reuse it, so they share its connection pool.
     */
    private static OkHttpClient getOkHttpClient() {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        if (okClient == null) {
            okClient = new OkHttpClient.Builder()
                    .followSslRedirects(true)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return okClient;
    }

    /**
     * Built once with ENDPOINT as base URL, Gson for bodies and the RxJava2 call adapter so
     * service methods can return reactive types; later changes to ENDPOINT do not reach it.
     */
    private static Retrofit getRetrofit() {
        if (client == null) {
            client = new Retrofit.Builder()
                    .baseUrl(ENDPOINT)
                    .client(getOkHttpClient())
                    .addConverterFactory(GsonConverterFactory.create(getGson()))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return client;
    }

    private static Retrofit getWeightRetrofit() {
        if (weightClient == null) {
            weightClient = new Retrofit.Builder()
                    .baseUrl(WEIGHT_ENDPOINT)
                    .client(getOkHttpClient())
                    .addConverterFactory(GsonConverterFactory.create(getGson()))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return weightClient;
    }

    /**
     * Holds the latest connectivity state and starts at false until a callback or broadcast posts;
     * it is serialized because onNext is called from system callback threads.
     */
    private static final FlowableProcessor<Boolean> isNetworkAvailable =
            BehaviorProcessor.createDefault(false).toSerialized();

    public static boolean isConnected() {
        // A BehaviorProcessor created with a default always holds a value, so this returns the
        // last posted state at once without waiting.
        return isNetworkAvailable.blockingFirst(false);
    }

    public static Flowable<Boolean> observeIsConnected() {
        return ServerApiService.isNetworkAvailable;
    }

    /**
     * Each service getter creates its Retrofit proxy on first call and caches it in a static
     * field, so all callers share one instance.
     */
    public static UserService getUserService() {
        if (userService == null) {
            userService = getRetrofit().create(UserService.class);
        }
        return userService;
    }

    public static DataService getDataService() {
        if (dataService == null) {
            dataService = getRetrofit().create(DataService.class);
        }
        return dataService;
    }

    public static FirmwareService getFirmwareService() {
        if (firmwareService == null) {
            firmwareService = getRetrofit().create(FirmwareService.class);
        }
        return firmwareService;
    }

    public static DevicesService getDeviceService() {
        if (devicesService == null) {
            devicesService = getRetrofit().create(DevicesService.class);
        }
        return devicesService;
    }

    public static AvatarService getAvatarService() {
        if (avatarService == null) {
            // AvatarService is constructed directly from the shared client, the main endpoint and
            // Gson instead of through Retrofit.
            avatarService = new AvatarService(getOkHttpClient(), ENDPOINT, getGson());
        }
        return avatarService;
    }

    public static ResearchService getResearchService() {
        if (researchService == null) {
            researchService = getRetrofit().create(ResearchService.class);
        }
        return researchService;
    }

    public static WeightService getWeightService() {
        if (weightService == null) {
            weightService = getWeightRetrofit().create(WeightService.class);
        }
        return weightService;
    }

    /**
     * Init all server API components.
     *
     * @param url - endpoint of the server.
     * @param weightUrl - endpoint for weight scales. Leave null for default value.
     */
    public static void initAll(Context context, String url, String weightUrl) {
        // Endpoints are assigned before any client is built because base URLs are fixed at build
        // time; if a getter already ran, the existing clients keep their old URLs.
        ENDPOINT = url;
        if (weightUrl != null) {
            WEIGHT_ENDPOINT = weightUrl;
        }

        // Eagerly builds the shared pieces and every service except ResearchService, which is
        // still created on its first getter call.
        getGson();
        getOkHttpClient();
        getRetrofit();

        getUserService();
        getDataService();
        getFirmwareService();
        getDeviceService();
        getAvatarService();
        getWeightService();

        // Built-in network availability checker. Will post something to isNetworkAvailable flag
        registerNetworkStateChecker(context.getApplicationContext());
    }

    //region Help methods
    private static void registerNetworkStateChecker(Context context) {
        final ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // NetworkCallback registration needs API 21, so older systems or a missing
        // ConnectivityManager fall back to the connectivity broadcast.
        if (cm == null || Build.VERSION.SDK_INT < 21) {
            registerBroadcastReceiver(context);
        } else {
            registerNetworkCallback(cm);
        }
    }

    private static void registerNetworkCallback(ConnectivityManager cm) {
        // Only networks that have internet access and are not restricted count as available.
        NetworkRequest.Builder builder =
                new NetworkRequest.Builder()
                        .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                        .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED);

        // From API 23 a network must also be validated, meaning the system confirmed it reaches
        // the internet, before onAvailable fires for it.
        if (Build.VERSION.SDK_INT >= 23) {
            builder.addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        }

        ConnectivityManager.NetworkCallback networkCallback =
                new ConnectivityManager.NetworkCallback() {
                    // Tracks every matching network that is currently up, so losing one while
                    // another remains keeps the flag true; with Wi-Fi and cellular both up, losing
                    // Wi-Fi leaves one entry and posts true.
                    private final Set<Network> networks = new HashSet<Network>();

                    @Override
                    public void onAvailable(Network network) {
                        // Updating the set and posting under one lock keeps concurrent onAvailable
                        // and onLost calls from posting a state that no longer matches the set.
                        synchronized (networks) {
                            networks.add(network);
                            isNetworkAvailable.onNext(true);
                        }
                    }

                    @Override
                    public void onLost(Network network) {
                        synchronized (networks) {
                            networks.remove(network);
                            isNetworkAvailable.onNext(!networks.isEmpty());
                        }
                    }
                };

        cm.registerNetworkCallback(builder.build(), networkCallback);
    }

    @SuppressWarnings("deprecation")
    private static void registerBroadcastReceiver(Context context) {
        BroadcastReceiver networkStateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The broadcast marks lost connectivity with EXTRA_NO_CONNECTIVITY set to true;
                // when the extra is absent, the false default makes the posted state true.
                isNetworkAvailable.onNext(
                        !intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false));
            }
        };

        context.registerReceiver(networkStateReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
    //endregion
}
