/*
 * Maps a tariff's "type", its numeric "id" and its nested "attributes" object, each defaulted when
 * absent.
 */
package app.organization.api

import com.google.gson.annotations.SerializedName

data class NTariff(
    @SerializedName("type") val type: String = "",
    @SerializedName("id") val id: Int = 0,
    @SerializedName("attributes") val attributes: NTariffAttributes = NTariffAttributes()
)
