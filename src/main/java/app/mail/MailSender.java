/*
 * Builds and sends one multipart email over SMTP with JavaMail. The constructor resolves the host
 * through AppConfig, fills the static properties shared by every MailSender and wraps the
 * credentials in a MailAuthenticator. send then turns a MailMessage into a MIME message whose
 * first part is the HTML body, followed by one part per attachment file, and delivers it to all
 * recipients over a transport it opens and closes itself.
 */
package app.mail;

import com.nortetix.itemmanagement.utils.mail.MailConf;
import core.framework.app.config.AppConfig;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Date;
import java.util.Properties;

import javax.mail.Address;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

public class MailSender {

    public MailConf config;
    public static Properties properties;
    public MailAuthenticator authenticator;

    public MailSender(MailConf config) {
        this.config = config;
        // Element 0 of the AppConfig result replaces the configured host, and a second element,
        // when present, becomes the SMTP port.
        String[] smtp = AppConfig.smtp(config.getHost());
        config.setHost(smtp[0]);
        // properties is static, so constructing another MailSender replaces the settings that
        // every instance uses.
        properties = new Properties();
        properties.put("mail.smtp.host", config.getHost());
        if (smtp.length > 1) properties.put("mail.smtp.port", smtp[1]);
        properties.put("mail.smtp.auth", config.getAuth());
        properties.put("mail.debug", config.getDebug());
        this.authenticator = new MailAuthenticator(config.getUsername(), config.getPassword());
    }

    public void send(MailMessage mail) throws AddressException, MessagingException,
            FileNotFoundException, IOException {
        // getDefaultInstance returns the process-wide default session, which is created from the
        // properties of the first call and reused by later calls.
        Session session = Session.getDefaultInstance(properties, authenticator);
        MimeMessage message = new MimeMessage(session);
        Address from = new InternetAddress(mail.getFrom());
        message.setFrom(from);
        // Recipients must be non-null; each entry is parsed into an InternetAddress, and a
        // malformed one throws AddressException before anything is sent.
        int size = mail.getRecipients().length;
        Address[] address = new Address[size];
        for (int i = 0; i < size; i++) {
            address[i] = new InternetAddress(mail.getRecipients()[i]);
        }
        message.setRecipients(MimeMessage.RecipientType.TO, address);
        String subject = mail.getSubject();
        // Base64 ("B") encoding in UTF-8 lets non-ASCII subjects, like the one MailTask sends,
        // pass through the header.
        subject = MimeUtility.encodeText(subject, "utf-8", "B");
        message.setSubject(subject);
        message.setSentDate(new Date());
        MimeBodyPart bodyPart = new MimeBodyPart();
        bodyPart.setContent(mail.getBody(), "text/html;charset=utf8");
        MimeMultipart multipart = new MimeMultipart();
        // The body is put first, after the attachments are added, so it is the root part of the
        // related multipart.
        if (mail.getAttachments() != null) {
            for (int i = 0; i < mail.getAttachments().length; i++) {
                // Null slots are skipped, which matters because MailTask passes a fixed four-slot
                // array whose unused entries stay null.
                if (mail.getAttachments()[i] != null) {
                    MimeBodyPart fileBP = new MimeBodyPart();
                    fileBP.attachFile(mail.getAttachments()[i]);
                    multipart.addBodyPart(fileBP);
                }
            }
        }
        multipart.addBodyPart(bodyPart, 0);
        multipart.setSubType("related");
        message.setContent(multipart);
        message.saveChanges();
        Transport transport = session.getTransport(MailConf.Type.smtp.toString());
        // Connects explicitly with the stored credentials and the host resolved in the
        // constructor.
        transport.connect(config.getHost(), config.getUsername(), config.getPassword());
        transport.sendMessage(message, message.getAllRecipients());
        transport.close();
    }
}
