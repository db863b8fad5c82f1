/*
 * Hosts FrgmtTabHome as the first fragment and relays ObserverManager events registered under
 * ACTIVITY_HOME to it. An Integer first argument chooses which fragment method or field to touch;
 * any other value does nothing. onDestroy unregisters the key and releases the contexts held by
 * UIHelper and ConfigManager.
 */
package com.mq.myvtg.activity;

import android.os.Bundle;
import androidx.fragment.app.Fragment;

import com.mq.myvtg.base.BaseFrgmtActivity;
import com.mq.myvtg.config.ConfigManager;
import com.mq.myvtg.fragment.FrgmtTabHome;
import com.mq.myvtg.observer.ObserverManager;
import com.mq.myvtg.util.UIHelper;

public class ActivityHome extends BaseFrgmtActivity implements ObserverManager.ObserverObj {

	/**
	 * Kept in a field so notifications reach the same instance that getFirstFragment returned.
	 */
	private FrgmtTabHome frgmt = new FrgmtTabHome();

	protected Fragment getFirstFragment() {
		return frgmt;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ObserverManager.register(this, "ACTIVITY_HOME");
	}

	@Override
	public void notification(Object... object) {
		// Null arrays, empty arrays and non-Integer first arguments are ignored.
		if (object != null) {
			if (object.length > 0) {
				if (object[0] instanceof Integer) {
					switch ((Integer) object[0]) {
						// language changed
						case 4: {
							frgmt.performChangeLanguage();
							break;
						}
						// avatar needs reloading
						case 7: {
							// Only sets the flag on the fragment; nothing is reloaded in this
							// method.
							frgmt.needReloadAvatar = true;
							break;
						}
						// data needs refreshing
						case 6: {
							frgmt.setNeedRefresh(true);
							break;
						}
					}
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ObserverManager.unregister("ACTIVITY_HOME");
		UIHelper.removeContext();
		ConfigManager.removeContext();
	}
}
