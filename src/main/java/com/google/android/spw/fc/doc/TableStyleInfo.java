/*
 * Holds one table style: its id, borders, cell margins, layout type and a map of per-part
 * formatting keyed by a part-type string. Parts are stored and looked up through addPartStyle and
 * getPartStyle. The other fields have no defaults and stay null until their setters are called.
 */
package com.google.android.spw.fc.doc;

import border.CellBorders;

import java.util.HashMap;
import java.util.Map;

/**
 * 表格样式信息类
 * 用于存储完整的表格样式，包括各个部分的格式定义
 */
public class TableStyleInfo {
    
    /** 样式ID */
    private String styleId;
    
    /** 表格边框设置 */
    private TableBorders tableBorders;
    
    /** 单元格边距 */
    private int[] cellMargins;
    
    /** 表格布局类型 */
    private String layoutType;
    
    /** 各部分样式映射 */
    private Map<String, PartStyle> partStyles;
    
    public TableStyleInfo(String styleId) {
        this.styleId = styleId;
        // Only the part map is created here; adding the same type twice replaces the earlier
        // PartStyle, and an unknown type reads back as null.
        this.partStyles = new HashMap<>();
    }
    
    /**
     * 添加某个部分的样式
     */
    public void addPartStyle(String type, PartStyle style) {
        partStyles.put(type, style);
    }
    
    /**
     * 获取单元格边距
     * @return int数组
     */
    public int[] getCellMargins() {
        // Returns the stored array itself, so changes the caller makes to it are seen here too.
        return cellMargins;
    }
    
    /**
     * 获取表格布局类型
     */
    public String getLayoutType() {
        return layoutType;
    }
    
    /**
     * 获取样式部分
     */
    public PartStyle getPartStyle(String type) {
        return partStyles.get(type);
    }
    
    public String getStyleId() {
        return styleId;
    }
    
    /**
     * 获取表格边框
     */
    public TableBorders getTableBorders() {
        return tableBorders;
    }
    
    /**
     * 设置单元格边距
     */
    public void setCellMargins(int[] margins) {
        this.cellMargins = margins;
    }
    
    /**
     * 设置表格布局类型
     */
    public void setLayoutType(String layoutType) {
        this.layoutType = layoutType;
    }
    
    /**
     * 设置表格边框
     */
    public void setTableBorders(TableBorders borders) {
        this.tableBorders = borders;
    }
    
    /**
     * 某个部分的样式定义
     */
    public static class PartStyle {
        /** 字体加粗 */
        public boolean bold;
        
        /** 字体斜体 */
        public boolean italic;
        
        /** 背景色 */
        public Integer backgroundColor;
        
        /** 边框 */
        public CellBorders borders;
    }
}
