/*
 * Shortcut helpers that each fold a repeated call sequence into a single call. Concatenation
 * helpers return new strings and leave their arguments unchanged. Builder helpers append their
 * pieces in argument order to the passed StringBuilder, which is changed in place, and return its
 * whole content. Map and index helpers make their calls in a fixed order, indexing the key before
 * the value.
 */
package app.text;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import b.a.a.o.h;
import b.a.a.p.d_2;
import b.a.a.p.f;

import org.xmlpull.v1.XmlPullParser;

/**
 * Shared helpers for repeated call sequences.
 */
public class StringUtils {
    /** Arithmetic accessor helpers */
    public static char charOfSum(int a, int b, int c, d_2 source) {
        // The three ints are added before the call, so arguments (1, 2, 3) reach c as 6.
        return source.c(a + b + c);
    }

    public static char charOfSum(int a, int b, int c, f source) {
        return source.c(a + b + c);
    }

    public static int indexAndStore(b.a.a.q.a_2.a_3 index, String key, h map, int mapKey, String value) {
        // key is indexed and stored under mapKey first; only then is value indexed, and that
        // result is returned.
        map.d(mapKey, index.a(key));
        return index.a(value);
    }

    public static int appendAndIndex(StringBuilder builder, String prefix, String suffix, b.a.a.p.k.a_2.a_3 index) {
        builder.append(prefix);
        builder.append(suffix);
        // The index receives the builder's full content, not just the two new pieces.
        return index.a(builder.toString());
    }

    public static String appendViewText(RecyclerView view, StringBuilder builder) {
        // Appends the result of view.k() to whatever the builder already holds.
        builder.append(view.k());
        return builder.toString();
    }

    /** String building helpers */
    public static String concatWithInt(String prefix, int value) {
        return prefix + value;
    }

    public static String concatFragment(String prefix, Fragment fragment, String suffix) {
        return prefix + fragment + suffix;
    }

    public static String concatObject(String prefix, Object object) {
        return prefix + object;
    }

    public static String concatStrings(String first, String second) {
        return first + second;
    }

    public static String concatThree(String first, String second, String third) {
        return first + second + third;
    }

    public static String appendPair(StringBuilder b, String first, String second) {
        b.append(first);
        b.append(second);
        return b.toString();
    }

    public static String appendParserPosition(XmlPullParser parser, StringBuilder tagStack, String value) {
        tagStack.append(parser.getPositionDescription());
        tagStack.append(value);
        return tagStack.toString();
    }

    /** Builder factories */
    public static StringBuilder recordAndNewBuilder(h map, int key, String a, String b, String c) {
        // Records the three strings under key in map and returns a fresh, empty builder.
        map.b(key, a, b, c);
        return new StringBuilder();
    }

    public static StringBuilder newBuilderWith(String seed) {
        return new StringBuilder().append(seed);
    }

    public static void applyAndIndex(h map, b.a.a.o.f state, b.a.a.p.k.a_2.a_3 index, String key, int mapKey) {
        // Applies state to the map before storing the key's index under mapKey.
        map.a(state);
        map.d(mapKey, index.a(key));
    }
}
