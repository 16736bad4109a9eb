package com.belmetor.getTogether.android.storage;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;

import java.io.File;

/**
 * Access to a storage root through a granted document tree.
 */
public class DocumentsUtils {
    private static final String PREFS = "documents";

    /** True when the path can't be written and storage access has to be asked for. */
    public static boolean checkWritableRootPath(Context context, String rootPath) {
        File root = new File(rootPath);
        if (!root.exists()) {
            root.mkdirs();
        }
        return !(root.isDirectory() && root.canWrite());
    }

    public static boolean saveTreeUri(Context context, String rootPath, Uri treeUri) {
        try {
            context.getContentResolver().takePersistableUriPermission(treeUri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } catch (SecurityException e) {
            // the grant is not persistable; the tree is still kept
        }
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(rootPath, treeUri.toString()).commit();
    }

    /**
     * The file path, ending in "/", of the tree saved for the root, when it lies on the primary
     * storage and can be written; otherwise null.
     */
    public static String getWritableRootPath(Context context, String rootPath) {
        String tree = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(rootPath, null);
        if (tree == null) {
            return null;
        }
        String documentId = DocumentsContract.getTreeDocumentId(Uri.parse(tree));
        String[] parts = documentId.split(":", 2);
        if (!"primary".equalsIgnoreCase(parts[0])) {
            return null;
        }
        File dir = new File(Environment.getExternalStorageDirectory(), parts.length > 1 ? parts[1] : "");
        return dir.canWrite() ? dir.getAbsolutePath() + "/" : null;
    }
}
