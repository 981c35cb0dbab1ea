/*
 * Holds the Type enum, which pairs each list row kind with a short and a long name.
 */
package com.braritro.market.view.anylist

class AnythingListModel {

    enum class Type(val text: String, val longName: String) {

        Header("header", "list_header"),
        Content("content", "list_content"),
        Category("category", "list_category"),
        Item("item", "list_item"),
        Summary("summary", "list_summary"),
        Else("else", "list_else");
    }
}
