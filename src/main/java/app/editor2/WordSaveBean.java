/*
 * Serializable record of one edit, holding the selection offsets, an operation code, a list type,
 * and per-cell style and offset maps keyed by CellData. Each map is a LinkedHashMap, which keeps
 * its entries in insertion order.
 */
package app.editor2;

import app.style.CellData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class WordSaveBean implements Serializable {


    public long selectStartOffset;
    public long selectEndOffset;

    public short operationType;
    /**
     * The four style maps differ only in their value type; being final, their contents can change
     * but the maps themselves cannot be replaced.
     */
    public final LinkedHashMap<CellData, Byte> byteStyles = new LinkedHashMap<CellData, Byte>();
    public final LinkedHashMap<CellData, Integer> intStyles = new LinkedHashMap<CellData, Integer>();
    public final LinkedHashMap<CellData, Integer> sizeStyles = new LinkedHashMap<CellData, Integer>();
    public final LinkedHashMap<CellData, Boolean> boolStyles = new LinkedHashMap<CellData, Boolean>();


    /**
     * Holds -1 until a list type is assigned.
     */
    public int listType = -1;

    public final LinkedHashMap<CellData, Integer> startOffsets = new LinkedHashMap<CellData, Integer>();
    public final LinkedHashMap<CellData, Integer> endOffsets = new LinkedHashMap<CellData, Integer>();

    public WordSaveBean() {
        new LinkedHashMap<>();
        new LinkedHashMap<>();
        new ArrayList<>();
        new LinkedHashMap<>();
        new LinkedHashMap<>();
    }

    public final boolean isInsertType() {
        // True only for the operation codes 16384 and 16385; every other value, including the
        // default 0, gives false.
        return operationType == 16384 || operationType == 16385;
    }

    @Override
    public final String toString() {
        // Only the two selection offsets, operationType and listType come from fields; every other
        // entry prints a fixed value.
        return "WordSaveBean{" +
                "selectStartOffset=" + selectStartOffset +
                ", selectEndOffset=" + selectEndOffset +
                ", selectText='" + null + '\'' +
                ", isAddAttr=" + false +
                ", operationType=" + operationType +
                ", underlineColor='" + null + '\'' +
                ", editTextColor=" + 0 +
                ", editTextSize='" + null + '\'' +
                ", editTextFont='" + null + '\'' +
                ", highlightColor=" + 0 +
                ", originFontSize=" + -1.0F +
                ", insertText='" + null + '\'' +
                ", isAddNextData=" + true +
                ", deletedText='" + null + '\'' +
                ", timestamp=" + 0 +
                ", listType=" + listType +
                '}';
    }
}
