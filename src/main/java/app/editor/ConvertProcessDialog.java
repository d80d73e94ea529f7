package app.editor;

/** Hears the text editor's input view (lib.zj.text.editor.EditorView); the reader (PDFReaderView) is it. */
public interface ConvertProcessDialog {
}
