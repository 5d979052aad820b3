/*
 * Small helpers: copying an image into the public Pictures folder and announcing it to the media
 * scanner, and writing or reading plain clipboard text.
 */
package com.mobile.game.commonlib.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CommonUtil {

    /**
     * Copies the image into the public Pictures folder and asks the media scanner to add it to
     * the gallery. Returns false without the storage permission, or when the copy fails.
     */
    public static boolean saveImageToSystemMedia(Context context, String imagePath, boolean hasPermission) {
        if (!hasPermission) {
            LogUtil.print("saveImageToSystemMedia no storage permission");
            return false;
        }
        File source = new File(imagePath);
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Fails when the source is not a regular file, or when the Pictures folder does not exist
        // and cannot be created.
        if (!source.isFile() || (!dir.isDirectory() && !dir.mkdirs())) {
            return false;
        }
        // Keeps the source file name, so an existing picture with the same name is overwritten.
        File target = new File(dir, source.getName());
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            // Copies in 8 KB chunks until read returns -1 at end of stream.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            LogUtil.printExceptionInfo(e);
            return false;
        }
        // Sent only after try-with-resources has closed both streams, so the scanner sees the
        // complete file.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(target)));
        LogUtil.print("saveImageToSystemMedia saved " + target);
        return true;
    }

    public static void setPasteboardText(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /** The clipboard's first item as text, or "" when it is empty. */
    public static String getClipboardText(Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = cm.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            return "";
        }
        // coerceToText also turns a Uri or Intent item into text, not only plain text.
        CharSequence text = clip.getItemAt(0).coerceToText(context);
        return text == null ? "" : text.toString();
    }
}
