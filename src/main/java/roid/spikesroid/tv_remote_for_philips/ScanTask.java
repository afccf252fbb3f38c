/*
 * Scans for a TV in the background while a progress dialog is shown, then reports the outcome.
 * onPreExecute builds and shows the dialog on MainActivity. doInBackground sets appState.busy and
 * picks a host prefix and timeout. In connect mode 2 it either probes every address under that
 * prefix or calls searchDevice, filling foundDevices and foundCount. onPostExecute clears busy,
 * dismisses the dialog and shows results or a message chosen by connectMode. All of this state is
 * shared with MainActivity and with the ScanClickListener that started the task, which zeroes
 * foundCount first.
 */
package roid.spikesroid.tv_remote_for_philips;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.widget.Toast;

class ScanTask extends AsyncTask<Void, Void, Void> {
    private final ScanClickListener listener;

    ScanTask(ScanClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            // busy stays 1 until onPostExecute. An InterruptedException is caught here, so the
            // method still returns normally and onPostExecute still resets busy.
            MainActivity.appState.busy = 1;
            Thread.sleep(1L);
            int mode = listener.mode;
            String host_ip;
            int timeout;
            // A fixed host forces connect mode 2 and the address sweep, with a per-address timeout
            // of 300 instead of 130.
            if (listener.mainActivity.useFixedHost()) {
                host_ip = "192.168.1.100";
                listener.mainActivity.connectMode = 2;
                mode = 2;
                timeout = 300;
            }
            else {
                host_ip = listener.mainActivity.getHostAddress();
                timeout = 130;
            }
            MainActivity mainActivity = listener.mainActivity;
            int connectMode = mainActivity.connectMode;
            if (connectMode == 2) {
                // A null host is replaced by a prefix that already has three dots, so the parsing
                // below still finds them.
                if (host_ip == null) {
                    host_ip = "127.0.0.";
                }
                // Needs at least three dots. firstDot is the first dot and beforeSecondDot is one
                // before the second dot. The last search starts just past the second dot, so +3
                // ends one past the third. For "ab.c.d.e": firstDot 2, beforeSecondDot 3, offset 1,
                // end 7, giving "ab.c.d.".
                int firstDot = host_ip.indexOf(".");
                int beforeSecondDot = firstDot + host_ip.substring(firstDot + 1, host_ip.length()).indexOf(".");
                // Network prefix up to and including the third dot, e.g. "192.168.1."
                String subnet = host_ip.substring(0, beforeSecondDot + host_ip.substring(beforeSecondDot + 2, host_ip.length()).indexOf(".") + 3);
                if (mode == 2) {
                    // Host numbers 0 through 254 are tried one at a time. Each connect call may
                    // wait up to timeout, so a full sweep can cost 255 × timeout, e.g. 255 × 130 =
                    // 33150 in the connect call's units.
                    for (int hostPart = 0; hostPart <= 254; ++hostPart) {
                        String address = subnet + hostPart;
                        // A return of 1 marks a responding address. Each hit is stored, counted,
                        // vibrated for 700 ms and announced with its running number.
                        if (mainActivity.myAsyncConnect(address, 1925, timeout) == 1) {
                            mainActivity.foundDevices.add(mainActivity.devicePrefix + address + ")");
                            mainActivity.foundCount++;
                            mainActivity.vibrator.vibrate(700L);
                            mainActivity.notifyDevice(mainActivity.foundCount + " " + mainActivity.devicePrefix + address + ")", mainActivity);
                        }
                    }
                }
                else if (mode == 1) {
                    // Search state is cleared before searchDevice so values from an earlier run
                    // cannot carry over. The result is read afterwards from foundFlag, deviceHost
                    // and deviceName.
                    mainActivity.pendingConnection = null;
                    mainActivity.stepIndex = 0;
                    mainActivity.retryIndex = 0;
                    mainActivity.foundFlag = 0;
                    mainActivity.searchDevice();
                    if (mainActivity.foundFlag != 0) {
                        mainActivity.foundDevices.add(mainActivity.devicePrefix + mainActivity.deviceHost + ")\n\t\t" + mainActivity.deviceName);
                        mainActivity.foundCount++;
                        mainActivity.vibrator.vibrate(700L);
                        mainActivity.notifyDevice(mainActivity.foundCount + " " + mainActivity.devicePrefix + mainActivity.deviceHost + ")", mainActivity);
                        // Only the device name is saved, under the default preferences key
                        // deviceName. commit writes synchronously, here on the worker thread.
                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mainActivity).edit();
                        editor.putString("deviceName", mainActivity.deviceName);
                        editor.commit();
                    }
                }
            }
            else if (connectMode == 1) {
                // Modes 1 and 0 do no scanning; they only reset the shared result and set the
                // first status message.
                FancySettings.ConnectResult.result = 0;
                mainActivity.statusMessages[0] = mainActivity.irMessage;
            }
            else if (connectMode == 0) {
                FancySettings.ConnectResult.result = 0;
                mainActivity.statusMessages[0] = mainActivity.defaultText;
            }
            // foundCount is zeroed in ScanClickListener.onClick and raised here only in connect
            // mode 2, so only that mode reports not found.
            if (mainActivity.foundCount > 0) {
                FancySettings.ConnectResult.result = 1;
            }
            else if (connectMode == 2) {
                mainActivity.statusMessages[0] = mainActivity.notFoundText;
                FancySettings.ConnectResult.result = 0;
            }
        }
        catch (InterruptedException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // busy is cleared before any check, so it resets even when the dialog is gone or the
        // activity is finishing.
        MainActivity.appState.busy = 0;
        // Results are reported only while the progress dialog still exists. If it was already
        // cleared, nothing is shown.
        if (listener.mainActivity.progressDialog != null) {
            // Any exception from dismiss is swallowed, and progressDialog then stays non-null.
            try {
                listener.mainActivity.progressDialog.dismiss();
                listener.mainActivity.progressDialog = null;
            }
            catch (Exception ex) {
            }
            if (listener.mainActivity.isFinishing()) {
                return;
            }
            if (listener.mainActivity.connectMode == 0) {
                listener.mainActivity.showMessageDialog(MainActivity.hostContext, listener.mainActivity.dialogTitle, listener.mainActivity.defaultMessage, 0);
            }
            else if (listener.mainActivity.connectMode == 1) {
                listener.mainActivity.showMessageDialog(MainActivity.hostContext, listener.mainActivity.dialogTitle, listener.mainActivity.irMessage, 0);
            }
            else if (listener.mainActivity.connectMode == 2) {
                // Any found device opens the result list. With none, a not-found dialog and a
                // toast suggest another way to connect, worded by appState.irMode.
                if (listener.mainActivity.foundCount != 0) {
                    listener.mainActivity.showResults(0, 1);
                    return;
                }
                Context toastContext;
                String toastText;
                // irMode 1 adds both tryIRmode strings to the dialog and the toast. Otherwise the
                // toast shows tryOthermode.
                if (MainActivity.appState.irMode == 1) {
                    listener.mainActivity.showMessageDialog(MainActivity.hostContext, listener.mainActivity.dialogTitle, "" + listener.mainActivity.notFoundText + "\n\n\n\"" + listener.mainActivity.exampleText + "\"\nOR\n\"" + listener.mainActivity.getResources().getString(R.string.tryIRmode1) + "\n" + listener.mainActivity.getResources().getString(R.string.tryIRmode2) + "\"\n", 1);
                    toastContext = MainActivity.hostContext;
                    toastText = "" + listener.mainActivity.getResources().getString(R.string.tryIRmode1) + "\n" + listener.mainActivity.getResources().getString(R.string.tryIRmode2);
                }
                else {
                    listener.mainActivity.showMessageDialog(MainActivity.hostContext, listener.mainActivity.dialogTitle, "" + listener.mainActivity.notFoundText + "\n\nOR\n\"" + listener.mainActivity.exampleText + "\"\n\n", 1);
                    toastContext = MainActivity.hostContext;
                    toastText = listener.mainActivity.getResources().getString(R.string.tryOthermode);
                }
                Toast.makeText(toastContext, toastText, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onPreExecute() {
        // Cancelable lets the user close the dialog. No cancel listener is set, so the scan keeps
        // running after that.
        listener.mainActivity.progressDialog = new ProgressDialog(listener.mainActivity, 3);
        listener.mainActivity.progressDialog.setTitle(listener.mainActivity.progressTitle);
        listener.mainActivity.progressDialog.setMessage(listener.mainActivity.progressMessage);
        listener.mainActivity.progressDialog.setCancelable(true);
        listener.mainActivity.progressDialog.setIndeterminate(true);
        listener.mainActivity.progressDialog.show();
    }
}
