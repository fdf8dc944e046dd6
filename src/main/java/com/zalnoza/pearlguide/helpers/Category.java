/*
 * Holds a category's id, title and icon drawable id, with a visibility flag that starts false.
 */
package com.zalnoza.pearlguide.helpers;

public class Category {
	public int id;
	public String title;
	public boolean isVisible = false;
	public int iconDrawableId;
	
	public Category(){}
	
	public Category(String categoryTitle, int drawable) {
		title = categoryTitle;
		iconDrawableId = drawable;
	}
}
