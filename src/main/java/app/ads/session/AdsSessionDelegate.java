/*
 * Bundles two untyped values and reads them differently in each interface method: a context and a
 * string for the URI call; a session manager and a list of pack names for cancelling sessions; a
 * session and an inner data-source factory for building a data source; or a list of entry lists
 * and a sorted list of timestamps for the timestamp index. Each method casts the fields without
 * checking, so an instance must be built with the pair that matches the method that will be called
 * on it. The no-argument constructor instead pairs a byte buffer with a data stream that writes
 * into it.
 */
package app.ads.session;

import util.SortedArrays;
import util.Checks;

import android.content.Context;

import com.google.android.gms.ads.internal.util.client.zze;
import com.google.android.gms.ads.internal.util.client.zzt;
import com.google.android.gms.ads.internal.util.zzbt;
import com.google.android.gms.ads.internal.util.zzf;
import com.google.android.gms.ads.internal.util.zzs;
import com.google.android.gms.internal.ads.k3_2;
import com.google.android.gms.internal.ads.zzckh;
import com.google.android.gms.internal.ads.zzcku;
import com.google.android.gms.internal.ads.zzhr;
import com.google.android.gms.internal.ads.zzhs;

import packs.SessionNotFoundException;
import packs.PackState;
import packs.PackSession;
import packs.TimestampIndex;
import packs.SessionManager;

import tasks.ActionTask;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * Holds two values whose meaning depends on which of the implemented interfaces is used.
 */
public final class AdsSessionDelegate implements zze, zzhr, TimestampIndex, inject.Provider {
    public final Object primary;
    public final Object secondary;
    
    public AdsSessionDelegate(Object primary, Object secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }
    
    public AdsSessionDelegate() {
        // Starts with 512 bytes of capacity; the buffer grows as the data stream writes more.
        this.primary = new ByteArrayOutputStream(512);
        this.secondary = new DataOutputStream((OutputStream)this.primary);
    }
    
    @Override
    public zzt a(String uri) {
        zzf executor = zzs.l;
        zzs utils = com.google.android.gms.ads.internal.zzt.C.c;
        // Builds the zzbt with the context, the stored string and the given URI, then calls b();
        // the method returns SUCCESS whatever b() does.
        new zzbt((Context)primary, (String)secondary, uri, null).b();
        return zzt.SUCCESS;
    }
    
    @Override
    public Object cancelSessions() {
        List sessionIds = (List)secondary;
        SessionManager manager = (SessionManager)primary;
        // Runs the task through the manager to get a map from pack name to session; names missing
        // from the map are handled below.
        Map sessionsMap = (Map)manager.runTask(new k3_2(manager, sessionIds));
        HashMap result = new HashMap();
        
        for (String packName : (List<String>)sessionIds) {
            PackSession session = (PackSession)sessionsMap.get(packName);
            if (session == null) {
                // A pack with no session is reported with status 8 and nothing is cancelled.
                result.put(packName, 8);
                continue;
            }
            
            PackState state = session.state;
            int status = state.status;
            // Only sessions in these states are cancelled; the others report their state unchanged.
            switch (status) {
                case 1:
                case 2:
                case 3:
                case 7:
                case 9:
                    try {
                        // The status is set to 6 before the executor and store calls, so the
                        // result reports 6 even when those calls throw SessionNotFoundException.
                        state.status = 6;
                        ((Executor)manager.executorProvider.get()).execute(new com.android.billingclient.api.A_2(2, manager, session));
                        manager.packStore.clear(packName);
                    } catch (SessionNotFoundException e) {
                        SessionManager.LOG.debug("Session %d with pack %s does not exist, no need to cancel.", 
                            new Object[]{session.sessionId, packName});
                    }
                    result.put(packName, state.status);
                    break;
                case 4:
                case 5:
                case 6:
                case 8:
                default:
                    result.put(packName, state.status);
                    break;
            }
        }
        
        return result;
    }
    
    @Override
    public zzhs c_5() {
        zzcku session = (zzcku)primary;
        // Asks the inner factory for a new source on each call, then wraps it with the session's
        // fields and an ActionTask of code 8.
        zzhs dataSource = ((zzhr)secondary).c_5();
        ActionTask task = new ActionTask(8, session);
        return new zzckh(session.c, dataSource, session.p, session.q, session, task);
    }
    
    @Override
    public int getTimestampCount() {
        return ((ArrayList)this.secondary).size();
    }
    
    @Override
    public long getTimestamp(int index) {
        // Both bounds are checked, so the index must lie in 0 to size - 1.
        Checks.checkArgument(index >= 0);
        ArrayList at = (ArrayList)this.secondary;
        Checks.checkArgument(index < at.size());
        return ((Long)at.get(index)).longValue();
    }
    
    /**
     * Returns the index of the first timestamp strictly greater than the argument, or -1 if there
     * is none. For [10, 20, 20, 30]: 20 gives 3, 15 gives 1, and 30 gives -1.
     */
    @Override
    public int indexOf(long timestamp) {
        Long value = Long.valueOf(timestamp);
        int i = SortedArrays.level;
        int index = Collections.binarySearch((ArrayList)this.secondary, value);
        if (index < 0) {
            // binarySearch encodes a miss as -(insertion point) - 1, and XOR with -1 recovers the
            // insertion point. For 15, -2 becomes 1.
            index ^= -1;
        } else {
            ArrayList arrayList = (ArrayList)this.secondary;
            int size = arrayList.size();
            // A hit can land on any of several equal values, so this steps forward past all of
            // them to the first larger one.
            do {
                index++;
                if (index >= size) {
                    break;
                }
            } while (((Comparable)arrayList.get(index)).compareTo(value) == 0);
        }
        
        return index < ((ArrayList)this.secondary).size() ? index : -1;
    }
    
    @Override
    public List getEntriesAt(long timestamp) {
        Long value = Long.valueOf(timestamp);
        // The primary list holds one entry list per timestamp at the same position, so the index
        // from the floor search selects that list; -1 gives the empty list.
        int index = SortedArrays.binarySearchFloor((ArrayList)this.secondary, value, false);
        return index != -1 ? (List)((ArrayList)this.primary).get(index) : Collections.EMPTY_LIST;
    }
}
