package com.talnenia.connect.admin.views.content

/** What the action sheet of VideoActionFragment acts on. */
enum class ActionType { CONTENT, VIEWABLE_CONTENT, SECTION, LECTURE }
