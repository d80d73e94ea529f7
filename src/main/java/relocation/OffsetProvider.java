package relocation;

import reader.RelocationOffsetConfig;

/** How many pixels at the bottom of the reader are covered. */
public interface OffsetProvider extends RelocationOffsetConfig {
    int getOffset();
}
