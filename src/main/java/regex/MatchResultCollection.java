/*
 * Presents the capture groups of one match as a read-only collection and produces each group
 * lazily by index through GroupMapper.
 */
package regex;

import java.util.Iterator;

import kotlin.collections.AbstractCollection;
import kotlin.collections.CollectionsKt;
import kotlin.sequences.Sequence;

import kotlin.sequences.TransformingSequence;

public final class MatchResultCollection extends AbstractCollection<MatchGroup> {
    public final MatchResult matchResult;

    public MatchResultCollection(MatchResult matchResult) {
        this.matchResult = matchResult;
    }

    @Override
    public final boolean contains(Object obj) {
        // A non-null object that is not a MatchGroup gives false at once; null is passed on to the
        // inherited check.
        if (obj != null ? !(obj instanceof MatchGroup) : false) {
            return false;
        }
        return super.contains((MatchGroup) obj);
    }

    @Override
    public final int getSize() {
        // Group 0, the whole match, is counted too: a pattern with two groups gives size 3, which
        // is why isEmpty always returns false.
        return this.matchResult.matcher.groupCount() + 1;
    }

    @Override
    public final boolean isEmpty() {
        return false;
    }

    @Override
    public final Iterator<MatchGroup> iterator() {
        Sequence indices = CollectionsKt.asSequence(CollectionsKt.getIndices(this));
        GroupMapper mapper = new GroupMapper(0, this);
        TransformingSequence sequence = new TransformingSequence<>(indices, mapper);
        return sequence.iterator();
    }
}
