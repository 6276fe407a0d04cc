/*
 * Article carrying a search score, default 0.
 */
package app.search;

import com.taldafen.read.vo.Article;

public class ScoredArticle extends Article {
    public int score = 0;
}
