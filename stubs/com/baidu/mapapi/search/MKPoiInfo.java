// Stand-in for the Baidu map SDK's point of interest from a search. Its point starts at (0, 0)
// so callers can set it in place.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKPoiInfo {
	public GeoPoint pt = new GeoPoint(0, 0);

	public MKPoiInfo() {
	}
}
