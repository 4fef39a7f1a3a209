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
		Ovi ovi = new Ovi(new MapMainActivity(), mapview);
		
		ArrayList<MKPoiInfo> lsit = new ArrayList<MKPoiInfo>();
		MKPoiInfo mkPoiInfo = new MKPoiInfo();
		GeoPoint pt = mkPoiInfo.pt;
		pt.setLatitudeE6(116);
		pt.setLongitudeE6(41);
		lsit.add(mkPoiInfo);
		ovi.setData(lsit);
	}
}
