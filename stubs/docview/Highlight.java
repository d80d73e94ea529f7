// Stand-in for the office engine's document view (the engine is not in the tree), written from app/ui/handlers/ViewDelegate's overrides.
package docview;

/** The highlighted part of a document view. */
public final class Highlight {}
