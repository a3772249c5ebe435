/*
 * OkHttp request body that streams a file as multipart form data and reports upload progress to a
 * listener. contentLength takes the size from the file, and writeTo copies the file to the sink in
 * 2048-byte chunks, calling onProgressUpdate before each chunk, onError on failure and onFinish at
 * the end. Both the file and the listener are dereferenced without checks, so both must be set
 * before the body is written.
 */
package com.syraren.healbesdk.business_api.util;

import java.io.File;
import java.io.FileInputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import okio.BufferedSink;

public class ProgressRequestBody extends RequestBody {
    private File mFile;
    private String mPath;
    private UploadCallbacks mListener;

    private static final int DEFAULT_BUFFER_SIZE = 2048;


    /**
     * Every callback runs on whichever thread calls writeTo.
     */
    public interface UploadCallbacks {
        void onProgressUpdate(int percentage);

        void onError(Throwable e);

        void onFinish();
    }

    public ProgressRequestBody(final File file, final UploadCallbacks listener) {
        mFile = file;
        mListener = listener;
    }

    public void setFile(File mFile) {
        this.mFile = mFile;
    }

    public void setPath(String mPath) {
        this.mPath = mPath;
    }

    public void setListener(UploadCallbacks mListener) {
        this.mListener = mListener;
    }

    @Override
    public MediaType contentType() {
        return MultipartBody.FORM;
    }


    @Override
    public long contentLength() {
        return mFile.length();
    }

    @Override
    public void writeTo(BufferedSink sink) {
        long fileLength = mFile.length();
        byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
        long uploaded = 0;
        try (FileInputStream in = new FileInputStream(mFile)) {
            int read;
            int progress;
            while ((read = in.read(buffer)) != -1) {

                // Progress is the share already sent before this chunk, truncated: a 5000-byte
                // file gives 0, then 40 (2048*100/5000 = 40.96), then 81 (4096*100/5000 = 81.92).
                // No 100 is reported here, and an empty file gets no updates.
                progress = (int) (uploaded * 100.0F / fileLength);
                mListener.onProgressUpdate(progress);

                uploaded += read;

                sink.write(buffer, 0, read);
            }
        } catch (Exception e) {
            // The exception goes to the listener and is then rethrown to the caller. onFinish
            // follows in both cases.
            mListener.onError(e);
            ProgressRequestBody.<RuntimeException>rethrow(e);
        } finally {
            mListener.onFinish();
        }
    }

    /**
     * Throws any Throwable, checked ones included, without declaring it: the cast to T is
     * unchecked and erased, and the call site fixes T as RuntimeException, so writeTo needs no
     * throws clause.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void rethrow(Throwable t) throws T {
        throw (T) t;
    }
}
