package com.android.internal.util;

import java.io.File;

/**
 * Holds the display name, the filename and the full path of an image. It can be extended to hold
 * any further information needed.
 * 
 */

public class ImageDetails 
{
	public String _name;
	public String _filename;
	public String _fullFilename;
	
	/**
	 * Sets the values directly instead of infering the data from the filename or filepath   
	 * @param name 		The name to use throughout the app, instead of the filename
	 * @param filename 	The filename without the folders
	 * @param full 		Full filename
	 */
    public ImageDetails(String name, String filename, String full)
    {
    	_name = name;
    	_filename = filename;
    	_fullFilename = full;
    }
    
    /**
     * Parse out the relevant values from just the image path
     * @param filename 		The full filename
     */
    public ImageDetails(String filename)
    {
    	// filename must not be null.
    	File f = new File(filename);
    	_fullFilename = filename;
    	_filename = f.getName();

    	/* Now we have some code to remove the extra / and . If there is no extension the full path is used as name */
    	int dotPosition = filename.lastIndexOf(".");
        // The name uses only "/" as the separator. For example, "/sdcard/pics/cat.png" gives
        // slashPosition 13 and dotPosition 16, so _name is "cat".
        int slashPosition = filename.lastIndexOf("/") + 1;
        // A leading dot (".nomedia", "/a/.nomedia") or a dot that sits in a folder name
        // ("/a.b/file") counts as no extension.
        if (dotPosition == -1 || dotPosition == 0 || dotPosition <= slashPosition)
        	_name = filename;
        else
        	_name = filename.substring(slashPosition, dotPosition);
    }
    
    /* To simplify image names just return the string (no .extension) */
    public static String getImageName(String filename)
    { 
      // Same rule as the constructor, for callers that need only the name.
      int dotPosition = filename.lastIndexOf(".");
      int slashPosition = filename.lastIndexOf("/") + 1;
      
      String name = filename;
      
      if (dotPosition == -1 || dotPosition == 0 || dotPosition <= slashPosition)
      {
      	name = filename;
      }
      else
      {
    	  name = filename.substring(slashPosition, dotPosition);
      }
      
      return name;
    }

}
