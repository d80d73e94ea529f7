package elvibex.office.viewer.filereader.viewer.data;

/**
 * Document categories; unlike FileMimeTypeEnum there is no image entry.
 */
public enum ViewFileType {
    PDF,
    PPT,
    EXCEL,
    WORD,
    TXT
}
