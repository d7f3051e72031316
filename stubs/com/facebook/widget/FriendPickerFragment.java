/*
 * Stand-in for the Facebook SDK 3 class com.facebook.widget.FriendPickerFragment: the picker of the
 * signed-in person's friends (see PickerFragment; the stand-in Graph API has no friends).
 */
package com.facebook.widget;

import com.facebook.model.GraphUser;

/**
 * Adds nothing to PickerFragment, unlike the SDK class, which has setUserId and loads the friend
 * list.
 */
public class FriendPickerFragment extends PickerFragment<GraphUser> {
}
