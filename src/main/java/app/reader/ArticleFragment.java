/*
 * Each page is tied to one group by the index in its arguments and looks that group up in
 * NoteStore on every use, so a reload shows the new content. show rebuilds the title list and,
 * when articleIndex is valid, the highlighted title, the content and the mark box; it runs on
 * resume and after each pick. showArticle sets the index, refreshes the page, then has
 * MainActivity's TtsReader speak the title, passing a runnable that speaks the content. mark
 * writes the marked ids to preferences and hands the new set to MainActivity.
 */
package app.reader;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import app.net.DisplayPart;
import app.search.Gender;
import app.speech.TtsReader;
import app.sync.NoteStore;

import com.taldafen.read.MainActivity;
import com.taldafen.read.R;
import com.taldafen.read.common.MyApplication;
import com.taldafen.read.main.MyTextView;
import com.taldafen.read.vo.Article;
import com.taldafen.read.vo.Group;

import java.util.HashSet;
import java.util.Set;

/**
 * One group's page: the list of its articles and the article shown, which is read aloud, title
 * then content. The mark box puts the article into the marked set (prefs "marks") or takes it out.
 */
public class ArticleFragment extends Fragment {
    /**
     * The argument key for the group's index in NoteStore's groups.
     */
    public static final String GROUP_INDEX = "groupIndex";

    /** The article shown; -1 for none. */
    public int articleIndex = -1;

    public ArrayAdapter<String> titlesAdapter;
    public MyTextView titleText;
    public MyTextView contentText;
    public CheckBox markBox;

    /**
     * Looked up on each call, not cached; the index must still be within the groups list or get
     * throws.
     */
    public Group getGroup() {
        return NoteStore.getInstance().groups.get(getArguments().getInt(GROUP_INDEX));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_article, container, false);
        titleText = view.findViewById(R.id.textArticleTitle);
        contentText = view.findViewById(R.id.textArticleContent);
        markBox = view.findViewById(R.id.checkArticleMark);
        // Created empty here; show fills it.
        titlesAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
        ListView list = view.findViewById(R.id.listArticles);
        list.setAdapter(titlesAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                showArticle(position);
            }
        });
        markBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the box's new checked state, after the tap has toggled it.
                mark(markBox.isChecked());
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes from NoteStore each time the page comes back, so content synced in the
        // meantime is shown.
        show();
    }

    /** Shows article i and reads it aloud. */
    public void showArticle(int i) {
        // An index outside the list, for example 5 in a group of 3, only refreshes the page;
        // articleIndex and speech stay as they were.
        if (i < 0 || i >= getGroup().getArticleList().size()) {
            show();
            return;
        }
        articleIndex = i;
        show();
        final Article article = getGroup().getArticleList().get(i);
        final TtsReader reader = MainActivity.instance.ttsManager;
        // The title goes first, with Gender.woman and its own DisplayPart; the runnable passed
        // here speaks the content.
        reader.speak(Gender.woman, DisplayPart.TITLE, 0, article.getTitle(), titleText, new Runnable() {
            @Override
            public void run() {
                reader.speak(Gender.woman, DisplayPart.CONTENT, 500, article.getContent(), contentText, null);
            }
        });
        // postValue can be called from any thread; observers receive true on the main thread.
        MainActivity.instance.playingState.postValue(true);
    }

    private void show() {
        // Before onCreateView the views do not exist yet, so there is nothing to fill.
        if (titlesAdapter == null) {
            return;
        }
        titlesAdapter.clear();
        for (Article article : getGroup().getArticleList()) {
            titlesAdapter.add(article.getTitle());
        }
        // Also false when a reload has shrunk the list below the kept index, which hides the
        // article views.
        boolean shown = articleIndex >= 0 && articleIndex < getGroup().getArticleList().size();
        titleText.setVisibility(shown ? View.VISIBLE : View.GONE);
        contentText.setVisibility(shown ? View.VISIBLE : View.GONE);
        // Hidden when no article is shown, so mark can only be reached with a valid articleIndex.
        markBox.setVisibility(shown ? View.VISIBLE : View.GONE);
        if (shown) {
            Article article = getGroup().getArticleList().get(articleIndex);
            titleText.setTextWithHighlights(article.getTitle(), article.getTitleBackgrounds());
            contentText.setTextWithHighlights(article.getContent(), article.getContentBackgrounds());
            // Ticked when the article's id is in MainActivity's marked set.
            markBox.setChecked(MainActivity.instance.marks.contains(article.getId()));
        }
    }

    public void mark(boolean marked) {
        // Works on a copy, so MainActivity's set is replaced rather than changed in place.
        Set<String> marks = new HashSet<>(MainActivity.instance.marks);
        String id = getGroup().getArticleList().get(articleIndex).getId();
        if (marked) {
            marks.add(id);
        } else {
            marks.remove(id);
        }
        // commit writes at once; this same set then becomes MainActivity's current marks.
        MyApplication.appContext.getSharedPreferences("marks", Context.MODE_PRIVATE).edit().putStringSet("marks", marks).commit();
        MainActivity.instance.marks = marks;
    }
}
