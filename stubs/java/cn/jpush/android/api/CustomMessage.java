// Stand-in for the JPush SDK (cn.jpush.android.api.CustomMessage): a custom (pass-through) message.
package cn.jpush.android.api;

public class CustomMessage {
    public String message;

    public CustomMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "CustomMessage{message=" + message + "}";
    }
}
