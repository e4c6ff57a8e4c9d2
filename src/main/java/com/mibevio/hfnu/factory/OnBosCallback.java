/*
 * A progress listener for BosFactory uploads, which receives the request along with the bytes sent
 * and the total.
 */
package com.mibevio.hfnu.factory;

import com.baidubce.services.bos.model.PutObjectRequest;

public interface OnBosCallback {
    /**
     * Called as the upload goes on; the last call has processed equal to all.
     */
    void onProgress(PutObjectRequest putObjectRequest, long processed, long all);
}
