/*
 * Shows the map layout and passes a one-element point list to PoiOverlayItems through setData.
 */
package com.torralia.lovecar;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.brileza.user.R;

import java.util.ArrayList;

public class MapMainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_main);
		MapView mapview = (MapView) findViewById(R.id.bmapView);
		PoiOverlayItems overlayItems = new PoiOverlayItems(new MapMainActivity(), mapview);
		
		ArrayList<MKPoiInfo> list = new ArrayList<MKPoiInfo>();
		MKPoiInfo mkPoiInfo = new MKPoiInfo();
		// GeoPoint stores integer microdegrees, so 41 * 1E6 becomes 41000000. The point is
		// attached to mkPoiInfo first and then changed in place, ending at latitude 41, longitude
		// 116.
		GeoPoint pt = new GeoPoint(0, 0);
		mkPoiInfo.pt = pt;
		pt.setLatitudeE6((int) (41 * 1E6));
		pt.setLongitudeE6((int) (116 * 1E6));
		list.add(mkPoiInfo);
		overlayItems.setData(list);
	}
}
