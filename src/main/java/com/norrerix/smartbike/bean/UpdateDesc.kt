/*
 * Maps each inline language child of an update element to an UpdateDescLanguage and ignores any
 * other element.
 */
package com.norrerix.smartbike.bean

import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

@Root(name = "update", strict = false)
class UpdateDesc {
    @field:ElementList(inline = true, entry = "language")
    var desc: List<UpdateDescLanguage>? = null

    override fun toString(): String {
        return "UpdateDesc(desc=$desc)"
    }
}
