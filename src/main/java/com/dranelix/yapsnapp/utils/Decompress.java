/*
 * Extracts a zip archive into a directory, creating that directory in the constructor and then
 * writing each entry during unzip. Entry paths are appended directly to the output location, so
 * that location is expected to end with a path separator. Any failure is logged and reported to
 * Crashlytics rather than thrown, which ends extraction at that entry. Streams are closed in the
 * finally block either way.
 */
package com.dranelix.yapsnapp.utils;

import android.util.Log;

import com.crashlytics.android.Crashlytics;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Decompress {

    private String mZipFile;
    private String mOutputLocation;

    public Decompress(String zipFile, String outputLocation) {
        mZipFile = zipFile;
        mOutputLocation = outputLocation;
        checkDirectoryExistence("");
    }

    public void unzip(boolean deleteZip) {
        ZipInputStream zin = null;
        BufferedOutputStream bufout = null;
        try {
            Log.d(getClass().getSimpleName(), "unzip:START (delete " + deleteZip + ")");
            FileInputStream fin = new FileInputStream(mZipFile);
            zin = new ZipInputStream(fin);
            String outputDir = new File(mOutputLocation).getCanonicalPath() + File.separator;
            ZipEntry entry;
            while ((entry = zin.getNextEntry()) != null) {
                Log.d(getClass().getSimpleName(), "Unzipping " + entry.getName());
                // Skip entries that would be written outside the output location
                File outFile = new File(mOutputLocation + entry.getName());
                // Appending the separator to both sides keeps a sibling such as /data/outside from
                // matching an output of /data/out. Entries that resolve elsewhere through .. are
                // skipped.
                if (!(outFile.getCanonicalPath() + File.separator).startsWith(outputDir)) {
                    Log.w(getClass().getSimpleName(), "Skipping entry outside output location " + entry.getName());
                    zin.closeEntry();
                    continue;
                }
                // Directory entries only need the folder created, because they carry no data to
                // copy.
                if (entry.isDirectory()) {
                    checkDirectoryExistence(entry.getName());
                    continue;
                }

                // Parents are created here as well because an archive need not list directory
                // entries before the files inside them.
                File parent = outFile.getParentFile();
                if (parent != null && !parent.isDirectory()) {
                    parent.mkdirs();
                }
                FileOutputStream fout = new FileOutputStream(outFile);
                bufout = new BufferedOutputStream(fout);
                // Entry data is copied in 1024-byte chunks until read returns -1 at the end of the
                // current entry.
                byte[] buffer = new byte[1024];

                int read = 0;

                while ((read = zin.read(buffer)) != -1) {
                    bufout.write(buffer, 0, read);
                }
                zin.closeEntry();
                bufout.close();
                fout.close();
                // Cleared so the finally block does not close a stream that is already closed.
                bufout = null;
            }
            zin.close();
            // The archive is removed only when the loop finished without an exception. A failed
            // delete is logged, not raised.
            if (deleteZip) {
                File file = new File(mZipFile);
                if (!file.delete()) {
                    Log.w(getClass().getSimpleName(), "Unable to delete zip " + mZipFile);
                }
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
            Log.e(getClass().getSimpleName(), "unzip", e);
            Log.d(getClass().getSimpleName(), "unzip:ERROR " + e.getLocalizedMessage());
        } finally {
            closeQuietly(bufout);
            closeQuietly(zin);
        }
        Log.d(getClass().getSimpleName(), "unzip:END");
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }

    private void checkDirectoryExistence(String path) {
        Log.d(getClass().getSimpleName(), "checkDirectoryExistence:START");

        File file = new File(mOutputLocation + path);
        if (!file.isDirectory()) {
            file.mkdirs();
        }

        Log.d(getClass().getSimpleName(), "checkDirectoryExistence:END");
    }
}
