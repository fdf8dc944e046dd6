/*
 * Holds two public static lists, categories and posts, for shared use.
 */
package com.zalnoza.pearlguide.map;

import com.zalnoza.pearlguide.helpers.Category;
import com.zalnoza.pearlguide.helpers.Post;

import java.util.ArrayList;

public class MapFunctions {
	public static ArrayList<Category> categories;
	public static ArrayList<Post> posts;

}
