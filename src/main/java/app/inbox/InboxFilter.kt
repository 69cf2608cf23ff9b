/*
 * Converts an NInboxFilter into a parameter, a condition and a list of value holders, mapping null
 * or unrecognized strings to NONE instead of failing. An instance built with no arguments keeps
 * parameter NONE, condition EQ and an empty data list.
 */
package app.inbox

import inbox.model.NInboxFilter
import inbox.model.NInboxFilterData

class InboxFilter() {
    constructor(filter: NInboxFilter) : this() {
        parameter = FilterParameter.parse(filter.parameter)
        condition = FilterCondition.parse(filter.condition)
        data.addAll(filter.data.map { FilterData(it) })
    }

    var parameter: FilterParameter = FilterParameter.NONE
        private set
    val data = mutableListOf<FilterData>()
    var condition = FilterCondition.EQ
        private set

    override fun toString(): String {
        return "InboxFilter(parameter=$parameter, data=$data, condition=$condition)"
    }

    enum class FilterParameter {
        NONE,
        CHATS_DEPARTMENT,
        CHATS_STATUS,
        CHATS_AGENT,
        CHATS_IS_DEFAULT_FOR_BROADCASTS,
        CHATS_APPLICATIONS,
        CUSTOMER_TAGS;

        companion object FilterParameterParser {
            /**
             * Upper-cases the name and turns dots into underscores, so "chats.status" becomes
             * CHATS_STATUS; a name with no matching constant falls back to NONE.
             */
            fun parse(type: String?): FilterParameter {
                if (type == null) return NONE
                return try {
                    val entity = type.uppercase().replace(".", "_")
                    FilterParameter.valueOf(entity)
                } catch (e: Exception) {
                    NONE
                }
            }
        }
    }

    class FilterData() {
        constructor(data: NInboxFilterData) : this() {
            value = data.value
        }

        var value: String? = null
            private set

        override fun toString(): String {
            return "Data(value=$value)"
        }
    }

    enum class FilterCondition {
        NONE,
        EQ,
        OR;

        companion object FilterConditionParser {
            /**
             * Only upper-cases, so "or" maps to OR; null gives NONE here, unlike the EQ default of
             * the no-argument constructor.
             */
            fun parse(type: String?): FilterCondition {
                if (type == null) return NONE
                return try {
                    val entity = type.uppercase()
                    FilterCondition.valueOf(entity)
                } catch (e: Exception) {
                    NONE
                }
            }
        }
    }
}
