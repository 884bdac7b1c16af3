package com.obvetor.yosr.activity;

import android.os.AsyncTask;

/**
 * A request run off the main thread: doInBackground takes the screen's parameters and returns the parsed
 * reply, which onPostExecute gets on the main thread.
 */
public abstract class MyHttpTask<T> extends AsyncTask<T, Object, Object> {
}
