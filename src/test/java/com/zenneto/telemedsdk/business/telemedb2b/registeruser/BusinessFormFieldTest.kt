/*
 * Pins down how BusinessFormField turns server data into form input: its input type from
 * fieldType, isDropDown and dicValues, its options, its editable flag, building it from another
 * IInputable, and the Parcel round trip. The field helper builds a Profile/Gender field and sets
 * only the parts each case varies.
 */
package com.zenneto.telemedsdk.business.telemedb2b.registeruser

import android.os.Parcel
import com.zenneto.telemedsdk.utils.IInputable
import com.zenneto.telemedsdk.utils.IInputable.InputType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BusinessFormFieldTest {
    private fun field(type: String, dropDown: Boolean = false, values: Map<String, String>? = null) = BusinessFormField().apply {
        nameSpace = "Profile"
        field = "Gender"
        fieldType = type
        isDropDown = dropDown
        // Copies the given map into a LinkedHashMap, which keeps the entries in insertion order.
        dicValues = values?.let { LinkedHashMap(it) }
    }

    @Test
    fun inputTypeComesFromFieldTypeDropDownAndValues() {
        val options = mapOf("F" to "Female")
        assertEquals(InputType.AC_DATE_TIME, field("DateTime").getInputType())
        // DateTime and Number are valid only as plain inputs; a drop-down of either is INVALID.
        assertEquals(InputType.INVALID, field("DateTime", true).getInputType())
        assertEquals(InputType.AC_NUMBER, field("Number").getInputType())
        assertEquals(InputType.INVALID, field("Number", true).getInputType())
        assertEquals(InputType.AC_TEXT, field("Text").getInputType())
        // Options need Text, a drop-down and at least one value; without values, with an empty
        // map, or without the drop-down flag the type is INVALID.
        assertEquals(InputType.AC_OPTIONS, field("Text", true, options).getInputType())
        assertEquals(InputType.INVALID, field("Text", true).getInputType())
        assertEquals(InputType.INVALID, field("Text", true, emptyMap()).getInputType())
        assertEquals(InputType.INVALID, field("Text", false, options).getInputType())
        // A fieldType that the enum does not name is INVALID.
        assertEquals(InputType.INVALID, field("Colour").getInputType())
    }

    @Test
    fun optionsLeaveOutTypeEntryAndASingleEmptyEntry() {
        // The backslash escapes Kotlin's string template, so the key is the literal text $Type.
        val withType = field("Text", true, linkedMapOf("\$Type" to "Dictionary", "F" to "Female", "M" to "Male"))
        assertEquals(linkedMapOf("F" to "Female", "M" to "Male"), withType.getOptions())
        // The $Type entry is left out of getOptions only; dicValues still holds all three entries.
        assertEquals(3, withType.dicValues!!.size)
        // A map whose only entry is an empty key with an empty value counts as no options.
        assertNull(field("Text", true, mapOf("" to "")).getOptions())
        assertNull(field("Text").getOptions())
    }

    @Test
    fun onlyTheCellPhoneIsReadOnly() {
        // Only the field named CellPhone is read-only; a null field name stays editable.
        assertFalse(field("Text").apply { field = "CellPhone" }.isEditable())
        assertTrue(field("Text").isEditable())
        assertTrue(field("Text").apply { field = null }.isEditable())
    }

    @Test
    fun builtFromAnInputableOptionsBecomeDropDownText() {
        val inputable = object : IInputable {
            // The built field drops the Extra segment: Profile_Extra_Gender becomes
            // Profile_Gender.
            override fun getRCPlaceholder() = "Profile_Extra_Gender"
            override fun getInputType() = InputType.AC_OPTIONS
            override fun isInputRequired() = true
            override fun getInputableValue() = "F"
            override fun setInputableValue(newValue: String?) = Unit
            override fun getOptions() = linkedMapOf("F" to "Female")
            override fun isEditable() = true
        }
        val built = BusinessFormField(inputable)
        assertEquals("Profile_Gender", built.getRCPlaceholder())
        // AC_OPTIONS is stored as a Text drop-down, which getInputType reads back as AC_OPTIONS.
        assertEquals("Text", built.fieldType)
        assertTrue(built.isDropDown && built.isRequired)
        assertEquals(InputType.AC_OPTIONS, built.getInputType())
        assertEquals("F", built.getInputableValue())

        // Building from a plain Number field keeps its type and leaves isDropDown false.
        val number = BusinessFormField(BusinessFormField().apply { nameSpace = "Profile"; field = "Age"; fieldType = "Number" })
        assertEquals(InputType.AC_NUMBER, number.getInputType())
        assertFalse(number.isDropDown)
    }

    @Test
    fun parcelRoundTripKeepsEveryFieldAndTheMap() {
        val original = field("Text", true, linkedMapOf("F" to "Female", "M" to "Male")).apply {
            value = "M"
            isRequired = true
        }
        val parcel = Parcel.obtain()
        original.writeToParcel(parcel, 0)
        // Rewinds the parcel so reading starts at the first value written.
        parcel.setDataPosition(0)
        val copy = BusinessFormField.createFromParcel(parcel)
        assertEquals(listOf("Profile", "Gender", "Text", "M"), listOf(copy.nameSpace, copy.field, copy.fieldType, copy.value))
        assertTrue(copy.isRequired && copy.isDropDown)
        // The options map comes back with equal entries.
        assertEquals(original.dicValues, copy.dicValues)
    }
}
