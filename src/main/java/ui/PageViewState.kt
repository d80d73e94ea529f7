package ui

/**
 * A page's view state of another version, as `app/callback/ServiceFactoryFunction`'s last branch makes it (nothing here
 * asks that branch for one); it holds nothing that this program reads.
 */
class PageViewState
