package app.sync;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.taldafen.read.common.MyApplication;
import com.taldafen.read.vo.Article;
import com.taldafen.read.vo.Group;

import jackmego.com.jieba_android.JiebaSegmenter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * The synced notebook: group 0 holds search results and the notebook's groups follow. The sync
 * stores the notebook in the preferences named PREFS, so it survives a restart.
 */
public class NoteStore {
    public static final String PREFS = "NoteStore";
    private static NoteStore instance;

    public List<Group> groups = new ArrayList<>();
    /** The number of the notebook last synced; null before the first sync. */
    public String noteNo;
    /** How many articles the groups hold, search results aside. */
    public int totalCount;

    public static synchronized NoteStore getInstance() {
        if (instance == null) {
            instance = new NoteStore();
            load(null);
        }
        return instance;
    }

    /** Rebuilds the groups from the stored notebook; with marks, only the marked articles stay. */
    public static void load(Set<String> marks) {
        NoteStore store = getInstance();
        SharedPreferences prefs = MyApplication.appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        store.noteNo = prefs.getString("noteNo", null);
        List<Group> stored = JSON.parseObject(prefs.getString("groups", "[]"), new TypeReference<List<Group>>() {
        });
        Group search = new Group();
        search.setId(0);
        search.setTitle("搜索结果");
        List<Group> groups = new ArrayList<>();
        groups.add(search);
        store.totalCount = 0;
        JiebaSegmenter segmenter = JiebaSegmenter.getJiebaSegmenterSingleton();
        for (Group group : stored) {
            Iterator<Article> it = group.getArticleList().iterator();
            while (it.hasNext()) {
                Article article = it.next();
                if (marks != null && !marks.contains(article.getId())) {
                    it.remove();
                    continue;
                }
                article.getWordSet().addAll(segmenter.getDividedString(article.getTitle()));
                article.getWordSet().addAll(segmenter.getDividedString(article.getContent()));
            }
            groups.add(group);
            store.totalCount += group.getArticleList().size();
        }
        store.groups = groups;
    }

    /** Reloads the groups keeping the articles of this level and above, and counts them. */
    public static int countByLevel(Integer level) {
        load(null);
        NoteStore store = getInstance();
        int count = 0;
        for (Group group : store.groups.subList(1, store.groups.size())) {
            Iterator<Article> it = group.getArticleList().iterator();
            while (it.hasNext()) {
                Article article = it.next();
                if (article.getLevel() == null || article.getLevel() < level) {
                    it.remove();
                } else {
                    count++;
                }
            }
        }
        return count;
    }
}
