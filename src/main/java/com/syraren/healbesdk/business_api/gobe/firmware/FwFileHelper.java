/*
 * Reads a named file from the app's cache directory into memory and compares its CRC32 with an
 * expected value. checkSum wraps the existence check, the read and the hash in a deferred Single,
 * so the file is looked up and hashed only when a subscriber runs it, on whatever scheduler that
 * subscriber uses.
 */
package com.syraren.healbesdk.business_api.gobe.firmware;

import android.content.Context;

import io.reactivex.Single;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.zip.CRC32;

import timber.log.Timber;

class FwFileHelper {

    /**
     * Errors while opening or reading are logged, not thrown; null is returned when the stream
     * cannot be closed.
     */
    static byte[] readFile(Context context, String fileName)  {

        byte[] fileData = null;

        FileInputStream fileInputStream = null;

        try {
            File contentFile = new File(context.getCacheDir() + File.separator + fileName);
            int contentLenght = (int) contentFile.length();

            fileData = new byte[contentLenght];
            fileInputStream = new FileInputStream(contentFile);
            fileInputStream.read(fileData, 0, contentLenght);

        } catch (FileNotFoundException ex) {
            Timber.e(ex);
        } catch (IOException ex) {
            Timber.e(ex);
        } finally {
            // A failed close discards the data even when the read itself finished.
            if (!close(fileInputStream)) fileData = null;
        }
        return fileData;
    }

    private static boolean close(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException ex) {
                return false;
            }
        }
        return true;
    }

    /**
     * A missing file gives false without any read; a file whose read returns null hashes as 0
     * through getCRC32.
     */
    static Single<Boolean> checkSum(Context context, final String fileName, long crc) {
        return Single.defer(() -> {
            File file = new File(context.getCacheDir(), fileName);
            return !file.exists() ? Single.just(false) :
            Single.fromCallable(() -> getCRC32(readFile(context, fileName)) == crc);
        });
    }


    private static long getCRC32(byte[] fileData) {
        // A null buffer yields 0, so a failed read matches only when the expected CRC is 0.
        if (fileData == null) return 0;
        CRC32 crc = new CRC32();
        crc.update(fileData);

        return crc.getValue();
    }

}
