/*
 * Runs the app's network requests one at a time and reports their progress to the rest of the app
 * through broadcasts. Public methods each build a Request with a numeric id and a payload, then
 * pass it to startRequest. startRequest either starts a task chosen by that id or, while another
 * task runs, puts the request in a FIFO queue. The task calls back onRequestFinished, which reads
 * the response. On success it clears or trims local stores and saves login data. It then
 * broadcasts the outcome and starts the next queued request. currentTask, currentRequest and
 * pendingRequests hold the shared state that links these steps.
 */
package com.syraren.healbegobe.net;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.Pair;

import com.google.gson.Gson;
import com.syraren.healbegobe.services.ResyncDataIntentService;
import com.syraren.healbegobe.system.App;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

import unnamed.ActivityData;
import unnamed.AppContexts;
import unnamed.AppLog;
import unnamed.AppManager;
import unnamed.AuthData;
import unnamed.Clock;
import unnamed.DataScope;
import unnamed.DayData;
import unnamed.FileUtils;
import unnamed.FirmwareInfo;
import unnamed.FirmwareTask;
import unnamed.HydrationSettingsManager;
import unnamed.IdGenerator;
import unnamed.JsonSerializable;
import unnamed.ModuleRegistry;
import unnamed.ModulesConfig;
import unnamed.PhotoUploadTask;
import unnamed.PreferenceSyncer;
import unnamed.Profile;
import unnamed.Request;
import unnamed.RequestCallback;
import unnamed.RequestFactory;
import unnamed.RequestTask;
import unnamed.SimpleRequestTask;
import unnamed.SleepDayRecord;
import unnamed.SleepEvent;
import unnamed.SyncTask;
import unnamed.ErrorCodeParser;

/**
 * Implements RequestCallback because every task built in startRequest receives this service and
 * reports back through onRequestFinished.
 */
public class NetworkService extends Service implements RequestCallback {

    /**
     * Every bind returns this same binder, so all bound clients reach the same instance and share
     * one queue.
     */
    private final IBinder binder = new LocalBinder();
    /**
     * Requests wait here, oldest first, while currentTask is non-null; onRequestFinished takes one
     * out each time a task ends.
     */
    Queue<Request> pendingRequests = new LinkedList<>();

    /**
     * Stays set from the start of a request until its response has been handled, because
     * onRequestFinished reads its requestId and items to choose what to do.
     */
    Request currentRequest;
    /**
     * A non-null value means the service is busy; it is the only check that keeps requests from
     * running at the same time.
     */
    RequestTask currentTask;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only logs; the start mode comes from the base class.
        Log.v("NetworkService", "Service started");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void requestLogin(String email, String password) {
        Log.v("NetworkService", "Request login");
        // Id 1 is handled in the login and register case of onRequestFinished, which stores the
        // auth data and profile from the response.
        try {
            ArrayList<Pair<String, String>> loginParams = new ArrayList<>();
            loginParams.add(new Pair<>("email", email));
            loginParams.add(new Pair<>("password", password));
            startRequest(RequestFactory.create(1, loginParams));
        } catch (JSONException e) {
            // If building the request fails, nothing is queued and no broadcast is sent, so
            // listeners never hear about this attempt.
            Log.v("NetworkService", "JSONException on creating login request");
        }
    }

    public void requestPasswordReset(String email) {
        Log.v("NetworkService", "Request reset password.");
        try {
            ArrayList<Pair<String, String>> loginParams = new ArrayList<>();
            loginParams.add(new Pair<>("email", email));
            // Id 52 has no case in onRequestFinished, so a successful reset only produces the
            // generic type-1 broadcast.
            startRequest(RequestFactory.create(52, loginParams));
        } catch (JSONException e) {
            Log.e("NetworkService", "JSONException on creating reset password request");
        }
    }

    public void requestRegister(String email, String password) {
        Log.v("NetworkService", "Request register");
        try {
            ArrayList<Pair<String, String>> loginParams = new ArrayList<>();
            loginParams.add(new Pair<>("email", email));
            loginParams.add(new Pair<>("password", password));
            // Id 2 shares the login handling, so a successful register also logs the user in
            // locally.
            startRequest(RequestFactory.create(2, loginParams));
        } catch (JSONException e) {
            Log.v("NetworkService", "JSONException on creating register request");
        }
    }

    public void uploadPhoto(String filePath) {
        Log.v("NetworkService", "Request upload photo");
        try {
            // Id 4 is sent to PhotoUploadTask in startRequest, with the local file path as the
            // payload.
            Request request = RequestFactory.create(4);
            request.payload = filePath;
            startRequest(request);
        } catch (JSONException e) {
            Log.v("NetworkService", "JSONException on creating upload photo request");
        }
    }

    public void downloadPhoto(String photoHash) {
        Log.v("NetworkService", "Request download photo");
        // Built without RequestFactory, so the payload is just the hash; startRequest sends
        // Integer.MAX_VALUE to a FirmwareTask that saves into the photo directory.
        Request request = new Request();
        request.requestId = Integer.MAX_VALUE;
        request.payload = photoHash;
        startRequest(request);
    }

    public void uploadUserInfo() {
        // The general data lookup uses DataScope.authData.userId, so this needs authData to be
        // set, as it is after a successful login or register.
        Profile.GeneralData generalData = AppContexts.loadGeneralData(getBaseContext(), DataScope.authData.userId);
        Profile.HealthData healthData = AppContexts.loadHealthData();

        // Falls back to false if the pairing flag was never written.
        boolean accessoryPaired = PreferenceManager.getDefaultSharedPreferences(App.getContext())
                .getBoolean("wristbandPaired", false);

        try {
            JSONObject userData = new JSONObject();
            userData.put("firstname", generalData.firstName);
            userData.put("lastname", generalData.lastName);
            userData.put("sex", healthData.sex);

            userData.put("b_day", healthData.birthDay);
            userData.put("b_month", healthData.birthMonth);
            userData.put("b_year", healthData.birthYear);

            userData.put("weight", healthData.weight);
            userData.put("height", healthData.height);
            userData.put("normal_Ps", healthData.normalPs);
            userData.put("normal_Pd", healthData.normalPd);
            userData.put("armlength", healthData.armLength);
            userData.put("health_level", healthData.healthLevel);
            userData.put("diet_type", healthData.dietType);
            userData.put("hr_while_standing", healthData.hrWhileStanding);
            userData.put("step_length", healthData.stepLength);
            userData.put("user_weight_src_id", healthData.getWeightSourceId());

            userData.put("country", generalData.country);
            userData.put("CountryISOCode", generalData.countryIsoCode);
            userData.put("city", generalData.city);
            userData.put("region", generalData.region);
            userData.put("street_address_1", generalData.streetAddress1);
            userData.put("street_address_2", generalData.streetAddress2);

            userData.put("wristband_paired", accessoryPaired);

            // The settings' JSON string is parsed back into an object so it nests as structure,
            // not as a quoted string; a parse failure ends the whole upload in the catch below.
            userData.put("preferences",
                    new JSONObject(HydrationSettingsManager.getInstance().getSettings().toJson()));

            // The same "preferences" and "modules" keys are read back from "user_info" after
            // login, so these key names must match on both sides.
            userData.put("modules", new JSONObject(new Gson().toJson(ModuleRegistry.getModules())));
            Timber.d("create upload profile json: " + userData);
            // Id 3 has no case in onRequestFinished, so success produces only the generic
            // broadcast.
            startRequest(RequestFactory.create(3,
                    new Pair<>("user_info", userData)));
        } catch (JSONException e) {
            Log.v("NetworkService", "JSONException on creating update userinfo request");
        }
    }

    public void registerWristband() {
        // Does nothing, and sends no broadcast, when no wristband is known.
        if (AppManager.getInstance().getWristband() != null) {
            List<Pair<String, Object>> params = new ArrayList<>(2);
            IdGenerator idGenerator = Clock.getInstance().getIdGenerator();
            int firmWareVersion = idGenerator.getFirmwareVersion();
            // Raw bytes at fixed positions are sent unchanged as flags, so getRawData must return
            // at least 13 bytes.
            byte firmWareFlags = idGenerator.getRawData()[12];
            int apiVersion = idGenerator.getApiVersion();
            byte apiFlags = idGenerator.getRawData()[5];
            String id = IdGenerator.getSensorId();
            String sensorName = AppManager.getInstance().getWristband().getName();

            JSONObject wristband = new JSONObject();
            try {
                wristband.put("sensorId", id);
                wristband.put("sensorName", sensorName);
                wristband.put("apiVersion", apiVersion);
                wristband.put("apiFlags", apiFlags);
                wristband.put("firmwareVersion", firmWareVersion);
                wristband.put("firmwareFlags", firmWareFlags);
                wristband.put("mac", idGenerator.getMac());
                Log.v("NetworkService", "Registering wristband " + id);
                // Id 5 carries the wristband object under a single key.
                startRequest(RequestFactory.create(5,
                        new Pair<>("syraren", wristband)));
            } catch (JSONException e) {

                Log.v("NetworkService", "JSONException on creating check firmware request");
            }
        }
    }

    public void downloadFirmware(FirmwareInfo info) {
        Log.v("NetworkService", "Download new firmware. ID: " + info.getId());
        Request request = new Request();
        // Id 8 makes startRequest run a FirmwareTask that saves the file from this URL to
        // fw_data.bin in the external files directory.
        request.requestId = 8;
        request.payload = info.getUrl();
        startRequest(request);
    }

    public void uploadEventData() {
        // Queues up to three separate requests, ids 22, 23 and 24, in that order; unlike badges
        // and goals, no hasPendingRequest check is made here.
        uploadAlarms();
        uploadMarks();
        uploadHeartPressure();
    }

    public void uploadAllData() {
        // The resync runs in its own intent service, outside this queue; only badges and goals go
        // through startRequest here.
        ResyncDataIntentService.startResync(getApplicationContext());
        uploadBadges();
        uploadGoals();
    }

    private void uploadBadges() {
        // Skips the upload while a badges request is running or queued, so repeated calls add at
        // most one.
        if (!hasPendingRequest(20)) {
            ArrayList<? extends JsonSerializable> badges = AppContexts.getBadges();
            // A null list means nothing is queued; an empty list is still sent as an empty array.
            if (badges != null) {
                uploadList(20, badges);
                Log.v("NetworkService", "Upload " + badges.size() + " badges");
            }
        }
    }

    private void uploadGoals() {
        if (!hasPendingRequest(21)) {
            ArrayList<? extends JsonSerializable> goals = AppContexts.getGoals();
            if (goals != null) {
                uploadList(21, goals);
                Log.v("NetworkService", "Upload " + goals.size() + " goals");
            }
        }
    }

    private void uploadHeartPressure() {
        ArrayList<? extends JsonSerializable> datas = AppContexts.getHeartPressureData();
        if (datas != null) {
            // Id 24 has no case in onRequestFinished.
            uploadList(24, datas);
            Log.v("NetworkService", "Upload " + datas.size() + " heart/pressure datas");
        }
    }

    private void uploadAlarms() {
        ArrayList<? extends JsonSerializable> alarms = AppContexts.getAlarms();
        if (alarms != null) {
            // A successful id 22 clears the whole "UsersAlarms" store, not just the items sent.
            uploadList(22, alarms);
            Log.v("NetworkService", "Upload " + alarms.size() + " alarms");
        }
    }

    private void uploadMarks() {
        ArrayList<? extends JsonSerializable> marks = AppContexts.getMarks();
        if (marks != null) {
            // A successful id 23 clears the whole "UsersMarks" store.
            uploadList(23, marks);
            Log.v("NetworkService", "Upload " + marks.size() + " marks");
        }
    }

    private void uploadList(int id, ArrayList<? extends JsonSerializable> list) {
        JSONArray jsonArray = new JSONArray();
        // An entry whose toJson throws is left out of the array, but request.items below still
        // holds the whole list, including that entry.
        for (JsonSerializable entry : list) {
            try {
                jsonArray.put(entry.toJson());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        try {
            // Any exception here is only printed, so the list is neither sent nor queued.
            Request request = RequestFactory.create(id, jsonArray);
            request.items = list;
            startRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Runs the request right away if nothing is in progress, otherwise queues it.
    public void startRequest(Request request) {
        Timber.v("start loading "+ request.toString());
        // The busy check comes first; a queued request gets its type-2 "started" broadcast only
        // later, when it is taken from the queue and passed back into this method.
        if (currentTask == null) {
            currentRequest = request;
            broadcastResult(2, currentRequest.requestId);
            // The request id picks the task type: 4 uploads a photo, 8 and Integer.MAX_VALUE run a
            // FirmwareTask with different target paths, 45 runs a sync, and every other id runs a
            // simple request.
            if (request.requestId == 4) {
                currentTask = new PhotoUploadTask(this, getApplicationContext());
                // PhotoUploadTask gets the source path and the app's photo directory as its two
                // arguments.
                currentTask.execute(currentRequest.payload, FileUtils.getPhotoPath(getApplicationContext()));
            } else if (request.requestId == 8) {
                currentTask = new FirmwareTask(this, getApplicationContext());
                String localPath = getApplicationContext().getExternalFilesDir(null)
                        + File.separator + "fw_data.bin";
                currentTask.execute(currentRequest.payload, localPath);
            } else if (request.requestId == Integer.MAX_VALUE) {
                currentTask = new FirmwareTask(this, getApplicationContext());
                String localPath = FileUtils.getPhotoPath(getApplicationContext());
                currentTask.execute(currentRequest.payload, localPath);
            } else if (request.requestId == 45) {
                currentTask = new SyncTask(this, getApplicationContext());
                // SyncTask gets an empty string, so any payload on a request with id 45 is
                // ignored.
                currentTask.execute("");
            } else {
                currentTask = new SimpleRequestTask(this, getApplicationContext());
                currentTask.execute(currentRequest.payload);
            }
        } else {
            // Runs later, when onRequestFinished finds this request at the front of the queue.
            pendingRequests.offer(request);
        }
    }

    public void logUpload(ArrayList<?> list, String message, boolean sent) {
        // Null or empty lists log nothing.
        if (list != null && !list.isEmpty()) {

            String dataName = "Upload.";

            long fromItem_TimeOffset = 0;
            long fromItem_TimeShift = 0;
            long toItem_TimeOffset = 0;

            int itemsCount = list.size();

            // The type of the first element decides the label, and the last element is cast to the
            // same type, so the list must hold only one type or the cast throws. A first element
            // that matches none of the four types leaves the label as "Upload." and the times at
            // zero.
            if (list.get(0) instanceof DayData) {
                dataName += "FullDaySummary";
                fromItem_TimeOffset = ((DayData) list.get(0)).getSummary().time;
                toItem_TimeOffset = ((DayData) list.get(itemsCount - 1)).getSummary().time;

                fromItem_TimeShift = ((DayData) list.get(0)).getSummary().timeShift;
            }
            if (list.get(0) instanceof ActivityData) {
                dataName += "ActivityData";
                fromItem_TimeOffset = ((ActivityData) list.get(0)).getTime();
                toItem_TimeOffset = ((ActivityData) list.get(itemsCount - 1)).getTime();

                fromItem_TimeShift = ((ActivityData) list.get(0)).getTimeShift();
            }
            if (list.get(0) instanceof SleepEvent) {
                dataName += "SleepEvent";
                fromItem_TimeOffset = ((SleepEvent) list.get(0)).time;
                toItem_TimeOffset = ((SleepEvent) list.get(itemsCount - 1)).time;

                fromItem_TimeShift = ((SleepEvent) list.get(0)).timeShift;
            }
            if (list.get(0) instanceof SleepDayRecord) {
                dataName += "SleepInfo";
                fromItem_TimeOffset = ((SleepDayRecord) list.get(0)).time;
                toItem_TimeOffset = ((SleepDayRecord) list.get(itemsCount - 1)).time;

                fromItem_TimeShift = ((SleepDayRecord) list.get(0)).timeShift;
            }

            // Offsets are in seconds; the first item's shift is applied to both ends.
            long fromTime = fromItem_TimeOffset * 1000 + fromItem_TimeShift;
            long toTime = fromItem_TimeShift + toItem_TimeOffset * 1000;

            // Uses the default locale and time zone, so the logged times depend on the device
            // settings.
            SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");

            String dataFromText = sdf.format(new Date(fromTime));
            String dataToText = sdf.format(new Date(toTime));

            String logString = "Items sent: "
                    + itemsCount
                    + " from ["
                    + dataFromText
                    + "] to ["
                    + dataToText
                    + "]";

            // A sent batch logs two entries, counts then the server response; an unsent batch logs
            // one error entry and leaves the response out.
            if (sent) {
                AppLog.log(dataName, logString);

                AppLog.log(dataName, "Response: " + message);
            } else {
                AppLog.logError(dataName, "Items NOT sent: "
                        + itemsCount
                        + " from ["
                        + dataFromText
                        + "] to ["
                        + dataToText
                        + "]");
            }
        }
    }

    @Override
    public void onRequestFinished(Boolean success) {
        // The status message is reset on every callback, whatever the outcome.
        DataScope.statusMessage = "";
        // A callback that arrives while no task is running is ignored.
        if (currentTask != null) {
            String response = currentTask.response;
            Timber.v("Response: " + response);
            // Cleared before the response is handled so that the startRequest calls at the end of
            // this method start the next request instead of queueing it.
            currentTask = null;

            if (success && response != null) {

                // A first code of 0 means success; a non-null array with another first code means
                // the server reported errors.
                int [] errorCode = ErrorCodeParser.parse(response);

                if (errorCode != null && errorCode[0] == 0) {
                    Log.i("NetworkService", "Request sucesfully goForward");
                    switch (currentRequest.requestId) {
                        case 0: // user data download
                            Log.v("NetworkService", "Downloading user data finished");
                            break;
                        case 22: // alarms upload
                            AppContexts.clearContext("UsersAlarms");
                            break;
                        case 23: // marks upload
                            AppContexts.clearContext("UsersMarks");
                            break;
                        case 40: // activity upload
                            // Removes as many entries from the store as the request's items held,
                            // then logs the batch as sent.
                            AppContexts.removeSentItems("UsersActivity",
                                    ((ArrayList<ActivityData>) currentRequest.items).size());
                            logUpload((ArrayList<?>) currentRequest.items, response, true);
                            break;
                        case 1: // login
                        case 2: // register
                            try {
                                // AuthData is built from the raw response; the credential is
                                // copied from DataScope.credential, which must be set before
                                // login.
                                DataScope.authData = new AuthData(response);

                                DataScope.authData.credential = DataScope.credential;

                                // A failed save is only logged; the in-memory auth data is still
                                // used.
                                if (!AppContexts.saveAuthData(getApplicationContext())) {
                                    Log.e("NetworkService", "Can't save auth data");
                                }

                                JSONObject profile = new JSONObject(response);
                                // Inner catch: if the profile is malformed, the auth data saved
                                // above stays saved, and so does any profile part saved before the
                                // failing step.
                                try {
                                    String key = "user_info";
                                    JSONObject userInfo = profile.getJSONObject(key);

                                    Profile.GeneralData g = new Profile.GeneralData(userInfo);
                                    AppContexts.saveUserData(getApplicationContext(),
                                            DataScope.authData.userId,
                                            "UsersGeneralData", g);

                                    Profile.HealthData h = new Profile.HealthData(userInfo);
                                    AppContexts.saveUserData(getApplicationContext(),
                                            DataScope.authData.userId,
                                            "UsersHealthData", h);

                                    AppContexts.applyHealthData(h);

                                    // A missing "preferences" or "modules" object throws and skips
                                    // the remaining steps, including the sleep config.
                                    HydrationSettingsManager.getInstance().applyPreferences(userInfo.getJSONObject("preferences"));

                                    JSONObject modules = userInfo.getJSONObject("modules");

                                    ModulesConfig modulesConfig = new Gson().fromJson(modules.toString(), ModulesConfig.class);
                                    // The sleep config is applied only when the parsed modules
                                    // hold a sleep entry.
                                    if (null != modulesConfig && null != modulesConfig.getSleep()) {
                                        PreferenceSyncer.getInstance(getApplicationContext()).applySleepConfig(modulesConfig.getSleep().getConfig());
                                    }

                                } catch (JSONException e) {
                                    Log.e("NetworkService", "Can't parse «user_info»");
                                }
                            } catch (JSONException e) {
                                Log.v("NetworkService", "JSONException while parsing auth " +
                                        "data");
                            }
                            break;
                        case 20: // badges upload
                            AppContexts.clearContext("UsersBadges");
                            break;
                        case 41: // full day summary upload
                            AppContexts.removeSentItems("UsersFullDaySummary",
                                    ((ArrayList<DayData>) currentRequest.items).size());
                            logUpload((ArrayList<?>) currentRequest.items, response, true);
                            break;
                        case 42: // sleep events upload
                            AppContexts.removeSentItems("UsersSleepEvents",
                                    ((ArrayList<SleepEvent>) currentRequest.items).size());
                            logUpload((ArrayList<?>) currentRequest.items, response, true);
                            break;
                        case 43: // sleep info upload
                            AppContexts.removeSentItems("UsersSleepInfo",
                                    ((ArrayList<SleepDayRecord>) currentRequest.items).size());
                            logUpload((ArrayList<?>) currentRequest.items, response, true);
                            break;
                        case 21: // goals upload
                            AppContexts.clearContext("UsersGoals");
                            break;
                    }

                    // The type-1 success broadcast is sent after the per-id work, so listeners see
                    // the stores already updated.
                    broadcastResult(1, currentRequest.requestId);
                } else if (errorCode != null) {
                    // Error type 1 marks a response whose first code is not 0; type 2 below marks
                    // a failed task or a missing response.
                    DataScope.lastErrorType = 1;

                    broadcastErrors(errorCode, currentRequest.requestId);
                }

                // The queue moves on after any response the parser accepted, whether it succeeded
                // or not.
                currentRequest = null;
                if (!pendingRequests.isEmpty()) {
                    startRequest(pendingRequests.poll());
                }
            } else {
                // Reached when the task reports failure or returns no response.
                Log.e("NetworkService", "Error on request");
                DataScope.lastErrorType = 2;

                // Listeners receive the single code -1 for transport failures.
                broadcastErrors(new int[]{-1}, currentRequest.requestId);

                // Only the batch uploads (40–43) are logged as not sent; their stores are left
                // untouched, so the same items can be sent again later.
                switch (currentRequest.requestId) {
                    case 40:
                        logUpload((ArrayList<?>) currentRequest.items, response, false);
                        break;
                    case 41:
                        logUpload((ArrayList<?>) currentRequest.items, response, false);
                        break;
                    case 42:
                        logUpload((ArrayList<?>) currentRequest.items, response, false);
                        break;
                    case 43:
                        logUpload((ArrayList<?>) currentRequest.items, response, false);
                        break;
                }

                currentRequest = null;
                // The next request starts after a failure too, so one bad request does not stall
                // the queue.
                if (!pendingRequests.isEmpty()) {
                    startRequest(pendingRequests.poll());
                }
            }
        }
    }

    private void broadcastResult(int result, int request) {
        // Every status broadcast uses this one action; "type" tells them apart: 2 for started, 1
        // for success.
        Intent broadcast = new Intent("NetService message");
        broadcast.putExtra("type", result);
        broadcast.putExtra("requestId", request);
        sendBroadcast(broadcast);
    }

    private void broadcastErrors(int[] result, int request) {
        Intent broadcast = new Intent("NetService message");
        // Error broadcasts use type -1 and also carry the code array.
        broadcast.putExtra("type", -1);
        broadcast.putExtra("error_codes", result);
        broadcast.putExtra("requestId", request);
        sendBroadcast(broadcast);
    }

    private boolean hasPendingRequest(int requestType) {
        // Checks the running request first, then each queued one; if none has this id, the queue
        // is empty or holds other ids and the result is false.
        if (currentTask != null && currentRequest.requestId == requestType) {
            return true;
        } else {
            for (Request request : pendingRequests) {
                if (request.requestId == requestType) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Gives bound clients in the same process the service object itself, so they call the public
     * methods directly.
     */
    public class LocalBinder extends Binder {
        public NetworkService getService() {
            return NetworkService.this;
        }
    }

}
