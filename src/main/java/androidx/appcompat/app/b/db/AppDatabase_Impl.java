/*
 * Implements AppDatabase in Room's usual form. createOpenHelper creates the tables in CREATE on a
 * new file and records IDENTITY, the invalidation tracker watches the tables in TABLES, and each
 * DAO getter builds its DAO on first use. Room calls createOpenHelper and
 * createInvalidationTracker itself while the database is being built, and callers reach DAOs only
 * through the getters. TABLES, CREATE and IDENTITY name the same eight tables and must be kept in
 * step.
 */
package androidx.appcompat.app.b.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.db.dao.CachedFileDao;
import app.db.dao.CachedFileDaoImpl;
import app.db.dao.FavoriteDao;
import app.db.dao.FavoriteFileDaoImpl;
import app.db.dao.FileDao;
import app.db.dao.FolderDao;
import app.db.dao.FolderDaoImpl;
import app.db.dao.RecentFileDao;
import app.db.dao.RecentFileDaoImpl;
import app.db.dao.RecordDao;
import app.db.dao.RecordDaoImpl;
import app.db.dao.RecycledFileDao;
import app.db.dao.RecycledFileDaoImpl;
import app.db.dao.SavePageFileDaoImpl;
import app.db.dao.UserFileDao;
import app.db.dao.UserFileDaoImpl;

/**
 * The database behind AppDatabase: its tables, as the DAO implementations' SQL uses them, and one
 * instance of each DAO.
 */
public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Used to drop, clear and watch tables, so a new table needs its name here as well as in
     * CREATE.
     */
    static final String[] TABLES = {"t_cfm", "t_cfom", "t_ffm", "t_rfm", "t_rcfm", "t_sm", "t_ufpm", "t_spfm"};

    /**
     * Every column is NOT NULL, so each insert must bind a value to each one; IF NOT EXISTS keeps
     * a rerun from failing on tables that are already there.
     */
    static final String[] CREATE = {
            "CREATE TABLE IF NOT EXISTS `t_cfm` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `modifiedTimestamp` INTEGER NOT NULL, `fileName` TEXT NOT NULL, `filePath` TEXT NOT NULL, `fileLength` INTEGER NOT NULL, `bl_1` INTEGER NOT NULL, `bl_2` INTEGER NOT NULL, `bs_1` TEXT NOT NULL, `bs_2` TEXT NOT NULL)",
            "CREATE TABLE IF NOT EXISTS `t_cfom` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `filePath` TEXT NOT NULL, `fileCount` INTEGER NOT NULL, `bl_1` INTEGER NOT NULL, `bl_2` INTEGER NOT NULL, `bs_1` TEXT NOT NULL, `bs_2` TEXT NOT NULL)",
            "CREATE TABLE IF NOT EXISTS `t_ffm` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `favoriteTimestamp` INTEGER NOT NULL, `recentOpenTimestamp` INTEGER NOT NULL, `modifiedTimestamp` INTEGER NOT NULL, `fileName` TEXT NOT NULL, `filePath` TEXT NOT NULL, `fileLength` INTEGER NOT NULL, `bl_1` INTEGER NOT NULL, `bl_2` INTEGER NOT NULL, `bs_1` TEXT NOT NULL, `bs_2` TEXT NOT NULL)",
            "CREATE TABLE IF NOT EXISTS `t_rfm` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `favoriteTimestamp` INTEGER NOT NULL, `recentOpenTimestamp` INTEGER NOT NULL, `modifiedTimestamp` INTEGER NOT NULL, `fileName` TEXT NOT NULL, `filePath` TEXT NOT NULL, `fileLength` INTEGER NOT NULL, `bl_1` INTEGER NOT NULL, `bl_2` INTEGER NOT NULL, `bs_1` TEXT NOT NULL, `bs_2` TEXT NOT NULL)",
            "CREATE TABLE IF NOT EXISTS `t_rcfm` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `modifiedTimestamp` INTEGER NOT NULL, `fileName` TEXT NOT NULL, `filePath` TEXT NOT NULL, `fileLength` INTEGER NOT NULL, `recentOpenTimestamp` INTEGER NOT NULL, `favoriteTimestamp` INTEGER NOT NULL, `pwdState` INTEGER NOT NULL, `recycleTimestamp` INTEGER NOT NULL, `recyclePath` TEXT NOT NULL, `bi_1` INTEGER NOT NULL, `bi_2` INTEGER NOT NULL, `bl_1` INTEGER NOT NULL, `bl_2` INTEGER NOT NULL, `bs_1` TEXT NOT NULL, `bs_2` TEXT NOT NULL)",
            "CREATE TABLE IF NOT EXISTS `t_sm` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `file_path` TEXT NOT NULL, `color` INTEGER NOT NULL, `size` INTEGER NOT NULL, `width` INTEGER NOT NULL, `height` INTEGER NOT NULL, `sign_paths` TEXT NOT NULL, `bi_1` INTEGER NOT NULL, `bi_2` INTEGER NOT NULL, `bl_1` INTEGER NOT NULL, `bl_2` INTEGER NOT NULL, `bs_1` TEXT NOT NULL, `bs_2` TEXT NOT NULL)",
            "CREATE TABLE IF NOT EXISTS `t_ufpm` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `filePath` TEXT NOT NULL, `bl_1` INTEGER NOT NULL, `bl_2` INTEGER NOT NULL, `bs_1` TEXT NOT NULL, `bs_2` TEXT NOT NULL)",
            "CREATE TABLE IF NOT EXISTS `t_spfm` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `filePath` TEXT NOT NULL, `currentPage` INTEGER NOT NULL, `updateTimestamp` INTEGER NOT NULL, `bl_1` INTEGER NOT NULL, `bl_2` INTEGER NOT NULL, `bs_1` TEXT NOT NULL, `bs_2` TEXT NOT NULL)",
    };

    /**
     * Stored in room_master_table and passed as both identity hashes; if an existing file holds a
     * different value, Room refuses to open it.
     */
    static final String IDENTITY = "t_cfm,t_cfom,t_ffm,t_rfm,t_rcfm,t_sm,t_ufpm,t_spfm:1";

    /**
     * Volatile, so a thread that skips the lock still sees a fully built DAO.
     */
    private volatile CachedFileDao cachedFileDao;
    private volatile FolderDao folderDao;
    private volatile FavoriteDao favoriteDao;
    private volatile RecentFileDao recentFileDao;
    private volatile RecycledFileDao recycledFileDao;
    private volatile RecordDao recordDao;
    private volatile UserFileDao userFileDao;
    private volatile FileDao savePageDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // Schema version 1: Room runs createAllTables on a new file and onOpen each time the file
        // is opened.
        RoomOpenHelper callback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                for (String sql : CREATE) {
                    db.execSQL(sql);
                }
                // Room's bookkeeping table; later opens read IDENTITY back from this row.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY + "')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // Only the tables in TABLES are dropped, and room_master_table stays.
                for (String table : TABLES) {
                    db.execSQL("DROP TABLE IF EXISTS `" + table + "`");
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // Keeps the open database for RoomDatabase's own use, then lets the tracker set up
                // its change logging on this connection.
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // Reports every schema as valid, so a file whose columns differ from CREATE is not
                // rejected on open.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, IDENTITY, IDENTITY);
        // Opens the file named in config through the factory Room was given, with the callback
        // above handling creation and opening.
        SupportSQLiteOpenHelper.Configuration sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name)
                .callback(callback)
                .build();
        return config.sqliteOpenHelperFactory.create(sqliteConfig);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Observers hear about writes to these tables only.
        return new InvalidationTracker(this, TABLES);
    }

    @Override
    public void clearAllTables() {
        // Checks the calling thread against the builder's main-thread setting.
        assertNotMainThread();
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        try {
            // All the deletes run in one transaction, so a failure partway through leaves every
            // table as it was.
            beginTransaction();
            for (String table : TABLES) {
                db.execSQL("DELETE FROM `" + table + "`");
            }
            setTransactionSuccessful();
        } finally {
            // Commits, or rolls back if setTransactionSuccessful was not reached.
            endTransaction();
            // Writes the write-ahead log back into the main file before it is compacted.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite cannot VACUUM inside a transaction, so the compaction is skipped while an
            // outer transaction is still open.
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public CachedFileDao ShortCutDao() {
        // The unlocked read skips the lock once the DAO exists, and the second check inside the
        // lock keeps two threads from each building one.
        if (cachedFileDao == null) {
            synchronized (this) {
                if (cachedFileDao == null) {
                    cachedFileDao = new CachedFileDaoImpl(this);
                }
            }
        }
        return cachedFileDao;
    }

    @Override
    public FolderDao FileFolderDao() {
        // The lock is this database, shared by all eight getters, so first calls to different DAOs
        // wait on each other.
        if (folderDao == null) {
            synchronized (this) {
                if (folderDao == null) {
                    folderDao = new FolderDaoImpl(this);
                }
            }
        }
        return folderDao;
    }

    @Override
    public FavoriteDao FavoriteDao() {
        if (favoriteDao == null) {
            synchronized (this) {
                if (favoriteDao == null) {
                    favoriteDao = new FavoriteFileDaoImpl(this);
                }
            }
        }
        return favoriteDao;
    }

    @Override
    public RecentFileDao RecentDao() {
        if (recentFileDao == null) {
            synchronized (this) {
                if (recentFileDao == null) {
                    recentFileDao = new RecentFileDaoImpl(this);
                }
            }
        }
        return recentFileDao;
    }

    @Override
    public RecycledFileDao RecycleDao() {
        if (recycledFileDao == null) {
            synchronized (this) {
                if (recycledFileDao == null) {
                    recycledFileDao = new RecycledFileDaoImpl(this);
                }
            }
        }
        return recycledFileDao;
    }

    @Override
    public RecordDao RecordDao() {
        if (recordDao == null) {
            synchronized (this) {
                if (recordDao == null) {
                    recordDao = new RecordDaoImpl(this);
                }
            }
        }
        return recordDao;
    }

    @Override
    public UserFileDao FileRecordDao() {
        if (userFileDao == null) {
            synchronized (this) {
                if (userFileDao == null) {
                    userFileDao = new UserFileDaoImpl(this);
                }
            }
        }
        return userFileDao;
    }

    @Override
    public FileDao SavePageDao() {
        if (savePageDao == null) {
            synchronized (this) {
                if (savePageDao == null) {
                    // Last lazy getter: a new DAO needs a field, a getter in this form and an
                    // abstract method in AppDatabase.
                    savePageDao = new SavePageFileDaoImpl(this);
                }
            }
        }
        return savePageDao;
    }
}
