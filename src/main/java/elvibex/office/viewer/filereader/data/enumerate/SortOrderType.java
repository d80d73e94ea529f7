/*
 * Direction of a sort: ascending or descending.
 */
package elvibex.office.viewer.filereader.data.enumerate;

public enum SortOrderType {
    /** 排序-升序*/
    ASCENDING,
    /** 排序-降序*/
    DESCENDING
}
