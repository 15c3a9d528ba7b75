/*
 * HandlerCallBack whose three methods are all left empty. Any result, error or finish notice
 * delivered to it is dropped and nothing changes.
 */
package com.welnelix.careu.control.callback;

import com.welnelix.careu.control.network.core.HandleStatus;
import com.welnelix.careu.control.network.exception.ErrorException;

public class LaunchADCallBack implements HandlerCallBack {
	@Override
	public void onHandlerResult(Object[] params, HandleStatus handleStatus, Object result) {
	}

	@Override
	public void onHandlerError(Object[] params, HandleStatus handleStatus, ErrorException error) {
	}

	@Override
	public void onHandlerFinish(Object[] params, HandleStatus handleStatus) {
	}
}
