package io.realm;

/**
 * Stand-in for Realm Java's RealmObject (its native library does not load here): the base of the
 * models kept by the in-memory Realm.
 */
public abstract class RealmObject {
}
