/*
 * Stores crash-report events as files in per-session directories and lists report files and
 * session ids. persistEvent writes one encoded event, then trims that session's completed events
 * down to the configured maxEvents. readFile and writeFile move whole files as UTF-8 text, and
 * deleteFiles removes a given list of files. A per-instance counter, starting at 0, numbers event
 * files in creation order.
 */
package app.files;

import app.logs.EventLogSink;

import app.model.CrashReport;

import app.serialization.EventSerializer;

import app.settings.Settings;
import app.settings.SettingsProvider;

import app.sorting.FileComparators;

import app.text.StringConcat;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.NavigableSet;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicInteger;

public final class CrashEventStore {

  public static final Charset UTF8 = Charset.forName("UTF-8");
  public static final int MAX_RETAINED_EVENTS = 15;

  public final FileStore fileStore;
  public final EventLogSink eventLogSink;
  public final SettingsProvider settingsProvider;
  public final AtomicInteger eventCounter = new AtomicInteger(0);

  public static final EventSerializer SERIALIZER = new EventSerializer();
  public static final ReverseNameComparator NAME_COMPARATOR = new ReverseNameComparator();
  public static final EventFileFilter EVENT_FILTER = new EventFileFilter();

  public CrashEventStore(
      FileStore fileStore, SettingsProvider settingsProvider, EventLogSink eventLogSink) {
    this.fileStore = fileStore;
    this.settingsProvider = settingsProvider;
    this.eventLogSink = eventLogSink;
  }

  public final void persistEvent(CrashReport.Session.Event event, String s, boolean z) {
    FileStore fileStore = this.fileStore;
    Settings.SessionLimits limits = this.settingsProvider.getSettings().sessionLimits;
    String serializeProtoMessage = EventSerializer.ENCODER.encode(event);
    Object[] objArr = new Object[1];
    // getAndIncrement gives each call a distinct number, even when events are persisted
    // concurrently.
    int andIncrement = this.eventCounter.getAndIncrement();
    Locale locale = Locale.US;
    objArr[0] = Integer.valueOf(andIncrement);
    // Padding to ten digits makes the names sort as text in numeric order, and ten digits hold any
    // non-negative int. For example, counter 42 with z true gives "event0000000042_".
    String s2 = StringConcat.concat("event", String.format(locale, "%010d", objArr), z ? "_" : "");
    try {
      writeFile(fileStore.getSessionFile(s, s2), serializeProtoMessage);
    } catch (IOException e) {
      Log.w("FirebaseCrashlytics", "Could not persist event for session " + s, e);
    }
    CompletedEventFileFilter completedEventFileFilter = new CompletedEventFileFilter();
    File file = new File(fileStore.sessionsDir, s);
    // mkdirs makes sure the session directory exists before it is listed.
    file.mkdirs();
    // Names ending in "_" are filtered out, so those events are neither counted nor deleted.
    List eventFiles = FileStore.toList(file.listFiles(completedEventFileFilter));
    Collections.sort(eventFiles, new FileComparators(2));
    int size = eventFiles.size();
    // Delete the oldest completed events until the session is within its limit
    for (File file2 : (List<File>) eventFiles) {
      // Files are deleted in FileComparators(2) order. For example, 10 completed files with a
      // limit of 8 lose the first two and the loop stops.
      if (size <= limits.maxEvents) {
        return;
      }
      FileStore.deleteFile(file2);
      size += -1;
    }
  }

  public static void writeFile(File file, String str) throws IOException {
    // Any existing content is replaced, and the writer is closed even when the write fails.
    try (OutputStreamWriter outputStreamWriter = new OutputStreamWriter(new FileOutputStream(file), UTF8)) {
      outputStreamWriter.write(str);
    }
  }

  public final ArrayList listAllEventFiles() {
    ArrayList arrayList = new ArrayList();
    FileStore fileStore = this.fileStore;
    // Priority and urgent files share one descending name sort and come before the regular
    // reports, which are sorted on their own.
    arrayList.addAll(FileStore.toList(fileStore.priorityReportsDir.listFiles()));
    arrayList.addAll(FileStore.toList(fileStore.urgentReportsDir.listFiles()));
    ReverseNameComparator nameComparator = NAME_COMPARATOR;
    Collections.sort(arrayList, nameComparator);
    List f2 = FileStore.toList(fileStore.reportsDir.listFiles());
    Collections.sort(f2, nameComparator);
    arrayList.addAll(f2);
    return arrayList;
  }

  public final NavigableSet listSessionIds() {
    // The directory's entry names become a set without duplicates, returned in descending string
    // order.
    return new TreeSet(FileStore.toList(this.fileStore.sessionsDir.list())).descendingSet();
  }

  public static void deleteFiles(List list) {
    Iterator it = list.iterator();
    while (it.hasNext()) {
      ((File) it.next()).delete();
    }
  }

  public static String readFile(File file) throws IOException {
    byte[] bArr = new byte[8192];
    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
    try (FileInputStream empty = new FileInputStream(file)) {
      int read = empty.read(bArr);
      // Bytes are decoded only after the whole file is read, so a multi-byte UTF-8 character split
      // across two 8 KB chunks still decodes correctly.
      while (read > 0) {
        byteArrayOutputStream.write(bArr, 0, read);
        read = empty.read(bArr);
      }
      return new String(byteArrayOutputStream.toByteArray(), UTF8);
    }
  }
}
