/*
 * Turns accelerometer events into shake callbacks by comparing the sum of the three axes with the
 * sum saved at the last counted jump. A change above 10 counts only if it comes within 200 ms of
 * the previous counted one; a slower jump resets all state instead. Three counts within 400 ms of
 * the first one call onShake and reset the state.
 */
package roid.spikesroid.tv_remote_for_philips;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * Detects a shake gesture from accelerometer values.
 */
public class ShakeDetector implements SensorEventListener {
    private OnShakeListener listener;
    private long startTime=0;
    private int shakeCount=0;
    /**
     * The first jump after a reset sets lastShakeTime to now, so its gap is 0 and it always
     * counts.
     */
    private long lastShakeTime;
    private float lastX = 0;
    private float lastY = 0;
    private float lastZ = 0;

    public interface OnShakeListener{
        void onShake();
    }

    private void resetShake(){
        startTime=0;
        shakeCount=0;
        lastShakeTime=0;
        lastX = 0;
        lastY = 0;
        lastZ = 0;
    };

    /**
     * Must be called before events arrive, since onShake is called on the listener without a null
     * check.
     */
    public void setOnShakeListener(OnShakeListener listener){
        this.listener = listener;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        float[] values = event.values;
        float x = values[0];
        float y = values[1];
        float z = values[2];

        float mAccelCurrent = x + y + z;
        float mAccelLast = lastX + lastY + lastZ;
        float mAccel = Math.abs(mAccelCurrent - mAccelLast);
        float SHAKE_THRESHOLD = 10;
        if (mAccel > SHAKE_THRESHOLD) {
            long now =  System.currentTimeMillis();
            long diff;
            if(startTime==0){
                startTime=now;
                lastShakeTime=now;
            }
            diff = now - lastShakeTime;
            if(diff<200){
                lastShakeTime = now;
                shakeCount++;
                lastX = x;
                lastY = y;
                lastZ = z;

                // three quick movements within 400 ms count as a shake
                if (shakeCount >= 3 && (now - startTime) < 400) {
                    listener.onShake();
                    resetShake();
                }
            }
            else{
                resetShake();
            }
        }
    }
}
