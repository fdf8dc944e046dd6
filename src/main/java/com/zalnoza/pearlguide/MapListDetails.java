/*
 * Adds no members; all behaviour comes from PearlFragmentActivity.
 */
package com.zalnoza.pearlguide;

import android.annotation.TargetApi;

@TargetApi(9)
public class MapListDetails extends PearlFragmentActivity 
{

}
