/*
 * Serves as the Room data access object for recent-file rows in table t_rfm. Other constructors
 * turn it into several callback objects: an allocation tracker that records the key each
 * allocation was issued for, a failure handler for a JavaScript engine load, an interstitial ad
 * load callback, and an event relay that waits briefly for a confirming event. Each method assumes
 * the constructor that filled the three Object fields for its own role, so a method from another
 * role fails on its casts. The database role works like FavoriteFileDaoImpl, but its read is
 * ordered by recentOpenTimestamp.
 */
package app.db.dao;

import android.database.Cursor;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import androidx.appcompat.app.b.db.AppDatabase_Impl;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.internal.util.client.zzo;
import com.google.android.gms.ads.internal.util.zze;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAd;
import com.google.android.gms.internal.ads.g6_2;
import com.google.android.gms.internal.ads.pq;
import com.google.android.gms.internal.ads.zzabn;
import com.google.android.gms.internal.ads.zzabo;
import com.google.android.gms.internal.ads.zzabp;
import com.google.android.gms.internal.ads.zzabv;
import com.google.android.gms.internal.ads.zzbla;
import com.google.android.gms.internal.ads.zzbul;
import com.google.android.gms.internal.ads.zzbum;
import com.google.android.gms.internal.ads.zzbwa;
import com.google.android.gms.internal.ads.zzbxk;
import com.google.android.gms.internal.ads.zzbyg;
import com.google.android.gms.internal.ads.zzcgq;
import com.google.android.gms.internal.ads.zzfqw;
import com.google.android.gms.internal.ads.zzfrj;
import com.google.android.gms.internal.ads.zzjj;
import com.google.android.gms.internal.ads.zzqj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.cache.model.RecentFileModel;

// The fields hold different objects depending on which constructor created the instance.
public final class RecentFileDaoImpl implements RecentFileDao, zzcgq, MediationAdLoadCallback, zzabp, ie.b_2, ie.a_2 {
    /**
     * Set once by whichever constructor ran: the database, the event logger, the allocation map,
     * the engine or the ad callback.
     */
    public final Object db;
    /**
     * Not final because i() puts a fresh CountDownLatch here for each logged event and clears it
     * afterward; the other roles set it once.
     */
    public Object deletionAdapter;
    /**
     * In the logger role this is a plain Object used only as the lock that serializes calls to
     * i().
     */
    public final Object insertionAdapter;

    /**
     * Event relay role: db holds the logger and insertionAdapter a new lock object.
     * deletionAdapter starts null, which g() treats as no wait in progress.
     */
    public RecentFileDaoImpl(Oa.a_2 eventLogger) {
        TimeUnit timeUnit = TimeUnit.MILLISECONDS;
        this.insertionAdapter = new Object();
        this.db = eventLogger;
    }

    /**
     * Hands the allocation back to the pool's source first, then release drops it from the map and
     * decrements the entry for its key.
     */
    @Override
    public synchronized void b(zzabn allocation) {
        ((zzjj) this.deletionAdapter).c.b(allocation);
        release(allocation);
    }

    /**
     * Takes an allocation from the pool's source and records in the map which key it was issued
     * for. If pool.n has an entry for that key, it increments field d of that entry under the
     * entry's own lock; a key with no entry is still mapped but counted nowhere. The method is
     * synchronized so that map updates do not race with b and h.
     */
    @Override
    public synchronized zzabn c_6() {
        zzjj pool = (zzjj) this.deletionAdapter;
        zzabv source = pool.c;
        HashMap allocations = (HashMap) this.db;
        zzabn allocation = source.c_6();
        zzqj key = (zzqj) this.insertionAdapter;
        allocations.put(allocation, key);
        pq counter = (pq) pool.n.get(key);
        if (counter != null) {
            synchronized (counter) {
                counter.d++;
            }
        }
        return allocation;
    }

    /**
     * Returns a whole chain of nodes to the source, then walks the chain through L() and releases
     * each node's C1() allocation, so each one leaves the map and lowers its entry. A null node
     * ends the walk at once.
     */
    @Override
    public synchronized void h(zzabo node) {
        ((zzjj) this.deletionAdapter).c.h(node);
        while (node != null) {
            release(node.C1());
            node = node.L();
        }
    }

    /**
     * b and h call this while holding this object's lock, which guards the HashMap.
     */
    public void release(zzabn allocation) {
        zzqj key = (zzqj) ((HashMap) this.db).remove(allocation);
        // Throws NullPointerException for an allocation that c_6 never issued or that was already
        // released, so a second release fails instead of decrementing twice.
        Objects.requireNonNull(key);
        pq counter = (pq) ((zzjj) this.deletionAdapter).n.get(key);
        if (counter != null) {
            synchronized (counter) {
                counter.d--;
            }
        }
    }

    /**
     * Allocation tracking role: the pool must be non-null, and each instance starts with its own
     * empty map from allocation to key.
     */
    public RecentFileDaoImpl(zzjj pool, zzqj key) {
        Objects.requireNonNull(pool);
        this.deletionAdapter = pool;
        this.db = new HashMap<>();
        this.insertionAdapter = key;
    }

    /**
     * Forwards straight to the pool's source without touching the map or the entries.
     */
    @Override
    public synchronized void C1() {
        ((zzjj) this.deletionAdapter).c.C1();
    }

    /**
     * Database role: the adapters are built once and reused for every call.
     */
    public RecentFileDaoImpl(AppDatabase_Impl appDatabase_Impl) {
        this.db = appDatabase_Impl;
        this.insertionAdapter = new RecentFileInsertionAdapter(appDatabase_Impl);
        this.deletionAdapter = new RecentFileDeletionAdapter(appDatabase_Impl);
        new RecentFileUpdateAdapter(appDatabase_Impl);
    }

    @Override // app.db.dao.RecentFileDao
    public void deleteAll(ArrayList<RecentFileModel> arrayList) {
        androidx.room.RoomDatabase database = (AppDatabase_Impl) this.db;
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            ((RecentFileDeletionAdapter) this.deletionAdapter).handleMultiple(arrayList);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override // app.db.dao.RecentFileDao
    public ArrayList getAll() {
        // Most recently opened first: rows with recentOpenTimestamp 50, 90 and 70 come back as 90,
        // 70, 50.
        androidx.room.RoomSQLiteQuery query = androidx.room.RoomSQLiteQuery.acquire("SELECT * FROM t_rfm ORDER BY recentOpenTimestamp DESC", 0);
        androidx.room.RoomDatabase database = (AppDatabase_Impl) this.db;
        database.assertNotSuspendingTransaction();
        Cursor cursor = database.query(query);
        try {
            // Indexes are looked up by name once; getColumnIndexOrThrow fails early if a column is
            // missing.
            int columnIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int columnIndex2 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "favoriteTimestamp");
            int columnIndex3 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "recentOpenTimestamp");
            int columnIndex4 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "modifiedTimestamp");
            int columnIndex5 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "fileName");
            int columnIndex6 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "filePath");
            int columnIndex7 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "fileLength");
            int columnIndex8 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "bl_1");
            int columnIndex9 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "bl_2");
            int columnIndex10 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "bs_1");
            int columnIndex11 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "bs_2");
            // Presized to the row count; an empty table gives an empty list.
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                long id = cursor.getLong(columnIndex);
                long favoriteTimestamp = cursor.getLong(columnIndex2);
                long recentOpenTimestamp = cursor.getLong(columnIndex3);
                long modifiedTimestamp = cursor.getLong(columnIndex4);
                String fileName = cursor.isNull(columnIndex5) ? null : cursor.getString(columnIndex5);
                String filePath = cursor.isNull(columnIndex6) ? null : cursor.getString(columnIndex6);
                long fileLength = cursor.getLong(columnIndex7);
                long backupLong1 = cursor.getLong(columnIndex8);
                long backupLong2 = cursor.getLong(columnIndex9);
                // Same column set as the favorites table, mapped into RecentFileModel; bs_1 and
                // bs_2 are read inline with null checks.
                arrayList.add(new RecentFileModel(id, favoriteTimestamp, recentOpenTimestamp, modifiedTimestamp, fileName, filePath, fileLength, backupLong1, backupLong2, cursor.isNull(columnIndex10) ? null : cursor.getString(columnIndex10), cursor.isNull(columnIndex11) ? null : cursor.getString(columnIndex11)));
            }
            return arrayList;
        } finally {
            // Runs even if mapping throws, so the cursor is closed and the pooled query returned.
            cursor.close();
            query.release();
        }
    }

    @Override // app.db.dao.RecentFileDao
    public long insert(RecentFileModel recentFileModel) {
        androidx.room.RoomDatabase database = (AppDatabase_Impl) this.db;
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // The adapter's INSERT OR REPLACE binds id through nullif(?, 0): a model with id 0
            // leaves the id to SQLite, while a nonzero id replaces any conflicting row. Either way
            // the row id comes back.
            long rowId = ((RecentFileInsertionAdapter) this.insertionAdapter).insertAndReturnId(recentFileModel);
            database.setTransactionSuccessful();
            return rowId;
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Engine failure role: db is the engine being loaded, insertionAdapter the tracker, and
     * deletionAdapter the holder whose lock c_5 takes; the holder must be non-null.
     */
    public RecentFileDaoImpl(zzbum engineHolder, zzbul engine, zzfqw tracker) {
        this.db = engine;
        this.insertionAdapter = tracker;
        Objects.requireNonNull(engineHolder);
        this.deletionAdapter = engineHolder;
    }

    /**
     * Mediation ad role: db is the callback that reports load results, insertionAdapter the
     * listener wrapped on success, and deletionAdapter the adapter that receives the loaded ad.
     */
    public RecentFileDaoImpl(zzbyg adapter, zzbxk callback, zzbwa listener) {
        this.db = callback;
        this.insertionAdapter = listener;
        Objects.requireNonNull(adapter);
        this.deletionAdapter = adapter;
    }

    /**
     * Runs under the holder's lock a, so the state change, the engine call and the report happen
     * as one step for other code locking the same object. It sets the holder's h to 1 and calls
     * f() on the engine. Only when the flag from zzbla.d is true and the holder has a reporter
     * does it record the failure on the tracker and pass tracker.I1() to that reporter.
     */
    @Override
    public void c_5() {
        zze.k("loadNewJavascriptEngine (failure): Trying to acquire lock");
        zzbum engineHolder = (zzbum) this.deletionAdapter;
        synchronized (engineHolder.a) {
            zze.k("loadNewJavascriptEngine (failure): Lock acquired");
            engineHolder.h = 1;
            zze.k("Failed loading new engine. Marking new engine destroyable.");
            ((zzbul) this.db).f();
            if ((Boolean) zzbla.d.c()) {
                zzfrj reporter = engineHolder.e;
                if (reporter != null) {
                    zzfqw tracker = (zzfqw) this.insertionAdapter;
                    tracker.G("Failed loading new engine");
                    tracker.a(false);
                    reporter.b(tracker.I1());
                }
            }
        }
        // Logged after the synchronized block, so this line appears only once the lock is free.
        zze.k("loadNewJavascriptEngine (failure): Lock released");
    }

    /**
     * Passes the error's b() value to the callback; a RemoteException from the callback is logged,
     * not thrown.
     */
    @Override
    public void e(AdError adError) {
        try {
            ((zzbxk) this.db).b(adError.b());
        } catch (RemoteException remoteException) {
            zzo.d("", remoteException);
        }
    }

    /**
     * Counts the latch down only for an event named "_ae" while i() is waiting. With no latch, or
     * with any other event name, the event is ignored.
     */
    @Override
    public void g(Bundle bundle, String eventName) {
        CountDownLatch latch = (CountDownLatch) this.deletionAdapter;
        if (latch != null && "_ae".equals(eventName)) {
            latch.countDown();
        }
    }

    /**
     * Synchronizing on insertionAdapter lets only one event be logged and awaited at a time, so
     * the latch is not replaced mid-wait by another call. The latch is created before the bundle
     * is passed to the logger, so a g() callback that arrives during that call still finds it. The
     * wait is capped at 500 ms; on timeout or interrupt the method logs and moves on. The field is
     * then reset to null, so later events find no stale latch.
     */
    @Override
    public void i(Bundle bundle) {
        synchronized (this.insertionAdapter) {
            he.f_2 logger = he.f_2.a;
            logger.c("Logging event _ae to Firebase Analytics with params " + bundle);
            this.deletionAdapter = new CountDownLatch(1);
            ((Oa.a_2) this.db).i(bundle);
            logger.c("Awaiting app exception callback from Analytics...");
            try {
                if (((CountDownLatch) this.deletionAdapter).await(500, TimeUnit.MILLISECONDS)) {
                    logger.c("App exception callback received from Analytics listener.");
                } else {
                    logger.d("Timeout exceeded while awaiting app exception callback from Analytics listener.", null);
                }
            } catch (InterruptedException interruptedException) {
                Log.e("FirebaseCrashlytics",
                        "Interrupted while awaiting app exception callback from Analytics listener.", null);
            }
            this.deletionAdapter = null;
        }
    }

    /**
     * A null ad is reported to the callback as a failure, and null is returned whether or not that
     * report throws. Otherwise the ad is stored on the adapter before L() is called on the
     * callback. A g6_2 wrapping the listener is returned even if L() throws RemoteException.
     */
    @Override
    public Object onSuccess(Object result) {
        MediationInterstitialAd ad = (MediationInterstitialAd) result;
        zzbxk callback = (zzbxk) this.db;
        g6_2 adCallback;
        if (ad == null) {
            zzo.f("Adapter incorrectly returned a null ad. The onFailure() callback should be called if an adapter fails to load an ad.");
            adCallback = null;
            try {
                callback.f("Adapter returned null.");
                return null;
            } catch (RemoteException remoteException) {
                zzo.d("", remoteException);
                return adCallback;
            }
        }
        try {
            ((zzbyg) this.deletionAdapter).c = ad;
            callback.L();
        } catch (RemoteException remoteException) {
            zzo.d("", remoteException);
        }
        adCallback = new g6_2((zzbwa) this.insertionAdapter);
        return adCallback;
    }
}
