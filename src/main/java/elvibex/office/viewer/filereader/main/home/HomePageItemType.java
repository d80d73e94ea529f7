package elvibex.office.viewer.filereader.main.home;

/**
 * Home page entries: file-type filters, then directories, favorites and more.
 */
public enum HomePageItemType {
    /** 所有文件*/
    ALL_FILE,
    /** PDF文件*/
    PDF,
    /** WORD文件*/
    WORD,
    /** EXCEL文件*/
    EXCEL,
    /** PPT文件*/
    PPT,
    /** TXT文件*/
    TXT,
    /** 文件夹*/
    DIRECTORIES,
    /** 收藏*/
    FAVORITES,
    /** 更多*/
    MORE
}
