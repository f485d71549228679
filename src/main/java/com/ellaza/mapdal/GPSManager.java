/*
 * Turns Android location fixes and satellite status into the fixed-point fields of one shared
 * MapbarGpsInfo and hands them, with the satellite arrays, to native code through nativeCallback.
 * Fixes arrive either from listeners registered here with the system LocationManager or, when the
 * JNaviCore implementation flag is off, through updateGPSInfo called from outside. updateGPSInfo
 * scales, filters and corrects each fix, then calls invokeGpsCallback directly on the main thread
 * or posts a message to the Handler built in init. All state is static: init must precede open,
 * open and close toggle the listeners and a watchdog thread, and cleanup tears everything down.
 */
package com.ellaza.mapdal;

import android.graphics.Point;
import android.location.Criteria;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.Iterator;

@Internal
final class GPSManager {

	private static final String	TAG								= "[GPSManager]";
	private static final String	GPS_PROVIDER					= "gps";
	private static final String	NETWORK_PROVIDER				= "network";
	private static final String	GPS_MAPBAR_PROVIDER				= "mapbargps";

	/* GPS */
	private static final int	GPS_SUCCESS						= 0;
	/**
	 * GPS_EXPERIENCE_ACCURACY replaces the reported accuracy when mUseExperienceAccuracy is set,
	 * giving hop 160; GPS_DEFAULT_ACCURACY is written into poor fixes during accuracy recovery in
	 * updateGPSInfo.
	 */
	private static final int	GPS_EXPERIENCE_ACCURACY			= 80;
	private static final int	GPS_DEFAULT_ACCURACY			= 40;
	/**
	 * Fixes with no accuracy or an accuracy above this value are flagged invalid in updateGPSInfo.
	 */
	private static final int	GPS_INVALID_ACCURACY			= 120;
	/**
	 * Recovery thresholds: once more than GPS_ACCURACY_COUNT_MAX fixes lacked usable accuracy,
	 * more than GPS_FIX_GPS_COUNT_MAX good fixes are needed before both counters reset.
	 */
	private static final int	GPS_ACCURACY_COUNT_MAX			= 5;
	private static final int	GPS_FIX_GPS_COUNT_MAX			= 10;

	/* GPS TIME */
	private static final int	TWO_MINUTES						= 1000 * 60 * 2;
	/**
	 * Capacity of the Satellites arrays; satellites beyond this count are dropped.
	 */
	private static final int	MAX_SATELLIT_NUMBER				= 20;

	/* degrees are passed to native code in units of 1/100000 */
	private static final int	NATIVE_ACCURACY					= 100000;
	/* location update interval in milliseconds */
	private static final int	GPS_DEFAULT_INTERVAL			= 1000;
	/**
	 * Speeds are sent to native code multiplied by this factor, so 10 m/s becomes 1280.
	 */
	private static final int	FIXPT_SHIFT = 128;
	/**
	 * Minimum distance passed to requestLocationUpdates, so updates are not filtered by movement.
	 */
	private static final int	ONE_METERS						= 0;
	/**
	 * Milliseconds per second, used to turn a time delta into seconds in correctSpeed.
	 */
	private static final int	INTERVAL_SECONDS				= 1000;
	/**
	 * Reused points for correctSpeed: the previous valid position and the one being checked, both
	 * in 1/100000-degree units.
	 */
	private static Point		mOldPosition					= new Point();
	private static Point		mCurrentPosition				= new Point();
	private static boolean		mEnableCorrectSpeed = true;

	/**
	 * Last fix that passed validation; invokeGpsCallback forwards nothing until it is set, and
	 * cleanup clears it.
	 */
	private static Location		mOldLocation;

	/**
	 * Single mutable record rewritten by every fix and read by the native callback; created in
	 * init only when a LocationManager is given.
	 */
	private static MapbarGpsInfo			mGpsInfo;

	private static boolean					mInited							= false;
	private static boolean					mUseJNaviCoreImp				= false;

	private static boolean					isNetworkLocationEnabled				= false;
	private static boolean					mUseExperienceAccuracy			= false;
	private static boolean					mSpeedZeroPolicySwitcher		= false;
	/**
	 * Wall-clock time of the latest non-null fix, written by updateGPSInfo and read by the
	 * watchdog; starting at Long.MAX_VALUE makes the first interval in updateGPSInfo negative, so
	 * that fix skips speed correction.
	 */
	private static volatile long mLastLocationModify = Long.MAX_VALUE;
	private static boolean isGPSOpened = false;
	/**
	 * Watchdog thread; clearing or replacing this field makes the running thread exit at its next
	 * check.
	 */
	private static volatile Thread mDaemonThread = null;

	private static native void nativeInit();

	private static native void nativeCleanup();

	private static native void nativeSetSignalLostDelay(int seconds);

	private static native void nativeCallback(boolean valid,
			int longitude, int latitude, int altitude, int HDOP, int night, int speed, int satMaxNum,
			int satNum, short[] satID, short[] elevation, short[] azimuth, short[] SNRatio, int updatedNum);

	private static android.location.LocationManager	mLocationManager;
	private static Criteria					criteria;
	private static boolean					mUseGpsLog						= false;
	private static int						mAccurAcyCount					= 0;
	private static int						mFixGpsCount					= 0;
	private static boolean					mIsFirstConnected				= false;
	private static boolean					mGPSIsRegistered				= false;
	private static boolean					mNetworkIsRegistered			= false;
	private static int						mSatelliteMaxNumber				= 0;
	private static int						mSatelliteNumber					= 0;
	/**
	 * Kept across calls so getGpsStatus can fill the same object instead of allocating a new one.
	 */
	private static GpsStatus				mLatestGpsStatus;

	/**
	 * Built in init with the no-argument constructor, so it posts to the Looper of the thread that
	 * called init.
	 */
	private static Handler					mHandler;

	private static final GpsStatus.Listener	mStatusListener					= new GpsStatus.Listener() {

																				@Override
																				public void onGpsStatusChanged(
                                                                                        int event) {
																					// Only satellite-status events carry data used here;
																					// start, stop and first-fix events are ignored.
																					if (event == GpsStatus.GPS_EVENT_SATELLITE_STATUS) {
																						mLatestGpsStatus = mLocationManager.getGpsStatus(mLatestGpsStatus);
																						updateSatelliteStatus(mLatestGpsStatus.getSatellites());
																					}
																				}
																			};

	private static final LocationListener	mGpsListener					= new LocationListener() {

																				@Override
																				public void onLocationChanged(
                                                                                        Location location) {
																					updateGPSInfo(location);
																				}

																				@Override
																				public void onProviderDisabled(
                                                                                        String provider) {
																				}

																				@Override
																				public void onProviderEnabled(
                                                                                        String provider) {
																				}

																				@Override
																				public void onStatusChanged(
                                                                                        String provider, int status,
                                                                                        Bundle extras) {
																					if (provider.equalsIgnoreCase(GPS_PROVIDER)) {
																					} else if (provider.equalsIgnoreCase(NETWORK_PROVIDER)) {
																					} else if (provider.equalsIgnoreCase(GPS_MAPBAR_PROVIDER)) {
																					}
																				}
																			};

	/**
	 * Unregisters the system listeners, clears the satellite counts and marks the GPS closed, but
	 * keeps mInited and mLocationManager so open can be called again; it returns early unless init
	 * succeeded and open ran.
	 */
	static void close() {
        if (!mInited || mLocationManager == null || !isGPSOpened) {
            return;
        }

        // The watchdog compares this field with itself each second, so nulling it ends the thread
        // within about one second.
        mDaemonThread = null;

        if(mGPSIsRegistered || mNetworkIsRegistered){
            mLocationManager.removeUpdates(mGpsListener);
            mLocationManager.removeGpsStatusListener(mStatusListener);
            mGPSIsRegistered = false;
            mNetworkIsRegistered = false;
        }

        mSatelliteNumber = 0;
        mSatelliteMaxNumber = 0;

        isGPSOpened = false;
        mIsFirstConnected = false;
    }

	/**
	 * Caps an implausible reported speed using the distance from the previous valid position over
	 * timeDelta milliseconds, in the same ×128 scale. Example: a reported 10 m/s is 1280; if the
	 * distance-based value is 500, 1280 exceeds 1000 so the speed becomes 500.
	 */
	private static void correctSpeed(MapbarGpsInfo gpsInfo, long timeDelta) {
		if (gpsInfo.speed > 0) {
			mCurrentPosition.set(gpsInfo.longitude, gpsInfo.latitude);
			float len = NaviCoreUtil.distance(mOldPosition, mCurrentPosition);
			float speed = len / ((float) timeDelta / INTERVAL_SECONDS) * FIXPT_SHIFT;

			if (gpsInfo.speed > 2 * speed) {
				gpsInfo.speed = (int) speed;
			}
			// Anything below 64, that is under 0.5 m/s after scaling, is treated as standing
			// still.
			if (gpsInfo.speed < FIXPT_SHIFT / 2) {
				gpsInfo.speed = 0;
			}

		}
	}

	/**
	 * Closes first so listeners are removed before native state is released; afterwards init must
	 * run again before open has any effect.
	 */
	static void cleanup() {
        if (!mInited) {
			return;
		}

		close();
		isNetworkLocationEnabled = false;
        mOldLocation = null;

		nativeCleanup();

		mInited = false;
		mLocationManager = null;
	}

	static MapbarGpsInfo getGpsInfo() {
		return mGpsInfo;
	}

	/**
	 * Does nothing if already inited; with a null locationManager it still stores the Handler and
	 * the null manager but leaves mInited false, so later calls stay no-ops.
	 */
	static void init(android.location.LocationManager locationManager) {
        if (mInited) {
			return;
		}

		mHandler = new Handler() {

			@Override
            public void handleMessage(Message msg) {
				switch (msg.what) {
				case GPS_SUCCESS:
					invokeGpsCallback();
					break;

				default:
					break;
				}
			}
		};

		mLocationManager = locationManager;

        if (locationManager != null) {
			mGpsInfo = new MapbarGpsInfo();

			criteria = new Criteria();
			criteria.setAccuracy(Criteria.ACCURACY_FINE);
			criteria.setCostAllowed(true);
			criteria.setAltitudeRequired(false);
			criteria.setBearingRequired(false);
			criteria.setPowerRequirement(Criteria.POWER_LOW);

			nativeInit();

			mInited = true;
		}
	}

	/**
	 * Pushes the current mGpsInfo and satellite arrays to native code while holding
	 * NativeEnv.SyncObject, serialising it with other users of that lock; nothing is sent before
	 * the first valid fix sets mOldLocation.
	 */
	static void invokeGpsCallback() {
		synchronized (NativeEnv.SyncObject) {
            if (mOldLocation != null) {
				nativeCallback(mGpsInfo.valid, mGpsInfo.longitude, mGpsInfo.latitude, mGpsInfo.altitude,
						mGpsInfo.hop, mGpsInfo.ori, mGpsInfo.speed, mSatelliteMaxNumber,
						mSatelliteNumber, Satellites.satId, Satellites.elevation,
						Satellites.azimuth, Satellites.SNRatio, Satellites.number);
			}
		}
	}

	/**
	 * Asks for the best provider among enabled ones that meets the Criteria; no match or the
	 * passive provider counts as disabled, and without the JNaviCore implementation it is always
	 * false.
	 */
	static boolean isEnabled() {
        if (!mUseJNaviCoreImp) {
			return false;
		}

		String mBestLocationProvider = mLocationManager.getBestProvider(criteria, true);
        if (mBestLocationProvider != null && !mBestLocationProvider.equalsIgnoreCase(android.location.LocationManager.PASSIVE_PROVIDER)) {
			return mLocationManager.isProviderEnabled(mBestLocationProvider);
		} else {
			return false;
		}
	}

	static boolean isOpened() {
        if (mUseJNaviCoreImp) {
            return isGPSOpened;
        }
		return false;
	}

	static boolean isSpeedZeroPolicyEnabled() {
		return mSpeedZeroPolicySwitcher;
	}

	static boolean isUsingExperienceAccuracy() {
		return mUseExperienceAccuracy;
	}

	static boolean isUsingGpsLog() {
		return mUseGpsLog;
	}

    /**
     * Starts the watchdog thread, then, with the JNaviCore implementation, registers the GPS
     * provider, the network provider if enabled, and the satellite status listener; without it
     * only the opened flag is set and fixes must come in through updateGPSInfo.
     */
    static void open() {
        if (mInited && !isGPSOpened) {

            // marks the location invalid when no update arrived for a while
            mDaemonThread = new Thread() {
                @Override
                public void run() {
                    final Thread thisThread = Thread.currentThread();

                    while (true) {
                        if (mDaemonThread == thisThread) {
                            final long current = System.currentTimeMillis();

                            // More than 2000 ms without a fix after the first valid one: flag the
                            // info invalid and post it through the Handler so native code sees the
                            // loss.
                            if (mIsFirstConnected && current - mLastLocationModify > 2000) {
                                mGpsInfo.valid = false;
                                sendMessageToMainThread();
                            }
                        } else {
                            break;
                        }

                        try {
                            sleep(1000);
                        } catch (InterruptedException e) {
                            // An interrupt while still open just continues the loop; after close
                            // it ends the thread.
                            if (isGPSOpened) {
                                continue;
                            } else {
                                break;
                            }
                        } catch (Throwable e) {
                            if (isGPSOpened) {
                                throw e;
                            }
                            break;
                        }

                        // Exits as soon as close has cleared the opened flag, without waiting for
                        // the identity check.
                        if (!isGPSOpened) {
                            break;
                        }
                    }
                }
            };

            mDaemonThread.setName("GPSDaemon");
            mDaemonThread.setDaemon(true);
            mDaemonThread.start();
        }

        // Setting isGPSOpened here means a second open call will not start another watchdog.
        if (!mUseJNaviCoreImp) {
            isGPSOpened = true;
            return;
        }

        if (mInited && !isGPSOpened) {
            if (mLocationManager.getProvider(GPS_PROVIDER) != null) {
                requestUpdatesFromProvider(GPS_PROVIDER);
            }

            // register the network location
            if (isNetworkLocationEnabled && mLocationManager.getProvider(NETWORK_PROVIDER) != null) {
                requestUpdatesFromProvider(NETWORK_PROVIDER);
            }

            mLocationManager.addGpsStatusListener(mStatusListener);
            isGPSOpened = true;
        }
    }

	/**
	 * Registers mGpsListener for the given provider at 1000 ms with no distance filter, recording
	 * GPS and network registrations in their flags so repeat calls do not register twice; any
	 * exception, such as a missing permission, is swallowed and null is returned.
	 */
	private static Location requestUpdatesFromProvider(String provider) {
		Location location = null;
		try {

            if (provider.equalsIgnoreCase(GPS_PROVIDER) && !mGPSIsRegistered) {

                mLocationManager.requestLocationUpdates(provider, GPS_DEFAULT_INTERVAL, ONE_METERS, mGpsListener);
                mGPSIsRegistered = true;
            } else if (provider.equalsIgnoreCase(NETWORK_PROVIDER) && !mNetworkIsRegistered) {

				mLocationManager.requestLocationUpdates(provider, GPS_DEFAULT_INTERVAL, ONE_METERS, mGpsListener);
				mNetworkIsRegistered = true;
            } else if (provider.equalsIgnoreCase(GPS_MAPBAR_PROVIDER)) {
                mLocationManager.requestLocationUpdates(provider, GPS_DEFAULT_INTERVAL, ONE_METERS, mGpsListener);
				mGPSIsRegistered = true;
			}

			// Result is the provider's last cached fix; open ignores it.
			location = mLocationManager.getLastKnownLocation(provider);
		} catch (Exception e) {
		}

		return location;
	}

	/**
	 * Hops to the Handler's thread, where GPS_SUCCESS triggers invokeGpsCallback.
	 */
	private static void sendMessageToMainThread() {

		mHandler.sendEmptyMessage(GPS_SUCCESS);

	}

	static void enableCorrectSpeed(boolean enabled) {
		mEnableCorrectSpeed = enabled;
	}

	/**
	 * Only logs a warning; it changes no state, so isNetworkLocationEnabled keeps its current
	 * value.
	 */
	static void enableNetworkLocation(boolean enabled) {
		Logger.w(1, TAG, "Network location is only available under Debug Mode");
	}

	static void enableSpeedZeroPolicy(boolean enabled) {
		mSpeedZeroPolicySwitcher = enabled;
	}

	/**
	 * Null-aware equality: two null providers count as the same.
	 */
	private static boolean isSameProvider(String provider1, String provider2) {
        if (provider1 == null) {
            return provider2 == null;
        }
		return provider1.equals(provider2);
	}

	/**
	 * Picks the better of location1 and location2: a gap over two minutes decides by time alone;
	 * otherwise the more accurate wins, then the newer if not less accurate, then the newer from
	 * the same provider if at most 200 worse. Example: location1 30 s newer with accuracy 50
	 * against 20 from the same provider gives delta 30, so location1 wins; from another provider
	 * location2 wins.
	 */
	private static Location getBetterLocation(Location location1, Location location2) {
        if (location2 == null) {
			return location1;
		}

		final long timeDelta = location1.getTime() - location2.getTime();
		final boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
		final boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
		final boolean isNewer = timeDelta > 0;

        if (isSignificantlyNewer) {
			return location1;
        } else if (isSignificantlyOlder) {
			return location2;
		}

		// Truncated to int, so a difference of 0.7 m becomes 0 and counts as equal accuracy.
		final int accuracyDelta = (int) (location1.getAccuracy() - location2.getAccuracy());
		final boolean isLessAccurate = accuracyDelta > 0;
		final boolean isMoreAccurate = accuracyDelta < 0;
		final boolean isSignificantlyLessAccurate = accuracyDelta > 200;
		final boolean isSameProvider = isSameProvider(location1.getProvider(),
				location2.getProvider());

        if (isMoreAccurate) {
			return location1;
        } else if (isNewer && !isLessAccurate) {
			return location1;
        } else if (isNewer && !isSignificantlyLessAccurate && isSameProvider) {
			return location1;
		}
		return location2;
	}

	static void setSignalLostDelay(int seconds) {
		nativeSetSignalLostDelay(seconds);
	}

	/**
	 * Converts one fix into mGpsInfo and forwards it. A null fix only clears valid and sends
	 * nothing; otherwise coordinates are scaled, poor accuracy marks the fix invalid, and only
	 * valid fixes update bearing, speed correction, the previous position and mOldLocation before
	 * the callback.
	 */
	static void updateGPSInfo(Location location) {
        if (!mInited) {
			return;
		}

        if (location == null) {
            mGpsInfo.valid = false;
        } else {
            mGpsInfo.valid = true;

            final long current = System.currentTimeMillis();
            final long interval = current - mLastLocationModify;

            // Updated even for fixes later flagged invalid, so the watchdog treats any arriving
            // fix as a sign of life.
            mLastLocationModify = current;

            // With the speed-zero policy on, a fix without speed after a valid one only zeroes the
            // speed and returns, leaving the position unchanged and sending no callback.
            if (mSpeedZeroPolicySwitcher && !location.hasSpeed() && location.getSpeed() <= 0.1 && mOldLocation != null) {
                mGpsInfo.speed = 0;
                return;
            }

            // Example: latitude 30.5 becomes 3050000.
            mGpsInfo.longitude = (int) (location.getLongitude() * NATIVE_ACCURACY);
            mGpsInfo.latitude = (int) (location.getLatitude() * NATIVE_ACCURACY);

            // Accuracy recovery: after more than five fixes without usable accuracy, each fix
            // under 120 counts toward a reset after more than ten, while any other fix gets
            // accuracy 40 written in, which also marks it as having accuracy, so the check below
            // no longer invalidates it.
            if (mAccurAcyCount > GPS_ACCURACY_COUNT_MAX) {
                if (location.hasAccuracy() && location.getAccuracy() < GPS_INVALID_ACCURACY) {
                    mFixGpsCount++;
                    if (mFixGpsCount > GPS_FIX_GPS_COUNT_MAX) {
                        mAccurAcyCount = 0;
                        mFixGpsCount = 0;
                    }
                } else {
                    location.setAccuracy(GPS_DEFAULT_ACCURACY);
                }
            }

            mGpsInfo.altitude = (int) location.getAltitude();
            // Bearing rounded to whole degrees, so 89.6 becomes 90.
            mGpsInfo.ori = (int) (location.getBearing() + .5f);

            if (location.getSpeed() > 0) {
                // Example: 2.5 m/s becomes 320.
                mGpsInfo.speed = (int) (location.getSpeed() * FIXPT_SHIFT);

            } else {
                mGpsInfo.speed = 0;
            }

            // Fixes without accuracy or worse than 120 m are flagged invalid and counted for the
            // recovery logic above, but still reach the callback.
            if (!location.hasAccuracy() || location.getAccuracy() > GPS_INVALID_ACCURACY) {
                mAccurAcyCount += 1;
                mGpsInfo.valid = false;
            }

            if (!mUseExperienceAccuracy) {
                // hop is twice the accuracy, rounded: 15.3 m gives 31.
                mGpsInfo.hop = (int) ((location.getAccuracy() * 2) + 0.5);

            } else {
                mGpsInfo.hop = GPS_EXPERIENCE_ACCURACY * 2;
            }

            if (mGpsInfo.valid) {

                // Normalises to 0..359 first; rounding can turn 359.6 into 360.
                if (mGpsInfo.ori < 0) {
                    mGpsInfo.ori += 360;
                } else if (mGpsInfo.ori >= 360) {
                    mGpsInfo.ori -= 360;
                }

                // Converts a compass bearing, clockwise from north, to an angle counter-clockwise
                // from east: 30 gives 60, 90 gives 0, 180 gives 270.
                mGpsInfo.ori = mGpsInfo.ori > 90 ? 450 - mGpsInfo.ori
                        : 90 - mGpsInfo.ori;

                // Skipped for the first fix, whose interval is negative, and for gaps of 2000 ms
                // or more.
                if (mEnableCorrectSpeed && interval > 0 && interval < 2000) {
                    correctSpeed(mGpsInfo, interval);
                }

                // Stored after correction so the next fix measures its distance from this one.
                mOldPosition.set(mGpsInfo.longitude, mGpsInfo.latitude);

                if (!mIsFirstConnected) {
                    mIsFirstConnected = true;
                }

                mOldLocation = location;
            }
            // On the main thread the callback runs at once; from any other thread it is posted to
            // mHandler.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                invokeGpsCallback();
            } else {
                sendMessageToMainThread();
            }

        }
	}

	/**
	 * Copies at most 20 satellites into the shared arrays, truncating each value to short, and
	 * sets all three counts to the number copied; entries past that index keep earlier values, but
	 * native code receives the count.
	 */
	static void updateSatelliteStatus(Iterable<GpsSatellite> satellites) {
		int index = 0;
		Iterator<GpsSatellite> iterator = satellites.iterator();

        while (iterator.hasNext() && index < MAX_SATELLIT_NUMBER) {
            GpsSatellite sat = iterator.next();
            Satellites.satId[index] = (short) sat.getPrn();
            Satellites.elevation[index] = (short) sat.getElevation();
            Satellites.azimuth[index] = (short) sat.getAzimuth();
            Satellites.SNRatio[index] = (short) sat.getSnr();
            ++index;
        }

        mSatelliteNumber = index;
        mSatelliteMaxNumber = index;
        Satellites.number = index;
	}

	static void useExperienceAccuracy(boolean yes) {
		mUseExperienceAccuracy = yes;
	}

    static void useGpsLog(boolean yes) {
        mUseGpsLog = yes;
    }

    static void useJNaviCoreImp(boolean yes) {
		mUseJNaviCoreImp = yes;
	}

	/**
	 * Same copy as the Iterable overload, taking the library's own satellite list.
	 */
	static void updateSatelliteStatus(ArrayList<MapbarGpsSatellite> satellites) {
		int index = 0;
		MapbarGpsSatellite sat;

		for (int i = 0; i < MAX_SATELLIT_NUMBER && i < satellites.size(); i++) {
			sat = satellites.get(i);
			Satellites.satId[index] = (short) sat.getPrn();
			Satellites.elevation[index] = (short) sat.getElevation();
			Satellites.azimuth[index] = (short) sat.getAzimuth();
			Satellites.SNRatio[index] = (short) sat.getSnr();
			++index;
		}
		mSatelliteNumber = index;
		mSatelliteMaxNumber = index;
		Satellites.number = index;
	}

	/**
	 * Fixed buffers reused on every status update and read by invokeGpsCallback; number says how
	 * many leading entries are current.
	 */
	private static class Satellites {
		public static int number = 0;
		public static short[] satId = new short[MAX_SATELLIT_NUMBER];
		public static short[] elevation = new short[MAX_SATELLIT_NUMBER];
		public static short[] azimuth = new short[MAX_SATELLIT_NUMBER];
		public static short[] SNRatio = new short[MAX_SATELLIT_NUMBER];
	}

}
