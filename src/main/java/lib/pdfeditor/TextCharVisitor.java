package lib.pdfeditor;

/** Walks the selected characters of a page a line at a time: visit for each, then begin and end for the line. */
public interface TextCharVisitor {
    void begin();

    void visit(TextChar textChar);

    void end();
}
