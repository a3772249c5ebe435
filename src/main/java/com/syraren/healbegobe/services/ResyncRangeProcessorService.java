/*
 * Works through stored resync ranges one at a time on AsyncTask background threads and stops
 * itself when none are left. onStartCommand starts a load task only if no pass has started. The
 * load task stores its result in the shared ranges list, and a process task then handles the
 * list's first element. Ranges with table code 1, 2 or 4 re-read activity samples between two
 * bounding records through ActivityReader and write them locally; every other code is only marked
 * processed. After each range, processNextRange drops the head and starts a new process task, or
 * stops the service after the last one.
 */
package com.syraren.healbegobe.services;

import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;

import java.util.List;

import timber.log.Timber;

import unnamed.ActivityDecoderV1;
import unnamed.ActivityDecoderV2;
import unnamed.ActivityReader;
import unnamed.ActivityData;
import unnamed.AppContexts;
import unnamed.Clock;
import unnamed.DeviceStatus;
import unnamed.ResyncRange;
import unnamed.SyncError;

public class ResyncRangeProcessorService extends Service {

    /**
     * Ranges still to handle; the head is the one in progress and is removed only when moving on
     * to the next.
     */
    private List<ResyncRange> ranges;
    /**
     * Stops a repeated startService call from launching a second pass over the same ranges.
     */
    private boolean processing = false;

    @Override
    public IBinder onBind(Intent intent) {
        Timber.d("onBind");
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Timber.d("OnStartCommand");
        if (!processing) {
            processing = true;
            new RangeLoadTask().execute();
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        Timber.d("destroy service");
        super.onDestroy();
    }

    public static void start(Context context) {
        context.startService(new Intent(context, ResyncRangeProcessorService.class));
    }

    class RangeLoadTask extends AsyncTask<Void, Void, List<ResyncRange>> {
        @Override
        protected List<ResyncRange> doInBackground(Void... params) {
            Timber.d("read non processed ResyncRanges...");
            return AppContexts.readResyncRanges();
        }

        @Override
        protected void onPostExecute(List<ResyncRange> resyncRanges) {
            super.onPostExecute(resyncRanges);
            Timber.d("found ResyncRanges, count: " + (resyncRanges != null ? resyncRanges.size() :
                    0));
            // Handed over through the field because each RangeProcessTask reads the shared list
            // rather than taking parameters.
            ranges = resyncRanges;
            new RangeProcessTask().execute();
        }

    }

    class RangeProcessTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            Timber.d("start process ResyncRanges");
            // With nothing loaded, the service ends at once.
            if (ranges == null || ranges.size() == 0) {
                Timber.d("There is no more ResyncRange");
                stopSelf();
                return null;
            }
            // Only the head is handled here; the rest wait for processNextRange.
            ResyncRange range = ranges.get(0);
            Timber.d("process ResyncRange: " + range);
            int affectedTable = (int) range.getAffectedTable();
            switch (affectedTable) {
                case 1:
                case 2:
                case 4: {
                    reloadActivityData(range);
                    break;
                }
                case 8: {
                    skipRange(range);
                    break;
                }
                default:
                    markProcessed(range);
                    processNextRange();
            }
            return null;
        }

        /**
         * Finds the stored activity records at the range's start and end id and time. It then
         * re-reads every sample from the start record's start index to the end record's end index,
         * in batches of 5. If either bound is missing, the range is skipped without being marked
         * processed.
         */
        private void reloadActivityData(final ResyncRange range) {
            Timber.d("reload ShortSummary");
            ActivityData startData = AppContexts.findActivityData((int) range.getStartId(),
                    range.getStartTime());
            ActivityData endData = AppContexts.findActivityData((int) range.getEndId(),
                    range.getEndTime());
            if (startData == null || endData == null) {
                Timber.d("Bounds were not found");
                processNextRange();
                return;
            }
            // Example: a start record covering indices 100 to 104 and an end record covering 140
            // to 144 give from 100 and to 144.
            int from = startData.getStartIndex();
            int to = endData.getEndIndex();
            // Read once into a final local so the anonymous reader can use it. The same value goes
            // to setVersion, which keeps the decoder choice and the reader's version in step.
            final byte version = DeviceStatus.getVersion();
            Timber.d("Need to reload from " + from + " to " + to);
            new ActivityReader.Builder<ActivityData>(new ActivityReader.Builder.Reader<ActivityData>() {
                @Override
                public ActivityData read(int sampleType, ActivityReader.Chunk chunk) {
                    ActivityData data;
                    // protocol version 45 uses the newer decoder
                    if (version == 45)
                        data = new ActivityData(new ActivityDecoderV2(chunk.getData()));
                    else
                        data = new ActivityData(new ActivityDecoderV1(chunk.getData()));
                    data.setSampleType(sampleType);
                    Timber.d("read ActivityData: " + data);
                    return data;
                }
            }
            )
                    .setVersion(version)
                    .setFrom(from)
                    .setFromTimestamp(startData.getTimestamp())
                    .setTo(to)
                    .setToTimestamp(endData.getTimestamp())
                    .setBatchSize(5)
                    .onSuccess(new ActivityReader.Listener<List<ActivityData>>() {
                        @Override
                        public void onResult(List<ActivityData> list) {
                            Timber.d("All ActivityDatas were read, update local db...");
                            // The range is marked processed only when the local update reports
                            // success; either way processing moves on.
                            boolean updated = AppContexts.updateActivities(list, Clock.now());
                            if (updated) {
                                markProcessed(range);
                            }
                            processNextRange();
                        }
                    })
                    .onCancel(new ActivityReader.Listener<Void>() {
                        @Override
                        public void onResult(Void aVoid) {
                            Timber.d("operation was canceled");
                            processNextRange();
                        }
                    })
                    .onError(new ActivityReader.Listener<SyncError>() {
                        @Override
                        public void onResult(SyncError err) {
                            Timber.d("operation failed, err: " + err);
                            processNextRange();
                        }
                    })
                    .start();
        }


        private void skipRange(ResyncRange range) {
            markProcessed(range);
            processNextRange();
        }

        /**
         * Sets removed to 1 on the row with this range's id instead of deleting it; the number of
         * rows updated is only logged.
         */
        private void markProcessed(ResyncRange range) {
            Timber.d("Mark ResyncRange as processed");
            ContentValues cv = new ContentValues();
            cv.put("removed", 1);
            final int updated = AppContexts.update("resync_ranges", cv,
                    "_id = ?", new String[]{String.valueOf(range.getId())});
            Timber.d("update record count: " + updated);
        }

        private void processNextRange() {
            Timber.d("process next ResyncRange...");
            // With one range left, the current range was the last, so the service stops without
            // removing it from the list.
            if (ranges != null && ranges.size() > 1) {
                ranges.remove(0);
                new RangeProcessTask().execute();
            } else {
                stopSelf();
            }
        }
    }
}
