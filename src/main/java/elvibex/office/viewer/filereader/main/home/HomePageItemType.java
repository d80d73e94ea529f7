package elvibex.office.viewer.filereader.main.home;

/**
 * Home page entries: file-type filters, directories and favorites, then the tools and the recycle bin.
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
    /** 图片转PDF*/
    IMG_TO_PDF,
    /** 编辑PDF*/
    EDIT_PDF,
    /** 添加文字*/
    ADD_TEXT,
    /** PDF转图片*/
    PDF_TO_IMG,
    /** 回收站*/
    RECYCLE_BIN
}
