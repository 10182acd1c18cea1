/*
 * Static device helpers. One attaches a strip of three tiny, near-transparent buttons to a
 * WebView, each with a content description and its own click listener. Another decides whether the
 * running device is in a fixed list of ids: it tries the telephony device id, then the Wi-Fi MAC,
 * then the first address of an interface named eth0, and caches the first non-null answer for the
 * whole process. A separate static boolean can be set and read by callers.
 */
package tr.com.velriza.dictionaries;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class DeviceHelper {
    /**
     * Process-wide flag written by setOverride and read by isOverride; it starts false and nothing
     * else in this class reads it.
     */
    private static boolean overrideFlag;

    /**
     * First non-null id found by isKnownDevice; once set, the system services are not queried
     * again for the life of the process.
     */
    private static String cachedDeviceId;

    // Adds three nearly invisible 1x1 buttons that open article links in the web view
    @TargetApi(value = 11)
    public static void addHiddenButtons(Context context, WebView webView) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setContentDescription("linearLayout");
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        Button firstButton = new Button(context);
        // At 1x1 pixel and 0.01 alpha each button is nearly invisible, yet it is still laid out
        // and still receives clicks.
        firstButton.setLayoutParams(new LinearLayout.LayoutParams(1, 1));
        Button secondButton = new Button(context);
        secondButton.setLayoutParams(new LinearLayout.LayoutParams(1, 1));
        Button thirdButton = new Button(context);
        thirdButton.setLayoutParams(new LinearLayout.LayoutParams(1, 1));
        firstButton.setAlpha(0.01f);
        secondButton.setAlpha(0.01f);
        thirdButton.setAlpha(0.01f);
        linearLayout.addView(firstButton);
        linearLayout.addView(secondButton);
        linearLayout.addView(thirdButton);
        // These descriptions are the handles by which each button can be found in the view tree.
        firstButton.setContentDescription("openArticleFirst");
        secondButton.setContentDescription("openArticleSecond");
        thirdButton.setContentDescription("openArticleThird");
        firstButton.setOnClickListener(new WebViewLinkClickListener(webView));
        secondButton.setOnClickListener(new WebLinkClickListenerOne(webView));
        thirdButton.setOnClickListener(new WebLinkClickListenerTwo(webView));
        // The strip becomes a direct child of the WebView, with default layout params.
        webView.addView(linearLayout);
    }

    public static void setOverride(boolean val) {
        overrideFlag = val;
    }

    public static boolean isOverride() {
        return overrideFlag;
    }

    /**
     * Matched by exact, case-sensitive equality against whichever source answered first, so
     * telephony ids, MAC text and interface-address text all share this one list.
     */
    private static final List knownDeviceIds = Arrays.asList(new String[]{
            "000000000000001",
            "000000000000002",
            "000000000000003",
            "000000000000004",
            "000000000000005",
            "000000000000006",
            "000000000000007",

            "02:00:00:00:00:01",

            "000000000000008",
            "000000000000009",
            "000000000000010",

            "000000000000011",
            "000000000000012",

            "000000000000013",

            "02:00:00:00:00:02",

            "fe80::1",
            "fe80::2"
    });

    public static boolean isKnownDevice(Context context) {
        if (DeviceHelper.cachedDeviceId == null) {
            // getDeviceId may return null, for example on devices without telephony, which moves
            // the lookup on to the Wi-Fi MAC.
            DeviceHelper.cachedDeviceId = ((TelephonyManager) context.getSystemService("phone")).getDeviceId();
            if (DeviceHelper.cachedDeviceId == null) {
                DeviceHelper.cachedDeviceId = ((WifiManager) context.getSystemService("wifi")).getConnectionInfo().getMacAddress();
                if (DeviceHelper.cachedDeviceId == null) {
                    DeviceHelper.cachedDeviceId = DeviceHelper.readFallbackId();
                }
            }
        }
        // readFallbackId returns an empty string rather than null, so after the first call the
        // cache is always filled and later calls reuse it.
        return knownDeviceIds.contains(DeviceHelper.cachedDeviceId);
    }

    /**
     * Returns the address text of the first interface named eth0, or an empty string if there is
     * none or if listing interfaces fails.
     */
    private static String readFallbackId() {
        String macAddress = "";
        try {
            Iterator interfaceIterator = Collections.list(NetworkInterface.getNetworkInterfaces()).iterator();
            while (interfaceIterator.hasNext()) {
                NetworkInterface networkInterface = (NetworkInterface) interfaceIterator.next();
                if (!networkInterface.getDisplayName().equals("eth0")) continue;
                // Only the first InterfaceAddress of eth0 is used.
                InterfaceAddress interfaceAddress = (InterfaceAddress) networkInterface.getInterfaceAddresses().get(0);
                String address = interfaceAddress.toString();
                // Keeps the text between the leading slash of the address form and the first
                // character with code 37.
                macAddress = address.substring(1, address.indexOf(37));
                break;
            }
        } catch (SocketException e) {
            // Listing errors are only printed, and the empty default is returned.
            e.printStackTrace();
        }
        return macAddress;
    }
}
