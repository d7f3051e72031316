/*
 * Stand-in for the Facebook SDK 3 interface com.facebook.model.GraphUser: the "me" object of the
 * signed-in person; its properties are read from getInnerJSONObject().
 */
package com.facebook.model;

/**
 * No getters here, unlike the SDK interface with getId, getName, getBirthday and the like.
 */
public interface GraphUser extends GraphObject {
}
