/*
 * Keeps the push time, type, body and title of a pushed message in final fields with getters. The
 * constructor takes eleven values but keeps only four of them; the other seven arguments are
 * ignored.
 */
package com.zenvadex.iseeCinderella.bean;

/** A pushed message; only what the message list shows is kept. */
public class MessageBean {
    private final long pushTime;
    private final String type;
    private final String pushBody;
    private final String pushTitle;

    /**
     * Several neighbouring parameters are Strings, so arguments passed in the wrong order still
     * compile and silently fill the wrong fields.
     */
    public MessageBean(String id, String pushDevice, String pushAttribute, String target, long pushTime, String fkId,
                       String type, String messageId, String pushBody, String pushTitle, String isRead) {
        this.pushTime = pushTime;
        this.type = type;
        this.pushBody = pushBody;
        this.pushTitle = pushTitle;
    }

    public long getPushTime() {
        return pushTime;
    }

    public String getType() {
        return type;
    }

    public String getPushBody() {
        return pushBody;
    }

    public String getPushTitle() {
        return pushTitle;
    }
}
