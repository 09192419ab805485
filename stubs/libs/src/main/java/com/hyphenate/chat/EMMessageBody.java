/*
 * Stand-in for the EaseMob (Hyphenate) chat client, which no registry serves. Accounts, rooms and
 * messages go over HTTP to the backend stand-in's chat relay (see EMClient).
 */
package com.hyphenate.chat;

/** What a message carries; only text bodies travel through the relay. */
public abstract class EMMessageBody {
}
