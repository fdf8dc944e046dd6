/*
 * Looks up text by key in a resource bundle loaded once at class initialization; a missing key
 * returns the key wrapped in exclamation marks, so "title" gives "!title!".
 */
package com.zalnoza.pearlguide;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages 
{
	private static final String BUNDLE_NAME = "com.zalnoza.pearlguide.messages"; //$NON-NLS-1$

	  private static final ResourceBundle RESOURCE_BUNDLE =
	    ResourceBundle.getBundle(BUNDLE_NAME);

	  private Messages() 
	  {
	  }

	  public static String getString(String key) 
	  {
	    try 
	    {
	      return RESOURCE_BUNDLE.getString(key);
	    } 
	    catch (MissingResourceException e) 
	    {
	      return '!' + key + '!';
	    }
	  }

}
