/*
 * Callback for an operation handled elsewhere. It hears of a result, an error or a finish, and
 * each call carries the original params and a HandleStatus.
 */
package com.welnelix.careu.control.callback;

import com.welnelix.careu.control.network.core.HandleStatus;
import com.welnelix.careu.control.network.exception.ErrorException;

public abstract interface HandlerCallBack {
	public abstract void onHandlerResult(Object[] params, HandleStatus handleStatus, Object result);

	public abstract void onHandlerError(Object[] params, HandleStatus handleStatus, ErrorException error);

	public abstract void onHandlerFinish(Object[] params, HandleStatus handleStatus);
}
