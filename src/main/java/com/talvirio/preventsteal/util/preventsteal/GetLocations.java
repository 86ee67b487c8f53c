/*
 * Reads the most recent position the system already holds, trying GPS first and then the network
 * provider, without requesting a new fix.
 */
package com.talvirio.preventsteal.util.preventsteal;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.util.ArrayList;

/**
 * 获取手机最近一次已知的经纬度
 */
public class GetLocations {
	private LocationManager lm;

	public GetLocations(Context context) {
		lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * @return 纬度、经度；没有已知位置时为空集合
	 */
	public ArrayList<Double> getXandY() {
		ArrayList<Double> latLng = new ArrayList<Double>();
		Location location = null;
		try {
			location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location == null) {
				location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		if (location != null) {
			latLng.add(location.getLatitude());
			latLng.add(location.getLongitude());
		}
		return latLng;
	}
}
