package com.welnelix.careu.control.network.core.volley.misc;

/**
 * 后台任务：doInBackground在工作线程中执行，onPreExecute和onPostExecute在主线程中执行
 *
 * The platform's {@link android.os.AsyncTask} under the name the callers import.
 */
public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}
