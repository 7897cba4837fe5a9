/*
 * Two callbacks: one with the connection type when the network connects, one when it disconnects.
 */
package contract;

import com.belvaren.czzx.util.NetworkUtils;

/**
 * Told when the device's network comes and goes.
 */
public interface NetworkStateListener {
    void onNetConnected(NetworkUtils.NetType netType);

    void onNetDisConnect();
}
