package com.zalnoza.pearlguide;

import android.annotation.TargetApi;

@TargetApi(9)
public class OtherParkDetailActivity extends PearlFragmentActivity 
{

}
