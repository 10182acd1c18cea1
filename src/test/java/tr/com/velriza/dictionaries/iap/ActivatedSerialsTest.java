/*
 * Checks that activated serials parsed from one JSON response are narrowed to the Android and
 * any-platform ones and then ordered by ExpiryComparator, comparing the resulting ids as one
 * string.
 */
package tr.com.velriza.dictionaries.iap;

import static org.junit.Assert.assertEquals;

import com.torvibex.component.activation.ActivationClient;
import com.torvibex.component.activation.model.ActivatedSerial;
import com.torvibex.component.activation.model.Platform;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The account's activated serials: only Android (or any-platform) serials count, and the one
 * that runs longest is chosen first.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivatedSerialsTest {

    /**
     * Builds one serial's JSON object. The end value is pasted in unquoted, so passing "null"
     * gives a JSON null end date, and the code argument becomes the platform id.
     */
    private static String serial(String id, String end, String platform, int code) {
        return "{\"id\":\"" + id + "\",\"startDate\":0,\"endDate\":" + end + ",\"products\":[{\"id\":7}],"
            + "\"platforms\":[{\"id\":" + code + ",\"name\":\"" + platform + "\"}]}";
    }

    private static List<String> ids(List<ActivatedSerial> serials) {
        List<String> ids = new ArrayList<String>();
        for (ActivatedSerial serial : serials) {
            ids.add(serial.getId());
        }
        return ids;
    }

    @Test
    public void androidSerialsSortedLatestExpiryFirst() {
        List<ActivatedSerial> serials = ActivatedSerial.parseList("{\"activatedCustomerSerialCodes\":["
            + serial("short", "100", "ANDROID", 3) + "," + serial("ios", "900", "IOS", 2) + ","
            + serial("long", "300", "ANY", 1) + "," + serial("open", "null", "ANDROID", 3) + "]}");
        // Of short (100), ios (900, IOS), long (300, ANY) and open (null), the filter drops only
        // ios. Sorting then puts the null end date before 300, and 300 before 100.
        List<ActivatedSerial> android = ActivationClient.filterByPlatform(serials, Platform.ANDROID, Platform.ANY);
        Collections.sort(android, new ExpiryComparator());
        assertEquals("[open, long, short]", ids(android).toString());
    }
}
