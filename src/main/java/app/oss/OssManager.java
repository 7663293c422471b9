/*
 * Wraps one OSS client for the item-management bucket. The constructor builds it with STS-token
 * credentials and connection limits, and each upload or delete method starts an asynchronous SDK
 * request. Each request's completion callback reports a fixed user-facing message through
 * UploadCallback or DeleteCallback. The shared instance is created lazily by getInstance and then
 * reused. Upload results and batch deletes are posted to the main thread through mainHandler,
 * while single deletes report on the SDK's own thread. Failures also print or log the client and
 * service exception details.
 */
package app.oss;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.constant.Constants;
import app.util.Logger;
import core.framework.app.config.AppConfig;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.model.DeleteMultipleObjectRequest;
import com.alibaba.sdk.android.oss.model.DeleteMultipleObjectResult;
import com.alibaba.sdk.android.oss.model.DeleteObjectRequest;
import com.alibaba.sdk.android.oss.model.DeleteObjectResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.util.List;
import java.util.Map;

/**
 * OSS管理
 */
public class OssManager {

    /**
     * Null until getInstance first runs; after that it holds the one manager every caller shares.
     */
    public static OssManager instance;
    /**
     * Built once in the constructor and used by every request method, so all requests go to the
     * same endpoint and bucket.
     */
    public OSSClient client;
    // The SDK calls back on its own threads; the screens' upload and delete callbacks touch views, so they run on the main thread.
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The credential provider gets temporary STS tokens from the resolved token URL, and the
     * client is bound to the resolved endpoint with the limits set below.
     */
    public OssManager(final Context context) {
        OSSCredentialProvider credentialProvider = new OSSAuthCredentialsProvider(AppConfig.resolve(Constants.STS_URL));
        ClientConfiguration conf = new ClientConfiguration();
        // Both timeouts are in milliseconds, so 15 * 1000 gives 15 seconds for connecting and for
        // socket reads.
        conf.setConnectionTimeout(15 * 1000); // 连接超时
        conf.setSocketTimeout(15 * 1000); // Socket超时
        // With at most five requests at once, a batch of more than five uploads waits inside the
        // SDK, and each failed request gets up to two more tries before onFailure runs.
        conf.setMaxConcurrentRequest(5); // 最大并发请求数
        conf.setMaxErrorRetry(2); // 失败后最大重试次数
        client = new OSSClient(context, AppConfig.resolve(Constants.OSS_ENDPOINT_HANGZHOU), credentialProvider, conf);
    }

    /**
     * Only the first call's context is used to build the client; later calls return the same
     * instance and ignore their argument.
     */
    public static OssManager getInstance(Context context) {
        if (instance == null) {
            instance = new OssManager(context);
        }
        return instance;
    }

    /**
     * Keys of files are object keys in the bucket and values are local file paths, and every entry
     * starts its own put at once. callback.onSuccess fires a single time, when the count of
     * finished uploads reaches files.size(), while each failed file posts its own onFailure.
     * Example: three files with one failing give onFailure once and never onSuccess, because the
     * count stops at two. An empty map starts no request and never calls back.
     */
    public void uploadFiles(final Map<String, String> files, final UploadCallback callback) {
        // Each batch counts its own finished uploads, so batches running at once don't mix.
        final int[] successCount = {0};
        for (Map.Entry<String, String> entry : files.entrySet()) {
            PutObjectRequest put = new PutObjectRequest(Constants.OSS_BUCKET_NAME_ITEM_MANAGEMENT, entry.getKey(), entry.getValue());
            put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
                @Override
                public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                }
            });
            client.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    // The increment and the comparison both run inside the posted task, so every
                    // update happens on the main thread one after another, and two uploads
                    // finishing together can't both miss or both hit the final count.
                    mainHandler.post(() -> {
                        successCount[0]++;
                        // files.size() is read when each upload finishes, so the map has to stay
                        // unchanged while uploads are in flight or the count won't match.
                        if (callback != null && files.size() == successCount[0]) {
                            callback.onSuccess("上传成功");
                        }
                    });
                }

                @Override
                public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException
                        serviceException) {
                    // 请求异常
                    if (callback != null) {
                        mainHandler.post(() -> callback.onFailure("部分图片上传失败"));
                    }
                    if (clientExcepion != null) {
                        // 本地异常如网络异常等
                        clientExcepion.printStackTrace();
                    }
                    if (serviceException != null) {
                        // 服务异常
                        String errorCode = serviceException.getErrorCode();
                        Logger.logError(getClass(), "ossAsyncTask==ErrorCode" + errorCode);
                        String requestId = serviceException.getRequestId();
                        Logger.logError(getClass(), "ossAsyncTask==RequestId" + requestId);
                        String hostId = serviceException.getHostId();
                        Logger.logError(getClass(), "ossAsyncTask==HostId" + hostId);
                        String rawMessage = serviceException.getRawMessage();
                        Logger.logError(getClass(), "ossAsyncTask==RawMessage" + rawMessage);
                    }
                }
            });
        }
    }

    /**
     * Uploads one local file to the given object key; the callback fires exactly once, with
     * success or failure, posted to the main thread.
     */
    public void uploadFile(String key, String filePath, final UploadCallback callback) {
        PutObjectRequest put = new PutObjectRequest(Constants.OSS_BUCKET_NAME_ITEM_MANAGEMENT, key, filePath);
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
            }
        });
        client.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                if (callback != null) {
                    mainHandler.post(() -> callback.onSuccess("上传成功"));
                }
                Logger.logDebug(getClass(), "ossAsyncTask==onSuccess");
                // The ETag and request id come from the SDK's result and are logged only for
                // tracing; the callback gets no part of them.
                String eTag = result.getETag();
                Logger.logDebug(getClass(), "ossAsyncTask==ETag" + eTag);
                String requestId = result.getRequestId();
                Logger.logDebug(getClass(), "ossAsyncTask==RequestId" + requestId);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException
                    serviceException) {
                // 请求异常
                if (callback != null) {
                    mainHandler.post(() -> callback.onFailure("上传失败"));
                }
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    String errorCode = serviceException.getErrorCode();
                    Logger.logError(getClass(), "ossAsyncTask==ErrorCode" + errorCode);
                    String requestId = serviceException.getRequestId();
                    Logger.logError(getClass(), "ossAsyncTask==RequestId" + requestId);
                    String hostId = serviceException.getHostId();
                    Logger.logError(getClass(), "ossAsyncTask==HostId" + hostId);
                    String rawMessage = serviceException.getRawMessage();
                    Logger.logError(getClass(), "ossAsyncTask==RawMessage" + rawMessage);
                }
            }
        });
    }

    /**
     * Removes all given keys from the bucket in a single asynchronous request and posts one
     * success or failure message to the main thread; Boolean.TRUE sets the SDK's quiet mode for
     * the reply.
     */
    public void deleteFiles(List<String> objectKeys, final DeleteCallback callback) {
        DeleteMultipleObjectRequest multipleObjectRequest = new DeleteMultipleObjectRequest(
                Constants.OSS_BUCKET_NAME_ITEM_MANAGEMENT, objectKeys, Boolean.TRUE);
        client.asyncDeleteMultipleObject(multipleObjectRequest, new OSSCompletedCallback<DeleteMultipleObjectRequest, DeleteMultipleObjectResult>() {
            @Override
            public void onSuccess(DeleteMultipleObjectRequest request, DeleteMultipleObjectResult result) {
                if (callback != null) {
                    mainHandler.post(() -> callback.onSuccess("删除成功"));
                }
            }

            @Override
            public void onFailure(DeleteMultipleObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                if (callback != null) {
                    mainHandler.post(() -> callback.onFailure("删除失败"));
                }
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    String errorCode = serviceException.getErrorCode();
                    String requestId = serviceException.getRequestId();
                    String hostId = serviceException.getHostId();
                    String rawMessage = serviceException.getRawMessage();
                }
            }
        });
    }

    /**
     * Deletes one object. Unlike the other methods, its callback is invoked directly on the SDK's
     * callback thread rather than posted through mainHandler, so a caller that updates views has
     * to switch to the main thread itself.
     */
    public void deleteFile(String objectKey, final DeleteCallback callback) {
        DeleteObjectRequest deleteRequest = new DeleteObjectRequest(
                Constants.OSS_BUCKET_NAME_ITEM_MANAGEMENT, objectKey);

        client.asyncDeleteObject(deleteRequest, new OSSCompletedCallback<DeleteObjectRequest, DeleteObjectResult>() {
            @Override
            public void onSuccess(DeleteObjectRequest request, DeleteObjectResult result) {
                if (callback != null) {
                    callback.onSuccess("删除成功");
                }
            }

            @Override
            public void onFailure(DeleteObjectRequest request, ClientException clientExcepion,
                                  ServiceException serviceException) {
                // 请求异常
                if (callback != null) {
                    callback.onFailure("删除失败");
                }
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    String errorCode = serviceException.getErrorCode();
                    String requestId = serviceException.getRequestId();
                    String hostId = serviceException.getHostId();
                    String rawMessage = serviceException.getRawMessage();
                }
            }
        });
    }

    /**
     * Receives a fixed message meant for a toast; it carries no object key or error detail, so a
     * caller of uploadFiles can't tell which file failed.
     */
    public interface UploadCallback {
        void onSuccess(String toastMsg);
        void onFailure(String toastMsg);
    }

    /**
     * Same shape as UploadCallback, kept separate for the delete methods; the message again
     * carries no key or error detail.
     */
    public interface DeleteCallback {
        void onSuccess(String toastMsg);
        void onFailure(String toastMsg);
    }
}
