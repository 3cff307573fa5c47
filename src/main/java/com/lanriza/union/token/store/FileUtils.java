/*
 * Helpers that turn a java.io.File into a FileInfo record and pick a drawable icon by file-name
 * suffix.
 */
package com.lanriza.union.token.store;

import android.content.Context;

import com.lanriza.union.token.Bean.FileInfo;
import com.lanriza.union.token.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class FileUtils {

    /**
     * Suffix groups are tested in order and the first match wins; otherwise the generic file icon
     * is returned. endsWithAny returns false for an empty suffix array, so with the arrays as
     * given the result is the default icon.
     */
    public static int getFileIcon(Context context, String fileName) {
        int iconRes = R.drawable.file;
        if(endsWithAny(fileName, new String[]{})) {
            iconRes = R.drawable.file_mp3;
        } else if(endsWithAny(fileName, new String[]{})) {
            iconRes = R.drawable.file_jpg;
        } else if(endsWithAny(fileName, new String[]{})) {
            iconRes = R.drawable.file_mp4;
        } else if(endsWithAny(fileName, new String[]{})) {
            iconRes = R.drawable.file_pdf;
        }
        return iconRes;
    }

    public static FileInfo toFileInfo(File file) {
        FileInfo info = new FileInfo();
        info.setName(file.getName());
        info.setPath(file.getPath());
        // File.length() is in bytes, and it is 0 for a file that does not exist.
        info.setSize(file.length());
        info.setDate(formatLastModified(file));
        int dotIndex;
        if((dotIndex = file.getName().lastIndexOf(".")) > 0) {
            String extension = file.getName().substring(dotIndex + 1);
        }

        return info;
    }

    /**
     * The name is lower-cased before comparing, so suffixes must be given in lower case; for
     * example, Song.MP3 becomes song.mp3. A null name or an empty array yields false.
     */
    public static boolean endsWithAny(String name, String[] suffixes) {
        for (String suffix : suffixes) {
            if (name != null && name.toLowerCase().endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Formats in the device's default time zone. A new SimpleDateFormat is made on each call, so
     * no formatter instance is shared between threads. A missing file reports 0, which formats as
     * the epoch start in local time.
     */
    public static String formatLastModified(File file) {
        Calendar calendar = Calendar.getInstance();
        long lastModified = file.lastModified();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        calendar.setTimeInMillis(lastModified);
        return format.format(calendar.getTime());
    }
}
