/*
 * Runnable that sends a feedback email with fixed SMTP settings, sender, recipient and subject,
 * using the text and attachment paths given at construction, then reports the outcome to the
 * Handler. It does network work, so run it on a background thread; the Handler's what value
 * carries the result.
 */
package app.mail;

import android.os.Handler;

import com.nortetix.itemmanagement.utils.mail.MailConf;

import java.util.ArrayList;

public class MailTask implements Runnable {

    public Handler handler;
    public String content;
    /**
     * Four fixed slots: more than four paths throw ArrayIndexOutOfBoundsException in the
     * constructor, and unused slots stay null.
     */
    public String[] attachments = new String[4];

    public MailTask(Handler handler, String content, ArrayList<String> paths) {
        this.handler = handler;
        this.content = content;
        if (paths != null && paths.size() > 0) {
            for (int i = 0; i < paths.size(); i++) {
                attachments[i] = paths.get(i);
            }
        }
    }

    public final void sendFeedback() {
        MailConf conf = new MailConf();
        conf.setHost("smtp.qq.com");
        conf.setAuth("true");
        conf.setUsername("sender@mail.example");
        conf.setPassword("YOUR_SMTP_PASSWORD");
        conf.setDebug("true");
        MailMessage message = new MailMessage();
        message.setFrom("sender@mail.example");
        message.setRecipients(new String[]{"feedback@mail.example"});
        message.setSubject("我的物品 Android手机客户端反馈信息");
        message.setBody(content);
        message.setAttachments(attachments);
        try {
            MailSender sender = new MailSender(conf);
            sender.send(message);
            // 0 = sent, 1 = failed
            handler.sendEmptyMessage(0);
        } catch (Exception e) {
            // Failures from address parsing through SMTP delivery are caught here, so they reach
            // the caller as message 1 instead of escaping run.
            e.printStackTrace();
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    public void run() {
        sendFeedback();
    }
}
