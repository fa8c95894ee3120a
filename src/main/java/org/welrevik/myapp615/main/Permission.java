/*
 * Wraps runtime permission checks and requests for one activity. Each check method returns true
 * only when the permission is already granted. Each request method either shows a long toast, when
 * the platform reports that a rationale should be shown, or asks the system using that
 * permission's request code. In the toast case no system dialog appears, so the caller's action
 * waits until the permission is granted. Callers check first and request only on false, as
 * EditorActivity does for the camera and storage.
 */
package org.welrevik.myapp615.main;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

/**
 * Permission class
 * This is a Permission class for Android Marshmallow and above
 */

public class Permission {

        /**
         * One request code per permission, passed to requestPermissions so the activity's
         * permission result callback can tell which request answered.
         */
        public static final int RECORD_PERMISSION_REQUEST_CODE = 1;
        public static final int EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE = 2;
        public static final int CAMERA_PERMISSION_REQUEST_CODE = 3;
        public static final int ACCESS_FINE_LOCATION_PERMISSION_REQUEST_CODE = 4;
        public static final int INTERNET_PERMISSION_REQUEST_CODE = 5;
         /**
          * The activity used for every check, request and toast.
          */
         Activity activity;


public Permission (Activity activity){
            this.activity = activity;}

        /**
         * Checking Android Marshmallow permission for recording audio
         */
        public boolean checkPermissionForRecord() {
        // Any result other than PERMISSION_GRANTED, including a denial, gives false.
        int result = ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO);
        return (result == PackageManager.PERMISSION_GRANTED);
        }



/**
 * Checking Android Marshmallow permission for external storage
 */
public boolean checkPermissionForExternalStorage() {
int result = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
return (result == PackageManager.PERMISSION_GRANTED);
}

/**
 * Checking Android Marshmallow permission for camera
 */
public boolean checkPermissionForCamera() {
int result = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
return result == PackageManager.PERMISSION_GRANTED;
        }



/**
 * Raising Android Marshmallow permission alert dialog for recording permission
 */
public void requestPermissionForRecord() {
        // When a rationale is due, only the toast is shown and nothing is requested; otherwise the
        // system is asked under code 1.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.RECORD_AUDIO)) {
        Toast.makeText(activity, "Microphone permission needed for recording. Please allow in App Settings for additional functionality.", Toast.LENGTH_LONG).show();
              } else {
        ActivityCompat.requestPermissions(activity, new String[] {Manifest.permission.RECORD_AUDIO}, RECORD_PERMISSION_REQUEST_CODE);
        }
        }

/**
 * Raising Android Marshmallow permission alert dialog for external storage permission
 */
public void requestPermissionForExternalStorage() {

        // Same rationale-or-request choice as for recording, here for storage under code 2.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
        Toast.makeText(activity, "External Storage permission needed. Please allow in App Settings for additional functionality.", Toast.LENGTH_LONG).show();
        } else {
        ActivityCompat.requestPermissions(activity, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE);
         }
        }

/**
 * Raising Android Marshmallow permission alert dialog for camera permission
 */
public void requestPermissionForCamera() {
        // Same choice for the camera under code 3; EditorActivity calls this before its storage
        // request.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
        Toast.makeText(activity, "Camera permission needed. Please allow in App Settings for additional functionality.", Toast.LENGTH_LONG).show();
        } else {
        ActivityCompat.requestPermissions(activity, new String[] {Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST_CODE);
             }
        }

       /**
        * Check and request pair for fine location, following the same pattern, with code 4.
        */
       public boolean checkPermissionForACCESS_FINE_LOCATION() {
      int result = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION);
             return result == PackageManager.PERMISSION_GRANTED;
      }
      public void requestPermissionForACCESS_FINE_LOCATION() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
            Toast.makeText(activity, "ACCESS_FINE_LOCATION permission needed. Please allow in App Settings for additional functionality.", Toast.LENGTH_LONG).show();
        } else {
        ActivityCompat.requestPermissions(activity, new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, ACCESS_FINE_LOCATION_PERMISSION_REQUEST_CODE);
        }
       }

    /**
     * Check and request pair for INTERNET, following the same pattern, with code 5.
     */
    public boolean checkPermissionForINTERNET() {
        int result = ContextCompat.checkSelfPermission(activity, Manifest.permission.INTERNET);
     return result == PackageManager.PERMISSION_GRANTED;
         }
    public void requestPermissionForINTERNET(){
     if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.INTERNET)) {
      Toast.makeText(activity, "ACCESS_FINE_LOCATION permission needed. Please allow in App Settings for additional functionality.", Toast.LENGTH_LONG).show();
     } else {
    ActivityCompat.requestPermissions(activity, new String[] {Manifest.permission.INTERNET}, INTERNET_PERMISSION_REQUEST_CODE);
    }
        }

        }
