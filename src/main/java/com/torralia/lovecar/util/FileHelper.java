/*
 * File utilities built around a static base directory: the constructor sets SDCardPath to the
 * external storage root plus a slash and stores the context statically. createSDFile, createSDDir,
 * isFileExist and writeToSDCard prepend SDCardPath to their names, so an instance must be
 * constructed first. Before that the prefix is null and the built paths begin with "null". The
 * other methods take full paths.
 */
package com.torralia.lovecar.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileHelper {
	/**
	 * Shared by all instances; each new FileHelper overwrites it.
	 */
	public static String SDCardPath = null;
	public static Context context;
	public String getPath(){
		return SDCardPath;
	}
	public FileHelper(Context context){
		SDCardPath = Environment.getExternalStorageDirectory()+"/";
		FileHelper.context = context;
	}
	public static File createSDFile(String fileName) throws IOException{
		File file = new File(SDCardPath + fileName);
		// Leaves an existing file in place and returns it, since createNewFile only creates when
		// nothing is there.
		file.createNewFile();
		return file; 
	}
	public static String get_shared_prefs(String filename) {
		String packageName = "com.brileza.user";
		// Only builds the path from the fixed package name; it does not check that the file
		// exists.
		return "/data/data/"+packageName+"/shared_prefs/"+filename;
	}
	public static boolean fileIsExists(String strFile)   
	{   
		boolean isExists=true;
	    try   
	    {
	       // Any exception while checking, such as a null path, is reported as not existing.
	       File f=new File(strFile);    
	        if(!f.exists())
	        {
	        	isExists=false;
	        }   

	    }   
	    catch(Exception e)   
	    {   
	         isExists=false;   
	    }   
	    return isExists;
	  }  
	
	public static File createSDDir(String dirName){
		File dir = new File(SDCardPath + dirName);
		if(!dir.isDirectory()){
			// mkdir creates only the last directory level and its result is not checked, so a
			// dirName whose parents are missing yields a File for a directory that does not exist.
			dir.mkdir();
		}
		return dir;
	}
	
	public static boolean isFileExist(String fileName){
		File file = new File(SDCardPath + fileName);
		return file.exists();
	}
	
	/**
	 * Creates path and then path + fileName under SDCardPath, so path should end with a separator.
	 * Copies input in 4096-byte chunks until read returns -1. Exceptions are printed, and the file
	 * is returned even if partial, or null if creation failed. input is not closed here.
	 */
	public static File writeToSDCard(String path,String fileName,InputStream input){
		File file = null;
		OutputStream output = null;
		try{
			createSDDir(path);
			file = createSDFile(path + fileName);
			output = new FileOutputStream(file);
			byte buffer [] = new byte[4096];
			int len;
			while((len = input.read(buffer)) != -1){
				output.write(buffer, 0, len);
			}
			output.flush();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		finally{
			try {
				// If setup failed before the stream opened, output is null and the resulting
				// exception is caught just below.
				output.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return file;
	}
	
	
	   // Returns the given path unchanged when storage is not mounted or reading fails
	   public static String ReadFiles(String fpath)
		  {
			  String res=fpath;
		  	  if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
				  try{
					   FileInputStream fin = new FileInputStream(fpath);
					   // Treats available() as the whole file length and relies on one read to
					   // fill the buffer; the bytes are decoded with the platform default charset.
					   int length = fin.available();
					   byte [] buffer = new byte[length];
					   fin.read(buffer);
					    res = new String(buffer); 
					  }
					 
				  catch(Exception e){
					   System.out.println(e);
				  }
			  }
		  	  return res;  
		}
	    /**
	     * Deletes children first because File.delete fails on a non-empty directory; a missing
	     * file is ignored.
	     */
	    public static void deleteFile(File file) { 
	        if (file.exists()) { 
	            if (file.isFile()) { 
	                file.delete(); 
	            } else if (file.isDirectory()) { 
	                File files[] = file.listFiles(); 
	                for (int i = 0; i < files.length; i++) { 
	                    deleteFile(files[i]); 
	                } 
	            } 
	            file.delete(); 
	        } 
	    }
	    
	    
}
