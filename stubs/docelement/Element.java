// Stand-in for the office engine's document view (the engine is not in the tree), written from app/ui/handlers/ViewDelegate's overrides.
package docelement;

/** An element of a document. */
public final class Element {}
