package com.amazon.device.ads;

import android.content.Context;

import java.io.IOException;

/**
 * GooglePlayServices is a class used to retrieve the Advertising
 * Identifier from the Google Play Services library. This class uses reflection
 * to call the Google Play Services library, so it does not need the library
 * at compile time.
 */
class GooglePlayServices {
	private static final String LOG_TAG = "GooglePlayServices";
	/**
	 * The same key is read by isGPSAvailable and written as a transient value by
	 * setGooglePlayServicesAvailable; both must stay in step.
	 */
	private static final String GPS_AVAILABLE_SETTING = "gps-available";

	/**
	 * @return true unless the Google Play Services Advertising Identifier has
	 *         been found to be unavailable. Default is true.
	 */
	private boolean isGPSAvailable() {
		// If this value is false, it becomes a transient boolean to try again
		// after a new SDK startup.
		return Settings.getInstance().getBoolean(GPS_AVAILABLE_SETTING, true);
	}

	/**
	 * @return true when the Google Play Services Advertising Identifier is
	 *         enabled. Default is true.
	 */
	private boolean isGPSAIDFeatureEnabled() {
		// A missing configuration value counts as enabled.
		return Configuration.getInstance()
				.getBooleanWithDefault(Configuration.FeatureConfigOption.USE_GPS_ADVERTISING_ID, true);
	}

	/**
	 * Creates a new AdvertisingIdClient object.
	 * 
	 * @return A new AdvertisingIdClient object.
	 */
	protected AdvertisingIdClient createAdvertisingIdClient() {
		// getAdvertisingIdentifierInfo gets its client only through this overridable method.
		return new AdvertisingIdClient();
	}

	/**
	 * Gets the Google Play Services Advertising Identifier info including the
	 * AAID, whether LAT is enabled, and whether the feature is enabled and
	 * available at all.
	 * 
	 * @return the AdvertisingInfo.
	 */
	public AdvertisingInfo getAdvertisingIdentifierInfo() {

		// The feature switch is checked before availability, so a disabled result still reports
		// available as true from the constructor defaults.
		if (!isGPSAIDFeatureEnabled()) {
			Log.v(LOG_TAG, "The Google Play Services Advertising Identifier feature is not enabled.");
			return (new AdvertisingInfo()).setGPSAIDFeatureEnabled(false);
		}

		// Checked before creating the client, so once marked unavailable no reflection is
		// attempted.
		if (!isGPSAvailable()) {
			Log.v(LOG_TAG, "The Google Play Services Advertising Identifier feature is not available.");
			return (new AdvertisingInfo()).setGPSAvailable(false);
		}

		final AdvertisingIdClient advertisingIdClient = createAdvertisingIdClient();
		if (!advertisingIdClient.isValid()) {
			Log.v(LOG_TAG, "The Google Play Services Advertising Identifier library was unable to be reflected.");
			// The library classes could not be resolved, which is treated the same as Google Play
			// Services being unavailable.
			setGooglePlayServicesAvailable(false);
			return (new AdvertisingInfo()).setGPSAvailable(false);
		}
		// The application context is passed rather than an activity context, so the reflected call
		// is not tied to any one screen.
		final Context context = InternalAdRegistration.getInstance().getApplicationContext();

		AdvertisingIdClient.Info info;
		try {
			info = advertisingIdClient.getAdvertisingIdInfo(context);
		} catch (final IllegalStateException e) {
			// Usually caused by getting the AAID on the main thread.
			Log.e(LOG_TAG, "The Google Play Services Advertising Id API was called from a non-background thread.");
			// The result keeps its defaults of enabled and available with no identifier, and the
			// flag is not touched, so a later call from a background thread can still succeed.
			return new AdvertisingInfo();
		} catch (final IOException e) {
			Log.e(LOG_TAG, "Retrieving the Google Play Services Advertising Identifier caused an IOException.");
			return new AdvertisingInfo();
		} catch (final GooglePlayServicesNotAvailableException e) {
			// Google Play Services is marked unavailable and won't be tried
			// again until the next SDK startup.
			Log.v(LOG_TAG,
					"Retrieving the Google Play Services Advertising Identifier caused a GooglePlayServicesNotAvailableException.");
			// The flag is transient, so this call and later ones in the same SDK startup skip
			// reflection and return not available until the next startup.
			setGooglePlayServicesAvailable(false);
			return (new AdvertisingInfo()).setGPSAvailable(false);
		} catch (final GooglePlayServicesRepairableException e) {
			// Google Play Services stays marked available, so a later call
			// may still succeed.
			Log.v(LOG_TAG,
					"Retrieving the Google Play Services Advertising Identifier caused a GooglePlayServicesRepairableException.");
			// The flag is left unchanged, so the next call tries the lookup again.
			return new AdvertisingInfo();
		}
		// Any other failure of the reflected call comes back as null: treated like an IOException.
		if (info == null) {
			return new AdvertisingInfo();
		}

		Log.v(LOG_TAG, "The Google Play Services Advertising Identifier was successfully retrieved.");
		// Success writes true, so a single success re-marks the identifier as available.
		setGooglePlayServicesAvailable(true);
		// The id can be null when the reflected getId call fails, giving a result marked available
		// whose hasAdvertisingIdentifier is false.
		final String id = info.getId();
		final boolean limitAdTrackingEnabled = info.isLimitAdTrackingEnabled();

		return (new AdvertisingInfo()).setAdvertisingIdentifier(id).setLimitAdTrackingEnabled(limitAdTrackingEnabled);
	}

	private void setGooglePlayServicesAvailable(final boolean isAvailable) {
		// Set the transient boolean to false if Google Play Services is not
		// available. It won't be available again until the next SDK startup.
		Settings.getInstance().putTransientBoolean(GPS_AVAILABLE_SETTING, isAvailable);
	}

	/**
	 * Data structure for holding the Google Play Services Advertising
	 * Identifier related information.
	 */
	static class AdvertisingInfo {
		private boolean gpsaidFeatureEnabled;
		private boolean gpsAvailable;
		private String advertisingIdentifier;
		private boolean limitAdTrackingEnabled;

		protected AdvertisingInfo() {
			// Both flags start true, so a plain instance means enabled and available but with no
			// identifier and tracking not limited.
			gpsaidFeatureEnabled = true;
			gpsAvailable = true;
		}

		/**
		 * @return true when the Google Play Services Advertising Identifier is
		 *         enabled.
		 */
		boolean isGPSAIDFeatureEnabled() {
			return gpsaidFeatureEnabled;
		}

		/**
		 * @param gpsaidFeatureEnabled
		 *            True when the Google Play Services Advertising Identifier
		 *            is enabled, false otherwise.
		 * @return this object for method chaining.
		 */
		private AdvertisingInfo setGPSAIDFeatureEnabled(final boolean gpsaidFeatureEnabled) {
			this.gpsaidFeatureEnabled = gpsaidFeatureEnabled;
			return this;
		}

		/**
		 * @return true when the Google Play Services Advertising Identifier is
		 *         available.
		 */
		boolean isGPSAvailable() {
			return gpsAvailable;
		}

		/**
		 * @param gpsAvailable
		 *            True when the Google Play Services Advertising Identifier
		 *            is available, false otherwise.
		 * @return this object for method chaining.
		 */
		private AdvertisingInfo setGPSAvailable(final boolean gpsAvailable) {
			this.gpsAvailable = gpsAvailable;
			return this;
		}

		/**
		 * @return the Advertising Identifier if present, null otherwise.
		 */
		String getAdvertisingIdentifier() {
			return advertisingIdentifier;
		}

		/**
		 * @param advertisingIdentifier
		 *            A String representing the Advertising Identifier.
		 * @return this object for method chaining.
		 */
		private AdvertisingInfo setAdvertisingIdentifier(final String advertisingIdentifier) {
			this.advertisingIdentifier = advertisingIdentifier;
			return this;
		}

		/**
		 * @return true when the Advertising Identifier is present.
		 */
		boolean hasAdvertisingIdentifier() {
			// A null identifier is the only value treated as absent.
			return getAdvertisingIdentifier() != null;
		}

		/**
		 * @return what the LAT setting is for this device according to Google
		 *         Play Services.
		 */
		boolean isLimitAdTrackingEnabled() {
			return limitAdTrackingEnabled;
		}

		/**
		 * @param limitAdTrackingEnabled
		 *            True when limit ad tracking should be enabled, false
		 *            otherwise.
		 * @return this object for method chaining.
		 */
		private AdvertisingInfo setLimitAdTrackingEnabled(final boolean limitAdTrackingEnabled) {
			this.limitAdTrackingEnabled = limitAdTrackingEnabled;
			return this;
		}

	}

	/**
	 * Reflected com/google/android/gms/common/GooglePlayServicesNotAvailableException.java
	 */
	static class GooglePlayServicesNotAvailableException extends ThrowableReflector {
		private static final String REFLECTED_CLASS_NAME = "com.google.android.gms.common.GooglePlayServicesNotAvailableException";
		private static final long serialVersionUID = 4117521149484373667L;

		public GooglePlayServicesNotAvailableException(final Object throwable) {
			super(getReflectedClass(), throwable);
		}

		public static Class<?> getReflectedClass() {
			return ReflectionCache.getInstance().getClass(REFLECTED_CLASS_NAME);
		}
	}

	/**
	 * Reflected com/google/android/gms/common/GooglePlayServicesRepairableException.java
	 */
	static class GooglePlayServicesRepairableException extends ThrowableReflector {
		private static final String REFLECTED_CLASS_NAME = "com.google.android.gms.common.GooglePlayServicesRepairableException";
		private static final long serialVersionUID = 2188408730610519113L;

		public GooglePlayServicesRepairableException(final Object throwable) {
			super(getReflectedClass(), throwable);
		}

		public static Class<?> getReflectedClass() {
			return ReflectionCache.getInstance().getClass(REFLECTED_CLASS_NAME);
		}
	}

	/**
	 * Reflected com/google/android/gms/ads/identifier/AdvertisingIdClient.java
	 */
	static class AdvertisingIdClient extends Reflector {
		private static final String REFLECTED_CLASS_NAME = "com.google.android.gms.ads.identifier.AdvertisingIdClient";

		public AdvertisingIdClient() {
			super(getReflectedClass());
		}

		public static Class<?> getReflectedClass() {
			return ReflectionCache.getInstance().getClass(REFLECTED_CLASS_NAME);
		}

		/**
		 * Retrieves the AdvertisingIdClient.Info object from the Google Play
		 * Services library.
		 * 
		 * @param context
		 *            The Application context, used to communicate with the
		 *            Google Play Services library.
		 * @return The AdvertisingIdClient.Info object.
		 * @throws IOException
		 * @throws IllegalStateException
		 * @throws GooglePlayServicesNotAvailableException
		 * @throws GooglePlayServicesRepairableException
		 */
		public Info getAdvertisingIdInfo(final Context context) throws IOException, IllegalStateException,
				GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
			try {
				final Object reflectedObject = invoke("getAdvertisingIdInfo", null, new Class[] { Context.class },
						new Object[] { context });
				return new Info(reflectedObject);
			} catch (final Throwable t) {
				// Only an exact class match is rethrown; a subclass of IOException or
				// IllegalStateException, or any other throwable, falls through to the null return
				// below.
				if (t.getClass().equals(IOException.class)) {
					throw (IOException) t;
				} else if (t.getClass().equals(IllegalStateException.class)) {
					throw (IllegalStateException) t;
				} else if (t.getClass().equals(GooglePlayServicesNotAvailableException.getReflectedClass())) {
					throw new GooglePlayServicesNotAvailableException(t);
				} else if (t.getClass().equals(GooglePlayServicesRepairableException.getReflectedClass())) {
					throw new GooglePlayServicesRepairableException(t);
				}
				return null;
			}
		}

		/**
		 * Reflected
		 * com/google/android/gms/ads/identifier/AdvertisingIdClient.java$Info
		 */
		static class Info extends Reflector {
			private static final String REFLECTED_CLASS_NAME = "com.google.android.gms.ads.identifier.AdvertisingIdClient$Info";

			public Info(final Object reflectedObject) {
				super(getReflectedClass(), reflectedObject);
			}

			public static Class<?> getReflectedClass() {
				return ReflectionCache.getInstance().getClass(REFLECTED_CLASS_NAME);
			}

			/**
			 * @return the id object from the AdvertisingIdClient.Info object
			 *         from the Google Play Services library.
			 */
			public String getId() {
				try {
					return invoke("getId", null, null, null);
				} catch (final Throwable t) {
					return null;
				}
			}

			/**
			 * @return the limitAdTrackingEnabled object from the
			 *         AdvertisingIdClient.Info object from the Google Play
			 *         Services library.
			 */
			public boolean isLimitAdTrackingEnabled() {
				try {
					return invoke("isLimitAdTrackingEnabled", false, null, null);
				} catch (final Throwable t) {
					// Any reflection failure reads as tracking not limited.
					return false;
				}
			}
		}
	}

}
