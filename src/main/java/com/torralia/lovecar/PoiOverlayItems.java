package com.torralia.lovecar;

import android.content.Context;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.search.MKPoiInfo;

import java.util.ArrayList;

/**
 * 地图覆盖物: puts one overlay item per POI on the map view.
 */
public class PoiOverlayItems {
	private Context mContext;
	private MapView mMapView;

	public PoiOverlayItems(Context context, MapView mapView) {
		mContext = context;
		mMapView = mapView;
	}

	// Replaces the items on the map with the given POIs and centres the map on the first one.
	public void setData(ArrayList<MKPoiInfo> list) {
		// Old items are cleared first, so a second call replaces them instead of adding.
		mMapView.getOverlays().clear();
		for (MKPoiInfo info : list) {
			mMapView.getOverlays().add(info.pt);
		}
		// An empty list clears the map but keeps its centre.
		if (!list.isEmpty()) {
			mMapView.setCenter(list.get(0).pt);
		}
		mMapView.invalidate();
	}
}
