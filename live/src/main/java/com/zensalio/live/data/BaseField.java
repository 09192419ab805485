/*
 * Common response fields shared by API replies; the JSON key referer fills refer, and the other
 * fields bind by their own names.
 */
package com.zensalio.live.data;

import com.alibaba.fastjson.annotation.JSONField;

public class BaseField {
    public boolean success;
    public String message;
    public int status;
    public String res;
    @JSONField(name = "referer")
    public String refer;
}
