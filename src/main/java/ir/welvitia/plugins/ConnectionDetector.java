package ir.welvitia.plugins;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells, from Android's ConnectivityManager, whether the device has a network that is connected.
 */
public class ConnectionDetector {
	private Context _context;
	public ConnectionDetector(Context context){
	  this._context = context;
	}

	public boolean isConnectingToInternet() {
		ConnectivityManager connectivity = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
