/*
 * Turns a query into either direct navigation or a ranked article search. The groups are scanned
 * first for an exact, case-insensitive match on a group title or an article title; a hit selects
 * that tab, opens the article if one matched, speaks a confirmation and stops. Otherwise the query
 * is split into words with the Jieba segmenter. Each article in groups from index 1 on gets a
 * score, and the five best are kept in a TopArticleBuffer. The matches are marked, and the results
 * are placed in group 0, which holds search results and is then displayed.
 */
package app.search;

import android.util.Log;

import app.net.DisplayPart;
import app.reader.ArticleFragment;
import app.reader.ArticlePagerAdapter;
import app.sync.NoteStore;

import com.taldafen.read.MainActivity;
import com.taldafen.read.vo.Article;
import com.taldafen.read.vo.Group;

import jackmego.com.jieba_android.JiebaSegmenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

// methods to search articles
public class ArticleSearch {
    public static void search(String query) {
        // Removes only trailing punctuation, so "天气。" becomes "天气", while punctuation inside the
        // query stays.
        String q = query.replaceFirst("\\p{P}+$", "");
        List<Group> groups = NoteStore.getInstance().groups;

        // 优先导航目录
        for (int i = 1, groupsSize = groups.size(); i < groupsSize; i++) {
            if (q.equalsIgnoreCase(groups.get(i).getTitle())) {
                MainActivity.instance.tabLayout.getTabAt(i).select();
                MainActivity.instance.ttsManager.speak(Gender.woman, DisplayPart.TITLE, 0, "已跳转到目录", null, null);
                return;
            }
            for (int j = 0; j < groups.get(i).getArticleList().size(); j++) {
                if (groups.get(i).getArticleList().get(j).getTitle().equalsIgnoreCase(q)) {
                    MainActivity.instance.tabLayout.getTabAt(i).select();
                    MainActivity.instance.getPageAt(i).showArticle(j);
                    MainActivity.instance.ttsManager.speak(Gender.woman, DisplayPart.TITLE, 0, "已跳转到文章", null, null);
                    return;
                }
            }
        }

        JiebaSegmenter jiebaSegmenter = JiebaSegmenter.getJiebaSegmenterSingleton();
        ArrayList<String> cutList = jiebaSegmenter.getDividedString(q);
        Log.i("d", "分词：" + cutList.toString());
        // An empty word list ends here without touching group 0, so the previous results stay
        // shown.
        if (cutList.size()==0){
            return;
        }
        Iterator<String> it = cutList.iterator();
        while (it.hasNext()){
            String cur = it.next();
            // Single-character tokens that are not a Latin letter, digit or CJK ideograph are
            // dropped, so stray punctuation or spaces add nothing to scores.
            if (cur.length()==1) {
                if (!cur.matches("[a-zA-Z0-9\\u4e00-\\u9fa5]")){
                    it.remove();
                }
            }
        }
        Log.i("d", "分词：" + cutList.toString());

        TopArticleBuffer buffer = new TopArticleBuffer();

        // groups.get(0)为搜索结果
        for (int i = 1, groupsSize = NoteStore.getInstance().groups.size();i < groupsSize; i++) {
            for (Article article : NoteStore.getInstance().groups.get(i).getArticleList()) {
                int score = 0;
                // The score counts the query tokens that occur inside at least one word-set entry.
                // The break stops one token from counting twice, so tokens [a, b] with only "a"
                // found score 1.
                for (String s : cutList) {
                    for (String wordSetEntry : article.getWordSet()) {
                        if (wordSetEntry.contains(s)) {
                            score++;
                            break;
                        }
                    }
                }
                if (score > 0) {
                    // Picks the lowest-scoring slot among those whose score is below the new one.
                    // With slot scores [3,0,2,0,5] and a score of 2, slots 1 and 3 qualify and
                    // slot 1 is taken. An equal score never displaces, so the earlier article wins
                    // ties.
                    int min = -1;
                    for (int k=0;k<buffer.articles.length;k++) {
                        if (buffer.articles[k].score < score) {
                            if (min == -1 || buffer.articles[k].score < buffer.articles[min].score) {
                                min = k;
                            }
                        }
                    }
                    if (min > -1) {
                        // The slots are reused ScoredArticle objects, so the article's fields are
                        // copied in rather than the article itself being stored.
                        buffer.articles[min].score = score;
                        buffer.articles[min].setId(article.getId());
                        buffer.articles[min].setTitle(article.getTitle());
                        buffer.articles[min].setContent(article.getContent());
                        buffer.articles[min].setRemark(article.getRemark());
                        buffer.articles[min].setWordSet(article.getWordSet());
                    }
                }
            }
        }

        // Slots that were never filled keep score 0 and are left out.
        ArrayList<ScoredArticle> topList = new ArrayList<>();
        for (ScoredArticle elem : buffer.articles) {
            if (elem.score > 0) {
                topList.add(elem);
            }
        }
        // Sorts from highest score to lowest.
        Collections.sort(topList, new ScoreComparator(buffer));
        Log.i("d", "检索到："+topList.size());

        int lastStart = -1;
        for (Article elem : topList) {
            String content = elem.getContent();
            for (String s : cutList) {
                // Reset for each token; indexOf treats -1 as 0. Each hit adds a [start, end) pair,
                // and the search resumes after the match, so hits don't overlap: "aaa" with token
                // "aa" yields only [0,2].
                lastStart = -1;
                while (true) {
                    lastStart = content.indexOf(s, lastStart);
                    if (lastStart == -1) {
                        break;
                    }
                    elem.getContentBackgrounds().add(new Integer[]{lastStart, lastStart+s.length()});
                    lastStart += s.length();
                }
            }
            // Marks title matches the same way as content matches.
            String title = elem.getTitle();
            for (String s : cutList) {
                lastStart = -1;
                while (true) {
                    lastStart = title.indexOf(s, lastStart);
                    if (lastStart == -1) {
                        break;
                    }
                    elem.getTitleBackgrounds().add(new Integer[]{lastStart, lastStart+s.length()});
                    lastStart += s.length();
                }
            }

        }
        // groups.get(0)为搜索结果
        Group search = NoteStore.getInstance().groups.get(0);
        // Clearing first means the old results are replaced, not added to.
        search.getArticleList().clear();
        for (Article elem : topList) {
            search.getArticleList().add(elem);
        }
        String info = "搜索："+q + (topList.size() == 0 ? ",结果为空":(",检索到"+topList.size()+"篇文章"));
        // On the results page only the summary is spoken. Otherwise the summary becomes the page
        // title and the pager switches to page 0.
        if (MainActivity.instance.viewPager.getCurrentItem() == 0) {
            MainActivity.instance.ttsManager.speak(Gender.woman, DisplayPart.TITLE, 0, info, null, null);
        } else {
            ArticlePagerAdapter.pageTitle = info;
            MainActivity.instance.viewPager.setCurrentItem(0);
        }
        ArticleFragment fragment = MainActivity.instance.getPageAt(0);
        // The results page fragment may not exist yet; group 0 is already filled, but nothing is
        // shown.
        if (fragment==null){
            Log.e("d", "MainActivity.instance.getPageAt(0) is null !");
            return;
        }
        fragment.articleIndex = -1;
        fragment.showArticle(0);
    }
}
