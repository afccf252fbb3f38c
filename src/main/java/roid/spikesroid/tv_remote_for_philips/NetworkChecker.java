package roid.spikesroid.tv_remote_for_philips;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Reports connectivity as 1 for mobile, 2 for Wi-Fi and 0 for none or unknown.
 */
public class NetworkChecker {
    private Context context;

    public NetworkChecker(Context context) {
        this.context = context;
    }

    /**
     * Method to check which network is connected (if any connected).
     * Returns 1 for mobile, 2 for wifi and 0 otherwise.
     */
    public int getConnectionState() {
        // getNetworkInfo returns null for a network type the device lacks, such as no mobile
        // radio; a missing mobile network counts as not connected and Wi-Fi is checked next.
        try {
            ConnectivityManager conMan = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (conMan != null) {
                if (conMan.getActiveNetworkInfo() != null) {
                    NetworkInfo networkInfoOfSim = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                    NetworkInfo.State sim_state = networkInfoOfSim == null ? null : networkInfoOfSim.getState();
                    // Check whether SIM is used for network connection
                    if (sim_state == NetworkInfo.State.CONNECTED) {
                        return (1);
                    }
                    NetworkInfo networkInfoOfWifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    NetworkInfo.State wifi_state = networkInfoOfWifi.getState();
                    if (wifi_state == NetworkInfo.State.CONNECTED) {
                        return (2);
                    }
                }
            }
        } catch (NullPointerException e) {
        }
        return (0);
    }


    public int getConnectionType() {
        try {
            ConnectivityManager connManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connManager != null) {

                NetworkInfo active_net = connManager.getActiveNetworkInfo();
                if (active_net != null) {

                    int networkType = active_net.getType();
                    String netType_Name = active_net.getTypeName();
                    boolean connected = active_net.isConnected();

                    // 0 and 1 are ConnectivityManager.TYPE_MOBILE and TYPE_WIFI. Unlike
                    // getConnectionState, this looks only at the active network, and it returns
                    // the same codes.
                    if(networkType == ConnectivityManager.TYPE_MOBILE && connected){
                        return(1);
                    }else if( networkType == ConnectivityManager.TYPE_WIFI && connected){
                        return(2);
                    }
                }
            }
        } catch (NullPointerException e) {
        }
        return (0);
    }
}
