package com.google.android.spw.fc.doc;

import border.BorderLine;
import border.CellBorders;

/**
 * 表格边框信息类
 * 继承自CellBorders，添加表格内部边框属性
 */
public class TableBorders extends CellBorders {
    
    /** 表格内部水平线 */
    private BorderLine insideH;
    
    /** 表格内部垂直线 */
    private BorderLine insideV;
    
    /**
     * 获取内部水平边框
     * @return 内部水平边框线
     */
    public BorderLine getInsideHBorder() {
        return insideH;
    }
    
    /**
     * 获取内部垂直边框
     * @return 内部垂直边框线
     */
    public BorderLine getInsideVBorder() {
        return insideV;
    }
    
    /**
     * 检查是否有内部边框
     * @return 如果有内部边框返回true
     */
    public boolean hasInsideBorders() {
        // True if either inside line is set. The outer edges from CellBorders are not checked.
        return insideH != null || insideV != null;
    }
    
    /**
     * 设置内部水平边框
     * @param border 边框线
     */
    public void setInsideHBorder(BorderLine border) {
        // Null clears the line, which can make hasInsideBorders false.
        this.insideH = border;
    }
    
    /**
     * 设置内部垂直边框
     * @param border 边框线
     */
    public void setInsideVBorder(BorderLine border) {
        this.insideV = border;
    }
}
