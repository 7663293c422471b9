// Stand-in for the JPush SDK (cn.jpush.android.api.CmdMessage): a command result (this stand-in sends none).
package cn.jpush.android.api;

public class CmdMessage {
}
