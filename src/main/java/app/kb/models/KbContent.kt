package app.kb.models

import app.knowledgebase.models.KbArticle
import app.knowledgebase.models.KbSection
import java.io.Serializable

/**
 * The sections and articles of one knowledge-base category, handed to ArticlesFragment in its arguments.
 */
class KbContent(
    val sections: List<KbSection>,
    val articles: List<KbArticle>
) : Serializable
