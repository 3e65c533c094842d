package com.welbelix.fusionsdk.entity;

/**
 * The channel's own user data, for adapters that expose it.
 */
public class ChannelUserInfo {
}
