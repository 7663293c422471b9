// Stand-in for the JPush SDK (cn.jpush.android.api.NotificationMessage): a notification push.
package cn.jpush.android.api;

public class NotificationMessage {
    public String notificationTitle;
    public String notificationContent;
    /** JSON object text with the sender's extras, e.g. {"goods_id":123}. */
    public String notificationExtras;

    public NotificationMessage(String title, String content, String extras) {
        notificationTitle = title;
        notificationContent = content;
        notificationExtras = extras;
    }

    @Override
    public String toString() {
        return "NotificationMessage{title=" + notificationTitle + ", content=" + notificationContent
                + ", extras=" + notificationExtras + "}";
    }
}
