/*
 * Reads and writes UTF-8 text in files of the application's private storage, which it opens
 * through the application singleton, and writes raw bytes to any path after creating missing
 * parent folders. Write failures are printed and dropped, so callers get no sign of them.
 */
package com.obnotro.lane.utils;

import com.obnotro.lane.base.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Text files in the app's private storage, and byte writes to a path.
 */
public class FileUtil {

    /**
     * mode goes straight to openFileOutput, so it decides between the Context file modes, such as
     * overwrite or append. text must not be null, since getBytes is called on it.
     */
    public static void writePrivateFile(String name, String text, int mode) {
        try (FileOutputStream out = MyApplication.getInstance().openFileOutput(name, mode)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The file's text, or "" when it does not exist.
     */
    public static String readPrivateFile(String name) {
        try (FileInputStream in = MyApplication.getInstance().openFileInput(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // Copies in 8 KB chunks until read returns -1. Any IOException, not only a missing
            // file, yields "".
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    public static void writeBytesToFile(String path, byte[] bytes) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
