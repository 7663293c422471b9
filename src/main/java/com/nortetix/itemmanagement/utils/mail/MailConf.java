/*
 * Mutable holder for mail-sending settings: sender, password, username, server host, receiver, and
 * auth and debug flags kept as strings. The sender, password, username, host and receiver fields,
 * and the auth and debug flags, are public fields that also have a getter/setter pair.
 */
package com.nortetix.itemmanagement.utils.mail;

/**
 * MailConf邮件配置
 *
 */
public class MailConf {
    /**
     * 发件人
     */
    public String sender;
    /**
     * 发件人密码
     */
    public String password;
    /**
     * 用户名
     */
    public String username;
    /**
     * 邮件服务器地址
     */
    public String host;
    /**
     * 收件人
     */
    public String receiver;
    /**
     * 是否需要认证
     */
    public String auth;
    /**
     * 是否输出调试信息
     */
    public String debug;
    public String getReceiver() {
        return receiver;
    }
    public String getPassword() {
        return password;
    }

    public String getUsername() {
        return username;
    }

    public String getHost() {
        return host;
    }

    public String getSender() {
        return sender;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }
    /**
     * 支持的邮件类型
     */
    public static enum Type {
        /**
         * smtp is the only mail type defined.
         */
        smtp;
    }

    /**
     * Auth and debug are strings, not booleans, so each caller decides how to read them; nothing
     * in this class parses or validates any field.
     */
    public String getAuth() {
        return auth;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public String getDebug() {
        return debug;
    }

    public void setDebug(String debug) {
        this.debug = debug;
    }
}
