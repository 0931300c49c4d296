/*
 * Deletes the app's own data one area at a time: internal cache, databases, shared preferences,
 * internal files, external cache and directories the caller names. Each public method logs and
 * returns false on failure instead of throwing. Every directory-based cleaner goes through
 * deleteFilesByDirectory, which removes only the direct entries of a directory.
 * cleanApplicationData runs the area cleaners and then the custom paths, and returns true only if
 * all of them succeed.
 */
package com.cyrerex.livetranslation.util;

import android.content.Context;
import android.os.Environment;

import com.external.activeandroid.util.Log;

import java.io.File;

public class CacheUtil {
	private static final String TAG = ">>>>>CacheUtil<<<<<";
	 //1 内部目录下所有文件 /data/data/package_name/cache
    public static boolean cleanInternalCache(Context context) {  
    	
    	// The result starts as true and is only set to false on failure, so an empty or missing
    	// directory counts as success.
    	boolean deleteResult = true;
    	
    		if(!CacheUtil.deleteFilesByDirectory(context.getCacheDir())){
    			deleteResult = false;
    			Log.e(TAG, "cleanInternalCache delete data error!");
    		}

        return deleteResult;  
    }  
    
    //2 内部目录下landdroid数据库 /data/data/package_name/databases
    public static boolean cleanDatabases(Context context) {  
    	
    	boolean deleteResult = true;	 
    	  
         // The path is built from the package name, not taken from a Context directory getter.
         if(!CacheUtil.deleteFilesByDirectory(new File("/data/data/"   
                 + context.getPackageName() + "/databases")) ){
        		deleteResult = false;
        		Log.e(TAG, "cleanDatabases delete data error!");
         }
                   	
        return deleteResult  ;
    }  
    
    //3 内部目录下ShardPreference数据 /data/data/package_name/shared_prefs
    //对于里面的每个.xml文件，需要调用SharedPreferences的clear()方法
    
    public static boolean cleanSharedPreference(Context context) { 
		boolean deleteResult = true;
		    
        String[] files  = new File("/data/data/"   
     	           + context.getPackageName() +"/shared_prefs").list() ;
     
        // list() returns null when the directory is missing or unreadable, and then no preferences
        // are cleared.
        if(files != null){
     	for(int i = 0 ; i < files.length ; i++){    	
     		// Removing ".xml" gives the preference name, so "settings.xml" opens "settings"; mode
     		// 0 is private. Clearing through the API also empties any in-memory SharedPreferences
     		// instance that still holds those values.
     		context.getSharedPreferences(files[i].replace(".xml", ""),0).edit().clear().commit();
     	}   	
        }
     
         // The cleared XML files are then deleted, but the commit results above do not affect the
         // return value.
         if(!CacheUtil.deleteFilesByDirectory(new File("/data/data/"   
                  + context.getPackageName() + "/shared_prefs")) ){
         	deleteResult = false;
         	Log.e(TAG, "cleanSharedPreference delete data error!");
          }
     
         return  deleteResult;	
	}

    //3 内部目录下ShardPreference数据 /data/data/package_name/shared_prefs
    //对于里面的每个.xml文件，需要调用SharedPreferences的clear()方法
    
    public static boolean clearSharedPreference(Context context) { 
		// Unlike cleanSharedPreference, this only empties each preference set and leaves the files
		// on disk; it fails if any commit returns false.
		boolean deleteResult = true;
		    
        String[] files  = new File("/data/data/"   
     	           + context.getPackageName() +"/shared_prefs").list() ;
     
        if(files != null){
     	for(int i = 0 ; i < files.length ; i++){    	
     		boolean result = context.getSharedPreferences(files[i].replace(".xml", ""),0).edit().clear().commit();

     		if(!result){
         		deleteResult = false;
         		Log.e(TAG, "clearSharedPreference delete data error!");
     		}
     	}   	
        }
	
         return  deleteResult;	
	}
    
    //4 根据名称删除内部存储上的数据库
    public static boolean cleanDatabaseByName(Context context, String dbName) {     	
    	  
    	boolean deleteResult = true;
    	
        // deleteDatabase returns false when nothing was removed, for example when no database has
        // that name.
        if(!context.deleteDatabase(dbName) ){
        	deleteResult = false;
        	Log.e(TAG, "cleanDatabaseByName delete data error!");
        }
                    
       return deleteResult  ;
        
        
    }

    //5 内部目录下的所有文件 /data/data/package_name/files	
	public static boolean cleanFiles(Context context) {
		boolean deleteResult = true;	
		
		if(!CacheUtil.deleteFilesByDirectory(context.getFilesDir())) {
        	deleteResult = false;
        	Log.e(TAG, "cleanFiles delete data error!");
        }
		
		return deleteResult;
	} 
    	
    //2. 外部目录下文件 /mnt/sdcard/android/data/package_name/cache    
    public static boolean cleanExternalCache(Context context) {  
    	boolean deleteResult = true;
    	
    	   // An external store that is not mounted counts as a failure, not as nothing to clean.
    	   if (Environment.getExternalStorageState().equals(  
                   Environment.MEDIA_MOUNTED)) { 
        	   // getExternalCacheDir can return null, which deleteFilesByDirectory treats as an
        	   // empty directory and reports as success.
        	   if(!CacheUtil.deleteFilesByDirectory(context.getExternalCacheDir())){
               	deleteResult = false;
               	Log.e(TAG, "cleanExternalCache delete data error!");
        	   }           
           }else{
        	   deleteResult = false;
        	   Log.e(TAG, "ExternalStorageState is error!");
           }   
	       	           
        return deleteResult;  
    }  
    
    //3.清除自定义路径下的文件，使用需小心，请不要误删。而且只支持目录下的文件删除
    public static boolean cleanCustomCache(String filePath) {  
    	
    	boolean deleteResult = true;
    	
        // Only entries directly inside filePath are removed; a subdirectory that still has content
        // makes the result false.
        if(!CacheUtil.deleteFilesByDirectory(new File(filePath)) ){
        	deleteResult = false;
        	Log.e(TAG, "cleanCustomCache delete data error!");
        }
               	
    	return deleteResult;  
    } 
    
    //4.清除本应用所有的数据  
    public static boolean cleanApplicationData(Context context, String... filepath) {  
    	Log.e(TAG, "cleanApplicationData begin !");
    	boolean deleteResult = true;
    	
    	// The single & makes every area be cleaned even after one fails, e.g. an unmounted
    	// external store; the custom paths are cleaned either way.
    	if(!(clearSharedPreference(context) & cleanInternalCache(context) & cleanExternalCache(context)
    			& cleanDatabases(context) & cleanSharedPreference(context)
    			& cleanFiles(context))){
    		deleteResult = false;
    	}
    	// With no varargs given, only the app's own areas are cleaned.
    	for(String filePath : filepath){
    		if(!cleanCustomCache(filePath)){
    			deleteResult = false;
    		}
    	}
    	
		Log.e(TAG, "cleanApplicationData deleteResult: " + deleteResult);
        return deleteResult;  
    }  
    
    /** 
     * 按目录删除文件夹文件方法 
     * @param directory 
     */  
    private static boolean deleteFilesByDirectory(File directory) {  
    	boolean deleteResult = true;
    	Log.e(TAG, "deleteFilesByDirectory begin !");
        // A null, missing or non-directory argument deletes nothing and returns true.
        if (directory != null && directory.exists() && directory.isDirectory()) {
        	Log.e(TAG, "getAbsolutePath : " + directory.getAbsolutePath());
        	Log.e(TAG, "getPath : " + directory.getPath());
        	Log.e(TAG, "listFiles.length : " + directory.listFiles().length);  
        	
        	directory.listFiles();
            for (File item : directory.listFiles()) { 
            	// File.delete fails on non-empty directories, so any nested folder with content
            	// turns the result false. The loop still goes on with the remaining entries.
            	boolean result = item.delete();
            	Log.e(TAG, "result : " + result);
            	if(!result){
            		deleteResult = false;
            	}
            }  
        }  
		Log.e(TAG, "deleteFilesByDirectory End !");	

        return  deleteResult;
    } 
}
