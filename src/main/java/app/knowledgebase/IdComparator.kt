/*
 * Orders articles by ascending id, using Kotlin's compareValues on the two ids.
 */
package app.knowledgebase

import app.knowledgebase.models.KbArticle
import java.util.Comparator

class IdComparator : Comparator<KbArticle> {
    override fun compare(a: KbArticle, b: KbArticle): Int {
        return compareValues(a.id, b.id)
    }
}
