/*
 * Hops from an AsyncTask worker back to the UI thread to call MainActivity.refreshUi with the
 * stored context and activity, through UiRefreshRunnable.
 */
package roid.spikesroid.tv_remote_for_philips;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

class RefreshTask extends AsyncTask<Void, Void, Void> {
    final MainActivity mainActivity;
    final Activity activity;
    final Context context;

    RefreshTask(MainActivity mainActivity, Activity targetActivity, Context targetContext) {
        super();
        this.mainActivity = mainActivity;
        this.activity = targetActivity;
        this.context = targetContext;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // doInBackground only queues the refresh, because view changes must run on the UI thread.
        this.activity.runOnUiThread(new UiRefreshRunnable(this));
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        if (this.activity.isFinishing()) {
        }
    }

    @Override
    protected void onPreExecute() {
    }
}
