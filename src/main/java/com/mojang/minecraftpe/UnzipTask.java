/*
 * Extracts a zip stream into a folder under external storage on a background thread and notifies
 * an optional listener before and after. The constructor resolves and creates the target folder,
 * and doInBackground runs unzip, which writes each entry below that folder and skips any entry
 * whose canonical path falls outside it. A failure is logged and onUnzipFinished does not fire;
 * files already written stay on disk. The listener must be set before execute for onUnzipStarted
 * to fire.
 */
package com.mojang.minecraftpe;

import android.os.AsyncTask;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

class UnzipTask extends AsyncTask<Void, Void, Void> {

    /**
     * Read once by unzip and closed along with the ZipInputStream that wraps it.
     */
    private InputStream mZipFile;

    private String pathUnzipFolder;

    private UnzipListener listener;

    /**
     * Set when unzip throws, so that onPostExecute reports no finished extraction.
     */
    private boolean failed;

    UnzipTask(InputStream inZip, String path) {
        this.mZipFile = inZip;
        this.pathUnzipFolder = getExternalStorageFolder(path);
        // An empty suffix checks the target folder itself, retrying mkdirs if the earlier attempt
        // failed.
        this.checkDirectory("");
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // Any exception, including a directory that cannot be created, is logged and marks the
        // task failed; files already written stay on disk.
        try {
            this.unzip(mZipFile, new File(this.pathUnzipFolder));
        } catch (Exception e) {
            failed = true;
            Log.e("Decompress", "unzip", e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // The listener is optional; when it is null, no callbacks run, and after a failure
        // onUnzipFinished does not run.
        if (null != listener && !failed) {
            listener.onUnzipFinished();
        }
   }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (null != listener) {
            listener.onUnzipStarted();
        }
    }

    void setListener(UnzipListener listener) {
        this.listener = listener;
    }

    @NonNull
    private String getExternalStorageFolder(String path) {
        // path is relative to the external storage root; for example, "games" resolves to that
        // root plus /games.
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory(), path);
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d("App", "failed to create directory");
            }
        }
        return mediaStorageDir.getAbsolutePath();
    }

    private void checkDirectory(String path) {
        File dir = new File(pathUnzipFolder + path);
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
    }

    private void unzip(InputStream _zipFile, File targetDirectory) throws IOException {
        try (ZipInputStream zis = new ZipInputStream(_zipFile)) { /* save not need to call close, its called automatically */
            ZipEntry ze;
            int count;
            // Each entry is copied in 8192-byte chunks, so entry size does not bound memory use.
            byte[] buffer = new byte[8192];
            // The canonical form resolves ".." and symlinks, so the prefix test below compares
            // like with like.
            String targetPath = targetDirectory.getCanonicalPath();
            while ((ze = zis.getNextEntry()) != null) {
                File file = new File(targetDirectory, ze.getName());
                // skip entries whose path would leave the target directory
                String filePath = file.getCanonicalPath();
                // The appended separator stops a sibling such as /x/outdir2 from matching
                // /x/outdir; for example, an entry named ../a.txt resolves outside the folder and
                // is skipped.
                if (!filePath.equals(targetPath) && !filePath.startsWith(targetPath + File.separator))
                    continue;
                // A file entry needs its parent folder, since entries may arrive before, or
                // without, their directory entries.
                File dir = ze.isDirectory() ? file : file.getParentFile();
                if (!dir.isDirectory() && !dir.mkdirs())
                    throw new FileNotFoundException("Failed to ensure directory: " + dir.getAbsolutePath());
                if (ze.isDirectory())
                    continue;
                // An existing file of the same name is overwritten; zis.read returns -1 at the end
                // of the current entry, before the next getNextEntry.
                try (FileOutputStream fout = new FileOutputStream(file)) { /* save not need to call close, its called automatically */
                    while ((count = zis.read(buffer)) != -1)
                        fout.write(buffer, 0, count);
                }
            }
        }
    }

    interface UnzipListener {
        void onUnzipStarted();
        void onUnzipFinished();
    }
}
