/*
 * Decides whether a file looks like a zip archive by reading its first four bytes and comparing
 * them with two fixed signatures, and isValidFile simply delegates to that check. Read failures
 * are printed and reported as not a zip, and the stream is closed in the finally block whether or
 * not the read succeeded.
 */
package com.android.comlib.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class FileUtils {

    private static volatile FileUtils instance;

    public static synchronized FileUtils getInstance() {
        synchronized (FileUtils.class) {
            if (instance == null) {
                instance = new FileUtils();
            }
        }
        return instance;
    }

    /**
     * A downloaded APK is valid when it is a zip archive.
     */
    public boolean isValidFile(File file) {
        return isZipFile(file);
    }

    public boolean isZipFile(File file) {

        // Null or a directory returns false before any stream is opened.
        if (file == null || file.isDirectory()) {
            return false;
        }

        boolean isZipFile = false;
        InputStream fis = null;
        try {
            fis = new FileInputStream(file);
            byte[] signature = new byte[4];
            int len = fis.read(signature, 0, signature.length);
            // A file shorter than four bytes yields a shorter read and is rejected.
            if (len == 4) {
                if (Arrays.equals(localFileHeaderSignature, signature)
                        //当zip下只有空目录时
                        || Arrays.equals(endOfCentralDirSignature, signature)) {
                    isZipFile = true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Close failures are swallowed so they cannot change the answer already computed.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException error) {
                    //ignore
                }
            }
        }
        return isZipFile;
    }

    private byte[] localFileHeaderSignature = new byte[]{80, 75, 3, 4};

    private byte[] endOfCentralDirSignature = new byte[]{80, 75, 5, 6};
}
