/*
 * Holds one registration form field that is filled from JSON through Gson's @SerializedName keys,
 * passed between Android components as a Parcelable, and exposed to form code through IInputable.
 * The IInputable constructor turns a generic input into this shape, and getInputType turns it
 * back, so an options field is stored as a text-typed field with isDropDown set. getOptions
 * returns a filtered copy of dicValues, not the map itself.
 */
package com.zenneto.telemedsdk.business.telemedb2b.registeruser

import android.os.Parcel
import android.os.Parcelable
import com.zenneto.telemedsdk.utils.IInputable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BusinessFormField() : Parcelable, IInputable {

    @SerializedName("NameSpace")
    @Expose
    var nameSpace: String? = ""

    @SerializedName("Field")
    @Expose
    var field: String? = ""

    @SerializedName("FieldType")
    @Expose
    var fieldType: String? = ""

    @SerializedName("Value")
    @Expose
    var value: String? = null

    @SerializedName("Required")
    @Expose
    var isRequired: Boolean = false

    @SerializedName("IsDropDown")
    @Expose
    var isDropDown: Boolean = false

    @SerializedName("DicValues")
    @Expose
    var dicValues: LinkedHashMap<String, String>? = null

    /**
     * Reads values in exactly the order writeToParcel writes them; changing one side without the
     * other misreads every later value. A failure while reading the map leaves dicValues null
     * instead of failing the whole object.
     */
    constructor(parcel: Parcel) : this() {
        nameSpace = parcel.readString()
        field = parcel.readString()
        fieldType = parcel.readString()
        value = parcel.readString()
        isRequired = parcel.readByte() != 0.toByte()
        isDropDown = parcel.readByte() != 0.toByte()
        dicValues = try {
            LinkedHashMap<String, String>().also { parcel.readMap(it, String::class.java.classLoader) }
        } catch (e: Exception) {
            null
        }
    }

    constructor (inputable: IInputable) : this() {
        // Only the first and last underscore-separated parts are kept, so "A_B_C" gives nameSpace
        // "A" and field "C".
        nameSpace = inputable.getRCPlaceholder().split("_").first()
        field = inputable.getRCPlaceholder().split("_").last()
        value = inputable.getInputableValue()
        isRequired = inputable.isInputRequired()

        // AC_OPTIONS is stored as the text type plus isDropDown, and getInputType maps it back to
        // AC_OPTIONS only when dicValues is non-null and non-empty.
        if (inputable.getInputType() == IInputable.InputType.AC_OPTIONS) {
            fieldType = IInputable.InputType.AC_TEXT.getTypeString()
            isDropDown = true
        } else {
            fieldType = inputable.getInputType().getTypeString()
            isDropDown = false
        }

        dicValues = inputable.getOptions()
    }

    /**
     * Empty unless both parts are present, so a field built from "A_B" rebuilds "A_B".
     */
    override fun getRCPlaceholder(): String =
        if (!nameSpace.isNullOrEmpty() && !field.isNullOrEmpty()) "${nameSpace}_${field}" else ""

    override fun getInputType(): IInputable.InputType = when (fieldType) {
        IInputable.InputType.AC_DATE_TIME.getTypeString() ->
            if (isDropDown) IInputable.InputType.INVALID else IInputable.InputType.AC_DATE_TIME

        IInputable.InputType.AC_NUMBER.getTypeString() ->
            if (isDropDown) IInputable.InputType.INVALID else IInputable.InputType.AC_NUMBER

        IInputable.InputType.AC_TEXT.getTypeString() -> {
            // A drop-down text field needs a non-empty map, and a plain text field must have no
            // entries. With isDropDown false, {"k":"v"} gives INVALID, while null or an empty map
            // gives AC_TEXT.
            when {
                (dicValues == null && isDropDown) -> IInputable.InputType.INVALID
                (dicValues?.isEmpty() == true && isDropDown) -> IInputable.InputType.INVALID
                (dicValues != null && isDropDown) -> IInputable.InputType.AC_OPTIONS
                (dicValues?.isNotEmpty() == true && !isDropDown) -> IInputable.InputType.INVALID
                else -> IInputable.InputType.AC_TEXT
            }
        }
        else -> IInputable.InputType.INVALID
    }

    override fun isInputRequired(): Boolean {
        return isRequired
    }

    override fun getInputableValue(): String? {
        return value
    }

    override fun setInputableValue(newValue: String?) {
        value = newValue
    }

    override fun getOptions(): LinkedHashMap<String, String>? {
        // A single entry whose key and value are both empty also counts as no options. Otherwise
        // the result is a new map without any "$type" key, so {"$type":"x","1":"Yes"} yields
        // {"1":"Yes"}, and a map holding only "$type" yields an empty map.
        if (dicValues.isNullOrEmpty()) return null

        if ((dicValues!!.size <= 1) && (dicValues!!.keys.first().isEmpty() && dicValues!!.values.first().isEmpty())) {
            return null
        }

        val options = LinkedHashMap<String, String>()

        // Skips the "$type" entry, compared case-insensitively
        dicValues?.entries?.forEach { entry ->
            if (!entry.key.equals("\$type", true)) {
                options[entry.key] = entry.value
            }
        }

        return options
    }

    override fun isEditable(): Boolean {
        // Only a field named exactly "CellPhone" is locked; null and empty names stay editable.
        return field.isNullOrEmpty() || field != "CellPhone"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(nameSpace)
        parcel.writeString(field)
        parcel.writeString(fieldType)
        parcel.writeString(value)
        parcel.writeByte(if (isRequired) 1 else 0)
        parcel.writeByte(if (isDropDown) 1 else 0)
        parcel.writeMap(dicValues)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BusinessFormField> {
        override fun createFromParcel(parcel: Parcel): BusinessFormField {
            return BusinessFormField(parcel)
        }

        override fun newArray(size: Int): Array<BusinessFormField?> {
            return arrayOfNulls(size)
        }
    }
}
