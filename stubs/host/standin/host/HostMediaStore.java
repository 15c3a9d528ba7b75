/*
 * Host side (stubs/host, test class path): the device's media store (Android's media provider and its
 * scanner), which Robolectric does not have. It answers the external audio table with the audio files
 * (MP3) on the device's external storage, as the scanner indexes them: title from the file name (files
 * without tags), artist and album unknown, the path, the length as HostMedia measures it, the size.
 * Other tables answer nothing (null), as before. Host.start installs it; nothing in src/main points here.
 */
package standin.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class HostMediaStore extends ContentProvider {

    static void install() {
        Robolectric.setupContentProvider(HostMediaStore.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        if (!MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.equals(uri)) {
            return null;
        }
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.SIZE});
        List<File> audio = new ArrayList<>();
        scan(Environment.getExternalStorageDirectory(), audio);
        Collections.sort(audio);
        for (int i = 0; i < audio.size(); i++) {
            File f = audio.get(i);
            cursor.addRow(new Object[]{i + 1, f.getName().replaceFirst("\\.mp3$", ""), MediaStore.UNKNOWN_STRING,
                    MediaStore.UNKNOWN_STRING, f.getPath(), duration(f), f.length()});
        }
        return cursor;
    }

    /** The file's length in ms; 0 for one the scanner cannot read as audio (a download not yet filled, say). */
    private static int duration(File f) {
        try {
            return HostMedia.duration(f.getPath());
        } catch (Exception e) {
            return 0;
        }
    }

    private static void scan(File dir, List<File> audio) {
        File[] files = dir.listFiles();
        for (File f : files == null ? new File[0] : files) {
            if (f.isDirectory()) {
                scan(f, audio);
            } else if (f.getName().toLowerCase().endsWith(".mp3")) {
                audio.add(f);
            }
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("the host's media store is read by the app, not written");
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        throw new UnsupportedOperationException("the host's media store is read by the app, not written");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        throw new UnsupportedOperationException("the host's media store is read by the app, not written");
    }
}
