/*
 * Application subclass that publishes itself through a static instance when created and holds one
 * LockPatternUtils plus a public BLEService slot that screens reach through getIntance().
 */
package com.selmemex.max.been;

import android.app.Application;

import com.selmemex.max.service.BLEService;
import com.selrelio.view.LockPatternUtils;

public class MyApp extends Application {

	   private static MyApp instance;
	   public boolean isLock = true;
	   private LockPatternUtils lockPatternUtils;
	   public static MyApp getIntance() {

	      return instance;

	   }
	   
	   public LockPatternUtils getLockPatternUtils() {

		      return lockPatternUtils;

		   }
	   /**
	    * Starts as null and is not set in this class, so readers such as CameraActivity check it
	    * for null before calling it.
	    */
	   public BLEService mService;
	   
	   
	   @Override

	   public void onCreate() {

	      // Assigned first so that getIntance() already returns this object while the rest of
	      // onCreate runs.
	      instance = this; 
	      lockPatternUtils=new LockPatternUtils(this);

	       

	      super.onCreate();

	   }

	}
