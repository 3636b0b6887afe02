package com.jalbeza.app.talkingfriends.helpers;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.util.Log;

import com.google.crypto.tink.KeysetHandle;

import android.util.LruCache;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapTools {
  public static String TAG = "cc-common";

  static LruCache<String, Bitmap> mMemoryCache = null;

  /**
   * Write failures are only printed, so callers cannot tell whether the file exists.
   */
  private static void bytesToFile(byte [] content, String destinationPath) {
    File destinationFile = new File(destinationPath);
    FileOutputStream fos = null;
    try {
      fos = new FileOutputStream(destinationFile);
      fos.write(content);
      fos.flush();
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      if (fos != null) {
        try {
          fos.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * Reads the whole file, decrypts it with the keyset and decodes the image; any failure,
   * including wrong key or missing file, returns null.
   */
  public static Bitmap decodeBitmap(String filePath, KeysetHandle keySet) {
    byte[] res = getFileTyByteArray(filePath); 
    Bitmap image = null; 
    try {
      res = EncryptionTool.decodeFile(keySet, res, null);
      image = BitmapFactory.decodeByteArray(res, 0, res.length, getDefaultOptions()); 
    } catch (Exception e) {
      Log.e(TAG, "Exception in file decoding", e);
    }
    return image; 
  }

  /**
   * Any format other than "png" is written as JPEG; quality 70 has no effect on PNG. If encryption
   * fails, nothing is written.
   */
  public static void encodeBitmap(Bitmap inputBitmap, String destination, KeysetHandle key, String format) {
    byte[] res = null;
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    if (format.compareTo("png") == 0) {
      Log.i(TAG, "We have type PNG");
      inputBitmap.compress(Bitmap.CompressFormat.PNG, 70, baos);
    } else {
      inputBitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
    }
    res = baos.toByteArray();
    try {
      res = EncryptionTool.encodeFile(key, res);
    } catch (Exception e) {
      Log.e(TAG, "Exception in file encoding", e);
      return;
    }
    bytesToFile(res, destination);
  }

  /**
   * Assets are cached by name in a shared cache created on first use; a hit returns the same
   * Bitmap instance to every caller.
   */
  public static Bitmap getBitmapFromAsset(Context context, String strName) {
    if (mMemoryCache == null) {
      initializeCache();
    }
    AssetManager assetManager = context.getAssets();
    InputStream istr = null;
    Bitmap bitmap = null;
    if (mMemoryCache != null) {
      bitmap = mMemoryCache.get(strName);
      if (bitmap != null) return bitmap;
    }
    try {
      istr = assetManager.open(strName);
      BitmapFactory.Options opt = new BitmapFactory.Options();
      opt.inPurgeable = true;
      opt.inInputShareable = true;
      opt.inSampleSize = 1;
      opt.inJustDecodeBounds = false;
      istr.reset();
      // outWidth and outHeight are still 0 here because no bounds-only pass ran, so the padding
      // rect is empty.
      bitmap = BitmapFactory.decodeStream(istr, new Rect(0,0,opt.outWidth,opt.outHeight), opt);
      istr.close();
      if (mMemoryCache != null) {
        // A null bitmap from a failed decode is passed to put as well.
        mMemoryCache.put(strName, bitmap);
      }
    } catch (IOException e) {
      Log.e(TAG, "Error reading asset" + strName, e);
    }
    return bitmap;
  }

  public static BitmapFactory.Options getDefaultOptions() {
    BitmapFactory.Options options = new BitmapFactory.Options(); 
    options.inPurgeable = true; // lets the system reclaim the bitmap's pixel memory when memory is low
    options.inInputShareable = true; // keeps a reference to the input so a purged bitmap can be decoded again
    return options; 
  }

  /**
   * The buffer is sized from the file length; a missing file gives an empty array, and a single
   * read may fill it only partly.
   */
  public static byte [] getFileTyByteArray(String filePath) { 
    File file = new File(filePath); 
    byte [] buffer = new byte[(int) file.length()]; 
    try { 
      FileInputStream f = new FileInputStream(file); 
      f.read(buffer); 
      f.close(); 
    } catch (Exception ex) { 
      ex.printStackTrace(); 
    } 
    return buffer; 
  }

  private BitmapTools() {
    // This class is not publicly instantiable
  }

  // Max available VM memory in kilobytes, as the cache takes an
  // int in its constructor.
  final static int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

  /**
   * Example: with a 96 MB heap, maxMemory is 98304 KB and the cache holds 16384 KB of bitmaps.
   */
  private static void initializeCache() {
    // Use 1/6th of the available memory for this memory cache.
    final int cacheSize = maxMemory / 6;

    mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
      @Override
      protected int sizeOf(String key, Bitmap bitmap) {
        // The cache size will be measured in kilobytes rather than
        // number of items.
        return bitmap.getByteCount() / 1024;
      }
    };
  }
}
