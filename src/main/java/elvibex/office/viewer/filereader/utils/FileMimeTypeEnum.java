/*
 * Pairs each supported document, image and text format with its MIME type and file-name suffix,
 * which are read through the two getters. The mapping is not one-to-one in either direction:
 * several constants share a MIME type and two share a suffix. Code that maps back from a MIME type
 * or a suffix must therefore allow for more than one matching constant.
 */
package elvibex.office.viewer.filereader.utils;

public enum FileMimeTypeEnum {
    PDF("application/pdf", ".pdf"),
    XLSX("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", ".xlsx"),
    XLS("application/vnd.ms-excel", ".xls"),
    XLSM("application/vnd.ms-excel.sheet.macroenabled.12", ".xlsm"),
    XLTM("application/vnd.ms-excel.template.macroenabled.12", ".xltm"),
    XLTX("application/vnd.openxmlformats-officedocument.spreadsheetml.template", ".xltx"),
    DOCX("application/vnd.openxmlformats-officedocument.wordprocessingml.document", ".docx"),
    DOC("application/msword", ".doc"),
    DOTX("application/vnd.openxmlformats-officedocument.wordprocessingml.template", ".dotx"),
    DOTM("application/vnd.ms-word.template.macroenabled.12", ".dotm"),
    /**
     * PPT, PPS and POT carry the same MIME type; only the suffix tells them apart.
     */
    PPT("application/vnd.ms-powerpoint", ".ppt"),
    PPS("application/vnd.ms-powerpoint", ".pps"),
    POT("application/vnd.ms-powerpoint", ".pot"),
    PPTX("application/vnd.openxmlformats-officedocument.presentationml.presentation", ".pptx"),
    PPTM("application/vnd.ms-powerpoint.presentation.macroenabled.12", ".pptm"),
    PPSX("application/vnd.openxmlformats-officedocument.presentationml.slideshow", ".ppsx"),
    PPSM("application/vnd.ms-powerpoint.slideshow.macroenabled.12", ".ppsm"),
    PPAM("application/vnd.ms-powerpoint.addin.macroenabled.12", ".ppam"),
    POTX("application/vnd.openxmlformats-officedocument.presentationml.template", ".potx"),
    POTM("application/vnd.ms-powerpoint.template.macroenabled.12", ".potm"),
    JPEG("image/jpeg", ".jpeg"),
    PNG("image/png", ".png"),
    WEBP("image/webp", ".webp"),
    DNG("image/x-adobe-dng", ".dng"),

    /**
     * TXT and TXT_2 share the .txt suffix and differ only in MIME type.
     */
    TXT("text/plain", ".txt"),
    TXT_2("application/txt", ".txt");

    private final String mimeType;
    private final String nameSuffix;

    FileMimeTypeEnum(String mimeType, String nameSuffix) {
        this.mimeType = mimeType;
        this.nameSuffix = nameSuffix;
    }

    public final String getMimeType() {
        return mimeType;
    }

    public final String getNameSuffix() {
        return nameSuffix;
    }
}
