package com.torralia.lovecar.shadow;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * The geocoding service is not here: a look-up by name finds nothing at once, as offline, instead of waiting for
 * an answer that never comes (RepairMenu looks up a place name when it opens).
 */
@Implements(Geocoder.class)
public class OfflineGeocoder {

	@Implementation
	protected List<Address> getFromLocationName(String locationName, int maxResults) {
		return new ArrayList<Address>();
	}
}
