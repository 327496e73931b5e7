/*
 * Quick-app slot sorted by ascending index; pkgName, saveTime and index carry Gson's @Expose, and
 * app does not.
 */
package com.bp.model;

import com.bp.launcher.model.App;
import com.google.gson.annotations.Expose;

public class QuicAppModle implements Comparable<QuicAppModle> {
   public App app;
   @Expose
   public String pkgName;
   @Expose
   public long saveTime;
   @Expose
   public int index;

   @Override
   public int compareTo(QuicAppModle o) {
      return index-o.index;
   }

}
