package billing;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Google Play billing, which no registry here serves and which is not rebuilt: it
 * answers that this device has no Google Play billing, so nothing is paid, unless a test's own
 * call to setPaid says otherwise.
 */
public class GooglePlayBilling {

    private static boolean paid;

    public static void setPaid(boolean value) {
        paid = value;
    }

    public static boolean isAvailable(Context context) {
        return paid;
    }

    public static boolean purchase(Activity activity, String productId) {
        Log.i("GooglePlayBilling", "purchase " + productId + (paid ? ": paid" : ": unpaid"));
        return paid;
    }
}
