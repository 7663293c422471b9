/*
 * Plain holder for one email: sender, HTML body, subject, recipient addresses and attachment file
 * paths, all read by MailSender.send. Fields are public and the setters keep arrays as given, so
 * later changes to a passed array show up in the message.
 */
package app.mail;

public class MailMessage {

    public String from;
    public String body;
    public String[] attachments;
    public String subject;
    public String[] recipients;

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String[] getAttachments() {
        return attachments;
    }

    public void setAttachments(String[] attachments) {
        this.attachments = attachments;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String[] getRecipients() {
        return recipients;
    }

    public void setRecipients(String[] recipients) {
        this.recipients = recipients;
    }
}
