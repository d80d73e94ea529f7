package reader;

/** What covers the bottom of the reader (a keyboard, a panel); see relocation.OffsetProvider. */
public interface RelocationOffsetConfig {
}
