/*
 * Criteria a file list can be sorted by: modified date, name or size.
 */
package elvibex.office.viewer.filereader.data.enumerate;

public enum SortContentType {
    /** 修改日期排序*/
    MODIFIED_DATE,
    /** 文件名称排序*/
    FILE_NAME,
    /** 文件大小排序*/
    FILE_SIZE
}
