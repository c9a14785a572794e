/*
 * Copies an asset into memory and writes bytes to a file. Both report failure only by printing the
 * stack trace, so readFileFromAsset's null is the only sign that a read went wrong.
 */
package com.elnorex.phonelocation.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * The asset's bytes, or null when it can't be read.
     */
    public static byte[] readFileFromAsset(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies in 4096-byte chunks and writes only the n bytes each read filled; the loop
            // ends when read returns -1 at the end of the asset.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Writes the bytes to the file; null bytes write nothing.
     */
    public static void writeFileToSDCard(File file, byte[] bytes) {
        if (bytes == null) {
            return;
        }
        // FileOutputStream replaces any file already there, and a write error is printed but not
        // passed on.
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
