package app.update;

import android.app.Application;


import com.cretin.www.cretinautoupdatelibrary.model.DownloadInfo;
import com.nortetix.itemmanagement.MZCretinAutoUpdate.UpdateModel;
import com.nortetix.itemmanagement.R;
import com.nortetix.itemmanagement.bean.VersionInfo;

import f.v;

import java.util.concurrent.TimeUnit;

public class UpdateManager {

    public static UpdateManager instance;
    public static Application application;

    /**
     * Created on the first call and reused after that. The field is public and can also be set
     * from outside.
     */
    public static UpdateManager getInstance() {
        if (instance == null) {
            instance = new UpdateManager();
        }
        return instance;
    }

    /**
     * updateLog must be non-null or replace throws. A backslash followed by n in the text becomes
     * a real line break.
     */
    public void showUpdateLog(String updateLog) {
        c.c.a.a.c.a_2.y().z().s(310);
        c.c.a.a.c.a_2.y().z().m(12);
        c.c.a.a.c.a_2.y().i(new c.c.a.a.a.b_2() {
            @Override
            public void a(boolean b) {

            }
        })
                .n(updateLog.replace("\\n", "\n"));
    }

    /**
     * versionInfo, its versionName and its updateLog must be non-null or replace throws.
     */
    public void startUpdate(VersionInfo versionInfo) {
        DownloadInfo downloadInfo = new DownloadInfo();
        // Every lowercase 'v' in the name is removed, so "v1.2.0" becomes "1.2.0".
        downloadInfo.l(versionInfo.downurl)
                .o(versionInfo.size)
                .t(versionInfo.versionCode)
                .u(versionInfo.versionName.replace("v", ""))
                .p(versionInfo.isForceUpdate)
                .v(versionInfo.updateLog.replace("\\n", "\n"));
        // These calls run on every update, and 310 is the same value passed to s in init.
        c.c.a.a.c.a_2.y().z().s(310);
        c.c.a.a.c.a_2.y().z().p(false);
        c.c.a.a.c.a_2.y().z().m(10);
        c.c.a.a.c.a_2.y().z().k(false);
        c.c.a.a.c.a_2.y().z().r(true);
        c.c.a.a.c.a_2.y().i(new c.c.a.a.a.b_2() {
                    @Override
                    public void a(boolean isLatest) {
                        String msg = "isLatest:" + isLatest;
                    }
                })
                .h(new c.c.a.a.a.a_2() {
                    @Override
                    public void a() {
                    }

                    @Override
                    public void b(String msg) {
                        // 返回消息
                        String msg1 = "msg:" + msg;
                    }

                    @Override
                    public void c() {
                    }

                    @Override
                    public void d(int progress) {
                        // 下载进度
                        String msg = "progress:" + progress;
                    }

                    @Override
                    public void e() {
                    }

                    @Override
                    public void f(String pathFile) {
                        // 下载文件路径
                        String msg = "path:" + pathFile;
                    }
                })
                .m(downloadInfo);
    }

    public void init(Application app) {
        // Assigned first because this static field is passed to A below.
        application = app;
        v.b_2 b2 = new v.b_2()
                .d(30000L, TimeUnit.SECONDS)
                .j(30000L, TimeUnit.SECONDS)
                .m(30000L, TimeUnit.SECONDS)
                .k(true);
        c.c.a.a.b.b_2 config = new c.c.a.a.b.b_2();
        config.n(true)
                .r(true)
                .q(R.mipmap.ic_launcher)
                .s(310)
                .k(false)
                .l(new UpdateHttp.ClientManager(b2))
                .o(new UpdateModel());
        c.c.a.a.c.a_2.A(application, config);
    }


}
