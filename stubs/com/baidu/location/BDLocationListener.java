// Stand-in for the Baidu location SDK's listener: the client calls it with each position fix.
package com.baidu.location;

public interface BDLocationListener {

	// A new position fix.
	void onReceiveLocation(BDLocation location);

	// A fix with nearby points of interest (this stand-in never sends one).
	void onReceivePoi(BDLocation poiLocation);
}
