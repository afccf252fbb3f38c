/*
 * Reacts to phone-state broadcasts by passing key command strings to sendKeyCommand on a new
 * MainActivity object. A ringing state may send "Mute" and then "Pause", and a return to idle may
 * send "Mute" and then "PlayPause". Each of these steps is gated by its own incomingCallCheck flag
 * in MainActivity.appState.
 */
package roid.spikesroid.tv_remote_for_philips;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.telephony.TelephonyManager;

/**
 * On a ringing or idle phone state, passes command strings to sendKeyCommand on a MainActivity
 * instance, depending on the incoming-call flags in MainActivity.appState.
 */
public class CallStateReceiver extends BroadcastReceiver{

	Context context = null;
	/**
	 * Holds the return value of the latest sendKeyCommand call, starting at 100 before any send.
	 */
	int lastResult = 100;
	@Override
	public void onReceive(Context context, Intent intent) {
		BaseBundle bundle = intent.getExtras();
		// Without extras there is no state to read, so the broadcast is ignored.
		if (bundle == null) {
			return;
		}
		MainActivity activity = new MainActivity();
		String state = bundle.getString(TelephonyManager.EXTRA_STATE);
		if ((state != null)&&(state.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_RINGING))) {
			bundle.getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
			if(MainActivity.appState.incomingCallCheck1) {
				try {
					// The sleeps run before each send on the thread calling onReceive. With both
					// ringing flags set, Mute goes out after 100 ms and Pause 400 ms later, 500 ms
					// in all.
					Thread.sleep(100);
					lastResult = activity.sendKeyCommand("Mute", context);
				} 
				catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			if(MainActivity.appState.incomingCallCheck3)
			{
				try {
					Thread.sleep(400);
					lastResult = activity.sendKeyCommand("Pause", context);
				} 
				catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		if ((state != null)&&(state.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_IDLE))) {
			bundle.getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
			if(MainActivity.appState.incomingCallCheck2) {
				try {
					Thread.sleep(100);
					lastResult = activity.sendKeyCommand("Mute", context);
				} 
				catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			if(MainActivity.appState.incomingCallCheck4)
			{
				try {
					Thread.sleep(400);
					lastResult = activity.sendKeyCommand("PlayPause", context);
				} 
				catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
