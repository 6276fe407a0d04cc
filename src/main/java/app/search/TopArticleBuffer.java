/*
 * Fixed pool of five reusable result slots, each starting at score 0.
 */
package app.search;

public class TopArticleBuffer {
    public ScoredArticle articles[] = new ScoredArticle[5];

    public TopArticleBuffer() {
        for (int i=0;i<articles.length;i++){
            articles[i] = new ScoredArticle();
        }
    }
}
