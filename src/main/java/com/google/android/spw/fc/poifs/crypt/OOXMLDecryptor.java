/*
 * Detects whether an OLE2 compound file holds a password-protected Office document and, for files
 * with an EncryptedPackage stream, checks a password or writes the decrypted package using Apache
 * POI. isEncrypted first checks the signature and then tries isEncryptedFast, which parses the
 * header and at most two directory sectors through a RandomAccessFile and peeks at a few bytes of
 * the Word, workbook, Current User and PowerPoint streams. If that throws, isEncrypted loads the
 * whole file with POIFSFileSystem and runs the tree-based checks instead. verifyPassword and
 * decryptToFile each reopen the file, pass the same hasEncryptedPackage gate and report through
 * Result. The class keeps no state besides constants, so calls need no order.
 */
package com.google.android.spw.fc.poifs.crypt;

import logging.Logger;

import org.apache.poi.poifs.crypt.Decryptor;
import org.apache.poi.poifs.crypt.EncryptionInfo;
import org.apache.poi.poifs.filesystem.DirectoryNode;
import org.apache.poi.poifs.filesystem.DocumentEntry;
import org.apache.poi.poifs.filesystem.DocumentInputStream;
import org.apache.poi.poifs.filesystem.Entry;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.util.LittleEndian;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Iterator;

public final class OOXMLDecryptor {
    private static final String TAG = "OOXMLDecryptor";
    private static final String STREAM_ENCRYPTED_PACKAGE = "EncryptedPackage";
    private static final String STREAM_ENCRYPTION = "Encryption";
    private static final String STREAM_WPS_CONTENT = "WpsContent";
    private static final String STREAM_WPS_ENCRYPTION_INFO = "WpsEncryptionInfo";
    private static final String STREAM_WPS_SECURITY_INFO = "WpsSecurityInfo";
    private static final String STREAM_WORDDOCUMENT = "WordDocument";
    private static final String STREAM_WORKBOOK = "Workbook";
    private static final String STREAM_BOOK = "Book";
    private static final String STREAM_POWERPOINT_DOCUMENT = "PowerPoint Document";
    private static final String STREAM_CURRENT_USER = "Current User";
    /**
     * Used by the fallback's recursive search; the fast path matches the same three names through
     * its switch cases.
     */
    private static final String[] WPS_PRIVATE_ENCRYPTION_MARKERS = {"WpsContent", "WpsEncryptionInfo",
            "WpsSecurityInfo"};
    private static final int BIFF_RECORD_TYPE_EOF = 10;
    private static final int BIFF_RECORD_TYPE_FILE_PASS = 47;
    private static final int BIFF_SCAN_LIMIT_BYTES = 512;
    /**
     * Directory-entry layout: 128 bytes per entry, name length at 64, object type at 66, start
     * sector at 116 and low 32 bits of size at 120. isEncryptedFast writes these values as
     * literals, so editing a constant here does not change that parsing.
     */
    private static final int DIRENT_ENTRY_SIZE = 128;
    private static final int DIRENT_MAX_NAME_BYTES = 64;
    private static final int DIRENT_NAME_LEN_OFFSET = 64;
    private static final int DIRENT_SIZE_LOW_OFFSET = 120;
    private static final int DIRENT_START_SID_OFFSET = 116;
    private static final int DIRENT_TYPE_OFFSET = 66;
    /**
     * Header offsets read by isEncryptedFast, which also uses them as literals rather than through
     * these names.
     */
    private static final int HDR_DIFAT_ARRAY_OFFSET = 76;
    private static final int HDR_FIRST_DIR_SID_OFFSET = 48;
    private static final int HDR_MINI_CUTOFF_OFFSET = 56;
    private static final int HDR_MINI_SECTOR_SHIFT_OFFSET = 32;
    private static final int HDR_SECTOR_SHIFT_OFFSET = 30;
    /**
     * Current User layout: the 32-bit token sits at 12 and the offset to the current edit at 16,
     * so 20 bytes cover both.
     */
    private static final int PPT_CURRENT_USER_HEADER_TOKEN_OFFSET = 12;
    private static final int PPT_CURRENT_USER_MIN_SIZE = 16;
    private static final int PPT_CURRENT_USER_OFFSET_TO_CUR_EDIT = 16;
    private static final int PPT_CURRENT_USER_READ_SIZE = 20;
    /**
     * Compared against an unsigned 32-bit read, which is why the constant is a long.
     */
    private static final long PPT_HEADER_TOKEN_ENCRYPTED = 4090610911L;
    private static final long PPT_MAX_RECORD_LEN = 65536L;
    private static final int PPT_RECORD_TYPE_USER_EDIT = 4085;
    private static final int PPT_SCAN_LIMIT_BYTES = 4096;
    private static final int PPT_USER_EDIT_ENCRYPT_SESSION_BODY_OFFSET = 28;
    private static final int PPT_USER_EDIT_MIN_LEN_ENCRYPTED = 32;
    /**
     * The fast path accepts only these two FIB ident values, and both paths test the bit given by
     * WORD_FIB_FLAG_ENCRYPTED.
     */
    private static final int WORD_FIB_IDENT_97 = 42460;
    private static final int WORD_FIB_IDENT_6 = 42476;
    private static final int WORD_FIB_FLAG_ENCRYPTED = 256;
    /**
     * Both PowerPoint scans return true as soon as a record of this type appears.
     */
    private static final int PPT_RECORD_TYPE_CRYPT_SESSION = 12052;

    /**
     * Private constructor, so the class is used only through its static methods.
     */
    private OOXMLDecryptor() {}

    public static boolean isEncrypted(File file) {
        // A file shorter than 16 bytes cannot hold the signature and the bytes after it, so it is
        // reported as not encrypted.
        if (file == null || !file.exists() || file.length() < 16L) {
            return false;
        }
        try {
            try (FileInputStream fis = new FileInputStream(file)) {
                byte[] header = new byte[16];
                // A short read is treated as not encrypted rather than retried.
                int n = fis.read(header);
                if (n != 16) {
                    return false;
                }
                // OLE2 compound file signature
                long sig = LittleEndian.getLong(header, 0);
                // Any file whose first eight bytes differ returns false here without further
                // parsing.
                if (sig != -2226271756974174256L) {
                    return false;
                }
            }
        } catch (IOException e) {
            // An unreadable file is reported as not encrypted instead of raising an error.
            return false;
        }
        try {
            // Any exception from the fast path, including the IOExceptions it throws on purpose
            // for odd layouts, drops into the full-load checks below.
            return isEncryptedFast(file);
        } catch (Exception ex) {
            Logger.logError(TAG, "OOXMLDecryptor.isEncryptedFast fallback to full-load file=" + file.getName(),
                    ex);
            try {
                try (FileInputStream fis = new FileInputStream(file)) {
                    // The full load parses the whole compound file, so it costs more than the fast
                    // path but sees every directory entry.
                    POIFSFileSystem poifsIdx0 = new POIFSFileSystem(fis);
                    DirectoryNode root = poifsIdx0.getRoot();
                    // Checked in order: EncryptedPackage at any depth, an Encryption entry
                    // directly under the root only, then the Word flag, the workbook FILEPASS
                    // record, the PowerPoint markers and finally the three marker names at any
                    // depth.
                    if (hasEncryptedPackage(root)) {
                        return true;
                    }
                    if (hasEntry(root, STREAM_ENCRYPTION)) {
                        return true;
                    }
                    if (hasEncryptedFibInWordDoc(root)) {
                        return true;
                    }
                    if (hasEncryptedBiff8Workbook(root)) {
                        return true;
                    }
                    if (hasEncryptedPptStream(root)) {
                        return true;
                    }
                    if (hasEntryRecursive(root, WPS_PRIVATE_ENCRYPTION_MARKERS)) {
                        return true;
                    }
                    return false;
                }
            } catch (Exception exex) {
                Logger.logError(TAG, "isEncrypted EXCEPTION file=" + file.getName(), exex);
                // When both paths fail the error is logged and false is returned rather than
                // propagated.
                return false;
            }
        }
    }

    // Reads the compound file header and directory sectors directly instead of loading the whole file.
    private static boolean isEncryptedFast(File file) throws IOException {
        // The fast path needs a full 512-byte header; shorter files return false without falling
        // back.
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            long fileLen = raf.length();
            if (fileLen < 512L) {
                return false;
            }
            byte[] header = new byte[512];
            raf.readFully(header);
            // Sector size is two raised to the stored shift: shift 9 gives 512 bytes, shift 12
            // gives 4096.
            int shortV = LittleEndian.getShort(header, 30);
            int shift = 0xFFFF & (int) shortV;
            int sectorSize = 1 << shift;
            short shift2 = LittleEndian.getShort(header, 32);
            int miniShift = 0xFFFF & (int) shift2;
            int miniSectorSize = 1 << miniShift;
            // Streams smaller than this cutoff live in the mini stream; a zero or negative stored
            // value is replaced by 4096.
            int miniCutoff = LittleEndian.getInt(header, 56);
            if (miniCutoff <= 0) {
                miniCutoff = 4096;
            }
            int firstDirSID = LittleEndian.getInt(header, 48);
            // A negative first directory sector makes the fast path throw so that isEncrypted
            // retries with a full load.
            if (firstDirSID < 0) {
                throw new IOException("invalid firstDirSID=" + firstDirSID);
            }
            // The int at header offset 76 is taken as a sector number, and that one sector is
            // loaded as a table of 4-byte next-sector links used for both the directory chain and
            // the root chain. If the sector lies past the end of the file the table stays null and
            // the mini-stream lookups below are skipped.
            int miniFatStart = LittleEndian.getInt(header, 76);
            byte[] miniFatData = null;
            if (miniFatStart >= 0) {
                // The header fills the first sectorSize bytes, so sector n starts at (n + 1) *
                // sectorSize: sector 3 with 512-byte sectors starts at byte 2048.
                long miniFatOffset = (miniFatStart + 1L) * (long)sectorSize;
                if (miniFatOffset + (long)sectorSize <= fileLen) {
                    raf.seek(miniFatOffset);
                    miniFatData = new byte[sectorSize];
                    raf.readFully(miniFatData);
                }
            }
            long dirSectorOffset = (firstDirSID + 1L) * (long)sectorSize;
            // A directory sector past the end of the file throws, which sends isEncrypted to the
            // full load.
            if (dirSectorOffset + (long)sectorSize > fileLen) {
                throw new IOException("dir sector out of range");
            }
            raf.seek(dirSectorOffset);
            byte[] dirSector0 = new byte[sectorSize];
            raf.readFully(dirSector0);
            byte[] dirSector1 = null;
            // Follows one link in the table to find a second directory sector; only two directory
            // sectors are ever read here, so entries beyond them are invisible to the fast path.
            if (miniFatData != null && firstDirSID * 4L + 4L <= miniFatData.length) {
                int nextDirSID = LittleEndian.getInt(miniFatData, firstDirSID * 4);
                if (nextDirSID >= 0) {
                    long nextOffset = (nextDirSID + 1L) * (long)sectorSize;
                    if (nextOffset + (long)sectorSize <= fileLen) {
                        raf.seek(nextOffset);
                        dirSector1 = new byte[sectorSize];
                        raf.readFully(dirSector1);
                    }
                }
            }
            // Both directory sectors are joined so that one loop can walk the entries: 512 bytes
            // give 4 entries and two 512-byte sectors give 8.
            int totalDirBytes = sectorSize + (dirSector1 != null ? sectorSize : 0);
            byte[] dirData = new byte[totalDirBytes];
            System.arraycopy(dirSector0, 0, dirData, 0, sectorSize);
            if (dirSector1 != null) {
                System.arraycopy(dirSector1, 0, dirData, sectorSize, sectorSize);
            }
            int bookSize = -1;
            int wordDocSize = -1;
            int wordDocStart = -1;
            int miniStreamStart = -1;
            int bookStart = -1;
            int currentUserStart = -1;
            int currentUserSize = -1;
            int pptDocStart = -1;
            int entryCount = totalDirBytes / 128;
            for (int i = 0; i < entryCount; i++) {
                int offset = i * 128;
                int nameLen = 0xFFFF & (int) LittleEndian.getShort(dirData, offset + 64);
                int objType = 0xFF & dirData[offset + 66];
                // Empty slots (object type 0) and name lengths outside 2 to 64 bytes are skipped.
                if (objType != 0 && nameLen >= 2 && nameLen <= 64) {
                    String name = null;
                    try {
                        // The stored length counts the 2-byte terminator, so "Book" is stored as
                        // 10 and decoded from 8 bytes.
                        name = new String(dirData, offset, nameLen - 2, StandardCharsets.UTF_16LE);
                    }
                    catch (Exception charsetEx) {
                        continue;
                    }
                    int sid = LittleEndian.getInt(dirData, offset + 116);
                    int sizeLow = LittleEndian.getInt(dirData, offset + 120);
                    // the root storage entry holds the start of the mini stream
                    if (objType == 5) {
                        miniStreamStart = sid;
                    }
                    // Any of the five marker names ends the scan with true at once. Workbook wins
                    // over Book whatever their order, because Workbook always overwrites while
                    // Book is taken only if no workbook start is set yet.
                    switch (name) {
                        case STREAM_ENCRYPTED_PACKAGE:
                        case STREAM_ENCRYPTION:
                        case STREAM_WPS_CONTENT:
                        case STREAM_WPS_ENCRYPTION_INFO:
                        case STREAM_WPS_SECURITY_INFO:
                            return true;
                        case STREAM_WORDDOCUMENT:
                            wordDocStart = sid;
                            wordDocSize = sizeLow;
                            break;
                        case STREAM_WORKBOOK:
                            bookStart = sid;
                            bookSize = sizeLow;
                            break;
                        case STREAM_BOOK:
                            if (bookStart < 0) {
                                bookStart = sid;
                                bookSize = sizeLow;
                            }
                            break;
                        case STREAM_CURRENT_USER:
                            currentUserStart = sid;
                            currentUserSize = sizeLow;
                            break;
                        case STREAM_POWERPOINT_DOCUMENT:
                            pptDocStart = sid;
                            break;
                        default:
                            break;
                    }
                }
            }
            // At least 12 bytes are needed because the flags word sits at offset 10.
            if (wordDocStart >= 0 && wordDocSize >= 12) {
                byte[] fibHeader = null;
                // Large streams are read directly from their first regular sector; small ones go
                // through the mini stream.
                if (wordDocSize >= miniCutoff) {
                    long offset = (wordDocStart + 1L) * (long)sectorSize;
                    if (offset + 12L <= fileLen) {
                        raf.seek(offset);
                        fibHeader = new byte[12];
                        raf.readFully(fibHeader);
                    }
                } else if (miniFatData != null && miniStreamStart >= 0) {
                    fibHeader = readFromMiniStream(raf, miniFatData, miniStreamStart, wordDocStart, miniSectorSize, sectorSize, 12, fileLen);
                }
                if (fibHeader != null) {
                    int wIdent = 0xFFFF & (int) LittleEndian.getShort(fibHeader, 0);
                    int fibFlags = (short)LittleEndian.getShort(fibHeader, 10);
                    // A stream without a recognised ident throws so that the full load decides
                    // instead; only after this check is the flag bit trusted.
                    if (wIdent != WORD_FIB_IDENT_97 && wIdent != WORD_FIB_IDENT_6) {
                        throw new IOException("unexpected wIdent=0x" + Integer.toHexString(wIdent));
                    }
                    // Only the bit from WORD_FIB_FLAG_ENCRYPTED is tested, so the sign extension
                    // of the flags word does not matter.
                    if ((fibFlags & 256) != 0) {
                        return true;
                    }
                }
            }
            if (bookStart >= 0 && bookSize >= 4) {
                byte[] bookBytes = null;
                if (bookSize >= miniCutoff) {
                    long offset = (bookStart + 1L) * (long)sectorSize;
                    // Up to 512 bytes are read from the workbook's first sector; if the sector
                    // starts past the end of the file, toRead falls below 4 and nothing is read.
                    int toRead = (int) Math.min(512L, fileLen - offset);
                    if (toRead >= 4) {
                        raf.seek(offset);
                        bookBytes = new byte[toRead];
                        raf.readFully(bookBytes);
                    }
                } else if (miniFatData != null && miniStreamStart >= 0) {
                    // readFromMiniStream returns at most one mini sector, so a small workbook is
                    // scanned only over its first mini sector, for example 64 bytes.
                    bookBytes = readFromMiniStream(raf, miniFatData, miniStreamStart, bookStart, miniSectorSize, sectorSize, Math.min(512, bookSize), fileLen);
                }
                if (bookBytes != null) {
                    int bpos = 0;
                    // Each record has a 4-byte header of type and length, and the next record
                    // starts 4 + length bytes later: a record of length 16 at 0 puts the next one
                    // at 20.
                    while (bpos + 4 <= bookBytes.length) {
                        int recType = 0xFFFF & (int) LittleEndian.getShort(bookBytes, bpos);
                        int recLen = 0xFFFF & (int) LittleEndian.getShort(bookBytes, bpos + 2);
                        // Record type 47 matches BIFF_RECORD_TYPE_FILE_PASS and type 10 matches
                        // BIFF_RECORD_TYPE_EOF, which ends the scan.
                        if (recType == 47) {
                            return true;
                        }
                        if (recType == 10) {
                            break;
                        }
                        bpos += 4 + recLen;
                    }
                }
            }
            byte[] headerData;
            // The Current User stream needs 16 bytes so that the token at offset 12 can be read.
            if (currentUserStart >= 0 && currentUserSize >= 16) {
                headerData = null;
                if (currentUserSize >= miniCutoff) {
                    long offset = (currentUserStart + 1L) * (long)sectorSize;
                    if (offset + 16L <= fileLen) {
                        raf.seek(offset);
                        headerData = new byte[16];
                        raf.readFully(headerData);
                    }
                } else if (miniFatData != null && miniStreamStart >= 0) {
                    headerData = readFromMiniStream(raf, miniFatData, miniStreamStart, currentUserStart, miniSectorSize, sectorSize, 16, fileLen);
                }
                if (headerData != null) {
                    long headerTokenStr = LittleEndian.getUInt(headerData, 12);
                    // A match with PPT_HEADER_TOKEN_ENCRYPTED marks the file as encrypted without
                    // looking at the PowerPoint Document stream.
                    if (headerTokenStr == 4090610911L) {
                        return true;
                    }
                }
            }
            // The PowerPoint Document stream is always read from its regular sector, whatever its
            // size against the mini cutoff, for up to 4096 bytes.
            if (pptDocStart >= 0) {
                long offset = (pptDocStart + 1L) * (long)sectorSize;
                int toRead2 = (int) Math.min(4096L, fileLen - offset);
                if (toRead2 >= 8) {
                    raf.seek(offset);
                    byte[] scanBuf = new byte[toRead2];
                    raf.readFully(scanBuf);
                    int pos = 0;
                    while (pos + 8 <= toRead2) {
                        // PowerPoint records have an 8-byte header with the type at offset 2 and
                        // an unsigned 32-bit length at offset 4.
                        int recType = 0xFFFF & (int) LittleEndian.getShort(scanBuf, pos + 2);
                        long recLen = LittleEndian.getUInt(scanBuf, pos + 4);
                        if (recType == PPT_RECORD_TYPE_CRYPT_SESSION) {
                            return true;
                        }
                        // A first record claiming to be longer than the whole file throws, sending
                        // isEncrypted to the full load.
                        if (pos == 0 && recLen > fileLen) {
                            throw new IOException("PPT stream head looks encrypted, recLen=" + recLen);
                        }
                        // A record longer than 65536 bytes ends the walk; otherwise the next
                        // header starts recLen + 8 bytes further on.
                        if (recLen > 65536L) {
                            break;
                        }
                        pos += (int)recLen + 8;
                    }
                    // Once a PowerPoint Document stream has been found, the fast path answers from
                    // this scan alone and skips the fallback.
                    return false;
                }
                return false;
            }
            return false;
        }
    }

    /**
     * Locates a mini sector inside the mini stream, which is stored in regular sectors chained
     * from the root entry. Mini sector 10 with 64-byte mini sectors lies at mini-stream offset
     * 640; with 512-byte sectors that means following one link from the root's start sector and
     * reading at offset 128 inside the sector reached. Returns null when the chain leaves the
     * loaded table, ends early or points past the file.
     */
    private static byte[] readFromMiniStream(RandomAccessFile raf, byte[] miniFatData, int rootStartSID, int miniSID, int miniSectorSize, int sectorSize, int readLen, long fileLen) throws IOException {
        // Reads never exceed one mini sector, so a request for 512 bytes with 64-byte mini sectors
        // returns 64 bytes.
        int effectiveLen = Math.min(readLen, miniSectorSize);
        int miniOffset = miniSectorSize * miniSID;
        int skipSectors = miniOffset / sectorSize;
        int inSectorOffset = miniOffset % sectorSize;
        int sectorSID = rootStartSID;
        for (int i = 0; i < skipSectors; i++) {
            long fatIndex = sectorSID * 4L;
            if (fatIndex + 4L > (long)miniFatData.length) {
                return null;
            }
            sectorSID = LittleEndian.getInt(miniFatData, (int) fatIndex);
            if (sectorSID < 0) {
                return null;
            }
        }
        long dataOffset = (sectorSID + 1L) * (long)sectorSize + (long)inSectorOffset;
        if (dataOffset + effectiveLen > fileLen) {
            return null;
        }
        raf.seek(dataOffset);
        byte[] result = new byte[effectiveLen];
        raf.readFully(result);
        return result;
    }

    /**
     * Depth-first search of the whole tree below dir for an entry named EncryptedPackage, at any
     * depth.
     */
    private static boolean hasEncryptedPackage(DirectoryNode dir) {
        if (dir == null) {
            return false;
        }
        Iterator<Entry> it = dir.getEntries();
        while (it.hasNext()) {
            Entry entry = it.next();
            if (entry == null) {
                continue;
            }
            if (STREAM_ENCRYPTED_PACKAGE.equals(entry.getName())) {
                return true;
            }
            if (entry instanceof DirectoryNode && hasEncryptedPackage((DirectoryNode) entry)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Looks only at direct children of dir; POI signals a missing entry with
     * FileNotFoundException.
     */
    private static boolean hasEntry(DirectoryNode dir, String name) {
        try {
            dir.getEntry(name);
            return true;
        } catch (FileNotFoundException e) {
            return false;
        }
    }

    /**
     * Like hasEncryptedPackage but matches any of several names at any depth.
     */
    private static boolean hasEntryRecursive(DirectoryNode dir, String... names) {
        if (dir == null) {
            return false;
        }
        Iterator<Entry> it = dir.getEntries();
        while (it.hasNext()) {
            Entry entry = it.next();
            if (entry == null) {
                continue;
            }
            String entryName = entry.getName();
            for (String target : names) {
                if (target.equals(entryName)) {
                    return true;
                }
            }
            if (entry instanceof DirectoryNode && hasEntryRecursive((DirectoryNode) entry, names)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike the fast path, this check does not verify the FIB ident before testing the flag bit;
     * any error is logged and treated as not encrypted.
     */
    private static boolean hasEncryptedFibInWordDoc(DirectoryNode dir) {
        try {
            Entry entry = dir.getEntry(STREAM_WORDDOCUMENT);
            if (entry instanceof DocumentEntry) {
                DocumentEntry doc = (DocumentEntry) entry;
                if (doc.getSize() < 12) {
                    return false;
                }
                try (DocumentInputStream in = new DocumentInputStream(doc)) {
                    byte[] header = new byte[12];
                    int n = in.read(header);
                    if (n < 12) {
                        return false;
                    }
                    short flags = LittleEndian.getShort(header, 10);
                    int flags5 = (short)flags & 256;
                    return flags5 != 0;
                }
            }
            return false;
        } catch (Exception ex) {
            Logger.logError(TAG, "hasEncryptedFibInWordDoc error", ex);
            return false;
        }
    }

    /**
     * Prefers the Workbook stream over Book, then walks BIFF records from the start of the stream
     * looking for the record type named FILE_PASS.
     */
    private static boolean hasEncryptedBiff8Workbook(DirectoryNode dir) {
        DocumentEntry entry = getDocumentEntry(dir, STREAM_WORKBOOK);
        if (entry == null) {
            entry = getDocumentEntry(dir, STREAM_BOOK);
        }
        if (entry == null) {
            return false;
        }
        try {
            try (DocumentInputStream in = new DocumentInputStream(entry)) {
                byte[] recHeader = new byte[4];
                int scanned = 0;
                while (scanned < 512) {
                    // Stops when fewer than 4 bytes remain, so a trailing partial header is never
                    // read.
                    int av = in.available();
                    if (av < 4) {
                        break;
                    }
                    int n = in.read(recHeader);
                    if (n < 4) {
                        break;
                    }
                    int type = 0xFFFF & (int) LittleEndian.getShort(recHeader, 0);
                    int len = 0xFFFF & (int) LittleEndian.getShort(recHeader, 2);
                    if (type == BIFF_RECORD_TYPE_FILE_PASS) {
                        return true;
                    }
                    if (type == BIFF_RECORD_TYPE_EOF) {
                        break;
                    }
                    // The scan limit counts headers plus record lengths, so at most about 512
                    // bytes of records are examined.
                    scanned = scanned + 4 + len;
                    if (len > 0) {
                        in.skip(len);
                    }
                }
                return false;
            }
        } catch (Exception ex) {
            Logger.logError(TAG, "hasEncryptedBiff8Workbook error", ex);
            return false;
        }
    }

    /**
     * Two stages: the Current User stream is checked first for the encrypted token or a user-edit
     * record that points to an encryption session, then the PowerPoint Document stream is scanned
     * for a crypt-session record.
     */
    private static boolean hasEncryptedPptStream(DirectoryNode dir) {
        DocumentEntry currentUser = getDocumentEntry(dir, STREAM_CURRENT_USER);
        if (currentUser != null && currentUser.getSize() >= 16) {
            try (DocumentInputStream in = new DocumentInputStream(currentUser)) {
                byte[] header = new byte[20];
                int n = in.read(header);
                if (n >= 16) {
                    long headerToken = LittleEndian.getUInt(header, 12);
                    if (headerToken == 4090610911L) {
                        return true;
                    }
                    // The offset to the current edit needs all 20 bytes; with only 16 read, just
                    // the token is checked.
                    if (n >= 20) {
                        long offsetToCurrentEdit = LittleEndian.getUInt(header, 16);
                        if (hasEncryptedPptUserEdit(dir, offsetToCurrentEdit)) {
                            return true;
                        }
                    }
                }
            } catch (Exception ex) {
            }
        }
        // Errors in the Current User stage are swallowed so that the document scan below still
        // runs.
        DocumentEntry document = getDocumentEntry(dir, STREAM_POWERPOINT_DOCUMENT);
        if (document == null) {
            return false;
        }
        try {
            try (DocumentInputStream in = new DocumentInputStream(document)) {
                byte[] recordHeader = new byte[8];
                int scanned = 0;
                // Same 8-byte record walk as the fast path, bounded by 4096 bytes of headers plus
                // lengths and by records no longer than 65536 bytes.
                while (scanned < 4096) {
                    int av = in.available();
                    if (av < 8) {
                        break;
                    }
                    int n = in.read(recordHeader);
                    if (n < 8) {
                        break;
                    }
                    int recType = 0xFFFF & (int) LittleEndian.getShort(recordHeader, 2);
                    long recLen = LittleEndian.getUInt(recordHeader, 4);
                    if (recType == PPT_RECORD_TYPE_CRYPT_SESSION) {
                        return true;
                    }
                    if (recLen > 65536L) {
                        break;
                    }
                    scanned = scanned + (int)recLen + 8;
                    if (recLen > 0) {
                        in.skip(recLen);
                    }
                }
                return false;
            }
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Reads the user-edit record at the given offset inside the PowerPoint Document stream; the
     * offset must be positive and leave room for an 8-byte header within the stream.
     */
    private static boolean hasEncryptedPptUserEdit(DirectoryNode dir, long offset) {
        if (offset <= 0) {
            return false;
        }
        DocumentEntry document = getDocumentEntry(dir, STREAM_POWERPOINT_DOCUMENT);
        if (document == null || document.getSize() < offset + 8) {
            return false;
        }
        try (DocumentInputStream in = new DocumentInputStream(document)) {
            long skip = offset;
            // skip may move fewer bytes than asked, so it is repeated until the full offset is
            // consumed; a skip of zero gives up.
            while (skip > 0) {
                long skipped = in.skip(skip);
                if (skipped <= 0) {
                    return false;
                }
                skip -= skipped;
            }
            byte[] header = new byte[8];
            int n = in.read(header);
            if (n < 8) {
                return false;
            }
            int recType = LittleEndian.getUShort(header, 2);
            long recLen = LittleEndian.getUInt(header, 4);
            // Only a record of the user-edit type with at least 32 bytes of body is read further.
            if (recType == PPT_RECORD_TYPE_USER_EDIT && recLen >= 32) {
                byte[] userEdit = new byte[32];
                int read = 0;
                while (read < userEdit.length) {
                    int m = in.read(userEdit, read, userEdit.length - read);
                    if (m < 0) {
                        break;
                    }
                    read += m;
                }
                if (read < userEdit.length) {
                    return false;
                }
                // A nonzero value at body offset 28 means the edit references an encryption
                // session, so the file is reported as encrypted.
                long encryptSessionPersistIdRef = LittleEndian.getUInt(userEdit, 28);
                return encryptSessionPersistIdRef != 0;
            }
            return false;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Returns null both when the name is missing and when it names a directory rather than a
     * stream.
     */
    private static DocumentEntry getDocumentEntry(DirectoryNode dir, String name) {
        try {
            Entry entry = dir.getEntry(name);
            if (entry instanceof DocumentEntry) {
                return (DocumentEntry) entry;
            }
            return null;
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    /**
     * Outcome of verifyPassword and decryptToFile; NOT_ENCRYPTED means no EncryptedPackage stream
     * was found, and FAIL covers null arguments and every error.
     */
    public static enum Result {
        NOT_ENCRYPTED,
        SUCCESS,
        WRONG_PASSWORD,
        FAIL
    }

    /**
     * Opens the file, requires an EncryptedPackage stream, builds POI's EncryptionInfo from the
     * root and asks the matching Decryptor to check the password.
     */
    public static Result verifyPassword(File file, String password) {
        if (file == null || password == null) {
            return Result.FAIL;
        }
        try (FileInputStream fis = new FileInputStream(file)) {
            POIFSFileSystem poifsIdx0 = new POIFSFileSystem(fis);
            DirectoryNode root = poifsIdx0.getRoot();
            // Only EncryptedPackage counts here, so a file that isEncrypted flags by a Word,
            // workbook or PowerPoint marker still yields NOT_ENCRYPTED.
            if (!hasEncryptedPackage(root)) {
                return Result.NOT_ENCRYPTED;
            }
            EncryptionInfo info = new EncryptionInfo(root);
            Decryptor decryptor = Decryptor.getInstance(info);
            boolean verified;
            try {
                verified = decryptor.verifyPassword(password);
            } catch (GeneralSecurityException ex) {
                Logger.logError(TAG, "verifyPassword error", ex);
                return Result.FAIL;
            }
            return verified ? Result.SUCCESS : Result.WRONG_PASSWORD;
        } catch (org.apache.poi.UnsupportedFileFormatException ex) {
            Logger.logError(TAG, "OOXMLDecryptor.verifyPassword not supported", ex);
            return Result.FAIL;
        } catch (Throwable ex) {
            Logger.logError(TAG, "OOXMLDecryptor.verifyPassword unexpected", ex);
            return Result.FAIL;
        }
    }

    /**
     * Same gate and password check as verifyPassword, then streams the decrypted package into
     * outputFile; the password must verify before the output file is opened.
     */
    public static Result decryptToFile(File input, String password, File outputFile) {
        if (input == null || outputFile == null || password == null) {
            return Result.FAIL;
        }
        try (FileInputStream fis = new FileInputStream(input)) {
            POIFSFileSystem poifsIdx0 = new POIFSFileSystem(fis);
            DirectoryNode root = poifsIdx0.getRoot();
            if (!hasEncryptedPackage(root)) {
                return Result.NOT_ENCRYPTED;
            }
            EncryptionInfo info = new EncryptionInfo(root);
            Decryptor decryptor = Decryptor.getInstance(info);
            boolean verified;
            try {
                verified = decryptor.verifyPassword(password);
            } catch (GeneralSecurityException ex) {
                Logger.logError(TAG, "decryptToFile error", ex);
                return Result.FAIL;
            }
            if (!verified) {
                return Result.WRONG_PASSWORD;
            }
            // Missing parent directories are created before the output stream is opened.
            File parent = outputFile.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            // Both the decrypted stream and the output file are closed by the try, whether copying
            // ends normally or with an exception.
            try (InputStream decryptedStream = decryptor.getDataStream(root);FileOutputStream fos = new FileOutputStream(outputFile)) {
                byte[] buffer = new byte[8192];
                int n;
                // Copies in 8 KB chunks until read returns zero or less.
                while ((n = decryptedStream.read(buffer)) > 0) {
                    fos.write(buffer, 0, n);
                }
                fos.flush();
            }
            return Result.SUCCESS;
        } catch (org.apache.poi.UnsupportedFileFormatException ex) {
            Logger.logError(TAG, "decryptToFile error", ex);
            return Result.FAIL;
        } catch (Throwable ex) {
            Logger.logError(TAG, "decryptToFile error", ex);
            return Result.FAIL;
        }
    }
}
