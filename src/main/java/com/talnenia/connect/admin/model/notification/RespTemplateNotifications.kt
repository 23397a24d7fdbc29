/*
 * A saved template's id and its title, body and image; @Parcelize makes NotificationObject
 * Parcelable, so it can be passed in an Intent or Bundle.
 */
package com.talnenia.connect.admin.model.notification

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

class RespTemplateNotifications(val _id: String?, val notificationObject: NotificationObject?)

@Parcelize
class NotificationObject(val title: String?, val body: String?, val image: String?) : Parcelable
