/*
 * Holds the description lines for one language: each inline d child becomes a string, and the
 * value attribute names the language.
 */
package com.norrerix.smartbike.bean

import org.simpleframework.xml.Attribute
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

@Root(name = "language", strict = false)
class UpdateDescLanguage {
    @field:ElementList(inline = true, entry = "d")
    var desc: List<String>? = null

    /**
     * The attribute is required by default, so a language element without value fails to parse.
     */
    @field:Attribute(name = "value")
    var language: String? = null

    override fun toString(): String {
        return "UpdateDescLanguage(desc=$desc, language=$language)"
    }
}
