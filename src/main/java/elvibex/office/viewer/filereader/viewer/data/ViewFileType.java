package elvibex.office.viewer.filereader.viewer.data;

/**
 * Document categories of the viewer. The viewer's settings branch on the ordinal (Word 0, PDF 1,
 * Excel 2, image 4, the rest shared), so the order stays.
 */
public enum ViewFileType {
    WORD,
    PDF,
    EXCEL,
    PPT,
    IMAGE,
    TXT,
    RTF
}
