/*
 * Base fragment that logs its lifecycle callbacks at verbose level and keeps a typed reference to
 * its host activity. onAttach, onCreate, onCreateView and onActivityCreated also call
 * EventManager.cycleStartWithKey(31) before delegating, so each of these setup steps starts the
 * same event cycle key. The other callbacks only log, and all but onSaveInstanceState then call
 * the superclass.
 */
package com.ellaza.android.mapbarmap.core.page;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

/**
 * 碎片基类。
 */
public abstract class BaseFragment extends Fragment {
	/**
	 * Set in onAttach; the host must be a BaseFragmentActivity or the cast there throws
	 * ClassCastException.
	 */
	protected BaseFragmentActivity activity;

	public BaseFragment() {
		super();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		if(Log.isLoggable(LogTag.SYSTEM_ANDROID, Log.VERBOSE)) {
			Log.d(LogTag.SYSTEM_ANDROID, " -->> " + ", this = " + this + ", savedInstanceState = " + savedInstanceState);
		}
		// Starts key 31 before the superclass runs, as onAttach, onCreate and onCreateView also
		// do.
		EventManager.getInstance().cycleStartWithKey(31);
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		if(Log.isLoggable(LogTag.SYSTEM_ANDROID, Log.VERBOSE)) {
			Log.d(LogTag.SYSTEM_ANDROID, " -->> " + ", this = " + this + ", activity = " + activity);
		}
		EventManager.getInstance().cycleStartWithKey(31);
		// Stored before super.onAttach so the field is set by the time the superclass callback
		// runs.
		this.activity = (BaseFragmentActivity) activity;
		super.onAttach(activity);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if(Log.isLoggable(LogTag.SYSTEM_ANDROID, Log.VERBOSE)) {
			Log.v(LogTag.SYSTEM_ANDROID, " -->> " + ", this = " + this + ", newConfig = " + newConfig);
		}
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if(Log.isLoggable(LogTag.SYSTEM_ANDROID, Log.VERBOSE)) {
			Log.d(LogTag.SYSTEM_ANDROID, " -->> " + ", this = " + this + ", savedInstanceState = " + savedInstanceState);
		}
		EventManager.getInstance().cycleStartWithKey(31);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if(Log.isLoggable(LogTag.SYSTEM_ANDROID, Log.VERBOSE)) {
			Log.d(LogTag.SYSTEM_ANDROID, " -->> " + ", this = " + this + ", inflater = " + inflater + ", container = " + container
					+ ", savedInstanceState = " + savedInstanceState);
		}
		// Same cycle start as the other setup callbacks, before the superclass builds the view.
		EventManager.getInstance().cycleStartWithKey(31);
		// Returns whatever view the superclass gives.
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroy() {
		if(Log.isLoggable(LogTag.SYSTEM_ANDROID, Log.VERBOSE)) {
			Log.d(LogTag.SYSTEM_ANDROID, " -->> " + ", this = " + this);
		}
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		if(Log.isLoggable(LogTag.SYSTEM_ANDROID, Log.VERBOSE)) {
			Log.d(LogTag.SYSTEM_ANDROID, " -->> " + ", this = " + this + ", getView() = " + getView());
		}
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		if(Log.isLoggable(LogTag.SYSTEM_ANDROID, Log.VERBOSE)) {
			Log.d(LogTag.SYSTEM_ANDROID, " -->> " + ", this = " + this);
		}
		super.onDetach();
	}

	@Override
	public void onPause() {
		if(Log.isLoggable(LogTag.SYSTEM_ANDROID, Log.VERBOSE)) {
			Log.d(LogTag.SYSTEM_ANDROID, " -->> " + ", this = " + this);
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		if(Log.isLoggable(LogTag.SYSTEM_ANDROID, Log.VERBOSE)) {
			Log.d(LogTag.SYSTEM_ANDROID, " -->> " + ", this = " + this);
		}
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Only logs; nothing is written into outState here.
		if(Log.isLoggable(LogTag.SYSTEM_ANDROID, Log.VERBOSE)) {
			Log.d(LogTag.SYSTEM_ANDROID, " -->> " + ", this = " + this + ", outState = " + outState);
		}
	}

	@Override
	public void onStart() {
		if(Log.isLoggable(LogTag.SYSTEM_ANDROID, Log.VERBOSE)) {
			Log.d(LogTag.SYSTEM_ANDROID, " -->> " + ", this = " + this);
		}
		super.onStart();
	}

	@Override
	public void onStop() {
		if(Log.isLoggable(LogTag.SYSTEM_ANDROID, Log.VERBOSE)) {
			Log.d(LogTag.SYSTEM_ANDROID, " -->> " + ", this = " + this);
		}
		super.onStop();
	}
}
