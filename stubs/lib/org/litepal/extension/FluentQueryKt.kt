// Stand-in for LitePal 3's Kotlin query extension, written for this project; not the library's code.
package org.litepal.extension

import org.litepal.FluentQuery

/** Loads the matching rows of the entity class [T]. */
inline fun <reified T> FluentQuery.find(): List<T> = find(T::class.java)
