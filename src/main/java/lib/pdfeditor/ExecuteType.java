package lib.pdfeditor;

/** What an undo step did to an annotation; `annotation.UnknownItem` takes one. */
public enum ExecuteType {
}
