/*
 * Orders image blocks by area, smallest first. At equal area the block that sits later in blocks
 * comes first, which takes two linear indexOf scans.
 */
package app.editor;

import java.util.Comparator;
import java.util.List;

public final class BlockAreaComparator implements Comparator<ImageBlockEntity> {

    public final List<ImageBlockEntity> blocks;

    public BlockAreaComparator(final List<ImageBlockEntity> blocks) {
        this.blocks = blocks;
    }

    @Override
    public int compare(ImageBlockEntity o1, ImageBlockEntity o2) {
        int compare = Float.compare(o1.rectF.width() * o1.rectF.height(), o2.rectF.width() * o2.rectF.height());
        return compare != 0 ? compare : Integer.compare(blocks.indexOf(o2), blocks.indexOf(o1));
    }

}
