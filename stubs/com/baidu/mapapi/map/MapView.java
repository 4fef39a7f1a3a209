// Stand-in for the Baidu map SDK's map view: a plain View in place of the map renderer. It keeps
// the points put on it as overlay items and the point the map is centred on.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
	private List<GeoPoint> mOverlays = new ArrayList<GeoPoint>();
	private GeoPoint mCenter;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// The overlay items on the map, one point each.
	public List<GeoPoint> getOverlays() {
		return mOverlays;
	}

	public GeoPoint getCenter() {
		return mCenter;
	}

	public void setCenter(GeoPoint center) {
		mCenter = center;
	}
}
