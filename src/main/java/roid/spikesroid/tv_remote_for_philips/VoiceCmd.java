package roid.spikesroid.tv_remote_for_philips;

import android.os.CountDownTimer;

/**
 * Holds the refresh timer of native-ad slot 5, which NativeAdManager starts and stops. No screen
 * in this build shows that slot, so the timer has no ad to reload when it runs out.
 */
public class VoiceCmd {

    public static class NativeAdRefreshTimer extends CountDownTimer {

        public NativeAdRefreshTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }
    }
}
