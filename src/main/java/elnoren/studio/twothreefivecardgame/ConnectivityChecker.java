/*
 * Reports whether the device has a usable network: isConnected asks the system ConnectivityManager
 * for the active network and needs it to be present, available and connected. getInstance hands
 * out one shared instance and records the context it is given, but isConnected works from its own
 * argument.
 */
package elnoren.studio.twothreefivecardgame;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class ConnectivityChecker 
{
    private static ConnectivityChecker instance = new ConnectivityChecker();
    static Context appContext;

    boolean connected = false;
    ConnectivityManager connectivityManager;

    public static ConnectivityChecker getInstance(Context ctx)
    {
        appContext = ctx;
        return instance;
    }

    public boolean isConnected(Context appContext)
    {
        try
        {
            connectivityManager = (ConnectivityManager) appContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager
                    .getActiveNetworkInfo();
            connected = networkInfo != null && networkInfo.isAvailable()
                    && networkInfo.isConnected();
            return connected;

        } 
        catch (Exception e) 
        {
            System.out.println("CheckConnectivity Exception: " + e.getMessage());
            Log.v("connectivity", e.toString());
        }
        // After an exception this returns the result of the last check that succeeded, or false if
        // none has.
        return connected;
    }
}
