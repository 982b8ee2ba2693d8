/*
 * Turns a stored list-preference key into its display title by position. The key's index in the
 * key array picks the title at the same index in a parallel title array. The default key's title
 * is worked out once in the constructor and returned for any key that is absent or has no title at
 * its index.
 */
package au.com.pribetia.obfuscated;

import android.content.res.Resources;

import java.util.Arrays;
import java.util.List;

public final class ListValueResolver {

    private final String defaultDisplayValue;
    private final String[] displayValues;
    private final List<String> keyValues;

    private static final String TAG = "WT." + ListValueResolver.class.getSimpleName();

    /**
     * The default key must appear in the key array at an index that exists in the title array;
     * otherwise construction throws ArrayIndexOutOfBoundsException.
     */
    public ListValueResolver(Resources resources, int defaultKeyResId, int keyValuesArrayResId, int listTitlesArrayResId) {
        keyValues = Arrays.asList( resources.getStringArray(keyValuesArrayResId) );
        displayValues = resources.getStringArray(listTitlesArrayResId);

        String defaultKeyString = resources.getString(defaultKeyResId);
        int index = keyValues.indexOf(defaultKeyString);
        Logger2.debug(TAG, "defaultKeyString=" + defaultKeyString + " defaultKeyIndex=" + index + " keyValues=" + keyValues + " displayValues=" + Arrays.asList(displayValues));
        // For example, keys [A, B, C], titles [Alpha, Beta, Gamma] and default key B give index 1,
        // so the default title is "Beta".
        defaultDisplayValue = displayValues[index];
        Logger2.debug(TAG, "defaultKey=" + defaultKeyString + " defaultDisplayValue=" + defaultDisplayValue + " index=" + index + " keyValues=" + keyValues);
    }

    public String resolve(String key) {
        // indexOf compares with equals and handles null, so a null or unknown key gives -1 and
        // then the default title.
        int index = keyValues.indexOf(key);
        Logger2.debug(TAG, "input=" + key + " index=" + index + " keyValues=" + keyValues + " displayValues=" + Arrays.toString(displayValues));
        String output = resolveWithIndex(index);
        Logger2.debug(TAG, "output=" + output);
        return output;
    }

    /**
     * Covers both misses: -1 for a key not in the list, and an index past the end of the title
     * array. For example, with 3 keys and 2 titles, the third key gets the default title.
     */
    private String resolveWithIndex(int index) {
        if ( index == -1 ) {
            // value wasn't there. return the default.
            return defaultDisplayValue;
        }
        if ( index >= displayValues.length ) {
            // no display value for this index. Return the default.
            return defaultDisplayValue;
        }
        return displayValues[index];
    }
}
