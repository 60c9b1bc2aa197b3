package com.zalteza.zapr.basesdk;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.zalteza.zapr.basesdk.model.LocationValue;

/**
 * This class manages the location based parameters for the SDK
 * 
 */
public class LocationManager implements GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener, LocationListener {
	private static final String TAG = LocationManager.class.getSimpleName();

	private Context mContext;
	private GoogleApiClient mGoogleApiClient;
	private LocationRequest mLocationRequest;

	/**
	 * Constructor for the Class
	 * 
	 * @param context
	 */
	public LocationManager(Context context) {
		mContext = context;
		// One request object is reused for every registration: balanced power, the request expires
		// 120000 ms (2 minutes) after each registration, updates may be held back up to 60000 ms,
		// and it ends after a single update.
		mLocationRequest = new LocationRequest();
		mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
		mLocationRequest.setMaxWaitTime(60000L);
		mLocationRequest.setNumUpdates(1);
		// Connecting starts here, so onConnected can fire at any time after construction.
		connectWithGooglePlayServices();
	}

	/**
	 * Builds the GoogleApiClient and then connects with it
	 */
	synchronized public void connectWithGooglePlayServices() {
		if (mGoogleApiClient == null) {
			mGoogleApiClient = new GoogleApiClient.Builder(
					mContext)
					.addConnectionCallbacks(LocationManager.this)
					.addOnConnectionFailedListener(
							LocationManager.this)
					.addApi(LocationServices.API).build();
		}
		mGoogleApiClient.connect();
	}

	/**
	 * Stops location updates and disconnects the Google Play Services client
	 */
	public void stopLocationManager() {
		if (mGoogleApiClient != null) {
			stopLocationUpdates();
			if ((mGoogleApiClient != null && mGoogleApiClient.isConnected())
					|| mGoogleApiClient.isConnecting()) {
				try {
					mGoogleApiClient.disconnect();
				} catch (Exception e) {
                    Log.w(TAG, "Error while disconnecting Google Play Services Client");
				}
			}
		}
	}

	/**
	 * This method attempts to fetch the last known location 
	 * and also attempts a location update
	 */
	public void requestLocation() {
		// Location work needs only one of coarse or fine permission. With neither, the call
		// returns and does nothing.
		if(ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
				ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED){
			return;
		}
		if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
			Location mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
			if (mLastLocation != null) {
				Util.saveLocation(mContext, new LocationValue(
						mLastLocation.getLatitude(), mLastLocation
								.getLongitude(), mLastLocation.getTime()));
			}
			startLocationUpdates();
		} else {
			// When not connected, this call only reconnects. The last-location save and the update
			// request then happen in onConnected.
			connectWithGooglePlayServices();
		}
	}

	/**
	 * This method gets the cached location if available. If not available then
	 * returns the Last Known Location from the legacy location API
	 * 
	 * @return LocationValue - Lat+Long+Timestamp
	 */
	public LocationValue getLocation(Context context) {
		LocationValue location = null;
		try {
			if(ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
					ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED){
				return null;
			}
			// The cache is read first. The legacy API is used only when the cache is empty, and
			// its result is written back so the next call can be served from the cache.
			location = getCachedLocation(context);
			if (location == null) {
				Location legacyLocation = getLegacyLocation(context);
				if (legacyLocation != null) {
					location = new LocationValue(
							legacyLocation.getLatitude(),
							legacyLocation.getLongitude(),
							legacyLocation.getTime());
					Util.saveLocation(context, location);
				}
			}
		} catch (Exception e) {
			// On any exception this returns whatever was found before the failure, which may be
			// null.
			Log.e(TAG, "Error while getting location");
			Log.printStackTrace(e);
		}
		return location;
	}

	/**
	 * Gets the Location from Cache
	 * 
	 * @param context
	 * @return Location
	 */
	public LocationValue getCachedLocation(Context context) {
		if(ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
				ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED){
			return null;
		}
		return Util.getLocationFromCache(context);
	}

	/**
	 * Called when the Google Play Services is connected successfully
	 */
	@Override
	public void onConnected(Bundle arg0) {
		if(ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
				ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED){
			return;
		}
		Location mLastLocation = LocationServices.FusedLocationApi
				.getLastLocation(mGoogleApiClient);
		if (mLastLocation != null && mContext != null) {
			LocationValue location = new LocationValue(
					mLastLocation.getLatitude(), 
					mLastLocation.getLongitude(), 
					mLastLocation.getTime());
			Util.saveLocation(mContext, location);
		}
		startLocationUpdates();
	}

	/**
	 * Starts requesting for Location Updates from Services
	 */
	private void startLocationUpdates() {
		if(ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
				ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED){
			return;
		}
		try {
			// When the client is not connected, no updates are requested and nothing is retried.
			if (mGoogleApiClient.isConnected()) {
				// The expiry counts from the moment it is set, so it is set at each registration.
				mLocationRequest.setExpirationDuration(120000L);
				LocationServices.FusedLocationApi
						.requestLocationUpdates(mGoogleApiClient,
								mLocationRequest,
								LocationManager.this);
			}
		} catch (Exception e) {
			Log.e(TAG, "Error in starting location updates");
			Log.printStackTrace(e);
		}
	}

	/**
	 * Connection failures are ignored. A later requestLocation call reconnects because the client
	 * is not connected.
	 */
	@Override
	public void onConnectionFailed(@NonNull ConnectionResult result) {}

	/**
	 * Suspension is ignored. Updates resume only when onConnected runs again.
	 */
	@Override
	public void onConnectionSuspended(int arg0) {}

	/**
	 * Stops Location Updates
	 */
	protected void stopLocationUpdates() {
		try {
			if (mGoogleApiClient != null) {
				if(mGoogleApiClient.isConnected()){
					LocationServices.FusedLocationApi.removeLocationUpdates(
							mGoogleApiClient, LocationManager.this);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "Error in stopping location updates");
			Log.printStackTrace(e);
		}
	}

	/**
	 * Callback invoked on Location Update
	 */
	@Override
	public void onLocationChanged(Location location) {
		if (location != null && mContext != null) {
			LocationValue loc = new LocationValue(
					location.getLatitude(), 
					location.getLongitude(), 
					location.getTime());
			Util.saveLocation(mContext, loc);
		}
	}

	/**
	 * Gets the location using the Legacy Location API
	 * 
	 * @param context
	 * @return Location
	 */
	private Location getLegacyLocation(Context context) {

		Location loc = null;

		try {
			android.location.LocationManager locationManager = (android.location.LocationManager) 
					context.getSystemService(Context.LOCATION_SERVICE);
			if (locationManager != null) {
				// Fine permission reads only the GPS provider's last fix. There is no fallback to
				// the network provider when GPS has none.
				if(ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
					loc = locationManager.getLastKnownLocation(android.location.LocationManager.GPS_PROVIDER);
				} else if(ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
					loc = locationManager.getLastKnownLocation(android.location.LocationManager.NETWORK_PROVIDER);
				}
				if (loc != null) {
					Log.v(TAG, "Using location : Lat,Long: "
							+ loc.getLatitude() + ", " + loc.getLongitude());
				}
			}
		} catch (Exception e) {
			Log.e(TAG,
					"Error while fetching location using legacy location api");
			Log.printStackTrace(e);
		}
		return loc;
	}
}
