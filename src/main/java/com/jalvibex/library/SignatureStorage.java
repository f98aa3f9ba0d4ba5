/*
 * Accumulates signature strings in a private shared-preferences file under a single key, merging
 * each new batch into the set already stored there.
 */
package com.jalvibex.library;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class SignatureStorage {
    private final SharedPreferences preferences;

    public SignatureStorage(Context context) {
        this.preferences = context.getSharedPreferences("jalvibex_signatures", Context.MODE_PRIVATE);
    }

    public synchronized void add(Collection<String> signatures) {
        if (signatures == null || signatures.isEmpty()) {
            return;
        }
        // The stored set is copied before adding because the set SharedPreferences returns must
        // not be modified; duplicates collapse since it is a set, and apply() writes
        // asynchronously.
        Set<String> stored = new HashSet<>(preferences.getStringSet("signatures", new HashSet<String>()));
        stored.addAll(signatures);
        preferences.edit().putStringSet("signatures", stored).apply();
    }
}
