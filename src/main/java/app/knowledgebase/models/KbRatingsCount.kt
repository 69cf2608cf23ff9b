package app.knowledgebase.models

import com.synevik.library.repository.models.remote.knowledge_base.NKbRatingsCount

/**
 * How many readers rated an article or section poor, average and great.
 */
class KbRatingsCount(val poor: Int, val average: Int, val great: Int) : java.io.Serializable {
    constructor(count: NKbRatingsCount) : this(count.poor, count.average, count.great)
}
