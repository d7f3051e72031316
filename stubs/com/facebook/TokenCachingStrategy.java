/*
 * Stand-in for the Facebook SDK 3 class com.facebook.TokenCachingStrategy: only the type, so that
 * Session.restoreSession keeps its parameters. The stand-in Session caches its token itself.
 */
package com.facebook;

/**
 * Empty, unlike the SDK class, which declares abstract load, save and clear.
 */
public abstract class TokenCachingStrategy {
}
