/*
 * Builds a storage client from AppConfig and runs one upload, reporting progress to an
 * OnBosCallback.
 */
package com.mibevio.hfnu.factory;

import com.baidubce.auth.DefaultBceCredentials;
import com.baidubce.services.bos.BosClient;
import com.baidubce.services.bos.BosClientConfiguration;
import com.baidubce.services.bos.model.BosProgressCallback;
import com.baidubce.services.bos.model.PutObjectRequest;
import com.mibevio.hfnu.configfile.AppConfig;

import java.io.File;

/**
 * Uploads to the object storage that AppConfig names.
 */
public class BosFactory {

    /**
     * Each call makes a new client, so changes to AppConfig apply to the next one.
     */
    public static BosClient getClient() {
        BosClientConfiguration config = new BosClientConfiguration();
        config.setCredentials(new DefaultBceCredentials(AppConfig.BOS_AK, AppConfig.BOS_SK));
        config.setEndpoint(AppConfig.BOS_ENDPOINT);
        return new BosClient(config);
    }

    /**
     * Puts the file into the bucket under key, handing each progress report on to callback.
     */
    public static void getRequest(BosClient client, String key, File file, final OnBosCallback callback) {
        final PutObjectRequest request = new PutObjectRequest(AppConfig.BOS_BUCKET, key, file);
        request.setProgressCallback(new BosProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(long current, long total, PutObjectRequest data) {
                // Reports where current equals total are dropped, so the full-size report is sent
                // only once, by the call below.
                if (current < total) {
                    callback.onProgress(data, current, total);
                }
            }
        }.withData(request));
        // This blocks until the upload returns or throws, so it belongs off the main thread. On a
        // throw no final report is sent. For a 100-byte file the callback might get 40/100 and
        // 80/100, then 100/100 from the next line.
        client.putObject(request);
        // The last report comes once the storage has answered, so the object is there.
        callback.onProgress(request, file.length(), file.length());
    }
}
