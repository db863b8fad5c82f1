/*
 * Holds one survey answer option and passes it between Android components as a Parcelable. Only
 * the four constructor properties are written and read, in the same order. selected, selectedIndex
 * and comment are not parceled, so a copy rebuilt from a parcel starts unselected with an empty
 * comment.
 */
package com.jalrolix.mocha.module.survey

import android.os.Parcel
import android.os.Parcelable

data class AnswerDTO(
    val content: String?,
    val description: String?,
    val id: String?,
    val sectionNextId: String?
) : Parcelable {

    var selected = false
    var selectedIndex = 0
    var comment = ""

    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    /**
     * Wraps typed free text as an answer, with no description and with an empty id and
     * next-section id.
     */
    constructor(content: String) : this(content, null, "", "")

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(content)
        parcel.writeString(description)
        parcel.writeString(id)
        parcel.writeString(sectionNextId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AnswerDTO> {
        override fun createFromParcel(parcel: Parcel): AnswerDTO {
            return AnswerDTO(parcel)
        }

        override fun newArray(size: Int): Array<AnswerDTO?> {
            return arrayOfNulls(size)
        }
    }

}
