/*
 * Maps network sections to domain sections one by one, preserving order, reusing a single section
 * mapper.
 */
package com.synevik.library.repository.models.mappers.sections

import com.synevik.library.repository.models.remote.knowledge_base.sections.NKbSection
import app.knowledgebase.models.KbSection

internal class KbSectionsListMapper {
    suspend fun map(list: List<NKbSection>): List<KbSection> {
        val mapper = KbSectionMapper()
        return list.map { mapper.map(it) }
    }
}
