/*
 * The two presence states of a Conversation, stored by name.
 */
package it.zendetro.maggioliutility.db.models.chat;

public enum Status {
    ONLINE,
    OFFLINE
}
