/*
 * Click handler that zeroes the found count and sets connectMode from the detector (the state, or
 * the type when the state is 0). It then starts a ScanTask and dismisses its dialog.
 */
package roid.spikesroid.tv_remote_for_philips;

import android.app.Dialog;
import android.os.AsyncTask;
import android.view.View;

class ScanClickListener implements View.OnClickListener {
    final MainActivity mainActivity;
    final int mode;
    final Dialog dialog;

    ScanClickListener(MainActivity mainActivity, int mode, Dialog dialog) {
        super();
        this.mainActivity = mainActivity;
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        mainActivity.foundCount = 0;
        mainActivity.connectMode = mainActivity.detector.getConnectionState();
        if (mainActivity.connectMode == 0) {
            mainActivity.connectMode = mainActivity.detector.getConnectionType();
        }
        // The thread pool executor keeps the scan off AsyncTask's default serial queue.
        new ScanTask(ScanClickListener.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
        this.dialog.dismiss();
    }
}
