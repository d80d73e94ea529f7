// Stand-in for the office engine's document view (the engine is not in the tree), written from app/ui/handlers/ViewDelegate's overrides.
package docmodel;

/** A document's model. */
public final class Document {}
