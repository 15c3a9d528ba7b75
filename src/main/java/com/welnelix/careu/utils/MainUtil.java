/*
 * Reports a sync-rate event for the current user to the server. The two-argument overload fetches
 * the application's ControlCenter and delegates to the three-argument one. That overload sends the
 * uid, type and operate through the request center and only logs the outcome.
 */
package com.welnelix.careu.utils;

import android.util.Log;

import com.welnelix.careu.CareU;
import com.welnelix.careu.control.ControlCenter;
import com.welnelix.careu.control.callback.HandlerCallBack;
import com.welnelix.careu.control.config.AppConfig;
import com.welnelix.careu.control.network.core.HandleStatus;
import com.welnelix.careu.control.network.exception.ErrorException;

import org.json.JSONException;
import org.json.JSONObject;

public class MainUtil {

	/**
	 * The TYPE_ values go in as the type argument of setSyncRate, and the OPERATE_ values as its
	 * operate argument.
	 */
	public static final String TYPE_CUT = "CUT";
	public static final String TYPE_SUC = "SUC";
	public static final String TYPE_FAVORITES = "FAVORITES";

	public static final int OPERATE_MANUAL = 1;
	public static final int OPERATE_EEG = 2;
	public static final int OPERATE_VETO = 3;
	public static final int OPERATE_EMG = 4;
	
	public static void updateSyncRate(String type, int operate) {
		updateSyncRate(ControlCenter.getInstance(CareU.getInstance()), type, operate);
	}
	
	public static void updateSyncRate(ControlCenter controlCenter, final String type, final int operate) {
		controlCenter.getRequestCenter().setSyncRate(AppConfig.getInstance().getUid(), type, operate, new HandlerCallBack() {

			@Override
			public void onHandlerResult(Object[] params, HandleStatus status, Object result) {
				try {
					JSONObject jsonObject = new JSONObject(result.toString());
					// A missing http_status reads as 0, so only an explicit 1 is logged as
					// success; any other value produces no output.
					int http_status = jsonObject.optInt("http_status", 0);
					if (http_status == 1) {
						Log.i(MainUtil.class.getSimpleName(), "-------------更新同步率成功-------------");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// Error and finish callbacks do nothing, so a failed request leaves no log or retry.
			@Override
			public void onHandlerError(Object[] params, HandleStatus status, ErrorException errorException) {

			}

			@Override
			public void onHandlerFinish(Object[] params, HandleStatus status) {

			}
		});
	}
	
}
