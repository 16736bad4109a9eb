/*
 * Static helpers that write, read and delete text files and make folders in the app's internal
 * files directory. The directory comes from an Android Context stored by InitContext.
 * getDocumentDirectory reads that Context without a null check, so InitContext must run before any
 * other call. Each file path is the document directory string with a relative path appended.
 * Errors are logged through LogDefault.errorNoEmail and turned into false or null return values
 * instead of being thrown.
 */
package com.belmetor.getTogether.utility.exception;

import android.content.Context;

import com.belmetor.getTogether.utility.LogDefault;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class FileHelper {
    /**
     * Shared by all methods and set only by InitContext.
     */
    private static Context context;
    private static DateFormat formatter;

    static {
        formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
    }

    // Write to file
    public static boolean writeToTextFile(String fileRelativePath, String content) {
        // The file is overwritten if it exists, and its bytes are written as UTF-8;
        // try-with-resources closes the stream even when the write throws. Any exception gives
        // false.
        boolean isDone;
        try {
            String documentPath = getDocumentDirectory();
            if (documentPath != null) {
                String filePath = String.format("%s%s", documentPath, fileRelativePath);
                try (FileOutputStream fos = new FileOutputStream(filePath)) {
                    byte[] bytes = content.getBytes("UTF-8");
                    fos.write(bytes);
                }

                isDone = true;
            } else {
                isDone = true;
            }
        } catch (Exception ex) {
            LogDefault.errorNoEmail(ex);
            isDone = false;
        }

        return isDone;

    }

    // Read text from file
    public static String readTextFromFile(String fileRelativePath) {
        // Reads the whole file into a buffer sized by available() and decodes it as UTF-8. Returns
        // null if the directory is unavailable or anything throws.
        String content;
        try {
            String documentPath = getDocumentDirectory();
            if (documentPath != null) {
                String filePath = String.format("%s%s", documentPath, fileRelativePath);

                try (FileInputStream fis = new FileInputStream(filePath)) {
                    byte[] buffer = new byte[fis.available()];

                    fis.read(buffer);

                    content = new String(buffer, "UTF-8");
                }
            } else {
                content = null;
            }
        } catch (Exception e) {
            LogDefault.errorNoEmail(e);
            content = null;
        }
        return content;
    }

    // delete file
    public static String deleteFile(String fileRelativePath) {
        // Deletes the file only if it exists.
        String content;
        try {
            String documentPath = getDocumentDirectory();
            if (documentPath != null) {
                // check if file exist
                String filePath = String.format("%s%s", documentPath, fileRelativePath);

                File file = new File(filePath);
                if (file.exists()) {
                    file.delete();
                }
            }
            content = null;
        } catch (Exception ex) {
            LogDefault.errorNoEmail(ex);
            content = null;
        }
        return content;
    }

    public static String getDocumentDirectory() {
        // getFilesDir gives the app's private internal folder.
        File path = context.getFilesDir();

        // If the folder is missing it is made with mkdir, and null is returned when that fails.
        if (!path.exists()) {
            if (path.mkdir()) {
                return path.getPath();
            } else {
                return null;
            }
        } else {
            return path.getPath();
        }
    }


    private static String projectName = "";

    public static void setProjectName(String projectName) {
        FileHelper.projectName = projectName;
    }

    public static void InitContext(Context mContext) {
        context = mContext;
    }

    /**
     * The base folder is made first, then the relative sub-folder; mkdirs also makes any missing
     * parents.
     */
    public static boolean createDirectory(String dirRelativePath) {
        boolean done = false;
        try {
            // The folder lies in internal storage, so it is made whether or not external storage
            // is mounted.

            // Create our sub folder
            String dirPath = getDocumentDirectory();
            File dirProject = new File(dirPath);
            if (!dirProject.exists()) {
                dirProject.mkdirs();
            }

            // need to check if the directory exisits or not
            dirPath = getDocumentDirectory() + dirRelativePath;
            File dirSave = new File(dirPath);
            if (!dirSave.exists()) {
                dirSave.mkdirs();
            }

            // Set once both steps run without an exception.
            done = true;

        } catch (Exception ex) {
            LogDefault.errorNoEmail(ex);
        }
        return done;
    }

}
