package main.data;

import main.enums.Direction;
import main.enums.MessageStatus;

/**
 * One instant message. The message id is -1 until the server has given one; timeForApi is the
 * server's CreatedDate text, or "" for a message that has not come from the server. Equality is
 * identity, so adapters find the exact instance being sent.
 */
public class InstantMessage {
    private long messageId = -1;
    private String cli;
    private String content;
    private String time;
    private String timeForApi = "";
    private Direction direction;
    private MessageStatus messageStatus;

    public long getMessageId() {
        return messageId;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    public String getCli() {
        return cli;
    }

    public void setCli(String cli) {
        this.cli = cli;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Epoch milliseconds as text.
     */
    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTimeForApi() {
        return timeForApi;
    }

    public void setTimeForApi(String timeForApi) {
        this.timeForApi = timeForApi;
    }

    public Direction getDirection() {
        return direction;
    }

    public void setDirection(Direction direction) {
        this.direction = direction;
    }

    public MessageStatus getMessageStatus() {
        return messageStatus;
    }

    public void setMessageStatus(MessageStatus messageStatus) {
        this.messageStatus = messageStatus;
    }
}
