package roid.spikesroid.tv_remote_for_philips;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.telephony.TelephonyManager;

/**
 * On a ringing or idle phone state, passes command strings to q1 on a MainActivity instance,
 * depending on flags in MainActivity.k6.
 */
public class CallStateReceiver extends BroadcastReceiver{

	Context context = null;
	int lastResult = 100;
	@Override
	public void onReceive(Context context, Intent intent) {
		BaseBundle bundle = intent.getExtras();
		// Broadcasts without extras carry no phone state and are ignored.
		if (bundle == null) {
			return;
		}
		MainActivity activity = new MainActivity();
		String state = bundle.getString(TelephonyManager.EXTRA_STATE);
		if ((state != null)&&(state.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_RINGING))) {
			bundle.getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
			if(MainActivity.k6.T) {
				try {
					// The sleeps run inside onReceive, which Android calls on the main thread.
					// With both flags set, the second command goes out about 500 ms after the
					// broadcast.
					Thread.sleep(100);
					lastResult = activity.q1("Mute");
				} 
				catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			if(MainActivity.k6.W)
			{
				try {
					Thread.sleep(400);
					lastResult = activity.q1("Pause");
				} 
				catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		// A null state or any other state sends nothing.
		if ((state != null)&&(state.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_IDLE))) {
			bundle.getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
			if(MainActivity.k6.U) {
				try {
					Thread.sleep(100);
					lastResult = activity.q1("Mute");
				} 
				catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			if(MainActivity.k6.V)
			{
				try {
					Thread.sleep(400);
					lastResult = activity.q1("PlayPause");
				} 
				catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
