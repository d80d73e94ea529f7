// Stand-in for a media player library's internals (renamed in the first commit), written from app/click/MultiHandler's calls.
package media;

public interface TextCharVisitor {}
