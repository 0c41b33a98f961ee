// Stand-in for the Play store's payment side (test-only): nothing is paid unless a test says so.
package standin.billing;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class PlayStore {

    private static final Map<String, Integer> paidProducts = new HashMap<>();
    private static final Set<String> paidTokens = new HashSet<>();

    private PlayStore() {
    }

    /** Test-only: the next purchase of productId succeeds. */
    public static synchronized void markPaid(String productId) {
        Integer n = paidProducts.get(productId);
        paidProducts.put(productId, n == null ? 1 : n + 1);
    }

    /** True only for a token that a paid purchase was given. */
    public static synchronized boolean isPaid(String purchaseToken) {
        return purchaseToken != null && paidTokens.contains(purchaseToken);
    }

    /**
     * Called by the billing stand-in when a purchase of productId is launched: uses up one mark of
     * markPaid and returns a fresh purchase token, or returns null (unpaid) when there is none.
     */
    public static synchronized String pay(String productId) {
        Integer n = paidProducts.get(productId);
        if (n == null) {
            return null;
        }
        if (n == 1) {
            paidProducts.remove(productId);
        } else {
            paidProducts.put(productId, n - 1);
        }
        String token = UUID.randomUUID().toString();
        paidTokens.add(token);
        return token;
    }
}
