/*
 * Manages an app folder under the external storage root that holds encrypted frame images and a
 * key fingerprint file. Frames are stored at directory/frameName/frameId and decrypted through
 * BitmapTools. A bundled asset at frameName/frameId serves as the fallback. The fingerprint is
 * written and read as text in the same folder.
 */
package com.jalbeza.app.talkingfriends.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import com.google.crypto.tink.KeysetHandle;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;

public class ResourceManager {
  private final static String TAG = "talkingfluffy";
  private static final String KEY_FINGERPRINT = "fingerprint.txt";

  private ResourceManager() {
  }

  public static void clearResourceDirectory(String directory) {
    String filePath = Environment.getExternalStorageDirectory().getPath();

    File dir = new File(filePath, directory);
    if (dir.exists()) {
      deleteDirectory(dir);
    }
  }

  /**
   * Deletes depth-first: the contents of each subdirectory are removed before the directory
   * itself.
   */
  public static boolean deleteDirectory(File path) {
    if (path.exists()) {
      File[] files = path.listFiles();
      // listFiles returns null for plain files or unreadable directories; the path itself is
      // then deleted if it can be.
      if (files == null) {
        return path.delete();
      }
      for (File file : files) {
        if (file.isDirectory()) {
          deleteDirectory(file);
        } else {
          file.delete();
        }
      }
    }
    // The return value reflects only the final delete of path. It is false when path did not exist
    // or when some child could not be removed.
    return (path.delete());
  }

  public static String getKeyFingerPrint(String directory) {
    String fingerprint = null;
    FileReader reader = null;
    String filePath = Environment.getExternalStorageDirectory().getPath();
    File keyFile = new File(filePath, directory + "/" + KEY_FINGERPRINT);
    if (keyFile.exists()) {
      try {
        reader = new FileReader(keyFile);

        BufferedReader br = new BufferedReader(reader);
        StringBuilder sb = new StringBuilder();
        // Lines are joined with no separator between them, so a fingerprint spread over several
        // lines comes back as one string. If the file is absent or reading fails, null is
        // returned, because fingerprint is only assigned after the whole file is read.
        String line = br.readLine();
        while (line != null) {
          sb.append(line);
          line = br.readLine();
        }
        fingerprint = sb.toString();
      } catch (Exception ex) {
        Log.e(TAG, "Failed to read key fingerprint", ex);
      } finally {
        try {
          if (reader != null) {
            reader.close();
          }
        } catch (IOException e1) {
          Log.e(TAG, "Failed to close file", e1);
        }
      }
    }

    return fingerprint;
  }

  /**
   * Only checks whether the stored frame file exists; its contents are not read.
   */
  public static boolean isFrameResized(String directory, String frameName, String frameId) {
    String filePath = Environment.getExternalStorageDirectory().getPath();
    File resizedFramePath = new File(filePath, directory + "/" + frameName + "/" + frameId);

    boolean frameResized = resizedFramePath.exists();

    return frameResized;
  }

  public static Bitmap prepareFrame(Context ctx, String directory, String frameName, String frameId, int canvasWidth, int canvasHeight, KeysetHandle key) {
    // These overloads go straight to the stored frame and do not fall back to the asset.
    return prepareFrameResized(ctx, directory, frameName, frameId, key);
  }

  public static Bitmap prepareFrame(Context ctx, String directory, String frameName, String frameId, int canvasWidth, int canvasHeight, boolean useCrop, KeysetHandle key) {
    return prepareFrameResized(ctx, directory, frameName, frameId, key);
  }

  // Loads the decrypted frame from storage, falling back to the bundled asset.
  public static Bitmap prepareFrame(Context ctx, String directory, String frameName, String frameId, KeysetHandle key) {
    // For directory "d", frameName "cat" and frameId "01.png", this first tries
    // storage/d/cat/01.png. If that decodes to null, it loads the asset "cat/01.png".
    Bitmap resizedImage = prepareFrameResized(ctx, directory, frameName, frameId, key);
    if (resizedImage == null) {
      resizedImage = BitmapTools.getBitmapFromAsset(ctx, frameName + "/" + frameId);
    }
    return resizedImage;
  }

  private static Bitmap prepareFrameResized(Context ctx, String directory, String frameName, String frameId, KeysetHandle key) {
    Bitmap resizedImage = null;

    String filePath = Environment.getExternalStorageDirectory().getPath();
    File resizedFramePath = new File(filePath, directory + "/" + frameName);

    if (!resizedFramePath.exists()) {
      // The frame folder is created even when only a read was requested.
      resizedFramePath.mkdirs();
    }

    String framePath = resizedFramePath.getAbsolutePath() + "/" + frameId;
    // A missing file is read as zero bytes, decryption then fails, and decodeBitmap logs this and
    // returns null.
    resizedImage = BitmapTools.decodeBitmap(framePath, key);

    return resizedImage;
  }

  public static void writeKeyFingerPrint(String directory, String fingerprint) {
    String filePath = Environment.getExternalStorageDirectory().getPath();
    File path = new File(filePath, directory);
    if (!path.exists()) {
      path.mkdirs();
    }

    File fingerprintFile = new File(filePath, directory + "/" + KEY_FINGERPRINT);

    try {
      FileOutputStream out = new FileOutputStream(fingerprintFile);
      // Encodes with the platform default charset and replaces any earlier fingerprint file.
      byte[] fingerprintBytes = fingerprint.getBytes();
      out.write(fingerprintBytes);
      out.close();
    } catch (Exception ex) {
      Log.e(TAG, "Failed to save file", ex);
    }
  }
}
