package com.alibaba.sdk.android.push;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for the push SDK's cloud push service, which can't be had here: it keeps the aliases bound
 * to this device in memory and answers at once through the callback.
 */
public class CloudPushService {
    private final Set<String> aliases = new LinkedHashSet<>();

    public void addAlias(String alias, CommonCallback callback) {
        aliases.add(alias);
        callback.onSuccess(alias);
    }

    public void removeAlias(String alias, CommonCallback callback) {
        if (aliases.remove(alias)) {
            callback.onSuccess(alias);
        } else {
            callback.onFailed("-1", "alias not bound: " + alias);
        }
    }

    /** The aliases bound to this device. */
    public Set<String> getAliases() {
        return aliases;
    }
}
