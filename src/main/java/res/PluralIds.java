package res;

import res.R;

/** Plural constants. Not R: a holder of constants. */
public final class PluralIds {
    public static final int searchResults = R.plurals.searchResults;
}
