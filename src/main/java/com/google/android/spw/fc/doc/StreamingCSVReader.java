package com.google.android.spw.fc.doc;

import android.graphics.Color;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.View;

import app.fonts2.CellFont;

import com.google.android.spw.ss.model.baseModel.SheetRow;
import com.google.android.spw.ss.model.baseModel.Workbook;
import com.google.android.spw.system.ParseReader;
import com.google.android.spw.system.ResourceHost;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;
import java.nio.charset.CodingErrorAction;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import styles.CellStyle;

/**
 * Streaming CSV reader that doesn't load entire file into memory.
 *
 * Strategy:
 * - Build a row index (file offset of every 100th row)
 * - Cache recently accessed rows
 * - Preload rows around the requested row via a background thread
 * - Row requests from the UI thread are served only from cache and
 *   schedule an asynchronous preload on cache miss
 */
public class StreamingCSVReader extends ParseReader {

    // Default encoding
    private static final String DEFAULT_ENCODING = "UTF-8";

    // Delimiter and quote character
    private static final char DEFAULT_DELIMITER = ',';
    private static final char DEFAULT_QUOTE = '"';

    // Cache configuration
    private static final int MAX_CACHED_ROWS = 1000;  // Cache is cleared once it holds more than this
    /**
     * Entry k of rowOffsets is the byte offset where row k * 100 starts. readRowsFromFile divides
     * by this same value, so the two must stay in step.
     */
    private static final int INDEX_CACHE_INTERVAL = 100;  // Index every 100 rows
    private static final int PRELOAD_WINDOW_SIZE = 50;    // Preload ±50 rows around the requested row
    private static final int PRELOAD_DEBOUNCE_MS = 80;    // Delay before a scheduled preload runs
    /**
     * This is compared with char counts of the accumulated lines, not bytes. When the limit is
     * reached, indexing stops and the rows after that point are not counted.
     */
    private static final int MAX_FIELD_SIZE = 10 * 1024 * 1024;  // 10MB max size of a multi-line row

    // File info
    private String filePath;
    private final File csvFile;
    private final String encoding;
    private final long fileSize;

    // Row index: every 100th row -> file offset
    private final List<Long> rowOffsets = new ArrayList<>();
    private int totalRows = 0;
    private int maxColumns = 0;

    // Row cache (ConcurrentHashMap for async preload writes from background thread)
    private final java.util.concurrent.ConcurrentHashMap<Integer, SheetRow> cachedRows = new java.util.concurrent.ConcurrentHashMap<>();
    /**
     * Both stay -1 while nothing is cached, and they go back to -1 whenever the cache is cleared.
     */
    private int cacheStartRow = -1;
    private int cacheEndRow = -1;

    private VirtualSheet virtualSheet;
    private Workbook workbook;

    // Background preload worker. Cache misses on the UI thread are scheduled here
    // so the UI thread never blocks on file I/O.
    private HandlerThread preloadThread;
    private Handler preloadHandler;

    /**
     * A null or empty encoding triggers detection only for an existing file. A missing file uses
     * UTF-8, and its length reads as 0.
     */
    public StreamingCSVReader(ResourceHost control, String filePath, String encoding) {
        this.control = control;
        this.filePath = filePath;
        this.csvFile = new File(filePath);
        this.fileSize = csvFile.length();
        String enc = (encoding == null || encoding.isEmpty())
            ? (csvFile.exists() ? EncodingDetector.detectEncoding(csvFile) : DEFAULT_ENCODING)
            : encoding;
        this.encoding = enc;
        if ((encoding == null || encoding.isEmpty()) && csvFile.exists()) {
            System.out.println("Auto-detected encoding for CSV: " + enc);
        }
    }

    /**
     * Build row index by scanning file
     * This reads through the file once to find row boundaries and column count,
     * handling multi-line cell values (embedded newlines inside quotes)
     */
    private void buildRowIndex() throws Exception {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(
                new InputStreamReader(new FileInputStream(csvFile), encoding),
                8 * 1024);  // 8KB buffer

            // Offsets are counted in encoded bytes so they can be passed straight to
            // RandomAccessFile.seek.
            long currentOffset = 0;
            int rowNum = 0;

            // Row 0 always starts at byte 0, so rowOffsets.get(n) is the start of row n * 100.
            rowOffsets.add(0L);

            StringBuilder currentRow = new StringBuilder();
            boolean inQuotedField = false;

            CharsetEncoder encoder = Charset.forName(encoding).newEncoder()
                .onMalformedInput(CodingErrorAction.REPLACE)
                .onUnmappableCharacter(CodingErrorAction.REPLACE);
            StringBuilder terminator = new StringBuilder();

            String line;
            while ((line = readLineWithTerminator(reader, terminator)) != null) {
                if (abortReader) {
                    break;
                }
                // Encoded size of this line and its own terminator, as stored in the file.
                long lineBytes = encodedLength(encoder, line + terminator);

                // Quote parity sets the row boundaries: a line with an odd count opens or closes a
                // quoted field that spans lines.
                int lineQuotes = countQuotes(line);

                if (!inQuotedField) {
                    // Not inside a quoted field yet
                    if (lineQuotes % 2 == 0) {
                        // Quote count is even - this line is complete (no multi-line field)
                        List<String> fields = parseCSVLine(line);
                        maxColumns = Math.max(maxColumns, fields.size());
                        rowNum++;
                        // Build index every 100 rows
                        if (rowNum % INDEX_CACHE_INTERVAL == 0) {
                            // rowNum has just reached a multiple of 100, so the next line starts
                            // 0-based row rowNum. For example, the end of the 100th row becomes
                            // entry 1.
                            rowOffsets.add(currentOffset + lineBytes);
                        }
                    } else {
                        // Odd quote count - we've entered a multi-line quoted field
                        inQuotedField = true;
                        // The newline that readLine removed is put back, so the embedded line
                        // break survives parsing.
                        currentRow.append(line).append("\n");
                    }
                } else {
                    // Inside a multi-line quoted field - keep accumulating
                    if (currentRow.length() + line.length() > MAX_FIELD_SIZE) {
                        // Safety limit reached, abort
                        break;
                    }
                    currentRow.append(line).append("\n");

                    // An odd quote count on this line closes the quoted field
                    if (lineQuotes % 2 == 1) {
                        inQuotedField = false;
                        List<String> fields = parseCSVLine(currentRow.toString());
                        maxColumns = Math.max(maxColumns, fields.size());
                        rowNum++;
                        currentRow.setLength(0);  // Reset for next row
                        // Build index every 100 rows
                        if (rowNum % INDEX_CACHE_INTERVAL == 0) {
                            // currentOffset is still the start of the closing line, so this is
                            // where the following row begins.
                            rowOffsets.add(currentOffset + lineBytes);
                        }
                    }
                }

                // This counts the line's actual terminator bytes, the same length used for the
                // index entries above.
                currentOffset += lineBytes;
            }

            // A multi-line field that is still open at end of file, or was cut off by the size
            // limit, is not counted.
            totalRows = rowNum;

        } finally {
            if (reader != null) {
                try { reader.close(); } catch (Exception e) { e.printStackTrace(); }
            }
        }
    }

    /**
     * Reads one line like readLine and stores its terminator ("\n", "\r\n", "\r", or empty at
     * end of file) in terminator.
     */
    private String readLineWithTerminator(BufferedReader reader, StringBuilder terminator) throws Exception {
        StringBuilder sb = new StringBuilder();
        terminator.setLength(0);
        int c;
        while ((c = reader.read()) != -1) {
            if (c == '\n') {
                terminator.append('\n');
                return sb.toString();
            }
            if (c == '\r') {
                terminator.append('\r');
                reader.mark(1);
                if (reader.read() == '\n') {
                    terminator.append('\n');
                } else {
                    reader.reset();
                }
                return sb.toString();
            }
            sb.append((char) c);
        }
        return sb.length() > 0 ? sb.toString() : null;
    }

    /**
     * Encoded byte length of s, continuing the encoder's state so a byte-order mark counts once.
     */
    private long encodedLength(CharsetEncoder encoder, String s) throws Exception {
        CharBuffer in = CharBuffer.wrap(s);
        ByteBuffer out = ByteBuffer.allocate(1024);
        long total = 0;
        while (true) {
            CoderResult result = encoder.encode(in, out, false);
            total += out.position();
            out.clear();
            if (result.isError()) {
                result.throwException();
            }
            if (result.isUnderflow()) {
                return total;
            }
        }
    }

    /**
     * Counts unpaired quotes on one physical line. A backslash hides the next character, and a
     * doubled quote counts as none. For a,"b""c",d the result is 2, so that line is a complete
     * row.
     */
    private int countQuotes(String line) {
        if (line == null) {
            return 0;
        }
        int count = 0;
        boolean escaped = false;

        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);

            if (escaped) {
                escaped = false;
                continue;
            }

            if (c == '\\') {
                escaped = true;
                continue;
            }

            if (c == DEFAULT_QUOTE) {
                // Check if next char is also a quote (means escaped quote)
                if (i + 1 < line.length() && line.charAt(i + 1) == DEFAULT_QUOTE) {
                    i++; // Skip next char
                } else {
                    count++;
                }
            }
        }
        return count;
    }

    private SheetRow createRow(int rowNum, List<String> fields) {
        // Rows are sized to maxColumns, so buildRowIndex must have run first. Short rows simply
        // have fewer cells.
        SheetRow row = new SheetRow(maxColumns);
        row.rowNumber = rowNum;
        row.sheet = virtualSheet;

        for (int col = 0; col < fields.size(); col++) {
            String value = fields.get(col);
            if (value == null) {
                value = "";
            }

            // Every value, even an empty one, becomes a shared-string cell. The returned offset is
            // used both to create the cell and as its value.
            int strOffset = workbook.addSharedString(value);
            LightweightCell cell = LightweightCell.createStringCell(
                rowNum, col, strOffset);
            cell.setSheet(virtualSheet);
            cell.setCellValue(strOffset);
            row.addCell(cell);
        }

        row.completeRow();
        return row;
    }

    /**
     * Lazily start the background preload thread. Idempotent.
     */
    private synchronized void ensurePreloadThread() {
        // Also restarts the worker after it has quit, so scheduling after dispose starts a new
        // thread.
        if (preloadThread == null || !preloadThread.isAlive()) {
            preloadThread = new HandlerThread("CSV-Preload");
            preloadThread.start();
            preloadHandler = new Handler(preloadThread.getLooper());
        }
    }

    /**
     * Parse a CSV line handling quotes and escaped characters
     */
    private List<String> parseCSVLine(String line) {
        // A null or empty line yields no fields, so a blank row gets no cells. Otherwise there is
        // always one more field than unquoted delimiters: "a," gives [a, ""].
        List<String> fields = new ArrayList<>();
        if (line == null || line.isEmpty()) {
            return fields;
        }

        StringBuilder field = new StringBuilder();
        boolean inQuotes = false;
        boolean escaped = false;

        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);

            if (escaped) {
                field.append(c);
                escaped = false;
                continue;
            }

            // The backslash is dropped and the next character is kept literally, even if it is a
            // quote or a delimiter.
            if (c == '\\') {
                escaped = true;
                continue;
            }

            if (c == DEFAULT_QUOTE) {
                if (inQuotes) {
                    // Check if next char is also a quote (escaped quote)
                    if (i + 1 < line.length() && line.charAt(i + 1) == DEFAULT_QUOTE) {
                        field.append(DEFAULT_QUOTE);
                        i++; // Skip next quote
                    } else {
                        inQuotes = false;
                    }
                } else {
                    // A quote outside a quoted section opens one even in mid-field, and that quote
                    // is not kept.
                    inQuotes = true;
                }
            } else if (c == DEFAULT_DELIMITER && !inQuotes) {
                fields.add(field.toString());
                field.setLength(0);
            } else {
                field.append(c);
            }
        }

        // Add last field
        fields.add(field.toString());
        return fields;
    }

    /**
     * Preload rows startRow..endRow into cache, reading them in one batch
     * if any of them is missing.
     */
    private void preloadRows(int startRow, int endRow) throws Exception {
        // Out-of-range or reversed windows are ignored. On an empty file every call returns here.
        if (startRow < 0 || endRow >= totalRows || startRow > endRow) {
            return;
        }

        // Find first missing row
        int firstMissing = -1;
        // This only detects whether anything is missing. The whole window is re-read even if just
        // one row is absent.
        for (int i = startRow; i <= endRow; i++) {
            if (!cachedRows.containsKey(i)) {
                firstMissing = i;
                break;
            }
        }
        if (firstMissing < 0) {
            return;  // All rows already cached
        }

        // Evict old cache entries if memory is full
        if (cachedRows.size() > MAX_CACHED_ROWS) {
            // Eviction drops everything rather than the oldest rows, and it runs before the new
            // window is added. The cache can therefore exceed 1000 by up to one window of 101
            // rows.
            cachedRows.clear();
            cacheStartRow = -1;
            cacheEndRow = -1;
        }

        // Batch read rows
        List<List<String>> rows = readRowsFromFile(startRow, endRow);

        // Create rows and add to cache
        for (int i = 0; i < rows.size(); i++) {
            // The result can be shorter than requested (end of file, abort or size limit). Rows
            // are matched by position counting from startRow.
            int rowNum = startRow + i;
            List<String> fields = rows.get(i);

            // Existing entries are kept, so a SheetRow that was already returned is not replaced.
            if (!cachedRows.containsKey(rowNum)) {
                SheetRow sheetRow = createRow(rowNum, fields);
                cachedRows.put(rowNum, sheetRow);
            }
        }

        // Update cache range to cover startRow..endRow
        if (cacheStartRow == -1) {
            cacheStartRow = startRow;
            cacheEndRow = endRow;
        } else {
            cacheStartRow = Math.min(cacheStartRow, startRow);
            cacheEndRow = Math.max(cacheEndRow, endRow);
        }
    }

    /**
     * Read multiple rows from file in one batch.
     *
     * @param startRow Start row number
     * @param endRow Last row number (inclusive)
     * @return List of parsed rows (each row is a list of fields)
     */
    private List<List<String>> readRowsFromFile(int startRow, int endRow) throws Exception {
        List<List<String>> result = new ArrayList<>();

        // Find starting position
        int approximateIndex = startRow / INDEX_CACHE_INTERVAL;
        long offset = 0;
        // If the index is shorter than this (indexing stopped early), reading starts at byte 0.
        if (approximateIndex < rowOffsets.size()) {
            offset = rowOffsets.get(approximateIndex);
        }

        // For startRow 250 this seeks to entry 2 (row 200) and then skips 50 rows.
        int rowsToSkip = startRow - (approximateIndex * INDEX_CACHE_INTERVAL);

        RandomAccessFile access = null;
        BufferedReader reader = null;
        try {
            access = new RandomAccessFile(csvFile, "r");
            access.seek(offset);
            // The stream shares the seeked file descriptor, so it begins reading at offset.
            reader = new BufferedReader(
                new InputStreamReader(new FileInputStream(access.getFD()), encoding),
                8 * 1024);  // 8KB buffer

            // Skip to the start row using quote-aware CSV line skipping
            for (int i = 0; i < rowsToSkip; i++) {
                // Skipping must follow the same quote rules as buildRowIndex, or row numbers drift
                // away from the index.
                skipCSVLine(reader);
            }

            // Now read the actual rows using quote-aware parsing
            int rowsRead = 0;
            int lastRowIndex = endRow - startRow;

            // Multi-line cell detection
            StringBuilder currentRow = new StringBuilder();
            boolean inQuotedField = false;

            // Reads lastRowIndex + 1 rows, so endRow is included.
            while (rowsRead <= lastRowIndex) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                if (abortReader) {
                    break;
                }

                int lineQuotes = countQuotes(line);

                if (!inQuotedField) {
                    if (lineQuotes % 2 == 0) {
                        // Complete line
                        List<String> fields = parseCSVLine(line);
                        result.add(fields);
                        rowsRead++;
                    } else {
                        // Entering multi-line field
                        inQuotedField = true;
                        currentRow.append(line).append("\n");
                    }
                } else {
                    // Check if we're still within limits before appending
                    if (currentRow.length() + line.length() > MAX_FIELD_SIZE) {
                        // Safety limit reached, break out
                        break;
                    }
                    currentRow.append(line).append("\n");
                    if (lineQuotes % 2 == 1) {
                        // Closing quote found
                        inQuotedField = false;
                        List<String> fields = parseCSVLine(currentRow.toString());
                        result.add(fields);
                        rowsRead++;
                        currentRow.setLength(0);
                    }
                }
            }

        } finally {
            try { if (reader != null) reader.close(); } catch (Exception e) { e.printStackTrace(); }
            try { if (access != null) access.close(); } catch (Exception e) { e.printStackTrace(); }
        }

        return result;
    }

    /**
     * Schedule preloading for a window centered on {@code centerRow}. The actual file I/O
     * runs on the background preload thread, so UI-thread callers never block for I/O.
     */
    private void schedulePreloadAround(final int centerRow) {
        ensurePreloadThread();
        // Dropping the pending task means only the latest request within 80 ms runs, so fast
        // scrolling does not queue one read per row.
        preloadHandler.removeCallbacksAndMessages(null);
        preloadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (abortReader) {
                    return;
                }
                int start = Math.max(0, centerRow - PRELOAD_WINDOW_SIZE);
                int end = Math.min(totalRows - 1, centerRow + PRELOAD_WINDOW_SIZE);
                try {
                    preloadRows(start, end);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Preloaded: request a redraw so the new rows become visible.
                if (control != null) {
                    View view = control.getView();
                    if (view != null) {
                        // postInvalidate is used because this runs on the worker thread. The
                        // redraw then finds the rows in the cache.
                        view.postInvalidate();
                    }
                }
            }
        }, PRELOAD_DEBOUNCE_MS);
    }

    /**
     * Skip one CSV line accounting for multi-line cells.
     */
    private void skipCSVLine(BufferedReader reader) throws Exception {
        // At end of file this returns without error, so the read that follows simply finds no
        // rows.
        boolean inQuotedField = false;

        String line;
        while ((line = reader.readLine()) != null) {
            int lineQuotes = countQuotes(line);
            if (!inQuotedField) {
                if (lineQuotes % 2 == 0) {
                    // Complete line, skip it
                    break;
                } else {
                    inQuotedField = true;
                }
            } else {
                if (lineQuotes % 2 == 1) {
                    // Closing quote found, skip this line
                    break;
                }
            }
        }
    }

    @Override
    public void dispose() {
        // Halt any pending preload work and tear down the worker thread first.
        Handler h = preloadHandler;
        if (h != null) {
            // Pending tasks are removed before quitting, so no preload runs against cleared state.
            h.removeCallbacksAndMessages(null);
        }
        HandlerThread t = preloadThread;
        if (t != null) {
            t.quit();
            preloadThread = null;
            preloadHandler = null;
        }
        // The cache and index are released only once reading has finished. The worker is stopped
        // in either case.
        if (isReaderFinish()) {
            cachedRows.clear();
            rowOffsets.clear();
            workbook = null;
            filePath = null;
            control = null;
        }
    }

    public int getMaxColumns() {
        return maxColumns;
    }

    /**
     * Build in-memory workbook representation lazily and return it.
     */
    @Override
    public Object getModel() throws Exception {
        // The workbook is built once; later calls return the same instance.
        if (workbook != null) {
            return workbook;
        }

        workbook = new Workbook(false);

        // Basic default style/font
        CellStyle style = new CellStyle();
        style.fontIndex = 0;
        workbook.addCellStyle(0, style);
        CellFont font = new CellFont();
        font.name = "Arial";
        font.size = 10f;
        // Must match the colour index registered with addColor below.
        font.colorIndex = 8;
        workbook.addFont(0, font);
        workbook.addColor(8, Color.BLACK);

        // Build CSV row index; also collects maxColumns.
        buildRowIndex();

        // Build virtual sheet
        virtualSheet = new VirtualSheet(this);
        virtualSheet.setSheetName("");
        virtualSheet.setWorkbook(workbook);
        virtualSheet.setDefaultRowHeight(18);
        virtualSheet.setDefaultColWidth(72);
        virtualSheet.setFirstRowNum(0);
        // totalRows is final by now. An empty file gives a last row of -1, and the preload that
        // follows returns at once.
        virtualSheet.setLastRowNum(totalRows - 1);
        virtualSheet.setActiveCellRowCol(0, 0);
        virtualSheet.setState((short) 2);
        workbook.addSheet(0, virtualSheet);

        // Preload the first rows to cover the initial view. Later cache misses
        // are handled by getRow.
        preloadRows(0, Math.min(100, totalRows - 1));

        return workbook;
    }

    /**
     * Returns null for out-of-range rows and, on the main thread, for rows not yet cached. Callers
     * must treat null as "not loaded yet" and draw again after the redraw.
     */
    public SheetRow getRow(int index) {
        if (index < 0 || index >= totalRows) {
            return null;
        }
        // Fast path: already cached.
        SheetRow row = cachedRows.get(index);
        if (row != null) {
            return row;
        }

        // Cache miss. On the main thread we must NOT block for file I/O: schedule an
        // async preload and return null; the view redraws once the worker has filled it in.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            schedulePreloadAround(index);
            return null;
        }

        // Non-UI callers (background threads) may do the I/O synchronously.
        int start = Math.max(0, index - PRELOAD_WINDOW_SIZE);
        int end = Math.min(totalRows - 1, index + PRELOAD_WINDOW_SIZE);
        try {
            preloadRows(start, end);
            return cachedRows.get(index);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public int getTotalRows() {
        return totalRows;
    }
}
