/*
 * An immutable pair of available and total byte counts, with equality, hashing and a readable
 * string all built from both fields.
 */
package com.moloco.sdk.internal.utils;

import app.ads.ActionDispatcher;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class StorageInfo {
    public final long availableBytes;
    public final long totalBytes;

    public final boolean equals(@Nullable Object obj) {
        boolean z = true;
        if (this != obj) {
            if (obj instanceof StorageInfo) {
                StorageInfo storageInfo = (StorageInfo) obj;
                // Equal only when both counts match; any argument that is not a StorageInfo,
                // including null, returns false.
                if (this.availableBytes != storageInfo.availableBytes || this.totalBytes != storageInfo.totalBytes) {
                    z = false;
                }
            } else {
                return false;
            }
        }
        return z;
    }

    public final int hashCode() {
        // Computes 31 * hash(availableBytes) + hash(totalBytes); for example, available 1 and
        // total 2 give 31 * 1 + 2 = 33.
        return Long.hashCode(this.totalBytes) + (Long.hashCode(this.availableBytes) * 31);
    }

    @NotNull
    public final String toString() {
        StringBuilder sb = new StringBuilder("StorageInfo(availableBytes=");
        sb.append(this.availableBytes);
        sb.append(", totalBytes=");
        return ActionDispatcher.appendLongAndChar(sb, this.totalBytes, ')');
    }

    public StorageInfo(long j, long j2) {
        this.availableBytes = j;
        this.totalBytes = j2;
    }
}
