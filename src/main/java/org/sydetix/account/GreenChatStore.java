package org.sydetix.account;

/**
 * The MessageDao that MessageStore.initialize installs: the greenDAO beans kept in the database
 * that DatabaseManager opens for the user. DatabaseManager serves that database through WCDB
 * (isWcdbEnabled), so the reads and writes are WcdbChatStore's.
 */
public class GreenChatStore extends WcdbChatStore {
}
