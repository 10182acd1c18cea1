/*
 * Captures every argument of a Downloader.download call, so the download can start later from
 * whatever runs this Runnable. Each run makes a new call with the same arguments.
 */
package com.torvibex.dictionary;

import android.app.Activity;

import java.io.File;

final class DeferredLoad implements Runnable {
   final Activity activity;
   final String name;
   final long size;
   final File file;
   final Object argument;
   final OnDownloadFinishedListener callback;

   DeferredLoad(Activity activity, String name, long size, File file, Object argument, OnDownloadFinishedListener callback) {
      this.activity = activity;
      this.name = name;
      this.size = size;
      this.file = file;
      this.argument = argument;
      this.callback = callback;
   }

   @Override
   public final void run() {
      Downloader.download(this.activity, this.name, this.size, this.file, this.argument, this.callback);
   }
}
