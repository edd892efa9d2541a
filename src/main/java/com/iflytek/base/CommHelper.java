/*
 * Returns a random UUID as 32 hex characters, its hyphens removed.
 */
package com.iflytek.base;

import java.util.UUID;

/**
 * 通用帮助方法
 */
public class CommHelper {

    /** 新的 UUID（不带横线） */
    public static String getNewUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
