/*
 * Re-sends whole local tables to the server, one table per step, on the IntentService worker
 * thread. onHandleIntent runs eight steps in a fixed order, and each calls resyncTable with three
 * pieces: a reader that turns a cursor row into a local record, a converter that maps it to the
 * upload entity, and a synchronizer that builds the request and sends it synchronously.
 * resyncTable marks the table for resync, reads it, wraps the converted records in one batch, and
 * sends it. It marks the table resynced only when the response's single code is 0. A failed
 * response, or an exception while converting, building or sending, is logged and the next step
 * still runs.
 */
package com.syraren.healbegobe.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;

import com.syraren.healbegobe.system.App;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActivityData;
import unnamed.ActivityRequest;
import unnamed.AnxietyUploadGenerator;
import unnamed.AppContexts;
import unnamed.AppLog;
import unnamed.AnxietyUploadItem;
import unnamed.Clock;
import unnamed.DataUploadGenerator;
import unnamed.DataUploadItem;
import unnamed.DayData;
import unnamed.DaySummaryEntity;
import unnamed.DaySummaryRequest;
import unnamed.EventUploadGenerator;
import unnamed.EventUploadItem;
import unnamed.HealthRecord;
import unnamed.PendingRequest;
import unnamed.PerMealRequest;
import unnamed.RecordBatch;
import unnamed.ResyncRange;
import unnamed.ResyncRangeEntity;
import unnamed.ResyncRangeRequest;
import unnamed.SleepEvent;
import unnamed.SleepEventEntity;
import unnamed.SleepEventsRequest;
import unnamed.SyncResponse;
import unnamed.UserPerMealEntity;
import unnamed.UsersActivityEntity;

public class ResyncDataIntentService extends IntentService {

    private static final String TAG = ResyncDataIntentService.class.getSimpleName();

    /**
     * Each call queues another intent, and the IntentService handles each one as a full pass over
     * all eight tables.
     */
    public static void startResync(Context context) {
        Intent serviceIntent = new Intent(context, ResyncDataIntentService.class);
        context.startService(serviceIntent);
    }

    public ResyncDataIntentService() {
        super(ResyncDataIntentService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d(TAG, "Handle resync");

        // Steps run one after another on the same worker thread, each blocking until its network
        // call returns.
        resyncUsersSummary();
        resyncUsersActivity();
        resyncUserPerMeal();
        resyncUsersSleepEvents();
        resyncRanges();
        resyncSleep2Events();
        resyncSleep2Anxiety();
        resyncSleep2Data();
    }

    /**
     * Each step method binds a table name to a reader, converter and synchronizer. The request
     * class created in buildRequest must match the cast and API call in send.
     */
    private void resyncUsersSummary() {
        resyncTable("UsersFullDaySummary", new AppContexts.RecordReader<DayData>() {
            @Override
            public DayData read(Cursor cursor) {
                return new DayData(cursor);
            }
        }, new RecordConverter<DayData, DaySummaryEntity>() {
            @Override
            public DaySummaryEntity convert(DayData entity) {
                return new DaySummaryEntity(entity);
            }
        }, new RequestSynchronizer<DaySummaryEntity>() {
            @Override
            public PendingRequest buildRequest(List<RecordBatch<DaySummaryEntity>> records) {
                return new DaySummaryRequest(records).generate(String.valueOf(41));
            }

            @Override
            public SyncResponse send(PendingRequest request) {
                // send relies on buildRequest having produced a DaySummaryRequest. If generate
                // returned another type, this cast would throw ClassCastException, which
                // resyncTable catches, ending this step without markResynced.
                return App.getInstance().getDaySummaryApi().synchronize((DaySummaryRequest) request);
            }
        });
    }

    private void resyncUsersActivity() {
        resyncTable("UsersActivity", new AppContexts.RecordReader<ActivityData>() {
            @Override
            public ActivityData read(Cursor cursor) {
                return new ActivityData(cursor);
            }
        }, new RecordConverter<ActivityData, UsersActivityEntity>() {
            @Override
            public UsersActivityEntity convert(ActivityData data) {
                return new UsersActivityEntity(data);
            }
        }, new RequestSynchronizer<UsersActivityEntity>() {
            @Override
            public PendingRequest buildRequest(List<RecordBatch<UsersActivityEntity>> batches) {
                return new ActivityRequest(batches).generate(String.valueOf(40));
            }

            @Override
            public SyncResponse send(PendingRequest request) {
                return App.getInstance().getActivityApi().synchronize((ActivityRequest) request);
            }
        });
    }

    private void resyncUserPerMeal() {
        resyncTable("user_per_meal_data", new AppContexts.RecordReader<HealthRecord>() {
            @Override
            public HealthRecord read(Cursor cursor) {
                return new HealthRecord(cursor);
            }
        }, new RecordConverter<HealthRecord, UserPerMealEntity>() {
            @Override
            public UserPerMealEntity convert(HealthRecord entity) {
                return new UserPerMealEntity(entity);
            }
        }, new RequestSynchronizer<UserPerMealEntity>() {
            @Override
            public PendingRequest buildRequest(List<RecordBatch<UserPerMealEntity>> batches) {
                return new PerMealRequest(batches).generate(String.valueOf(44));
            }

            @Override
            public SyncResponse send(PendingRequest request) {
                return App.getInstance().getPerMealApi().synchronize((PerMealRequest) request);
            }
        });
    }

    private void resyncUsersSleepEvents() {
        resyncTable("UsersSleepEvents", new AppContexts.RecordReader<SleepEvent>() {
            @Override
            public SleepEvent read(Cursor cursor) {
                return new SleepEvent(cursor);
            }
        }, new RecordConverter<SleepEvent, SleepEventEntity>() {

            @Override
            public SleepEventEntity convert(SleepEvent item) {
                // Built from the event's timestamp, type, value and duration fields only, so any
                // other SleepEvent field is not uploaded unless it is added here.
                return new SleepEventEntity(item.timestamp, item.eventType, item.value, item.duration);
            }
        }, new RequestSynchronizer<SleepEventEntity>() {
            @Override
            public PendingRequest buildRequest(List<RecordBatch<SleepEventEntity>> batches) {
                return new SleepEventsRequest(batches).generate(String.valueOf(42));
            }

            @Override
            public SyncResponse send(PendingRequest request) {
                return App.getInstance().getSleepEventsApi().synchronize((SleepEventsRequest) request);
            }
        });
    }

    private void resyncRanges() {
        resyncTable("resync_ranges", new AppContexts.RecordReader<ResyncRange>() {
            @Override
            public ResyncRange read(Cursor cursor) {
                return new ResyncRange(cursor);
            }
        }, new RecordConverter<ResyncRange, ResyncRangeEntity>() {
            @Override
            public ResyncRangeEntity convert(ResyncRange item) {
                return new ResyncRangeEntity(item);
            }
        }, new RequestSynchronizer<ResyncRangeEntity>() {
            @Override
            public PendingRequest buildRequest(List<RecordBatch<ResyncRangeEntity>> records) {
                return new ResyncRangeRequest(records).generate(String.valueOf(75));
            }

            @Override
            public SyncResponse send(PendingRequest request) {
                return App.getInstance().getResyncRangesApi().synchronize((ResyncRangeRequest) request);
            }
        });

    }

    /**
     * The three sleep2 steps read rows directly into their upload item types and pass them on with
     * an identity converter.
     */
    private void resyncSleep2Events() {
        resyncTable("sleep2_events", new AppContexts.RecordReader<EventUploadItem>() {
            @Override
            public EventUploadItem read(Cursor cursor) {
                return new EventUploadItem(cursor);
            }
        }, new RecordConverter<EventUploadItem, EventUploadItem>() {
            // Identity conversion: the item is already the upload type, so this only satisfies
            // resyncTable's signature.
            @Override
            public EventUploadItem convert(EventUploadItem entity) {
                return entity;
            }
        }, new RequestSynchronizer<EventUploadItem>() {
            @Override
            public PendingRequest buildRequest(List<RecordBatch<EventUploadItem>> batches) {
                return new EventUploadGenerator(batches).generate(String.valueOf(42));
            }

            @Override
            public SyncResponse send(PendingRequest request) {
                return App.getInstance().getSleep2EventsApi().synchronize((EventUploadGenerator) request);
            }
        });

    }

    private void resyncSleep2Anxiety() {
        resyncTable("sleep2_anxiety", new AppContexts.RecordReader<AnxietyUploadItem>() {
            @Override
            public AnxietyUploadItem read(Cursor cursor) {
                return new AnxietyUploadItem(cursor);
            }
        }, new RecordConverter<AnxietyUploadItem, AnxietyUploadItem>() {
            @Override
            public AnxietyUploadItem convert(AnxietyUploadItem item) {
                return item;
            }
        }, new RequestSynchronizer<AnxietyUploadItem>() {
            @Override
            public PendingRequest buildRequest(List<RecordBatch<AnxietyUploadItem>> batches) {
                return new AnxietyUploadGenerator(batches).generate(String.valueOf(72));
            }

            @Override
            public SyncResponse send(PendingRequest request) {
                return App.getInstance().getSleep2AnxietyApi().synchronize((AnxietyUploadGenerator) request);
            }
        });
    }

    private void resyncSleep2Data() {
        resyncTable("sleep2_data", new AppContexts.RecordReader<DataUploadItem>() {
            @Override
            public DataUploadItem read(Cursor cursor) {
                return new DataUploadItem(cursor);
            }
        }, new RecordConverter<DataUploadItem, DataUploadItem>() {
            @Override
            public DataUploadItem convert(DataUploadItem item) {
                return item;
            }
        }, new RequestSynchronizer<DataUploadItem>() {
            @Override
            public PendingRequest buildRequest(List<RecordBatch<DataUploadItem>> records) {
                return new DataUploadGenerator(records).generate(String.valueOf(43));
            }

            @Override
            public SyncResponse send(PendingRequest request) {
                return App.getInstance().getSleep2DataApi().synchronize((DataUploadGenerator) request);
            }
        });

    }

    /**
     * T is the local record read from the table and E the entity sent; the converter bridges them,
     * and the synchronizer works only on E.
     */
    private <T, E> void resyncTable(String tableName, AppContexts.RecordReader<T> reader,
                                    RecordConverter<T, E> converter,
                                    RequestSynchronizer<E> synchronizer) {
        Log.d(TAG, "prepare resync for " + tableName);
        // Runs before the try block, so an exception from marking or reading leaves onHandleIntent
        // and skips every later step in this pass.
        markPending(tableName);
        List<T> records = readRecords(tableName, reader);
        // Null and empty both end the step without a network call and without markResynced.
        if (records == null || records.size() == 0) {
            Log.d(TAG, "No records for resync");
            return;
        }
        Log.d(TAG, "record count: " + records.size());
        try {
            List<RecordBatch<E>> batches = convertRecords(records, converter);
            // Empty when every record read was null, because convertRecords drops nulls.
            if (batches.size() == 0) {
                return;
            }
            PendingRequest request = synchronizer.buildRequest(batches);
            // A null from buildRequest would throw here; the catch below handles it and ends this
            // step.
            Log.d(TAG, "execute request, id: " + request.getRequestId());
            SyncResponse response = synchronizer.send(request);
            Log.d(TAG, "response status: " + (response != null ? "" + response.getResultStatus()
                    : "null"));
            // Success needs a non-null response, a non-null status and single code 0. Anything
            // else skips markResynced for this table.
            if (response != null && response.getResultStatus() != null && response
                    .getResultStatus().getSingleCode() == 0) {
                Log.d(TAG, "resync successful, update records");
                markResynced(tableName);
            } else {
                Log.d(TAG, "resync failed");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            AppLog.error(TAG, "error on resync data", ex);
        }
    }

    /**
     * These helpers delegate to AppContexts, keyed only by table name.
     */
    private void markResynced(String tableName) {
        AppContexts.markResynced(tableName);
    }

    /**
     * Drops null records and puts all converted items into one batch, with Clock.now() as the
     * first constructor argument. Example: records [a, null, b] give one batch of two items, while
     * [null] gives an empty list.
     */
    private <E, T> List<RecordBatch<E>> convertRecords(List<T> records,
                                                       RecordConverter<T, E> converter) {
        List<RecordBatch<E>> batches = new ArrayList<>();
        List<E> batchRecords = new ArrayList<>();
        for (T record : records) {
            if (record != null) {
                E item = converter.convert(record);
                batchRecords.add(item);
            }
        }
        if (batchRecords.size() > 0) {
            batches.add(new RecordBatch<E>(Clock.now(), batchRecords));
        }
        return batches;
    }

    private <T> List<T> readRecords(String tableName, AppContexts.RecordReader<T> reader) {
        return AppContexts.readRecords(tableName, reader);
    }

    private void markPending(String tableName) {
        AppContexts.markForResync(tableName);
    }

    /**
     * Maps one local record to the entity placed in the upload batch.
     */
    interface RecordConverter<T, E> {
        E convert(T entity);
    }

    /**
     * Keeps request building and its network call together, so send can cast back to the class
     * buildRequest made. send runs synchronously on the worker thread, and resyncTable checks what
     * it returns.
     */
    interface RequestSynchronizer<E> {
        PendingRequest buildRequest(List<RecordBatch<E>> records);
        SyncResponse send(PendingRequest request);
    }

}
