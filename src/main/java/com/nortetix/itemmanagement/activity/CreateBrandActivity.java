/*
 * Creates a brand: it supplies the brand title and event 8 to CreateNameActivity and sends the
 * name through BrandCreateRequest, passing success to onCreated and any error message to
 * onCreateFailed.
 */
package com.nortetix.itemmanagement.activity;

import app.api.request.BrandCreateRequest;

import com.nortetix.itemmanagement.R;

public class CreateBrandActivity extends CreateNameActivity {

    @Override
    public int getTitleRes() {
        return R.string.create_brand;
    }

    @Override
    public int getCreatedEvent() {
        return 8;
    }

    @Override
    public void create(String userId, String name) {
        new BrandCreateRequest(this, new BrandCreateRequest.BrandCreateCallback() {
            @Override
            public void onSuccess(String rawJson) {
                onCreated();
            }

            @Override
            public void onError(int code, String msg, String rawJson) {
                onCreateFailed(msg);
            }
        }).createBrand(userId, name);
    }
}
