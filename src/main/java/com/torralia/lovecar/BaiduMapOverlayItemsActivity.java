/*
 * Activity holding a map view reference that is never assigned, with no methods.
 */
package com.torralia.lovecar;

import android.app.Activity;

import com.baidu.mapapi.map.MapView;

public class BaiduMapOverlayItemsActivity extends Activity {
		
	// 地图控件引用
	private MapView mMapView = null;	

	
}
