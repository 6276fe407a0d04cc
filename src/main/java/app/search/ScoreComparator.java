/*
 * Orders ScoredArticle objects by score, highest first.
 */
package app.search;

import java.util.Comparator;

public class ScoreComparator implements Comparator {
    public ScoreComparator(TopArticleBuffer buffer) {
    }

    @Override
    public int compare(Object o1, Object o2) {
        // A negative result, meaning o1 sorts first, arises when o1 has the higher score.
        return ((ScoredArticle) o2).score-((ScoredArticle) o1).score;
    }

    @Override
    public boolean equals(Object obj) {
        return false;
    }
}
