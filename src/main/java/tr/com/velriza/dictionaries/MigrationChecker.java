/*
 * Finds catalog dictionaries that are installed as separate packages but not already granted, and
 * asks each one in turn, through a MigrationRequest, whether it was purchased. checkInstalled
 * builds installedMap and the failed list, then queues the package codes in pending. checkNext and
 * onResult work through that queue one request at a time and fill resultMap. The callback gets
 * resultMap and failed either straight away when no package qualifies, or after a result empties
 * the queue, unless a restorer's cancel() has set finished.
 */
package tr.com.velriza.dictionaries;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import com.torvibex.vending.VendingBundle;
import com.torvibex.vending.Purchase;
import com.evrivo.migration.MigrationListener;
import com.evrivo.migration.MigrationRequest;
import com.evrivo.migration.MigrationResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;

public class MigrationChecker implements MigrationListener {
    protected Context context;
    /**
     * Maps package code to dictionary for each package that passed the certificate and service
     * checks; onResult also uses it to map each answer back to its dictionary.
     */
    private HashMap installedMap;
    /**
     * Codes still waiting for a request, taken from the front by checkNext.
     */
    protected LinkedList pending;
    /**
     * The request in flight; restorers call cancel() on it when cancelling.
     */
    protected MigrationRequest checker;
    /**
     * Codes of packages whose certificate matched and which list services, but none whose name
     * ends in DrmInformerService.
     */
    protected LinkedList failed;
    private HashMap resultMap;
    /**
     * Set by restorers when cancelling; onResult then drops results and never calls back.
     */
    protected boolean finished;
    protected MigrationCallback callback;

    public MigrationChecker(Context context, MigrationCallback callback) {
        this.context = context;
        this.callback = callback;
        this.pending = new LinkedList();
        this.failed = new LinkedList();
        this.installedMap = new HashMap();
        this.resultMap = new HashMap();
    }

    /**
     * accepted holds dictionaries the user already owns: vending items in state "0" that map to a
     * catalog product, plus the given migration set, which may be null. These dictionaries are
     * never queried.
     */
    protected void checkInstalled(VendingBundle bundle, HashSet<Dictionary2> items) {
        HashSet<Dictionary2> accepted = new HashSet<Dictionary2>();
        for (final Purchase vendingItem : bundle.items) {
            final Dictionary2 dict = DictionaryCatalog.getInstance()
                .findProduct(String.valueOf(vendingItem.productId));
            if (dict != null && "0".equals(vendingItem.state)) {
                accepted.add(dict);
            }
        }
        if (items != null) {
            accepted.addAll(items);
        }
        PackageManager pm = this.context.getPackageManager();
        ArrayList<Dictionary2> dictionaryList = DictionaryCatalog.getInstance().getProducts();
        Iterator iterator = dictionaryList.iterator();

        while (iterator.hasNext()) {
            Dictionary2 dictionary = (Dictionary2) iterator.next();
            String code = DictionaryCatalog.getProductCode(dictionary);

            // Only dictionaries with a product code are checked, and that code is used as the
            // package name; a lookup that throws, for example because the package is not
            // installed, skips the dictionary.
            if (code != null && !accepted.contains(dictionary)) {
                PackageInfo packageInfo;
                try {
                    packageInfo = pm.getPackageInfo(code, 68);
                } catch (Exception e) {
                    continue;
                }
                // Only the first signature is compared with the fixed certificate string, and any
                // other certificate skips the package silently.
                if (packageInfo.signatures.length != 0 && packageInfo.signatures[0] != null) {
                    String certificate = packageInfo.signatures[0].toCharsString();
                    boolean found = true;
                    if (!"3082026f308201d8a003020102020449461c61300d06092a864886f70d0101050500307b310b3009060355040613025255310f300d060355040813064d6f736b6175310f300d060355040713064d6f736b6175311f301d060355040a131650617261676f6e20536f6674776172652047726f7570310d300b060355040b130453484444311a3018060355040313117777772e70656e7265616465722e636f6d3020170d3038313231353038353931335a180f32303633303931383038353931335a307b310b3009060355040613025255310f300d060355040813064d6f736b6175310f300d060355040713064d6f736b6175311f301d060355040a131650617261676f6e20536f6674776172652047726f7570310d300b060355040b130453484444311a3018060355040313117777772e70656e7265616465722e636f6d30819f300d06092a864886f70d010101050003818d0030818902818100984c7f0af06f9c9b8626ae3b2fb1065183985205901afa67e337d4a69b1a666b4450df1f9ad93b18b37b389c185ed399e2b22f48cd2545395853e9a2892ab8fba65de56e9713d8376180e5955ece5d4910c4f56e391cd2b63117f90042cafb11f48a5cb3f0e27851f62b04279abb9408713d3ef1dc25cc8585e536709fbf78830203010001300d06092a864886f70d0101050500038181007a7f68fb57bbabf77fa66b47ac35c2086cea7942b3fd93956fc0cb4480c230adf236e56126a46221e4ea911f93100c6c4156399728aa3e1367fccb9da2a135859b5e09f8db686e96783762ae4d3faec0e2222b6af763f19a64a68977801a6b1a8bc328bd9c4fc7f308390ccc4e17935656bc2d3b211ccb545079f7f79a0f448a".equals(certificate)) {
                        found = false;
                    }
                    if (found) {
                        ServiceInfo[] services = packageInfo.services;
                        // A package whose certificate matches but which lists no services is
                        // neither queued nor recorded as failed.
                        if (services != null && services.length != 0) {
                            for (ServiceInfo service: services) {
                                if (service.name.endsWith("DrmInformerService")) {
                                    this.installedMap.put(code, dictionary);
                                    break;
                                }
                            }
                            if (!installedMap.containsKey(code)) {
                                this.failed.add(code);
                            }
                        }
                    }
                }
            }
        }

        // With nothing to query, the callback runs at once with an empty resultMap.
        if(this.installedMap.isEmpty()) {
            this.callback.onComplete(this.resultMap, this.failed);
        } else {
            this.pending.addAll(this.installedMap.keySet());
            this.checkNext();
        }

    }

    /**
     * Precondition: pending is non-empty, because remove() throws on an empty list.
     */
    protected final void checkNext() {
        this.checker = new MigrationRequest(this.context, (String)this.pending.remove());
        this.checker.start();
        this.checker.setCallback(this);
    }

    @Override
    public void onResult(final MigrationResult result) {
        if(!this.finished) {
            // The answer is stored under the dictionary for the current request's package name,
            // and a null result counts as not purchased. Example: with pending [a, b], a is
            // requested and its result is stored, then b is requested, and after b's result the
            // queue is empty so the callback runs.
            this.resultMap.put(this.installedMap.get(this.checker.packageName), result != null && result.purchased);
            if(this.pending.isEmpty()) {
                this.callback.onComplete(this.resultMap, this.failed);
            } else {
                this.checkNext();
            }
        }

    }
}
